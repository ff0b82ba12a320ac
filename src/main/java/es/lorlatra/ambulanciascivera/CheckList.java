/*
 * Holds the data of one vehicle check: kilometres, incidence and observation text, a user code, a
 * login flag, a car id, the int _sanitary_ox and nine CheckItem entries grouped as mechanics,
 * sanitary and car items. It has no logic of its own; each field is read and written only through
 * its getter and setter.
 */
package es.lorlatra.ambulanciascivera;

public class CheckList {

	/**
	 * STATE_OFF equals the 0 that every CheckItem starts with.
	 */
	public static final int STATE_OFF = 0, STATE_ON = 1;
	
    /**
     * Each label becomes the text of its item at construction.
     */
    private static final String _OIL = "ACEITE", _WATER = "AGUA", _TYRES = "NEUMATICOS";	
    private static final String _STRETCHER = "CAMILLA", _O2DUCTS = "CONDUCTOS", _H2OGLASS = "VASO H2O";
    private static final String _BODY = "CARROCERIA", _EQUIPMENT = "EQUIPAMIENTO", _WASH = "LIMPIEZA";
	
	private int _kilometers;
	private String _incidence;
	private String _obsv;
	private String _user_code;
	/**
	 * A new CheckList starts with this flag set.
	 */
	private boolean _login = true;	
	
	/**
	 * Each item is created with its label, so a fresh CheckList already holds all nine items at
	 * value 0; they become null only if a setter is given null.
	 */
	private CheckItem _mechanics_oil = new CheckItem(_OIL), 
			          _mechanics_water = new CheckItem(_WATER),
			          _mechanics_tyres = new CheckItem(_TYRES);
	
	private CheckItem _sanitary_stretcher = new CheckItem(_STRETCHER); 
	/**
	 * A plain int, unlike the other sanitary entries, starting at 0.
	 */
	private int _sanitary_ox = 0;
    private CheckItem _sanitary_O2ducts = new CheckItem(_O2DUCTS),
    		          _sanitary_H2Oglass = new CheckItem(_H2OGLASS);
	
	private CheckItem _car_body = new CheckItem(_BODY),
			          _car_equipment = new CheckItem(_EQUIPMENT), 
			          _car_wash = new CheckItem(_WASH);
	
	/**
	 * Starts empty, while the other string fields start null.
	 */
	private String _car_id = "";
	
	/**
	 * An inner class, so outside code needs an existing CheckList to build one, as in
	 * checkList.new CheckItem(text).
	 */
	public class CheckItem {
		
		private int _value = 0;
		private String _text = "";
		
		public CheckItem(String text) {
			set_text(text);			
		}	
		
		public int get_value() {
			return _value;
		}
		public void set_value(int _value) {
			this._value = _value;
		}
		public String get_text() {
			return _text;
		}
		public void set_text(String _text) {
			this._text = _text;
		}
	}
	
	public int get_kilometers() {
		return _kilometers;
	}
	public void set_kilometers(int _kilometers) {
		this._kilometers = _kilometers;
	}
	public String get_incidence() {
		return _incidence;
	}
	public void set_incidence(String _incidence) {
		this._incidence = _incidence;
	}
	public String get_obsv() {
		return _obsv;
	}
	public void set_obsv(String _obsv) {
		this._obsv = _obsv;
	}
	public String get_user_code() {
		return _user_code;
	}
	public void set_user_code(String _user_code) {
		this._user_code = _user_code;
	}
	public boolean is_login() {
		return _login;
	}
	public void set_login(boolean _login) {
		this._login = _login;
	}
	/**
	 * Getters return the live item, so changing its value changes this CheckList; setters replace
	 * the whole item, label included.
	 */
	public CheckItem get_mechanics_oil() {
		return _mechanics_oil;
	}
	public void set_mechanics_oil(CheckItem item) {
		this._mechanics_oil = item;
	}	
	public CheckItem get_mechanics_water() {
		return _mechanics_water;
	}
	public void set_mechanics_water(CheckItem item) {
		this._mechanics_water = item;
	}
	public CheckItem get_mechanics_tyres() {
		return _mechanics_tyres;
	}
	public void set_mechanics_tyres(CheckItem item) {
		this._mechanics_tyres = item;
	}
	public CheckItem get_sanitary_stretcher() {
		return _sanitary_stretcher;
	}
	public void set_sanitary_stretcher(CheckItem item) {
		this._sanitary_stretcher = item;
	}
	public int get_sanitary_ox() {
		return _sanitary_ox;
	}
	public void set_sanitary_ox(int value) {
		this._sanitary_ox = value;
	}
	public CheckItem get_sanitary_O2ducts() {
		return _sanitary_O2ducts;
	}
	public CheckItem get_sanitary_H2Oglass() {
		return _sanitary_H2Oglass;
	}
	public void set_sanitary_O2ducts(CheckItem item) {
		this._sanitary_O2ducts = item;
	}
	public void set_sanitary_H2Oglass(CheckItem item) {
		this._sanitary_H2Oglass = item;
	}
	public CheckItem get_car_body() {
		return _car_body;
	}
	public void set_car_body(CheckItem item) {
		this._car_body= item;
	}
	public CheckItem get_car_equipment() {
		return _car_equipment;
	}
	public void set_car_equipment(CheckItem item) {
		this._car_equipment = item;
	}
	public CheckItem get_car_wash() {
		return _car_wash;
	}
	public void set_car_wash(CheckItem item) {
		this._car_wash = item;
	}	
	public String get_car_id() {
		return _car_id;
	}
	public void set_car_id(String _car_id) {
		this._car_id = _car_id;
	}		
}
