/*
 * Mutable holder of three strings, a code, a title and a description, each starting as an empty
 * string rather than null until a setter stores something else.
 */
package es.lorlatra.ambulanciascivera;

public class MasterItem {
	private String _description = "";
	private String _code = "";
	private String _title = "";
	
	public String get_description() {
		return _description;
	}
	public void set_description(String _description) {
		this._description = _description;
	}
	public String get_code() {
		return _code;
	}
	public void set_code(String _code) {
		this._code = _code;
	}
	public String get_title() {
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
}
