/*
 * Holds one service record: patient data, route, timing, coded flags and current status, all as
 * mutable fields with plain getters and setters and no validation, so callers own consistency.
 * Three inner classes model its parts: Address for origin and destination, Indicator for coded
 * yes/no flags, and Status for the state index with its label and colors. All three are non-static
 * inner classes, so each instance belongs to an enclosing Service. The getters hand out the live
 * objects, so edits made through them change this record.
 */
package es.lorlatra.ambulanciascivera;

import android.graphics.Color;

import java.util.Date;

public class Service {

	/**
	 * Values for _service_type; STYPE_COMMON is the default assigned below.
	 */
	public static String STYPE_COMMON = "C";
	public static String STYPE_MEDICAL = "M";
	public static String STYPE_MEDICAL_VISIT = "MV";

	public static String STYPE_URG ="URGENCIA";
	public static String STYPE_URGCICU ="URGENCIA-CICU";

	private String _type = "E1";
	
	/**
	 * Pack defaults are code "0", order 0 and not the end; the class never checks these three
	 * against each other.
	 */
	private String _pack_code = "0";
	private int _pack_order = 0;
	private boolean _pack_end = false;
	
	private String _service_code = "";
	private String _service_type = STYPE_COMMON;
	private boolean _medical_visit = false;
	
	private String _patient_name = "";
	/**
	 * Age, and the coordinates in Address, are kept as strings defaulting to "0", so any numeric
	 * use needs parsing by the caller.
	 */
	private String _age = "0";
	private String _gender = "";
	/**
	 * Stays null until set_sdate is called, so readers of get_sdate must handle null.
	 */
	private Date _sdate = null;
	private String _hour = "";	
	
	/**
	 * Origin and destination start as empty Address objects and only become null if a setter is
	 * passed null.
	 */
	private Address _origin = new Address();
	private Address _destination = new Address();
	private String _company = "";
	private String _reason = "";
	private String _programation_type = "";
	private String _observation = "";
	private String inyection = "";
	private String impdiag = "";
    private String maneuvers = "";
    private String forwardto = "";

    public String getInyection() {
        return inyection;
    }

    public void setInyection(String inyection) {
        this.inyection = inyection;
    }

    public String getImpdiag() {
        return impdiag;
    }

    public void setImpdiag(String impdiag) {
        this.impdiag = impdiag;
    }

    public String getManeuvers() {
        return maneuvers;
    }

    public void setManeuvers(String maneuvers) {
        this.maneuvers = maneuvers;
    }

    public String getForwardto() {
        return forwardto;
    }

    public void setForwardto(String forwardto) {
        this.forwardto = forwardto;
    }

    /**
     * Each Indicator gets its code from the constructor and starts with a false value.
     */
    private Indicator _stretcher = new Indicator("C");
	private Indicator _companion = new Indicator("+1");
	private Indicator _orderly = new Indicator("M16");
	private Indicator _oxigen = new Indicator("OX");
	private Indicator _doctor = new Indicator("M");
	private Indicator _ats_due = new Indicator("D");
	private Indicator _sled = new Indicator("T");
	
	private String _SIP = "";
	private String _symptoms = "";
	private String _phone = "";
	private String _message = "";

	/**
	 * A new Status starts at index 0, the first entry of its label and color arrays.
	 */
	private Status _status = new Status();
	private boolean _priority = false;
	
	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}

	public String get_pack_code() {
		return _pack_code;
	}

	public void set_pack_code(String _pack_code) {
		this._pack_code = _pack_code;
	}

	public int get_pack_order() {
		return _pack_order;
	}

	public void set_pack_order(int _pack_order) {
		this._pack_order = _pack_order;
	}

	public boolean is_pack_end() {
		return _pack_end;
	}

	public void set_pack_end(boolean _pack_end) {
		this._pack_end = _pack_end;
	}

	public String get_service_code() {
		return _service_code;
	}

	public void set_service_code(String _service_code) {
		this._service_code = _service_code;
	}

	public String get_service_type() {
		return _service_type;
	}

	public void set_service_type(String _service_type) {
		this._service_type = _service_type;
	}

	public boolean is_medical_visit() {
		return _medical_visit;
	}

	public void set_medical_visit(boolean _medical_visit) {
		this._medical_visit = _medical_visit;
	}

	public String get_patient_name() {
		return _patient_name;
	}

	public void set_patient_name(String _patient_name) {
		this._patient_name = _patient_name;
	}

	public String get_age() {
		return _age;
	}

	public void set_age(String _age) {
		this._age = _age;
	}

	public String get_gender() {
		return _gender;
	}

	public void set_gender(String _gender) {
		this._gender = _gender;
	}

	public Date get_sdate() {
		return _sdate;
	}

	public void set_sdate(Date _sdate) {
		this._sdate = _sdate;
	}

	public String get_hour() {
		return _hour;
	}

	public void set_hour(String _hour) {
		this._hour = _hour;
	}

	/**
	 * Returns the live Address, so calling set_address on the result changes this Service.
	 */
	public Address get_origin() {
		return _origin;
	}

	public void set_origin(Address _origin) {
		this._origin = _origin;
	}

	public Address get_destination() {
		return _destination;
	}

	public void set_destination(Address _destination) {
		this._destination = _destination;
	}

	public String get_company() {
		return _company;
	}

	public void set_company(String _company) {
		this._company = _company;
	}

	public String get_reason() {
		return _reason;
	}

	public void set_reason(String _reason) {
		this._reason = _reason;
	}

	public String get_programation_type() {
		return _programation_type;
	}

	public void set_programation_type(String _programation_type) {
		this._programation_type = _programation_type;
	}

	public String get_observation() {
		return _observation;
	}

	public void set_observation(String _observation) {
		this._observation = _observation;
	}

	public Indicator get_stretcher() {
		return _stretcher;
	}

	public void set_stretcher(Indicator _stretcher) {
		this._stretcher = _stretcher;
	}

	public Indicator get_companion() {
		return _companion;
	}

	public void set_companion(Indicator _companion) {
		this._companion = _companion;
	}

	public Indicator get_orderly() {
		return _orderly;
	}

	public void set_orderly(Indicator _orderly) {
		this._orderly = _orderly;
	}

	public Indicator get_oxigen() {
		return _oxigen;
	}

	public void set_oxigen(Indicator _oxigen) {
		this._oxigen = _oxigen;
	}

	public Indicator get_doctor() {
		return _doctor;
	}

	public void set_doctor(Indicator _doctor) {
		this._doctor = _doctor;
	}

	public Indicator get_ats_due() {
		return _ats_due;
	}

	public void set_ats_due(Indicator _ats_due) {
		this._ats_due = _ats_due;
	}

	public Indicator get_sled() {
		return _sled;
	}

	public void set_sled(Indicator _sled) {
		this._sled = _sled;
	}

	public String get_SIP() {
		return _SIP;
	}

	public void set_SIP(String _SIP) {
		this._SIP = _SIP;
	}

	public String get_symptoms() {
		return _symptoms;
	}

	public void set_symptoms(String _symptoms) {
		this._symptoms = _symptoms;
	}

	public String get_phone() {
		return _phone;
	}

	public void set_phone(String _phone) {
		this._phone = _phone;
	}

	public String get_message() {
		return _message;
	}

	public void set_message(String _message) {
		this._message = _message;
	}

	public Status get_status() {
		return _status;
	}

	public void set_status(Status _status) {
		this._status = _status;
	}

	public boolean is_priority() {
		return _priority;
	}

	public void set_priority(boolean _priority) {
		this._priority = _priority;
	}

	/**
	 * All defaults come from the field initializers; the constructor adds nothing.
	 */
	public Service() {
	}
	
	/**
	 * Being an inner class, an Address created outside Service needs an instance, as in
	 * service.new Address().
	 */
	public class Address{
		private String _address = "";
		private String _latitude = "0";
		private String _longitude = "0";
		
		public String get_address() {
			return _address;
		}
		public void set_address(String _address) {
			this._address = _address;
		}
		public String get_latitude() {
			return _latitude;
		}
		public void set_latitude(String _latitude) {
			this._latitude = _latitude;
		}
		public String get_longitude() {
			return _longitude;
		}
		public void set_longitude(String _longitude) {
			this._longitude = _longitude;
		}
		public Address() {}
	}
	
	/**
	 * Pairs a code with a boolean; _value is false by Java's default until set_value is called.
	 */
	public class Indicator{
		private boolean _value;
		private String _code;
		public boolean is_value() {
			return _value;
		}
		public void set_value(boolean _value) {
			this._value = _value;
		}
		public String get_code() {
			return _code;
		}
		public void set_code(String _code) {
			this._code = _code;
		}
		public Indicator(String code) {
			_code = code;
		}
	}

	/**
	 * Stores the state as an index, _value, into three parallel arrays: label, background color
	 * and text color.
	 */
	public class Status {
		/**
		 * State indices 0 to 6 match the array positions below; for example ACEPTADO is 1, so
		 * get_flags returns "ACEPTADO".
		 */
		public final static int NO_ACEPTADO = 0;
		public final static int ACEPTADO = 1;
		public final static int IN_SITU = 2;
		public final static int SALIDA = 3;
		public final static int TRANSFERENCIA = 4;
		public final static int FIN_DE_SERVICIO = 5;
		public final static int SOLICITADO = 6;

		/**
		 * These values 7 to 10 lie past the end of the seven-entry arrays, so passing one to
		 * set_value makes every array getter and setter throw ArrayIndexOutOfBoundsException.
		 */
		public final static int ITYPE_COMMON = 7;
		public final static int ITYPE_MEDICAL = 8;
		public final static int ITYPE_PACK = 9;
		public final static int ITYPE_FPACK = 10;

		/**
		 * The arrays are instance fields, so edits through the setters affect only this Status.
		 */
		private String[] _flags = {"NO ACEPTADO", "ACEPTADO", "IN SITU", "SALIDA", "TRANSFERENCIA", "FIN DE SERVICIO", "SOLICITADO"};
		private int[] _color = {Color.WHITE, 0xff008000, 0xff808080, 0xffff4500, 0xff0000ff, 0xffffff00, Color.WHITE};
		private int[] _fcolor = {Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK};
		private int _value = 0;
		
		/**
		 * Reads the slot for the current _value; with _value 3 this returns "SALIDA".
		 */
		public String get_flags() {
			return _flags[_value];
		}
		/**
		 * Overwrites the label at the current index rather than selecting a state; the other
		 * indices keep their labels.
		 */
		public void set_flags(String flags){
			_flags[_value] = flags;
		}
		public int get_color() {
			return _color[_value];
		}
		public void set_color(int color){
			_color[_value] = color;
		}
		public int get_fcolor() {
			return _fcolor[_value];
		}
		public void set_fcolor(int fcolor){
			_fcolor[_value] = fcolor;
		}
		public int get_value() {
			return _value;
		}
		/**
		 * No range check here: only 0 to 6 can be used by the getters and the array setters.
		 */
		public void set_value(int value) {
			this._value = value;
		}
	}

}
