/*
 * A standalone boolean flag paired with a code string, shaped like Service.Indicator but needing
 * no enclosing Service.
 */
package es.lorlatra.ambulanciascivera;

public class ServiceIndicator{
	private boolean _value = false;
	private String _code = "";
	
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
	
	public ServiceIndicator(String code) {
		this._code = code;
	}
}
