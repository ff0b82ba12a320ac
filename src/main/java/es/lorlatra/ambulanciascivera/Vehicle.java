package es.lorlatra.ambulanciascivera;

/**
 * Plain holder for a vehicle's id, licence and kilometre count; the setters accept any value.
 */
public class Vehicle
{
    public static final int STATE_OFF=0;
    public static final int STATE_ON=1;
    /**
     * STATE_SUMMITED has the same value as STATE_ON, so a comparison cannot tell the two apart.
     */
    public static final int STATE_SUMMITED=1;
    public static final int STATE_COMMITED=2;

	private String _car_id="";
	private String _car_license="";
	private int _kilometers=0;

    /**
     * @return the _car_id
     */
    public String get_car_id()
    {
        return _car_id;
    }
    /**
     * @param car_id the _car_id to set
     */
    public void set_car_id(String car_id)
    {
        this._car_id = car_id;
    }
    /**
     * @return the _car_license
     */
    public String get_car_license()
    {
        return _car_license;
    }
    /**
     * @param car_license the _car_license to set
     */
    public void set_car_license(String car_license)
    {
        this._car_license = car_license;
    }
    /**
     * @return the _kilometers
     */
    public int get_kilometers()
    {
        return _kilometers;
    }
    /**
     * @param kilometers the _kilometers to set
     */
    public void set_kilometers(int kilometers)
    {
        this._kilometers = kilometers;
    }

}
