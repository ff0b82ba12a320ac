/*
 * Process-wide GPS state kept in static fields: two Coords objects for latitude and longitude, a
 * satellite count, date and time parts as strings, and a separate boolean heading flag. Getters
 * and same-named setters expose each value, and other screens read the coordinates through
 * latitude() and longitude() when they build records. Two regex helpers test whether a decimal
 * coordinate string is in range.
 */
package es.lorlatra.ambulanciascivera;

public class MyLocation {

	/**
	 * Keeps an unsigned decimal string plus a compass letter, and value() adds the sign: '40.5'
	 * with heading 'S' or 'W' reads '-40.5', while 'N', 'E', 'n' or 'e' leave it unsigned.
	 */
	public static class Coords {

		private final static String EAST = "E";
		private final static String MINUS = "-";
		private final static String NORTH = "N";
		private String _value = "0.00000";
		private String _heading = NORTH;

		public String value() {
			return (_heading.equalsIgnoreCase(NORTH) || _heading.equalsIgnoreCase(EAST)) ? _value : MINUS + _value;
		}

		public void value(String v) {
			_value = v;
		}

		public String heading() {
			return _heading;
		}

		public void heading(String v) {
			_heading = v;
		}
	}

	private static boolean _heading = false;
	private static Coords _latitude = new Coords();
	private static Coords _longitude = new Coords();
	private static int _satellites = 0;
	private static String _year = "11";
	private static String _month = "01";
	private static String _day = "01";
	private static String _hour = "00";
	private static String _minute = "00";
	private static String _second = "00";

	public static String gpsYear() {
		return _year;
	}

	public static void gpsYear(String v) {
		_year = v;
	}

	public static String gpsMonth() {
		return _month;
	}

	public static void gpsMonth(String v) {
		_month = v;
	}

	public static String gpsDay() {
		return _day;
	}

	public static void gpsDay(String v) {
		_day = v;
	}

	public static String gpsHour() {
		return _hour;
	}

	public static void gpsHour(String v) {
		_hour = v;
	}

	public static String gpsMinute() {
		return _minute;
	}

	public static void gpsMinute(String v) {
		_minute = v;
	}

	public static String gpsSecond() {
		return _second;
	}

	public static void gpsSecond(String v) {
		_second = v;
	}

	public static boolean is_heading() {
		return _heading;
	}

	public static void set_heading(boolean _heading) {
		MyLocation._heading = _heading;
	}

	public static int satellites() {
		return _satellites;
	}

	public static void satellites(int _satellites) {
		MyLocation._satellites = _satellites;
	}

	public static Coords latitude() {
		return _latitude;
	}

	public static void latitude(Coords _latitude) {
		MyLocation._latitude = _latitude;
	}

	public static Coords longitude() {
		return _longitude;
	}

	public static void longitude(Coords _longitude) {
		MyLocation._longitude = _longitude;
	}

	public static boolean isValidLatitude(String coord) {
		// Matches the whole string: an optional minus, then either 0 to 89 with one to six
		// decimals, or 90 with only zeros after the dot; '89.999' passes, while '90.5' and '45'
		// fail.
		return coord.matches("^-?([1-8]?[0-9]\\.{1}\\d{1,6}$|90\\.{1}0{1,6}$)");
	}

	public static boolean isValidLongitude(String coord) {
		return coord.matches("^-?([1]?[1-7][1-9]|[1]?[1-8][0]|[1-9]?[0-9])\\.{1}\\d{3,6}");
	}
}
