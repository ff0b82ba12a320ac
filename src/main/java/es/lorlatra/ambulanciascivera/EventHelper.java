/*
 * Stores the app's working data in a local SQLite database and turns received text frames into
 * database changes, screens and outgoing frames. The frame dispatcher below splits a received
 * frame on Config.LS and Config.RS, picks a handler from its type prefix, and writes services,
 * messages, users or reference lists through the shared SQLiteHelper in dbh. Outgoing reports such
 * as shift changes, checklists, service status and errors are built as Config.RS-separated strings
 * and queued in QUEUE by newDelivery, which also resets COMPortHelper's dispatch date. dbh must be
 * set before any data method runs, and MainActivity.activityContext before any path that opens a
 * screen.
 */
package es.lorlatra.ambulanciascivera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Every member is static and works through dbh, so an instance created with the public constructor
 * carries no state of its own.
 */
public class EventHelper {

	/**
	 * Only the E1 handler writes this flag, and it only sets it to true; no method here clears it
	 * again.
	 */
	public static boolean beep_service = false;// indicates if notify service
	/**
	 * Set instead of beep_service when the optional field 30 of an E1 frame reads as 1 through
	 * isBit.
	 */
	public static boolean beep_priority_service = false;// indicates if notify
														// priority service

	public static final String _MOTIVOS_DE_PAUSA = "MOTIVOS DE PAUSA";
	public static final String _MOTIVOS_DE_FIN_TURNO = "MOTIVOS DE FIN DE TURNO";
	public final static String _CATEGORIA_DE_USUARIO = "CATEGOR\u00CDA DE USUARIO";

	/**
	 * Declared widths for the nvarchar(n) key columns below. SQLite does not enforce the length,
	 * so these values only document the expected code size and play no part in validation.
	 */
	private final static String _TCODE_MANIOBRAS = "5";
	private final static String _TCODE_DIAGNOSTICOS = "5";
	private final static String _TCODE_INYECTABLES = "5";
	private final static String _TCODE_MEDIOS_DE_PAGO = "15";
	private final static String _TCODE_REMITIDO_A = "3";
	private final static String _TCODE_MOTIVOS_DE_RECHAZO = "3";
	private final static String _TCODE_MOTIVOS_DE_PAUSA = "3";
	private final static String _TCODE_MOTIVOS_DE_TRASLADO = "2";
	private final static String _TCODE_MENSAJES_PREDEFINIDOS = "8";
	private final static String _TCODE_BASES = "20";
	private final static String _TCODE_TIPOS_DE_ATENCION = "25";
	private final static String _TCODE_GRUPOS_DE_CENTROS = "5";
	private final static String _TCODE_CENTROS_SANITARIOS = "53";
	private final static String _TCODE_SINTOMAS = "5";
	private final static String _TCODE_USUARIOS = "5";
	/**
	 * Width of PHONEBOOK.contact, while _TNUMBER_T_BOOK sizes its _id, which holds the phone
	 * number.
	 */
	private final static String _TCONTACT_T_BOOK = "50";
	private final static String _TNUMBER_T_BOOK = "15";
	/**
	 * Shared width for every description column except PREDEFINED, whose description is plain
	 * TEXT.
	 */
	private final static String _TDESCRIPTION = "200";

	/*** SQL Instructions for CRETATE SQLITE TABLES ***/

	public static final String sqlcreate_user_table = "CREATE TABLE PERSONAL("
			+ "_id nvarchar(" + _TCODE_USUARIOS + ") PRIMARY KEY, "
			+ "pin INTEGER, " + "name TEXT,"
			+ "category INTEGER, " + "state INTEGER, "
			+ "company nvarchar(50))";

	/**
	 * queueid holds the id from the first field of an E3 frame, and confirmedMSGDelivery matches
	 * it against confirmed queue ids. state follows the RECEIVED to COMMITED codes below, and
	 * userid scopes messages per driver for getUnreadMSG and cleanMsgById.
	 */
	public static final String sqlcreate_messages_table = "CREATE TABLE MESSAGES ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "queueid INTEGER, "
			+ "state INTEGER, "
			+ "deliverydate DATETIME," + "body TEXT, " + "userid nvarchar(" + _TCODE_USUARIOS + "))";

	/**
	 * Buffer of outbound frames: newDelivery inserts with counter 0 and state 0, and
	 * deleteDelivery removes rows by ascending _id. AUTOINCREMENT keeps ids growing and never
	 * reuses one, which that range delete depends on.
	 */
	public static final String sqlcreate_queue_table = "CREATE TABLE QUEUE ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "priority INTEGER,"
			+ "chain TEXT, " + "counter INTEGER, " + "state INTEGER, "
			+ "type nvarchar(3))";

	/**
	 * Call log kept near Config._maxCalls rows by cleanRegistry, which removes the smallest _id
	 * first.
	 */
	public static final String sqlcreate_registry_table = "CREATE TABLE PHONEREGISTRY ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "contact TEXT, "
			+ "calldate datetime, " + "calltype INTEGER)";

	/**
	 * Holds a single row with _id 1, the only id that every vehicle query and update here targets.
	 * It is not part of createMasterTables or deleteMasterTables.
	 */
	public static final String sqlcreate_vehicle_table = "CREATE TABLE VEHICLE ("
			+ "_id INTEGER PRIMARY KEY," + "unit TEXT,"
			+ "license TEXT,"
			+ "kilometers INTEGER)";

	/**
	 * Services are looked up by their server code as well as by _id. Flags are stored as 0/1
	 * integers, sdate as MM/dd/yyyy HH:mm:ss text, and status as the Service.Status value.
	 * getService reads every column except _id and state_lugar_all.
	 */
	private static final String sqlcreate_service_table = "CREATE TABLE SERVICE("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "pack_code nvarchar(30), "
			+ "pack_order INTEGER, "
			+ "pack_end INTEGER,"
			+ "code nvarchar(20), "
			+ "stype nvarchar(2), "
			+ "patient_name TEXT,"
			+ "age nvarchar(3), "
			+ "gender TEXT, "
			+ "sdate datetime, "
			+ "hour nvarchar(5),"
			+ "oaddress TEXT, "
			+ "olatitude TEXT, "
			+ "olongitude TEXT, "
			+ "daddress TEXT,"
			+ "dlatitude TEXT, "
			+ "dlongitude TEXT, "
			+ "company TEXT, "
			+ "reason TEXT,"
			+ "programation_type TEXT, "
			+ "observation TEXT, "
			+ "stretcher INTEGER,"
			+ "companion INTEGER, "
			+ "orderly INTEGER, "
			+ "oxigen INTEGER,"
			+ "doctor INTEGER, "
			+ "ats_due INTEGER, "
			+ "sled INTEGER, "
			+ "sip TEXT,"
			+ "symptoms TEXT, "
			+ "phone TEXT, "
			+ "message TEXT, "
			+ "status INTEGER,"
			+ "state_lugar_all INTEGER)";

	/**
	 * The reference tables from here on share the shape of an _id code plus a description, and the
	 * new* methods fill them from the matching E frames.
	 */
	private static final String sqlcreate_pagament_mean_table = "CREATE TABLE PAYMENT("
			+ "_id nvarchar("
			+ _TCODE_MEDIOS_DE_PAGO
			+ ") PRIMARY KEY, "
			+ "description nvarchar("
			+ _TDESCRIPTION
			+ "))";

	private static final String sqlcreate_injection_table = "CREATE TABLE INJECTION("
			+ "_id nvarchar("
			+ _TCODE_INYECTABLES
			+ ") PRIMARY KEY, "
			+ "description nvarchar(" + _TDESCRIPTION + "))";

	private static final String sqlcreate_diagnostic_table = "CREATE TABLE DIAGNOSTIC("
			+ "_id nvarchar("
			+ _TCODE_DIAGNOSTICOS
			+ ") PRIMARY KEY, "
			+ "description nvarchar(" + _TDESCRIPTION + "))";

	private static final String sqlcreate_maneuver_table = "CREATE TABLE MANEUVER("
			+ "_id nvarchar("
			+ _TCODE_MANIOBRAS
			+ ") PRIMARY KEY, "
			+ "description nvarchar("
			+ _TDESCRIPTION
			+ "))";

	private static final String sqlcreate_forward_to_table = "CREATE TABLE FORWARD_TO("
			+ "_id nvarchar("
			+ _TCODE_REMITIDO_A
			+ ") PRIMARY KEY, "
			+ "description nvarchar("
			+ _TDESCRIPTION
			+ "))";

	private static final String sqlcreate_rejection_table = "CREATE TABLE REJECTION("
			+ "_id nvarchar("
			+ _TCODE_MOTIVOS_DE_RECHAZO
			+ ") PRIMARY KEY, "
			+ "description nvarchar("
			+ _TDESCRIPTION
			+ "))";

	/**
	 * Besides the description, ispause and isshift are flags parsed from the third and fourth
	 * fields of each E10 record.
	 */
	private static final String sqlcreate_break_table = "CREATE TABLE PAUSE("
			+ "_id nvarchar("
			+ _TCODE_MOTIVOS_DE_PAUSA
			+ ") PRIMARY KEY, "
			+ "description nvarchar("
			+ _TDESCRIPTION
			+ "),"
			+ "ispause INTEGER, " + "isshift INTEGER)";

	/**
	 * Unlike the other reference tables, the description here is TEXT rather than a sized
	 * nvarchar.
	 */
	private static final String sqlcreate_predefined_table = "CREATE TABLE PREDEFINED("
			+ "_id nvarchar("
			+ _TCODE_MENSAJES_PREDEFINIDOS
			+ ") PRIMARY KEY, "
			+ "description TEXT)";

	private static final String sqlcreate_transfer_table = "CREATE TABLE TRANSFER("
			+ "_id nvarchar("
			+ _TCODE_MOTIVOS_DE_TRASLADO
			+ ") PRIMARY KEY, "
			+ "description nvarchar(" + _TDESCRIPTION + "))";

	private static final String sqlcreate_bases_table = "CREATE TABLE BASES("
			+ "_id nvarchar(" + _TCODE_BASES + ") PRIMARY KEY, "
			+ "description nvarchar(" + _TDESCRIPTION + "))";

	private static final String sqlcreate_medicalCare_table = "CREATE TABLE MEDICALCARE("
			+ "_id nvarchar("
			+ _TCODE_TIPOS_DE_ATENCION
			+ ") PRIMARY KEY, "
			+ "description nvarchar("
			+ _TDESCRIPTION
			+ "))";

	private static final String sqlcreate_groupCenter_table = "CREATE TABLE GROUPCENTERS("
			+ "_id nvarchar("
			+ _TCODE_GRUPOS_DE_CENTROS
			+ ") PRIMARY KEY, "
			+ "description nvarchar(" + _TDESCRIPTION + "))";

	/**
	 * groupcode holds a GROUPCENTERS code taken from each E19 record. No foreign key is declared,
	 * so a center can name a group that has not been loaded.
	 */
	private static final String sqlcreate_healtCenter_table = "CREATE TABLE HEALTCENTERS("
			+ "_id nvarchar("
			+ _TCODE_CENTROS_SANITARIOS
			+ ") PRIMARY KEY, "
			+ "groupcode nvarchar("
			+ _TCODE_GRUPOS_DE_CENTROS
			+ "), "
			+ "description nvarchar(" + _TDESCRIPTION + "))";

	private static final String sqlcreate_symptoms_table = "CREATE TABLE SYMPTOMS("
			+ "_id nvarchar("
			+ _TCODE_SINTOMAS
			+ ") PRIMARY KEY, "
			+ "description nvarchar(" + _TDESCRIPTION + "))";

	/**
	 * The phone number is the primary key, so each number can hold only one contact name.
	 */
	private static final String sqlcreate_book_table = "CREATE TABLE PHONEBOOK("
			+ "_id nvarchar(" + _TNUMBER_T_BOOK + ") PRIMARY KEY, "
			+ "contact nvarchar(" + _TCONTACT_T_BOOK + "))";

	/**
	 * These match MESSAGES.state. Received messages are stored with 0, confirmedMSGRead sets 1,
	 * isQueueIdUncommit looks for 2, and confirmedMSGDelivery sets 3.
	 */
	private final static int RECEIVED = 0;
	private final static int READ = 1;
	private final static int SENT = 2;
	private final static int COMMITED = 3;

	public EventHelper() {
	}

	/**
	 * Wraps the value in single quotes and doubles any embedded quote, so it's becomes 'it''s'.
	 * String.valueOf turns null into the four letters null, which would be stored as the text
	 * 'null' rather than SQL NULL; newService writes NULL for a null age instead of calling this.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Single database helper shared by every data method. Nothing in this class assigns it, so it
	 * must be set before the first call, and none of the methods checks it for null.
	 */
	public static SQLiteHelper dbh;

	/*** END of SQL Instructions for CRETATE SQLITE TABLES ***/

	/*** SQL Instructions for DELETE SQLITE TABLES ***/

	/***
	 * CREATE_TABLES
	 ***/
	private static void createPagamentMeanTable(SQLiteDatabase db) {
		// Each create helper runs a CREATE TABLE without IF NOT EXISTS, so calling one while its
		// table still exists throws. The 98, 99 and 90 handlers and resetMasterTables always drop
		// before they create.
		db.execSQL(sqlcreate_pagament_mean_table);
	}

	private static void createInjectionTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_injection_table);
	}

	private static void createDiagnosticTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_diagnostic_table);
	}

	private static void createManeuverTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_maneuver_table);
	}

	private static void createForwardToTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_forward_to_table);
	}

	private static void createStatementOfRejectionTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_rejection_table);
	}

	private static void createStatementOfPauseTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_break_table);
	}

	private static void createPredefinedMessageTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_predefined_table);
	}

	private static void createUserTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_user_table);
	}

	private static void createStatementOfTransferTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_transfer_table);
	}

	private static void createBasesTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_bases_table);
	}

	private static void createMedicalCareTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_medicalCare_table);
	}

	private static void createGroupCenterTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_groupCenter_table);
	}

	private static void createHealtCenterTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_healtCenter_table);
	}

	private static void createSymptomsTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_symptoms_table);
	}

	private static void createPhoneBookTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_book_table);
	}

	/***
	 * END of CREATE_TABLES
	 ***/

	/***
	 * DROP_TABLES
	 ***/
	private static void dropPagamentMeanTable(SQLiteDatabase db) {
		// IF EXISTS lets every drop helper run even when the table is already gone, so the
		// drop-then-create sequences can repeat without failing.
		db.execSQL("DROP TABLE IF EXISTS PAYMENT");
	}

	private static void dropInjectionTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS INJECTION");
	}

	private static void dropDiagnosticTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS DIAGNOSTIC");
	}

	private static void dropManeuverTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS MANEUVER");
	}

	private static void dropForwardToTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS FORWARD_TO");
	}

	private static void dropStatementOfRejectionTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS REJECTION");
	}

	private static void dropStatementOfPauseTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS PAUSE");
	}

	private static void dropPredefinedMessageTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS PREDEFINED");
	}

	private static void dropUserTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS PERSONAL");
	}

	private static void dropStatementOfTransferTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS TRANSFER");
	}

	private static void dropBasesTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS BASES");
	}

	private static void dropMedicalCareTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS MEDICALCARE");
	}

	private static void dropGroupCenterTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS GROUPCENTERS");
	}

	private static void dropHealtCenterTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS HEALTCENTERS");
	}

	private static void dropSymptomsTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS SYMPTOMS");
	}

	private static void dropPhoneBookTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS PHONEBOOK");
	}

	private static void dropServiceTable(SQLiteDatabase db) {
		// Discards every stored service, including self-assigned ones; only the 98 handler calls
		// it, followed by createServiceTable.
		db.execSQL("DROP TABLE IF EXISTS SERVICE");
	}

	private static void dropQueueTable(SQLiteDatabase db) {
		// Discards every queued outbound frame, so anything not yet sent is lost; the 90 handler
		// recreates the table right after.
		db.execSQL("DROP TABLE IF EXISTS QUEUE");
	}

	/***
	 * END of DROP_TABLES
	 ***/

	/*** END of SQL Instructions for DELETE SQLITE TABLES ***/

	public static void createServiceTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_service_table);
	}

	public static void createQueueTable(SQLiteDatabase db) {
		db.execSQL(sqlcreate_queue_table);
	}

	/**
	 * Creates the sixteen reference tables; each trailing tag is the frame type that fills that
	 * table. SERVICE, QUEUE, MESSAGES, VEHICLE and PHONEREGISTRY are not created here.
	 */
	public static void createMasterTables(SQLiteDatabase db) {
		createPagamentMeanTable(db); // E4
		createInjectionTable(db); // E5
		createDiagnosticTable(db); // E6
		createManeuverTable(db); // E7
		createForwardToTable(db); // E8
		createStatementOfRejectionTable(db); // E9
		createStatementOfPauseTable(db); // E10
		createPredefinedMessageTable(db); // E11
		createUserTable(db); // E13
		createStatementOfTransferTable(db); // E14
		createBasesTable(db); // E16
		createMedicalCareTable(db); // E17
		createGroupCenterTable(db); // E18
		createHealtCenterTable(db); // E19
		createSymptomsTable(db); // E20
		createPhoneBookTable(db); // E21
	}

	/**
	 * Drops the same sixteen tables that createMasterTables creates. resetMasterTables runs it
	 * first, and the database has none of these tables until they are created again.
	 */
	public static void deleteMasterTables(SQLiteDatabase db) {
		dropPagamentMeanTable(db); // E4
		dropInjectionTable(db); // E5
		dropDiagnosticTable(db); // E6
		dropManeuverTable(db); // E7
		dropForwardToTable(db); // E8
		dropStatementOfRejectionTable(db); // E9
		dropStatementOfPauseTable(db); // E10
		dropPredefinedMessageTable(db); // E11
		dropUserTable(db); // E13
		dropStatementOfTransferTable(db); // E14
		dropBasesTable(db); // E16
		dropMedicalCareTable(db); // E17
		dropGroupCenterTable(db); // E18
		dropHealtCenterTable(db); // E19
		dropSymptomsTable(db); // E20
		dropPhoneBookTable(db); // E21
	}

	// Operaciones de la tabla VEHICLES.

	public static void updateVehicleKilometers(int kilometers) {
		// kilometers is an int and is concatenated unquoted. Failures are logged and swallowed
		// here, while the license and unit updates let exceptions reach their caller.
		try {
			dbh.updateRecord("VEHICLE", "kilometers = " + kilometers, "_id = 1");
		} catch (Exception e) {
			Log.e("updateVehicleKilometers", e.toString());
		}
	}

	public static Vehicle getVehicleData() {
		Vehicle cv = new Vehicle();

		// Columns are read by position in the order kilometers, license, unit. A NULL column or a
		// missing row 1 leaves that Vehicle field at its default.
		Cursor recset = dbh.selectRecord("kilometers,license,unit", "VEHICLE",
				"_id = 1", "");

		try {
			if (recset.moveToFirst()) {
				if (!recset.isNull(0)) {
					cv.set_kilometers(recset.getInt(0));
				}

				if (!recset.isNull(1)) {
					cv.set_car_license(recset.getString(1));
				}

				if (!recset.isNull(2)) {
					cv.set_car_id(recset.getString(2));
				}
			}
		} catch (Exception e) {
			Log.e("getVehicleData", e.toString());
		} finally {
			// finally closes the cursor on every path, including after a logged exception.
			recset.close();
		}

		return cv;
	}

	public static void updateVehicleLicense(String license) {
		// Called for each E12 record together with updateVehicleUnit. Without a row 1 the UPDATE
		// matches nothing, and the values are not kept.
		dbh.updateRecord("VEHICLE", "license = " + quote(license), "_id = 1");
	}

	public static void updateVehicleUnit(String unit) {
		dbh.updateRecord("VEHICLE", "unit = " + quote(unit), "_id = 1");
	}

	// Operaciones de la tabla SERVICE.

	public static Service getService(int id) {
		// Builds a Service from the SERVICE row with the given _id. If the row is missing or the
		// cursor is null, the new default Service is returned as it was created.
		Service service = new Service();

		// This column order fixes the cursor indexes below, from 0 for pack_code to 30 for status
		// and 31 for pack_order. Adding or moving a column means renumbering every getter that
		// follows.
		String params = "pack_code,pack_end,code,stype,"
				+ "patient_name,age,gender,sdate,hour,oaddress,"
				+ "olatitude,olongitude,daddress,dlatitude,"
				+ "dlongitude,company,reason,programation_type,"
				+ "observation,stretcher,companion,orderly,oxigen,"
				+ "doctor,ats_due,sled,sip,symptoms,phone,"
				+ "message,status,pack_order";
		String where = "_id=" + id;
		String order_by = "";

		Cursor recset = dbh.selectRecord(params, "SERVICE", where, order_by);

		if (recset != null) {
			try {
				if (recset.moveToFirst()) {
					// The loop visits each row, but the _id filter returns at most one, so each
					// field is written once.
					do {
						if (!recset.isNull(0)) {
							service.set_pack_code(recset.getString(0));
						}
						if (!recset.isNull(1)) {
							// Flags are stored as 0/1, so only the value 1 reads as true, and any
							// other number gives false.
							service.set_pack_end((1 == recset.getInt(1)));
						}
						if (!recset.isNull(2)) {
							service.set_service_code(recset.getString(2));
						}
						if (!recset.isNull(3)) {
							service.set_service_type(recset.getString(3));
						}
						if (!recset.isNull(4)) {
							service.set_patient_name(recset.getString(4));
						}
						if (!recset.isNull(5)) {
							service.set_age(recset.getString(5));
						}
						if (!recset.isNull(6)) {
							service.set_gender(recset.getString(6));
						}
						if (!recset.isNull(7)) {
							try {
								// sdate was written as MM/dd/yyyy HH:mm:ss, which the legacy
								// Date(String) parser reads month first. A parse failure is logged
								// and only leaves the date unset; the other fields are still read.
								java.util.Date service_date = new java.util.Date(
										recset.getString(7));
								service.set_sdate(service_date);
							} catch (Exception e) {
								Log.e("getService_date", e.toString());
							}
						}
						if (!recset.isNull(8)) {
							service.set_hour(recset.getString(8));
						}
						if (!recset.isNull(9)) {
							// Origin and destination are nested objects inside Service, so their
							// address and coordinates are set through the getters.
							service.get_origin().set_address(
									recset.getString(9));
						}
						if (!recset.isNull(10)) {
							service.get_origin().set_latitude(
									recset.getString(10));
						}
						if (!recset.isNull(11)) {
							service.get_origin().set_longitude(
									recset.getString(11));
						}
						if (!recset.isNull(12)) {
							service.get_destination().set_address(
									recset.getString(12));
						}
						if (!recset.isNull(13)) {
							service.get_destination().set_latitude(
									recset.getString(13));
						}
						if (!recset.isNull(14)) {
							service.get_destination().set_longitude(
									recset.getString(14));
						}
						if (!recset.isNull(15)) {
							service.set_company(recset.getString(15));
						}
						if (!recset.isNull(16)) {
							service.set_reason(recset.getString(16));
						}
						if (!recset.isNull(17)) {
							service.set_programation_type(recset.getString(17));
						}
						if (!recset.isNull(18)) {
							service.set_observation(recset.getString(18));
						}
						if (!recset.isNull(19)) {
							service.get_stretcher().set_value(
									(1 == recset.getInt(19)));
						}
						if (!recset.isNull(20)) {
							service.get_companion().set_value(
									(1 == recset.getInt(20)));
						}
						if (!recset.isNull(21)) {
							service.get_orderly().set_value(
									(1 == recset.getInt(21)));
						}
						if (!recset.isNull(22)) {
							service.get_oxigen().set_value(
									(1 == recset.getInt(22)));
						}
						if (!recset.isNull(23)) {
							service.get_doctor().set_value(
									(1 == recset.getInt(23)));
						}
						if (!recset.isNull(24)) {
							service.get_ats_due().set_value(
									(1 == recset.getInt(24)));
						}
						if (!recset.isNull(25)) {
							service.get_sled().set_value(
									(1 == recset.getInt(25)));
						}
						if (!recset.isNull(26)) {
							service.set_SIP(recset.getString(26));
						}
						if (!recset.isNull(27)) {
							service.set_symptoms(recset.getString(27));
						}
						if (!recset.isNull(28)) {
							service.set_phone(recset.getString(28));
						}
						if (!recset.isNull(29)) {
							// The message text is trimmed when read back, while the other strings
							// are returned exactly as stored.
							service.set_message(recset.getString(29).trim());
						}
						if (!recset.isNull(30)) {
							service.get_status().set_value(recset.getInt(30));
						}
						if (!recset.isNull(31)) {
							service.set_pack_order(recset.getInt(31));
						}
					} while (recset.moveToNext());
				}
			} catch (Exception e) {
				Log.e("getService", e.toString());
			} finally {
				recset.close();
			}
		}

		return service;
	}

	public static void deletePackCodes(String pack_code, Date date) {

		// Deletes every service of the pack dated at or before the given moment. The cutoff uses
		// the same layout newService writes to sdate, so both sides of the comparison are strings
		// in one format. LIKE matches ASCII letters case-insensitively and reads % and _ in the
		// pack code as wildcards.
		SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String datetime = s.format(date);
		String where = "pack_code LIKE " + quote(pack_code);
		where += " AND sdate <= " + quote(datetime);

		dbh.deleteRecord("SERVICE", where);
	}

	public static int getNumServices() {
		// Counts stored services other than status 6, the status deleteSelfAssignedServices
		// removes. The three-argument selectRecord is used here as returning a single integer. The
		// E2 handler uses this count to decide whether to reopen the service list.
		return dbh.selectRecord("COUNT(_id)", "SERVICE", "status <> 6");
	}

	public static boolean existCodeService(String code) {
		boolean result = false;
		int num_services = 0;
		// The result is true only when exactly one row has this code; zero or several matches, or
		// a failed query, give false. newService relies on it to skip codes already stored, and
		// the E2 handler relies on it to refuse unknown codes.
		try {
			num_services = dbh.selectRecord("COUNT(_id)", "SERVICE",
					"code LIKE " + quote(code));
		} catch (Exception e) {
			Log.e("errorExistCodeService", e.toString());
		}
		if (num_services == 1) {
			result = true;
		}
		return result;
	}

	/**
	 * Stores a service whose code is not yet present, plays sound 6, and restarts
	 * ServiciosActivity if it is showing so that the list is rebuilt. A code that is already
	 * stored is skipped without any notice. Any exception, such as a null sdate reaching the
	 * formatter, is logged and the method returns normally.
	 */
	public static boolean newService(Service service) {
		boolean result = false;
		if (!existCodeService(service.get_service_code())) {
			try {

				SimpleDateFormat s = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm:ss");
				String datetime = s.format(service.get_sdate());

				// The values must follow the column list in order. pack_order and status are
				// unquoted ints. The flags go in as quoted '1' or '0', which INTEGER affinity
				// stores as numbers. A null age becomes SQL NULL. state_lugar_all is not listed,
				// so it starts as NULL.
				dbh.insertRecord(
						"SERVICE",
						"(pack_code,pack_order,pack_end,code,stype,patient_name,age,gender,sdate,hour,oaddress,olatitude,olongitude,daddress,dlatitude,dlongitude,company,reason,programation_type,observation,stretcher,companion,orderly,oxigen,doctor,ats_due,sled,sip,symptoms,phone,message,status)",
						"(" + quote(service.get_pack_code()) + ","
								+ service.get_pack_order() + ","
								+ "'" + (service.is_pack_end() ? 1 : 0) + "',"
								+ quote(service.get_service_code()) + ","
								+ quote(service.get_service_type()) + ","
								+ quote(service.get_patient_name()) + ","
								+ (service.get_age() == null ? "NULL" : quote(service.get_age())) + ","
								+ quote(service.get_gender()) + ","
								+ quote(datetime) + "," + quote(service.get_hour()) + ","
								+ quote(service.get_origin().get_address()) + ","
								+ quote(service.get_origin().get_latitude()) + ","
								+ quote(service.get_origin().get_longitude()) + ","
								+ quote(service.get_destination().get_address()) + ","
								+ quote(service.get_destination().get_latitude()) + ","
								+ quote(service.get_destination().get_longitude()) + ","
								+ quote(service.get_company()) + ","
								+ quote(service.get_reason()) + ","
								+ quote(service.get_programation_type()) + ","
								+ quote(service.get_observation()) + "," + "'"
								+ (service.get_stretcher().is_value() ? 1 : 0) + "'," + "'"
								+ (service.get_companion().is_value() ? 1 : 0) + "'," + "'"
								+ (service.get_orderly().is_value() ? 1 : 0) + "'," + "'"
								+ (service.get_oxigen().is_value() ? 1 : 0) + "'," + "'"
								+ (service.get_doctor().is_value() ? 1 : 0) + "'," + "'"
								+ (service.get_ats_due().is_value() ? 1 : 0) + "'," + "'"
								+ (service.get_sled().is_value() ? 1 : 0) + "',"
								+ quote(service.get_SIP()) + ","
								+ quote(service.get_symptoms()) + ","
								+ quote(service.get_phone()) + ","
								+ quote(service.get_message()) + "," 	+ service.get_status().get_value() + ")");
				MyAudio.playSound(6); //new service alert
				if (ServiciosActivity.activa) {
					ServiciosActivity.me.finish();
					// Blocks the calling thread, checking every 500 ms, until the finishing
					// activity clears activa, so the new instance starts only after the old one is
					// gone.
					while (ServiciosActivity.activa) {
						Thread.sleep(500);
					}
					Intent in = new Intent(ServiciosActivity.me,
							ServiciosActivity.class);
					MainActivity.activityContext.startActivity(in);
				}
			} catch (Exception e) {
				Log.e("newService", e.toString());
			}

		}
		return result;
	}

	public static void deleteService(String code) {
		try {
			// Matches the code with = rather than LIKE, so here the match is case-sensitive, while
			// existCodeService, which the E2 handler checks first, uses LIKE.
			dbh.deleteRecord("SERVICE", "code = " + quote(code));
		} catch (Exception e) {
			Log.e("deleteService", e.toString());
		}
	}

	public static void deleteSelfAssignedServices() {
		String where = "status = 6";// Autoassigned
		dbh.deleteRecord("SERVICE", where);
	}

	public static void updateSIP(String code, String sip) {
		dbh.updateRecord("SERVICE", "sip = " + quote(sip), "code LIKE "
				+ quote(code));
	}

	public static void setStateLugarAll(String pack_code, boolean is_all) {
		// Writes 1 or 0 to every service in the pack; getService does not read this column back.
		int b = is_all ? 1 : 0;
		dbh.updateRecord("SERVICE", "state_lugar_all = '" + b + "'",
				"pack_code LIKE " + quote(pack_code));
	}

	public static void updateServicePackStatus(String pack_code, Date date,
			int status) {

		// Sets the status of every service in the pack dated at or before date, using the same
		// cutoff as deletePackCodes. No frame is queued, unlike notifyServiceStatus.
		String new_status = "status = " + status;

		SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String datetime = s.format(date);
		String where = "pack_code LIKE " + quote(pack_code);
		where += " AND sdate <= " + quote(datetime);
		dbh.updateRecord("SERVICE", new_status, where);
	}

	private static void updateServiceStatus(String code, int status) {

		String new_status = "status = " + status;

		// Only the local row changes, and a failure is only logged, so notifyServiceStatus and
		// notifyGroupStatus still queue their frames.
		try {
			dbh.updateRecord("SERVICE", new_status, "code LIKE " + quote(code));

		} catch (Exception e) {
			Log.e("EventHelper", e.toString());
		}
	}

	public static void notifyServiceStatus(Service service) {
		// Sends the service's current status with the bases, center, odometer and extra-info
		// fields left empty.
		notifyServiceStatus(service.get_service_code(), service.get_status()
				.get_value(), "", "", "", "");
	}
	
	/**
	 * Updates the local status first, then queues an R5 frame of nine Config.RS-separated fields:
	 * code, status, bases, center, odometer, extra info, longitude, latitude, and a dd/MM/yyyy
	 * HH:mm:ss timestamp. Longitude comes before latitude, and this timestamp is day first, unlike
	 * the month-first sdate column.
	 */
	public static void notifyServiceStatus(String service_code, int status,
			String bases, String center, String odometer, String extra_info) {

		// Update the status of the service.
		updateServiceStatus(service_code, status);

		java.util.Date date = new Date();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatterProg = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");

		String longitud, latitud;

		longitud = MyLocation.longitude().value();
		latitud = MyLocation.latitude().value();

		String s = service_code + Config.RS + status + Config.RS + bases + Config.RS + center
				+ Config.RS + odometer + Config.RS + extra_info + Config.RS + longitud + Config.RS
				+ latitud + Config.RS + formatterProg.format(date);

		newDelivery(Config.NEWINT, E_ESTADO, s);
		MyAudio.playSound(6);
	}
	
	public static void notifyGroupStatus(int current, int status) {
		
		java.util.Date date = new Date();
		String s, service_code;
		String longitud, latitud;
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatterProg = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		
		// Moves every stype C service from status current to status, one R5 frame per service in
		// ascending code order. The timestamp is taken once before the loop, so all frames carry
		// the same time, while location is read again for each frame. A single sound plays after
		// the loop, even when no service matched.
		ArrayList<String> codes = getCodesByStatus(current);		    
				
		int i = 0;
		while (i < codes.size()) {
			service_code = codes.get(i);
			updateServiceStatus(service_code, status);
			longitud = MyLocation.longitude().value();
			latitud = MyLocation.latitude().value();
			s = service_code + Config.RS + status + Config.RS + "" + Config.RS
					+ "" + Config.RS + "" + Config.RS + "" + Config.RS + longitud + Config.RS 
					+ latitud + Config.RS + formatterProg.format(date);

			newDelivery(Config.NEWINT, E_ESTADO, s);			
			i++;
		}
		MyAudio.playSound(6);
	}

	/**
	 * Lists the codes of services with stype C in the given status. LIKE without wildcards acts as
	 * an equality that ignores ASCII case, so a stored c also matches. The list is empty when
	 * nothing matches or the cursor is null.
	 */
	private static ArrayList<String> getCodesByStatus(int status) {
		ArrayList<String> list = new ArrayList<String>();
		String table = "SERVICE";
		String where = "status=" + status 
				+ " AND stype LIKE 'C'";
		String order_by = "code ASC";
		Cursor recset = dbh.selectRecord("code", table, where, order_by);
		
		if (recset!= null) {
			try {
				while (recset.moveToNext()) {				
					list.add(recset.getString(0));				
				}
			} catch (Exception e) {
				Log.e("getCodesByStatus", e.toString());
			} finally {
				recset.close();
			}	
		}
		
		return list;
	}

	public static void login(String type, String access, String id) {
		try {

			java.util.Date date = new Date();
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat formatterProg = new SimpleDateFormat(
					"dd/MM/yyyy HH:mm:ss");

			String cadena;

			// Frame layout: type, access, two empty fields, id, longitude, latitude, and the
			// timestamp with its space replaced by Config.SS. It is always queued as R1; type only
			// fills the first field.
			cadena = type + Config.RS + access + Config.RS + "" + Config.RS + "" + Config.RS + id
					+ Config.RS + MyLocation.longitude().value() + Config.RS
					+ MyLocation.latitude().value() + Config.RS
					+ formatterProg.format(date).replace(" ", "" + Config.SS);

			newDelivery(Config.NEWINT, E_ITURNO, cadena);

		} catch (Exception e) {
			Log.e("login", e.toString());
		}
	}

	private static void shift(String shiftcode, String access, String id,
			String password, String motive) {
		java.util.Date date = new Date();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatterProg = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");

		String cadena;

		// Shared body for logout (R3), pause (R2) and free (R4): access, id, password, motive, an
		// empty field, longitude, latitude and the timestamp. Unlike login, the timestamp keeps
		// its space.
		cadena = access + Config.RS + id + Config.RS + password + Config.RS + motive + Config.RS 
				+ "" + Config.RS + MyLocation.longitude().value() + Config.RS
				+ MyLocation.latitude().value() + Config.RS
				+ formatterProg.format(date);

		newDelivery(Config.NEWINT, shiftcode, cadena);
	}

	public static void logout(String access, String id, String pin) {
		// The PIN travels in the password field, and the motive is empty.
		shift(E_FTURNO, access, id, pin, "");
	}

	public static void pause(String access, String id, String password,
			String motive_break) {
		shift(E_PTURNO, access, id, password, motive_break);
	}

	public static void free(String access, String id) {
		// Password and motive are both sent empty, so only access, id, location and time carry
		// data.
		shift(E_LTURNO, access, id, "", "");
	}

	public static void startWorkday(CheckList ck) {
		// Fifteen positional fields joined by Config.RS: user code, kilometers, oil, tyres, water,
		// stretcher, O2 ducts, glass liquid, oxygen level, wash, equipment, body, observations,
		// longitude and latitude. There is no timestamp, unlike the shift frames.
		String str_machine = ck.get_user_code()
				+ Config.RS // cod_liq
				+ ck.get_kilometers() + Config.RS // kms_liq
				+ ck.get_mechanics_oil().get_value() + Config.RS // niv_aceit
				+ ck.get_mechanics_tyres().get_value() + Config.RS // est_neum
				+ ck.get_mechanics_water().get_value() + Config.RS // niv_aug
				+ ck.get_sanitary_stretcher().get_value() + Config.RS // estado
				// de
				// camilla
				+ ck.get_sanitary_O2ducts().get_value() + Config.RS // estado de
				// tomas de
				// o2
				+ ck.get_sanitary_H2Oglass().get_value() + Config.RS // cant de
				// liq de
				// cristal
				+ ck.get_sanitary_ox() + Config.RS // grad de o2
				+ ck.get_car_wash().get_value() + Config.RS
				+ ck.get_car_equipment().get_value() + Config.RS
				+ ck.get_car_body().get_value() + Config.RS + ck.get_obsv() + Config.RS
				+ MyLocation.longitude().value() + Config.RS // lng
				+ MyLocation.latitude().value(); // lat

		newDelivery(Config.NEWINT, E_ICHECKLIST, str_machine);
	}

	public static void endWorkday(CheckList ck) {
		// Same layout as startWorkday but without the oil, tyres and water fields, so twelve
		// fields in all, sent as R10.
		String str_machine = ck.get_user_code()
				+ Config.RS // cod_liq
				+ ck.get_kilometers() + Config.RS // kms_liq
				+ ck.get_sanitary_stretcher().get_value() + Config.RS // estado
				// de
				// camilla
				+ ck.get_sanitary_O2ducts().get_value() + Config.RS // estado de
				// o2
				+ ck.get_sanitary_H2Oglass().get_value() + Config.RS // cant de
				// liq de
				// cristal
				+ ck.get_sanitary_ox() + Config.RS // grad de o2
				+ ck.get_car_wash().get_value() + Config.RS
				+ ck.get_car_equipment().get_value() + Config.RS
				+ ck.get_car_body().get_value() + Config.RS + ck.get_obsv() + Config.RS
				+ MyLocation.longitude().value() + Config.RS // lng
				+ MyLocation.latitude().value(); // lat

		newDelivery(Config.NEWINT, E_FCHECKLIST, str_machine);
	}

	public static void newPagamentMean(String id, String description) {
		// Each of these list helpers writes one quoted row per call. The matching E handler calls
		// it once per record, usually after a 99 frame has emptied the table.
		dbh.insertRecord(T_MEDIOS_DE_PAGO, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newInjection(String id, String description) {
		dbh.insertRecord(T_INYECCIONES, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newDiagnostic(String id, String description) {
		dbh.insertRecord(T_DIAGNOSTICOS, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newManeuver(String id, String description) {
		dbh.insertRecord(T_MANIOBRAS, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newForwardTo(String id, String description) {
		dbh.insertRecord(T_REMITENTES, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newStatementOfRejection(String id, String description) {
		dbh.insertRecord(T_MOTIVOS_DE_RECHAZO, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newStatementOfPause(String id, String description,
			int is_pause, int is_shift) {
		// is_pause and is_shift are written as quoted digits, which INTEGER affinity stores as
		// numbers.
		dbh.insertRecord(T_MOTIVOS_DE_PAUSA, "(_id,description,ispause,isshift)", "(" + quote(id)
				+ "," + quote(description) + ",'" + is_pause + "','" + is_shift
				+ "')");
	}

	public static void newPredefinedMessage(String id, String description) {
		dbh.insertRecord(T_MENSAJES_PREDEFINIDOS, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newBase(String id, String description) {
		dbh.insertRecord(T_BASES, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newStatementOfTransfer(String id, String description) {
		dbh.insertRecord(T_MOTIVOS_DE_TRASLADO, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newMedicalCare(String id, String description) {
		dbh.insertRecord(T_TIPOS_DE_ATENCION, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newGroupCenter(String id, String description) {
		dbh.insertRecord(T_GRUPOS_DE_CENTROS, "(_id,description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	public static void newHealtCenter(String id, String groupCenter,
			String description) {
		// The arguments are code, group and description, matching fields 0, 1 and 2 of an E19
		// record.
		dbh.insertRecord(T_CENTROS_SANITARIOS, "(_id,groupcode,description)", "(" + quote(id)
				+ "," + quote(groupCenter) + "," + quote(description) + ")");
	}

	public static void newSymptom(String id, String description) {
		dbh.insertRecord(T_SINTOMAS, "(_id, description)", "(" + quote(id) + ","
				+ quote(description) + ")");
	}

	// *****USERS************ /

	private static void setUser(String code, int pin, String name,
			String company, int category) {
		// Rewrites pin, name, company and category of the matching user but leaves state
		// untouched, so an update keeps the user's current shift state.
		String p, n, co, ca;
		p = "pin = " + pin;
		n = " , name = " + quote(name);
		co = ", company = " + quote(company);
		ca = " , category = " + category;
		dbh.updateRecord("PERSONAL", p + n + co + ca, "_id LIKE " + quote(code));
	}

	public static void newUser(String code, int pin, String name,
			String company, int category) {
		try {
			// New users start in state 3, the state that the count and lookup queries below skip.
			// The code is trimmed before both the insert and the update, so spaces around it do
			// not create a separate user.
			long index = dbh.insertRecord(
					"PERSONAL",
					"(_id,pin,name,category,company,state)",
					"(" + quote(code.trim()) + "," + pin + "," + quote(name) + ","
							+ category + "," + quote(company) + ",3)");

			// The user already exists: update its data.
			if (index == -1) {
				setUser(code.trim(), pin, name, company, category);
			}
		} catch (Exception e) {
			Log.e("newUser", e.toString());
		}

	}

	public static boolean isUserLoggedIn(int category) {

		// Counts users of this category whose state is anything other than 3.
		int num_users = dbh.selectRecord("COUNT(_id)", "PERSONAL",
				"category = " + category + " and state <> 3");

		boolean result = false;
		if (num_users > 0)
			result = true;

		return result;
	}
	
	public static boolean isUserUncommited(String code) {

		// True when the code matches at least one user in state 1; the E12 handler checks this
		// before marking the user FREE.
		int num_users = dbh.selectRecord("COUNT(_id)", "PERSONAL",
				"_id LIKE " + quote(code) + " and state = 1");
		boolean result = false;
		if (num_users > 0)
			result = true;

		return result;
	}

	public static int getUserNumber() {
		int result = 0;
		try {
			// Counts every user not in state 3; a failed query leaves the result at 0.
			result = dbh.selectRecord("COUNT(_id)", "PERSONAL",
					"state <> 3");

		} catch (Exception e) {
			Log.e("getUserNumber", e.toString());
		}
		return result;
	}

	public static String getDriverCompany(String category) {

		String table = "PERSONAL";
		// category arrives as a String and is compared quoted, and the INTEGER affinity of the
		// column makes '2' and 2 compare equal. The result is an empty string when no active user
		// is found or the company is NULL.
		String where = "category = " + quote(category) + " AND state <> 3";
		String order_by = "";
		Cursor recset = dbh.selectRecord("company", table, where, order_by);

		String result = "";
		try {
			if (recset.moveToFirst()) {
				if (!recset.isNull(0)) {
					result = recset.getString(0);	
				}				
			}
		} catch (Exception e) {
			Log.e("getDriverCompany", e.toString());
		} finally {
			recset.close();
		}

		return result;
	}

	public static User getUserData(int category) {
		User user = new User();

		String table = "PERSONAL";
		String where = "category = " + category + " and state <> 3";
		String order_by = "";
		// Fills a User from the first active user of the category. With no ORDER BY, SQLite
		// decides which row comes first when several match. A missing row leaves the User at its
		// defaults.
		Cursor recset = dbh.selectRecord("_id,pin,name,category,state,company",
				table, where, order_by);

		try {
			if (recset.moveToFirst()) {
				if (!recset.isNull(0)) {
					user.set_code(recset.getString(0));
				}

				if (!recset.isNull(1)) {
					user.set_pin(recset.getInt(1));
				}

				if (!recset.isNull(2)) {
					user.set_name(recset.getString(2));
				}

				if (!recset.isNull(3)) {
					user.set_category(recset.getInt(3));
				}

				if (!recset.isNull(4)) {
					user.set_state(recset.getInt(4));
				}
				
				if (!recset.isNull(5)) {
					user.set_company(recset.getString(5));
				}
			}
		} catch (Exception e) {
			Log.e("getUserData", e.toString());
		} finally {
			recset.close();
		}

		return user;
	}

	/**
	 * Returns the code of the first active user in the category, or an empty string. The E3
	 * handler and getUnreadMSG call it with User.USER_DRIVER to tag and count messages.
	 */
	public static String getUserCode(int category) {

		String table = "PERSONAL";
		String where = "category = " + category + " and state <> 3";
		String order_by = "";
		Cursor recset = dbh.selectRecord("_id", table, where, order_by);

		String result = "";
		try {
			if (recset.moveToFirst()) {
				result = recset.getString(0);
			}
		} catch (Exception e) {
			Log.e("getUserCode", e.toString());
		} finally {
			recset.close();
		}

		return result;
	}
	
	public static String getUserCompany(String code) {

		// This fixed default is returned when no user matches the code or the stored company is
		// NULL.
		String company = "CIVERA";
		String table = "PERSONAL";
		String where = "_id LIKE " + quote(code);
		String order_by = "";
		Cursor recset = dbh.selectRecord("company", table, where, order_by);

		try {
			if (recset.moveToFirst()) {
				if (!recset.isNull(0)) {
					company = recset.getString(0);
				}				
			}
		} catch (Exception e) {
			Log.e("getUserCompany", e.toString());
		} finally {
			recset.close();
		}
		return company;
	}
		

	public static int getUserPin(String code) {

		// -1 is returned when no user matches the code.
		int result = -1;
		String table = "PERSONAL";
		String where = "_id LIKE " + quote(code);
		String order_by = "";
		Cursor recset = dbh.selectRecord("pin", table, where, order_by);

		try {
			if (recset.moveToFirst()) {
				result = recset.getInt(0);
			}
		} catch (Exception e) {
			Log.e("getUserPin", e.toString());
		} finally {
			recset.close();
		}

		return result;
	}

	public static int getUserState(String code) {

		// User.ITURNO is returned when the code matches no user.
		int result = User.ITURNO;
		String table = "PERSONAL";
		String where = "_id LIKE " + quote(code);
		String order_by = "";
		Cursor recset = dbh.selectRecord("state", table, where, order_by);

		try {
			if (recset.moveToFirst()) {
				result = recset.getInt(0);
			}
		} catch (Exception e) {
			Log.e("getUserState", e.toString());
		} finally {
			recset.close();
		}

		return result;
	}
	
	/**
	 * Same default as the code version, but looks up the state of the category's active user.
	 */
	public static int getUserState(int category) {

		int result = User.ITURNO;
		String table = "PERSONAL";
		String where = "category = " + category + " AND state <> 3";
		String order_by = "";
		Cursor recset = dbh.selectRecord("state", table, where, order_by);

		try {
			if (recset.moveToFirst()) {
				if (!recset.isNull(0)) {
					result = recset.getInt(0);
				}				
			}
		} catch (Exception e) {
			Log.e("getUserState", e.toString());
		} finally {
			recset.close();
		}

		return result;
	}
	
	public static int countUserByState(int state) {

		int result = 0;
		try {
			// Counts users in exactly this state, including state 3; a failed query gives 0.
			result = dbh.selectRecord("COUNT(*)", "PERSONAL", "state = " + state);
		} catch (Exception e) {
			Log.e("countUserByState", e.toString());
		}

		return result;
	}
	
	public static boolean updateListUsers(int usr_state) {
		boolean result = false;
		// Queues a request for a fresh user list (R19 carrying E13) only when usr_state is
		// User.ITURNO and no user is FREE or UNCOMMITED. The return value tells whether the
		// request was queued. The server's E97 frame naming E13 then ends the cycle through
		// finishUpdateListUsers.
		if (usr_state == User.ITURNO && countUserByState(User.FREE) <= 0) {
			int num = countUserByState(User.UNCOMMITED);	
			if (num <= 0) {
				newDelivery(Config.NEWINT, E_UPDATELIST, R_USUARIOS);
				result = true;
			}			
		}		
		
		return result;
	}
	
	public static void finishUpdateListUsers() {
		try {
			// Removing pending callbacks first means the runnable is queued once and runs at the
			// handler's next turn, whatever delay it was scheduled with. Nothing happens if
			// AvisoActivity has no runnable set.
			if(AvisoActivity.myRunnable != null) {
				AvisoActivity.handler.removeCallbacks(AvisoActivity.myRunnable);
				AvisoActivity.handler.post(AvisoActivity.myRunnable);
			}
		} catch (Exception e) {
			Log.e("finishUpdateListUsers", e.toString());
		}	
	}

	public static int getUserCategory(String code) {

		// -1 is returned when no user matches the code.
		int result = -1;
		String table = "PERSONAL";
		String where = "_id LIKE " + quote(code);
		String order_by = "";
		Cursor recset = dbh.selectRecord("category", table, where, order_by);

		try {
			if (recset.moveToFirst()) {
				result = recset.getInt(0);
			}
		} catch (Exception e) {
			Log.e("getUserCategory", e.toString());
		} finally {
			recset.close();
		}
		return result;
	}

	/**
	 * Sets the state of every user whose code matches by LIKE, whatever state they are in now.
	 */
	public static void setUserState(String code, int newstate) {
		dbh.updateRecord("PERSONAL", "state = " + newstate, "_id LIKE "
				+ quote(code));
	}

	// *****USERS************ /

	// *******REGISTRY**********/

	public static void cleanRegistry() {

		// When the log holds more than Config._maxCalls rows, each call removes only the row with
		// the smallest _id. A log three rows over the limit therefore takes three calls to get
		// back to the limit.
		int size = dbh.selectRecord("COUNT(_id)", "PHONEREGISTRY", "");

		if (size > Config._maxCalls) {
			String where = "_id <= "
					+ dbh.selectRecord("MIN (_id)", "PHONEREGISTRY", "");
			dbh.deleteRecord("PHONEREGISTRY", where);
		}
	}

	// *****PHONEBOOK********** /

	public static void newContact(String number, String contact) {
		// The number is the key and contact is the name; any exception from the insert is logged
		// here and not passed on.
		try {
			dbh.insertRecord(T_BOOK, "(_id,contact)", "(" + quote(number) + ","
			+ quote(contact) + ")");
		} catch (Exception e) {
			Log.e("newContact", e.toString());
		}
	}

	// *****PHONEBOOK********** /

	// *******QUEUE***************/

	public static void newDelivery(int priority, String type, String s) {
		try {
			// Every frame starts with counter 0 and state 0. The body is quoted into chain, so it
			// may contain single quotes.
			dbh.insertRecord("QUEUE", "(priority,type,chain,counter,state)", "("
					+ priority + "," + quote(type) + "," + quote(s) + ",0,0)");
			
			//Al forzar la fecha, se fuerza el env\u00EDo por COM en pr\u00F3ximo ciclo.
			COMPortHelper.setDateOfDispatch(new Date(0));
		} catch (Exception e) {
			Log.e("newDelivery", e.toString());
		}
	}
	
	/**
	 * Variant for frames with no body; chain is stored as a single space.
	 */
	public static void newDelivery(int priority, String type) {
		try {
			dbh.insertRecord("QUEUE", "(priority,type,chain,counter,state)", "("
					+ priority + "," + quote(type) + ", ' ' ,0,0)");
			//Al forzar la fecha, se fuerza el env\u00EDo por COM en pr\u00F3ximo ciclo.
			COMPortHelper.setDateOfDispatch(new Date(0));
		} catch (Exception e) {
			Log.e("newDelivery", e.toString());
		}
	}

	public static void deleteDelivery(int id) {
		// Deletes every queued row up to and including id, so confirming one frame also drops all
		// older ones. With rows 5, 6 and 9 queued, deleteDelivery(6) leaves only row 9.
		String where = "_id <= " + id;
		dbh.deleteRecord("QUEUE", where);
	}
	
	
	public static void confirmedDelivery(String s) {
		// The third Config.SS field is the confirmed queue id. Config.SS is passed to split as a
		// regex, and a frame with fewer than three fields or a non-numeric id throws to the
		// caller. After the queue is trimmed, a message sent under that id moves to COMMITED.
		String strResult[] = s.split(String.valueOf(Config.SS));
		int queueid = Integer.parseInt(strResult[2]);
		
		deleteDelivery(queueid);
		confirmedMSGDelivery(queueid);	
	}

	/**
	 * Returns MAX(_id) of QUEUE, or 0 when the query throws.
	 */
	public static int getLastId() {
		int result = 0;
		try {
			result = dbh
					.selectRecord("MAX(_id)", "QUEUE", "");
		} catch (Exception e) {
			Log.e("getLastId", e.toString());
		}
		return result;
	}

	// *******QUEUE***************/

	public static boolean isBit(String s) {
		// True only for a string that COMPortHelper.isNumeric accepts and that parses to exactly
		// 1: "1" gives true, while "0", "2", "" or "x" give false. A numeric string too long for
		// an int is caught and reads as false.
		boolean result = false;
		
		if(COMPortHelper.isNumeric(s)) {
			int v = 0;
			try {
				v = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(v == 1)
				result = true;
		}
		
		return result;
	}
	

	/**
	 * Applies one received frame. Its type is the text before the first Config.LS with an s in
	 * front, naming a DType constant: a frame starting E4 selects sE4, and one starting 98 selects
	 * s98. With no Config.LS, or an unknown type, tipo stays null, the switch on null throws, and
	 * the error branch queues an R17 frame. Each case reads records 1 onward, and the list cases
	 * insert one row per record.
	 */
	public static void manageCIVERADelivery(String str) {
		
		ArrayList<String> args;
		String[] strResult;
		int i = 0;
		DType tipo = null;
		try {
			i = str.indexOf(Config.LS);
			tipo = DType.valueOf("s"+str.substring(0, i));
		} catch (Exception e) {
			Log.e("error", e.toString());
			e.printStackTrace();
		}
		try {
			// String.split takes a regular expression, so Config.LS, Config.RS and Config.SS must
			// not be regex metacharacters. The frame and the records of E1 and E2 keep their
			// trailing empty fields (limit -1); the other records drop them, and a get past the
			// end throws.
			strResult = str.split(Config.LS+"", -1);
			args = new ArrayList<String>();

			switch (tipo) {

			case sE1:// MENSAJE DE ASIGNACI\u00D3N DE SERVICIO			
				// Field 0 holds pack code and order joined by an underscore: P12_3 gives pack P12
				// and order 3. Without an underscore, pack[1] throws and the frame is reported as
				// malformed.
				args = new ArrayList<String>(Arrays.asList(strResult[1]
						.split(Config.RS + "", -1)));
				Service service = new Service();				
				String pack [] = args.get(0).split("_");
				
				service.set_pack_code(pack[0]);
				if(COMPortHelper.isNumeric(pack[1]))
				service.set_pack_order(Integer.parseInt(pack[1]));
				
				service.set_pack_end(isBit(args.get(1))); //FIN PACK
				service.set_service_code(args.get(2));
				service.set_service_type(args.get(3));
				service.set_patient_name(args.get(4));
				if(COMPortHelper.isNumeric(args.get(5)))
				service.set_age(args.get(5));
				service.set_gender(args.get(6));
				String datetime[] = args.get(7).split("/");
				// A two-digit year gains a 20 prefix, and the first two date fields swap places
				// for the month-first Date(String) parser: 25/12/24 with hour 08:30 becomes
				// 12/25/2024 08:30:00.
				if (datetime[2].trim().length() == 2)
					datetime[2] = "20" + datetime[2];
				String hour[] = args.get(8).split(":");
				 
				String date = datetime[1] + "/" + datetime[0] + "/" + datetime[2] 
						+ " " + hour[0] + ":" + hour[1] +":00";				
				
				
				service.set_sdate(new java.util.Date(date));
				service.set_hour(args.get(8));
				
				service.get_origin().set_address(args.get(9));
				service.get_destination().set_address(args.get(10));
				// The frame lists longitude before latitude, for the origin and then for the
				// destination.
				service.get_origin().set_longitude(args.get(11));
				service.get_origin().set_latitude(args.get(12));
				service.get_destination().set_longitude(args.get(13));
				service.get_destination().set_latitude(args.get(14));
				service.set_company(args.get(15));
				service.set_reason(args.get(16));
				service.set_programation_type(args.get(17));
				// Config.CR marks line breaks inside free text and becomes CRLF; the message field
				// and the E2, E3 and E15 texts are handled the same way.
				service.set_observation(args.get(18).replace(Config.CR+"", "\r\n"));

				
				service.get_stretcher().set_value(isBit(args.get(19)));
				service.get_companion().set_value(isBit(args.get(20)));
				service.get_orderly().set_value(isBit(args.get(21)));
				service.get_oxigen().set_value(isBit(args.get(22)));
				service.get_doctor().set_value(isBit(args.get(23)));
				service.get_ats_due().set_value(isBit(args.get(24)));
				service.get_sled().set_value(isBit(args.get(25)));
				service.set_SIP(args.get(26));
				service.set_symptoms(args.get(27));
				service.set_phone(args.get(28));
				service.set_message(args.get(29).replace(Config.CR+"", "\r\n"));
				
				// Field 30 is optional, and a frame with only 30 fields stores a non-priority
				// service.
				if(args.size() > 30){
					service.set_priority(isBit(args.get(30)));
				}else{
					service.set_priority(false);
				}
				
				// Arriving services start as NO_ACEPTADO. If the code is already stored,
				// newService skips the insert, but the count refresh and the beep flag still
				// happen.
				service.get_status().set_value(Service.Status.NO_ACEPTADO);

				newService(service); // set service to Data Base.
				
				updateServicio();// Present count of services in a button in the Main Activity.

				if (service.is_priority())
					beep_priority_service = true;
				else
					beep_service = true;//beep notify the new service

				break;
			case sE2:// CANCELACI\u00D3N DE SERVICIO
				// Field 0 is the service code, and field 1 an optional reason shown in the notice.
				// An unknown code queues an R17 frame and skips the rest of the case.
				args = new ArrayList<String>(Arrays.asList((strResult[1]
						.split(Config.RS + "", -1))));
				
				if(!existCodeService(args.get(0))){
					String error = "E2"+Config.RS+"CANCELACI\u00D3N ABORTADA"+Config.RS+"C\u00D3DIGO DE SERVICIO NO EXISTE"+Config.RS+(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new Date());
					newDelivery(Config.NEWINT, E_ERROR, error);
					break;
				}
				try {

					// After the delete, the list screen closes and reopens if any service other
					// than status 6 remains; otherwise a cancellation notice is shown instead.
					deleteService(args.get(0));
					
					if (ServiciosActivity.activa) {
						ServiciosActivity.me.finish();
					}
					if (getNumServices() > 0) {
						while (ServiciosActivity.activa) {
							Thread.sleep(500);
						}
						Intent in = new Intent(MainActivity.activityContext,
								ServiciosActivity.class);
						MainActivity.activityContext.startActivity(in);
					} else{
						Intent intent = new Intent(MainActivity.activityContext, AvisoActivity.class);
						if(args.get(1).equals(""))
							intent.putExtra("mensaje", "SERVICIO " + args.get(0) + " CANCELADO.");
						else
							intent.putExtra("mensaje", "SERVICIO " + args.get(0) + " CANCELADO POR " + args.get(1).replace(Config.CR+"", "\r\n"));
						MainActivity.activityContext.startActivity(intent);
					}
						
				} catch (Exception e2) {
					// Errors after the existence check are only logged here, so no R17 frame is
					// queued for them.
					Log.e("EventHelper", "EL MENSAJE RECIBIDO NO SE AJUSTA AL PROTOCOLO");
				}
				break;
			
			case sE3: //MENSAJE RECIBIDO
				String userCode = getUserCode(User.USER_DRIVER);
				// Field 0 is the server's message id, stored as queueid, and field 1 is the body.
				// This split drops trailing empty fields, so an empty body makes get(1) throw, and
				// the outer catch reports the frame.
				args = new ArrayList<String>(Arrays.asList(strResult[1]
						.split(Config.RS + "")));
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				newMSG(Integer.parseInt(args.get(0)), RECEIVED, formatter.format(new Date()),
						args.get(1).replace(Config.CR+"", "\r\n"), userCode);
				MyAudio.playSound(1);
				// The message screen restarts with the same service number so that it shows the
				// new row; the wait loop blocks the calling thread until the old instance is gone.
				if (MensajesActivity.activa) {
					String strServicio = MensajesActivity.getNumServicio();
					MensajesActivity.me.finish();
					while (MensajesActivity.activa) {
						Thread.sleep(500);
					}
					Intent in = new Intent(MensajesActivity.me, MensajesActivity.class);
					in.putExtra("numServicio", strServicio);
					MensajesActivity.me.startActivity(in);
				}
				updateMensajes();
				// Trimming runs after the insert, so the new message counts toward the user's
				// limit.
				cleanMsgById(userCode);
				break;
			
			case sE4: //MEDIOS_DE_PAGO
								
				// Records 1 onward each hold an id and a description. Because of the -1 split, a
				// frame ending in Config.LS yields a trailing empty record with no field 1; it
				// throws, the earlier records stay inserted, and an R17 report is queued.
				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newPagamentMean(args.get(0), args.get(1));
				}
				break;
			
			case sE5: //INYECTABLES
				
				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newInjection(args.get(0), args.get(1));
				}
				
				break;
			
			case sE6: //DIAGNOSTICOS
				
				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newDiagnostic(args.get(0), args.get(1));
				}
				
				break;

			case sE7://MANIOBRAS
				
				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newManeuver(args.get(0), args.get(1));
				}
				
				break;

			case sE8: //REMITIDO_A
				
				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newForwardTo(args.get(0), args.get(1));
				}
				
				break;

			case sE9://MOTIVO DE RECHAZO

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newStatementOfRejection(args.get(0), args.get(1));
				}
				
				break;
				
			case sE10://MOTIVO DE PAUSA

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					// Fields 2 and 3 must be integers; anything else throws NumberFormatException
					// and stops the remaining records.
					newStatementOfPause(args.get(0), args.get(1), Integer.parseInt(args.get(2)), Integer.parseInt(args.get(3)));
				}
				
				break;
				
			case sE11://MENSAJES PREDEFINIDOS

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newPredefinedMessage(args.get(0), args.get(1));
				}
				
				break;
				
			case sE12:// LIBERACION DE USUARIO

				// Each record carries a user code, a vehicle unit and a license. Only a user in
				// state 1 becomes FREE, but the vehicle row is updated for every record.
				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j].split(Config.RS +"")));
					if(isUserUncommited(args.get(0))) {
						setUserState(args.get(0), User.FREE);
						MyAudio.playSound(3);
					}
					//update vehicle
					updateVehicleUnit(args.get(1));
					updateVehicleLicense(args.get(2));
				}
				break;
				
			case sE13://USUARIO

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j].split(Config.RS+"")));
					// Record fields are code, category, pin and company, in that order, and the
					// name is stored empty. newUser updates an existing user in place.
					newUser(args.get(0), Integer.parseInt(args.get(2)),"",args.get(3), Integer.parseInt(args.get(1)));
				}
				
				break;
				
			case sE14://MOTIVO DE TRASLADO

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newStatementOfTransfer(args.get(0), args.get(1));
				}
				
				break;
				
			case sE15:// REGISTRO DE SERVICIOS PARA AUTOASIGNAR
				
				// Reuses the service, datetime, hour and date variables declared in the E1 case;
				// they share the scope of the switch block and are assigned again here.
				service = new Service();

				args = new ArrayList<String>(Arrays.asList(strResult[1]
						.split(Config.RS+"")));
				
				try{

					service.set_service_code(args.get(0));
					service.set_patient_name(args.get(1));
					// Here the first date field stays first, and the string is parsed as
					// dd/MM/yyyy, unlike E1, which swaps the first two fields.
					datetime = args.get(2).split("/");
					if (datetime[2].trim().length() == 2)
						datetime[2] = "20" + datetime[2];
					
					hour = args.get(3).split(":");
					 
					date = datetime[0] + "/" + datetime[1] + "/" + datetime[2] 
							+ " " + hour[0] + ":" + hour[1] +":00";
										
					SimpleDateFormat formatterProg = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					
					service.set_sdate(formatterProg.parse(date));
					service.set_hour(args.get(3));
					service.get_origin().set_address(args.get(4));
					service.get_destination().set_address(args.get(5));
					
					service.set_company(args.get(6));
					service.set_reason(args.get(7));
					service.set_programation_type(args.get(8));
					service.set_observation(args.get(9).replace(Config.CR+"", "\r\n"));		
					service.get_stretcher().set_value(isBit(args.get(10)));
					service.get_companion().set_value(isBit(args.get(11)));
					service.get_orderly().set_value(isBit(args.get(12)));
					service.get_oxigen().set_value(isBit(args.get(13)));
					service.get_doctor().set_value(isBit(args.get(14)));
					service.get_ats_due().set_value(isBit(args.get(15)));	
					service.get_sled().set_value(isBit(args.get(16)));
					service.set_SIP(args.get(17));	
					

				}catch (Exception e) {
					Log.e("SAAA", "\ufffdAlg\ufffdn campo vac\ufffdo? " + e.toString());
				
				} finally {
					
					// The finally block stores the service and opens the self-assignment screen
					// even when a field was missing, so a partly filled service is saved.
					// newService still skips a code already present and logs its own failures, for
					// example when sdate was never set.
					service.get_status().set_value(Service.Status.SOLICITADO);// Set Status
					// SELF-ASSIGNED
					newService(service);

					Intent intent = new Intent(MainActivity.activityContext, ServiciosAutoAsignacionActivity.class);
					// SINGLE_TOP reuses the screen when it is already on top of the stack instead
					// of starting another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					MainActivity.activityContext.startActivity(intent);

				}

				
				break;
				
			case sE16://BASES

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newBase(args.get(0), args.get(1));
				}

				break;
				
			case sE17://TIPOS DE ATENCION

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newMedicalCare(args.get(0), args.get(1));
				}
				break;
				
			case sE18://GRUPOS DE CENTROS

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newGroupCenter(args.get(0), args.get(1));
				}
				break;

			case sE19://CENTROS SANITARIOS

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newHealtCenter(args.get(0), args.get(1), args.get(2));
				}
				break;

			case sE20://SINTOMAS

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newSymptom(args.get(0), args.get(1));
				}
				
				break;
				
			case sE21://AGENDA

				for (int j = 1; j < strResult.length; j++) {
					args = new ArrayList<String>(Arrays.asList(strResult[j]
							.split(Config.RS + "")));
					newContact(args.get(0), args.get(1));
				}
				
				break;		
				
			case sE97:// FIN DE ACTUALIZATION DE USUARIOS

				// Only an E97 naming the user list ends the update cycle; any other name is
				// ignored.
				if (strResult[1].equals(R_USUARIOS)) {
					finishUpdateListUsers();						
				}
				break;
				
			// Drops SERVICE, shows the cancellation notice and recreates the table before touching
			// ServiciosActivity, so both the closing list and the refreshed count read an empty
			// table.
			case s98:// ELIMINA LOS SERVICIOS
				//Borra la tabla y la vuelve a crear.
				dropServiceTable(dbh.getWritableDatabase());	
				Intent intent = new Intent(MainActivity.activityContext, AvisoActivity.class);
				intent.putExtra("mensaje", MainActivity.activityContext.getResources().getString(R.string.serv_cancelados));
				MainActivity.activityContext.startActivity(intent);
				createServiceTable(dbh.getWritableDatabase());
				
				try {
					if (ServiciosActivity.activa) {					
						ServiciosActivity.me.finish();
					} else {
						updateServicio(); // Present count of services in
					}
				} catch(Exception e){
					Log.e("error", e.toString());
				}
				
				
				
				break;
			
			case s99:// ELIMINACI\u00D3N DE MAESTROS
			
				try{
					// Field 1 names a master list by its E code, and only that table is dropped
					// and recreated. The empty-name test is a separate if, so an empty field 1
					// resets every master table, while an unrecognised name changes nothing. A
					// frame of 99 followed by Config.LS alone gives an empty field 1 because of
					// the -1 split.
					if(strResult[1].equals(R_MEDIOSDEPAGO)){						
						dropPagamentMeanTable(dbh.getWritableDatabase());
						createPagamentMeanTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_INYECTABLES)) {
						dropInjectionTable(dbh.getWritableDatabase());
						createInjectionTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_DIAGNOSTICOS)) {
						dropDiagnosticTable(dbh.getWritableDatabase());
						createDiagnosticTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_MANIOBRAS)) {
						dropManeuverTable(dbh.getWritableDatabase());
						createManeuverTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_REMITIDOA)) {
						dropForwardToTable(dbh.getWritableDatabase());
						createForwardToTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_MOTIVODERECHAZO)) {
						dropStatementOfRejectionTable(dbh.getWritableDatabase());
						createStatementOfRejectionTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_MOTIVOSDEPAUSA)) {
						dropStatementOfPauseTable(dbh.getWritableDatabase());
						createStatementOfPauseTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_PREDEFINIDOS)) {
						dropPredefinedMessageTable(dbh.getWritableDatabase());
						createPredefinedMessageTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_USUARIOS)) {
						dropUserTable(dbh.getWritableDatabase());
						createUserTable(dbh.getWritableDatabase());
					}else if(strResult[1].equals(R_MOTIVOSTRASLADO)) {
						dropStatementOfTransferTable(dbh.getWritableDatabase());
						createStatementOfTransferTable(dbh.getWritableDatabase());
					}else if(strResult[1].equals(R_BASES)) {
						dropBasesTable(dbh.getWritableDatabase());
						createBasesTable(dbh.getWritableDatabase());
					}else if(strResult[1].equals(R_TIPOSATENCION)) {
						dropMedicalCareTable(dbh.getWritableDatabase());
						createMedicalCareTable(dbh.getWritableDatabase());
					}else if(strResult[1].equals(R_GRUPOSDECENTRO)) {
						dropGroupCenterTable(dbh.getWritableDatabase());
						createGroupCenterTable(dbh.getWritableDatabase());
					}else if(strResult[1].equals(R_CENTROSSANITARIOS)) {
						dropHealtCenterTable(dbh.getWritableDatabase());
						createHealtCenterTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_SINTOMAS)) {
						dropSymptomsTable(dbh.getWritableDatabase());
						createSymptomsTable(dbh.getWritableDatabase());
					} else if(strResult[1].equals(R_AGENDA)) {
						dropPhoneBookTable(dbh.getWritableDatabase());
						createPhoneBookTable(dbh.getWritableDatabase());
					} if(strResult[1].isEmpty()){
						//Sin maestro indicado, borra y vuelve a crear todos los maestros.
						resetMasterTables();
					}					
				}catch (Exception e) {
					Log.e("manageCIVERADelivery", e.toString());
					// A failure here plays a sound instead of queueing an R17 frame.
					MyAudio.playSound(6);
				}			
				break;
				
			// Recreating QUEUE discards every frame still waiting to be sent, including this
			// device's own reports.
			case s90:// ELIMINA LA COLA DE ENVIO
				
				//Borra la tabla y la vuelve a crear.
				dropQueueTable(dbh.getWritableDatabase());
				createQueueTable(dbh.getWritableDatabase());
				
				break;
				
			}
		} catch (Exception e) {
			
			// The description depends on the type: E1, E2 and E15 get their own text, E3 keeps the
			// generic one, and other known types get the frame-error text. A type that could not
			// be parsed keeps the generic text, and null is written as the type.
			String descripcion = "EL MENSAJE RECIBIDO NO SE AJUSTA AL PROTOCOLO";
			if (tipo != null) {
				switch (tipo) {
				case sE1:
				descripcion = "EL SERVICIO NO SE AJUSTA A LA DEFINICI\u00D3N DEL PROTOCOLO DE DATOS";
					break;
				case sE2:
				descripcion = "CANCELACI\u00D3N ABORTADA";
					break;
				case sE3:
					break;
				case sE15:
				descripcion = "SE HA RECIBIDO SERVICIO PARA AUTOASIGNAR";
					break;
				default:
				descripcion = "ERROR DE PROTOCOLO EN LA TRAMA";
					break;
				}
			}
				
			String error = e.toString();
			// Quotes and commas in the exception text become _ and ; before the text joins the R17
			// frame.
			error = error.replace('\'', '_').replace(',', ';');
			
			// R17 layout: the DType name with its s prefix, such as sE1, then the description, the
			// exception text and a timestamp.
			String chain = String.valueOf(tipo) + Config.RS
					+ descripcion + Config.RS + error + Config.RS 					
					+ (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"))
							.format(new Date());

			newDelivery(Config.NEWINT, E_ERROR, chain);
			
			Log.e("EventHelper", "Error: "+e.toString());

		}
		
	}
	
	/**
	 * createMasterTables runs in finally, so the tables come back even if dropping them or showing
	 * the notice fails. An exception inside the create itself reaches the catch of the 99 handler.
	 */
	private static void resetMasterTables() {
		//DROP MAESTROS
		try {
			//Borra las tablas y las vuelve a crear.
			deleteMasterTables(dbh.getWritableDatabase());	
			
			Intent intent = new Intent(MainActivity.activityContext, AvisoActivity.class);
			intent.putExtra("mensaje", MainActivity.activityContext.getResources().getString(R.string.maestros_eliminados));
			MainActivity.activityContext.startActivity(intent);				
		} catch (Exception e) {
			Log.e("resetMasterTables", e.toString());
		}	finally {						
			//CREATE MAESTROS			
			createMasterTables(dbh.getWritableDatabase());			
		}
	} 

	/**
	 * Only priority 0 (Config.CRC) rows are deleted. Every newDelivery call shown here passes
	 * Config.NEWINT as priority, so those frames are kept.
	 */
	public static void deleteCRCRecords() {
		String where = "priority = 0";
		dbh.deleteRecord("QUEUE", where);
	}

	/*** MESSAGES. ***/
	
	public static void newMSG(int queueid, int state, String date, String body, String userid) {
		// The date is stored exactly as given; the E3 handler passes MM/dd/yyyy HH:mm:ss.
		dbh.insertRecord("MESSAGES", "(queueid,state,deliverydate,body,userid)",
				"("+queueid+","+state+","+quote(date)+","+quote(body)+","+quote(userid)+")");
	}

	
	/**
	 * Changes every message with this queueid, not just the first.
	 */
	private static void updateMSGByQueueId(int queueId, int state) {
		try {
			dbh.updateRecord("MESSAGES", "state = " + state, "queueid = "+queueId);
		} catch (Exception e) {
			Log.e("updateMSGByQueueId", e.toString());
		}
	}
	
	private static void updateMSGById(int id, int state) {
		try {
			dbh.updateRecord("MESSAGES", "state = " + state, "_id = "+id);
		} catch (Exception e) {
			Log.e("updateMSGById", e.toString());
		}
	}
	
	public static void confirmedMSGDelivery(int queueId) {
		// Acts only when exactly one message with this queue id is in state 2. The screen restart
		// here does not wait for the old instance to finish, unlike the E3 path.
		if(isQueueIdUncommit(queueId)) {
			updateMSGByQueueId(queueId, COMMITED);
			MyAudio.playSound(2);
			if(MensajesActivity.activa) {
				String strServicio = MensajesActivity.getNumServicio();
				MensajesActivity.me.finish();				
				Intent in = new Intent(MensajesActivity.me, MensajesActivity.class);
				in.putExtra("numServicio", strServicio);
				MensajesActivity.me.startActivity(in);
			}
		}
		
	}
	
	public static void confirmedMSGRead(int id) {		
		updateMSGById(id, READ);		
	}
	
	public static int getUnreadMSG() {
		int total = 0;
		try {		
			// Counts state 0 messages of the current driver. With no driver, the code is empty, so
			// only messages stored with an empty userid are counted.
			total = dbh.selectRecord("COUNT(_id)", "MESSAGES", "state = 0 and userid = "+quote(getUserCode(User.USER_DRIVER)));
		} catch (Exception e) {
			Log.e("getUnreadMSG", e.toString());
		}
		return total;		
	}
	
	public static boolean isQueueIdUncommit(int queueId) {
		boolean result = false;
		
		int total = 0;
		
		// Uses the four-argument selectRecord, which returns a cursor. A count of exactly 1 is
		// required, so two messages sharing a queue id read as not pending.
		Cursor rs = dbh.selectRecord("COUNT(_id)", "MESSAGES", 
				"queueid = "+queueId+" AND state = 2", "");
		try {
			if (rs != null) {
				if (rs.moveToFirst()) {
					if (!rs.isNull(0)) {
						total = rs.getInt(0);
					}
				}
	        }
		} catch (Exception e) {
			Log.e("isQueueIdUncommit", e.toString());
		} finally {
			rs.close();
		}
		if (total == 1) {
			result = true;
		}	
		return result;
	}
	
	public static void cleanMsgById(String userid) {
		int total = 0;
		total = dbh.selectRecord("COUNT(_id)", "MESSAGES", 
				"userid = "+quote(userid));
		// When a user has more than Config._maxMessages messages, the excess is removed oldest
		// first, with one query and one delete per row. A total of 53 against a limit of 50 gives
		// rest 3, and the user's three smallest _id rows are deleted.
		if(total > Config._maxMessages){
			int rest = total-Config._maxMessages;
			for(int i = 0; i <rest; i++) {
			int minid = dbh.selectRecord("MIN(_id)", "MESSAGES", "userid = "+quote(userid));
				Log.d("minid", minid + "" + Config._maxMessages + " " + total);
			dbh.deleteRecord("MESSAGES", "_id = " + String.valueOf(minid));
			}
		}
	}

	/*** END_MESSAGES. ***/

	public static String commitServiceStatus(Service service) {
		// Builds the confirmation question for moving a service on from its current status. Status
		// NO_ACEPTADO with code 123 and hour 08:30 gives ¿DESEA INICIAR EL SERVICIO 123 DE LAS
		// '08:30h'?
		String cadena = "\u00BFDESEA ";
		switch (service.get_status().get_value()) {
		case Service.Status.NO_ACEPTADO:
			cadena += "INICIAR EL SERVICIO " + service.get_service_code() +
			" DE LAS '" + service.get_hour() + "h'?";
			break;
		case Service.Status.ACEPTADO:
			cadena += "CAMBIAR EL ESTADO DEL SERVICIO " + service.get_service_code() + " A 'LUGAR'?";
			break;
		case Service.Status.IN_SITU:
			// Only a service whose type equals Service.STYPE_COMMON, ignoring case, is moved on
			// from IN_SITU. Any other type is finished directly, and the text reminds the user to
			// enter the clinical details first.
			if (service.get_service_type().equalsIgnoreCase(Service.STYPE_COMMON)) {//common service
				cadena += "MOVILIZAR EL SERVICIO " + service.get_service_code() + "?";
			} else {//special service
				cadena += "FINALIZAR EL SERVICIO " + 
						service.get_service_code() + 
						"?\n\u00A1RECUERDE SELECCIONAR REMITENTE, DIAGN\u00D3STICO, INYECTABLES Y/O MANIOBRAS. PARA INTRODUCIR ESTOS PAR\u00C1METROS PULSE 'NO' Y ACCEDA AL DETALLE!";
			}
			break;
		case Service.Status.SALIDA:
			// For the last service of a pack, the question warns that the earlier untransferred
			// services of that pack will be transferred too; TRANSFERENCIA gives the same kind of
			// warning for finishing.
			if(service.is_pack_end())
				cadena += "TRANSFERIR EL SERVICIO?\n\u00A1ES 'FIN PACK' Y TODOS LOS SERVICIOS NO TRANSFERIDOS DEL PACK '"+
			service.get_pack_code()+"' CON HORA ANTERIOR A LAS '"+service.get_hour() +"h', SE TRANSFERIR\u00C1N!";
			else
				cadena += "TRANSFERIR EL SERVICIO " + service.get_service_code() + "?";
			break;
		case Service.Status.TRANSFERENCIA:
			
			if(service.is_pack_end())
				cadena += "FINALIZAR EL SERVICIO?\n\u00A1ES 'FIN PACK' Y TODOS LOS SERVICIOS ACTIVOS DEL PACK '"+
			service.get_pack_code()+"' CON HORA ANTERIOR A LAS '"+service.get_hour() +"h', SE FINALIZAR\u00C1N!";
			else
				cadena += "FINALIZAR EL SERVICIO " + service.get_service_code() + "?";
			
			break;
		default:
			cadena += "CAMBIAR EL ESTADO DEL SERVICIO " + service.get_service_code() + "?";
			break;
		}
		return (cadena);
	}
	
	/**
	 * Group version covering the three statuses that notifyGroupStatus can advance; any other
	 * status leaves only the opening ¿DESEA.
	 */
	public static String commitGroupStatus(Service service) {
		String cadena = "\u00BFDESEA ";
		switch (service.get_status().get_value()) {
		case Service.Status.NO_ACEPTADO:
			cadena += "INICIAR TODOS LOS SERVICIOS?";
			break;
		case Service.Status.ACEPTADO:
			cadena += "ESTABLECER EL ESTADO A 'LUGAR' DE TODOS LOS SERVICIOS 'INICIADOS'?";
			break;
		case Service.Status.IN_SITU:
			cadena += "MOVILIZAR TODOS LOS SERVICIOS EN ESTADO 'LUGAR'?";
			break;
		}
		return (cadena);
	}
	
	/**
	 * Posts the update through runOnUiThread, since views may only be changed on the UI thread. It
	 * requires MainActivity.activityContext to be an Activity that holds the M_B_Servicios button.
	 */
	private static void updateServicio() { //Change the Data of the service button.
		((Activity) MainActivity.activityContext).runOnUiThread(new Runnable() {
		    public void run() {
		    	MainActivity.notifyCurrentServices((Button) ((Activity) MainActivity.activityContext).findViewById(R.id.M_B_Servicios));
		    	}	
		});			
	}
	
	/**
	 * Same pattern for the unread-message button, M_B_Mensajeria, refreshed after each E3 message.
	 */
	private static void updateMensajes() {
		((Activity) MainActivity.activityContext).runOnUiThread(new Runnable() {
		     public void run() {
		    	MainActivity.notifyUnreadMSG((Button) ((Activity) MainActivity.activityContext).findViewById(R.id.M_B_Mensajeria));
		     }	
		});		
	}

	/**
	 * Constant names begin with s because a Java identifier cannot start with a digit, and the
	 * dispatcher builds each name as s plus the frame prefix. A new frame type needs a constant
	 * here and a case in the dispatcher's switch.
	 */
	private enum DType {
		sE1, sE2, sE3, sE4, sE5, sE6, sE7, sE8, sE9, sE10, sE11, sE12, sE13, sE14, sE15, sE16, sE17, sE18, sE19, sE20, sE21, sE97, s98, s99, s90

	}

	/*** STRING VARS ***/
	
	//SENT MESSAGES
	public static String 
	E_ITURNO = "R1", //INICIO DE TURNO
	E_PTURNO = "R2", //PAUSA
	E_FTURNO = "R3", //FIN DE TURNO
	E_LTURNO = "R4", //LIBERAR USUARIO
	E_ESTADO = "R5", //SERVICIOS
	E_RECHAZO = "R6", //MOTIVO DE RECHAZO
	E_GASTOS = "R7", //GASTOS
	E_SIP = "R8", //SIP	
	E_ICHECKLIST = "R9", //Check List INICIO
	E_FCHECKLIST = "R10", //Check List FINAL
	E_MENSAJE = "R11", //ENVIAR MENSAJE
	E_FILTROASIGNADOS = "R12", //Self-Assigned Filter
	E_AUTOASIGNADOS = "R13", //Auto-Assigned Services
	E_GTRASLADO = "R14", //TRANSFER
	E_CALL = "R15", //LLAMADAS
	E_HIGHWAY = "R16", //VELOCIDAD
	E_ERROR = "R17", //Error en el protocolo
	E_READMSG = "R18", //MENSAJE LEIDO
	E_UPDATELIST = "R19";
	
	//RECEIVED MESSAGES
	public static String 
	R_SERVICIO = "E1",
	R_BORRARSERVICIO = "E2",
	R_MENSAJE = "E3",
	R_MEDIOSDEPAGO = "E4",
	R_INYECTABLES = "E5",
	R_DIAGNOSTICOS = "E6",
	R_MANIOBRAS = "E7",
	R_REMITIDOA = "E8",
	R_MOTIVODERECHAZO = "E9",
	R_MOTIVOSDEPAUSA = "E10",
	R_PREDEFINIDOS = "E11",
	R_LOGIN = "E12",
	R_USUARIOS = "E13",
	R_MOTIVOSTRASLADO = "E14",
	R_AUTOASIGNADOS = "E15",
	R_BASES = "E16",
	R_TIPOSATENCION = "E17",
	R_GRUPOSDECENTRO = "E18",
	R_CENTROSSANITARIOS = "E19",
	R_SINTOMAS = "E20",
	R_AGENDA = "E21",
	R_FINISHUPDATELIST = "E97",	
	R_ELIMINASERVICIOS = "98",
	R_ELIMINAMAESTROS = "99",
	R_ELIMINACOLAENVIOS = "90";
	
	/*** DATABASES NAME ***/
	public static final String 
	T_VEHICLE = "VEHICLE",
	T_SERVICIOS = "SERVICE",
	T_MEDIOS_DE_PAGO = "PAYMENT",
	T_INYECCIONES = "INJECTION",
	T_DIAGNOSTICOS = "DIAGNOSTIC",
	T_MANIOBRAS = "MANEUVER",
	T_REMITENTES = "FORWARD_TO",
	T_MOTIVOS_DE_RECHAZO = "REJECTION",
	T_MOTIVOS_DE_PAUSA = "PAUSE",
	T_MENSAJES_PREDEFINIDOS = "PREDEFINED",
	T_USUARIOS = "PERSONAL",
	T_MOTIVOS_DE_TRASLADO = "TRANSFER",
	T_BASES = "BASES",
	T_TIPOS_DE_ATENCION = "MEDICALCARE",
	T_GRUPOS_DE_CENTROS = "GROUPCENTERS",
	T_CENTROS_SANITARIOS = "HEALTCENTERS",
	T_SINTOMAS = "SYMPTOMS",
	T_BOOK = "PHONEBOOK",
	T_QUEUE = "QUEUE",
	T_REGISTRY = "PHONEREGISTRY",
	T_MENSAJES = "MESSAGES";

	
}
