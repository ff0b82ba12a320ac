package es.lorlatra.ambulanciascivera;

public class User
{
    /**
     * States index _statusFlag, so they must stay within 0..3. FREE and UNCOMMITED both display
     * "LIBRE".
     */
    public static final int FREE=0;
    public static final int UNCOMMITED=1;
    public static final int PAUSE=2;
    public static final int ITURNO=3;

    /**
     * Category codes index _categoryFlag; code 0 has an empty label.
     */
    public static final int USER_DRIVER=1;
    public static final int USER_ORDERLY=2;
    public static final int USER_DOCTOR=3;
    public static final int USER_ATS=4;

    public static final String CIVERA="CIVERA";
    public static final String PASCUAL="PASCUAL";

    /**
     * The arrays are created per instance, so the label setters below change only this user.
     */
    private String[] _statusFlag={"LIBRE", "LIBRE", "EN PAUSA", "INICIO TURNO"};
    private String[] _categoryFlag={"", "CONDUCTOR", "CAMILLERO", "M\u00C9DICO", "D.U.E."};

	private String _name="";
	/**
	 * A new User starts at ITURNO.
	 */
	private int _state=ITURNO;
	private String _code="";
	private int _pin=0;
	private int _category=0;
	private String _company="";
    /**
     * @return the _name
     */
    public String get_name()
    {
        return _name;
    }
    /**
     * @param name the _name to set
     */
    public void set_name(String name)
    {
        this._name = name;
    }
    /**
     * @return the _code
     */
    public String get_code()
    {
        return _code;
    }
    /**
     * @param code the _code to set
     */
    public void set_code(String code)
    {
        this._code = code;
    }
    /**
     * @return the _pin
     */
    public int get_pin()
    {
        return _pin;
    }
    /**
     * @param pin the _pin to set
     */
    public void set_pin(int pin)
    {
        this._pin = pin;
    }
    /**
     * @return the _category code
     */
    public int get_category()
    {
        return _category;
    }
    /**
     * @param category the category code to set
     */
    public void set_category(int category)
    {
        this._category = category;
    }
    /**
     * @return the _category description
     */
    public String get_categoryFlag()
    {
        // Throws ArrayIndexOutOfBoundsException if _category is outside 0..4.
        return _categoryFlag[_category];
    }
    /**
     * @param categoryFlag the category description to set
     */
    public void set_categoryFlag(String categoryFlag)
    {
        // Replaces the label of the current category, not the category itself.
        this._categoryFlag[_category] = categoryFlag;
    }
    /**
     * @return the _state
     */
    public int get_state()
    {
        return _state;
    }
    /**
     * @param stateFlag the _state to set
     */
    public void set_state(int stateFlag)
    {
        this._state = stateFlag;
    }
    /**
     * @return the state description
     */
    public String get_statusFlag()
    {
        // Throws ArrayIndexOutOfBoundsException if _state is outside 0..3.
        return _statusFlag[_state];
    }
    /**
     * @param statusFlag the state description to set
     */
    public void set_statusFlag(String statusFlag)
    {
        this._statusFlag[_state] = statusFlag;
    }
    /**
     * @return the _company
     */
    public String get_company()
    {
        return _company;
    }
    /**
     * @param company the _company to set
     */
    public void set_company(String company)
    {
        this._company = company;
    }

}
