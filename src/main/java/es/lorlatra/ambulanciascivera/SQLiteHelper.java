/*
 * Opens the app database and builds its schema on first use: the local tables, a single VEHICLE
 * row built from a default Vehicle, and then the master and service tables made by EventHelper.
 * The other methods are generic helpers that take table names, column lists, filters and values as
 * SQL text and concatenate them into the statement, plus accessors fixed on VEHICLE row 1.
 * Failures are mostly logged rather than thrown, and each helper reports them its own way: null,
 * 0, -1 or nothing.
 */
package es.lorlatra.ambulanciascivera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "AmbulanciasCivera.db";
	private static final int DATABASE_VERSION = 1;

	public SQLiteHelper(Context context) {
		super(context, SQLiteHelper.DATABASE_NAME, null, SQLiteHelper.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create application tables
		createAppTables(db);
		// Insert first row
		Vehicle v = new Vehicle();
		// The table is empty at this point, so the row gets rowid 1, the _id that
		// updateVehicleKilometers and getVehicleData address; the text values are single-quoted
		// and kilometers is not.
		String charValues = "('" + v.get_car_id() + "','" + v.get_car_license() + "'," + v.get_kilometers() + ")";
		db.execSQL("INSERT INTO VEHICLE(unit,license,kilometers) VALUES" + charValues);
		// Create & populate master tables
		EventHelper.createMasterTables(db);
		// Create service table
		EventHelper.createServiceTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when DATABASE_VERSION exceeds the version stored in the
		// file, and it reruns onCreate on the existing database.
		onCreate(db);
	}

	public void closeDB() {
		// Closes the connection cached by the helper; the next get...Database call reopens it.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	public void createAppTables(SQLiteDatabase db) {
		// Creamos la tabla en donde almacenaremos los registros de llamada
		db.execSQL("CREATE TABLE PHONEREGISTRY (_id INTEGER PRIMARY KEY AUTOINCREMENT,contact TEXT, calldate datetime, calltype INTEGER)");
		// Creamos la tabla en donde almacenaremos los mensajes
		db.execSQL("CREATE TABLE MESSAGES (_id INTEGER PRIMARY KEY AUTOINCREMENT,queueid INTEGER, state INTEGER, "
				+ "deliverydate DATETIME,body TEXT, userid nvarchar(5))");
		// Creamos la tabla de la cola
		db.execSQL("CREATE TABLE QUEUE (_id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER,"
				+ "chain TEXT, counter INTEGER, state INTEGER, type nvarchar(3))");
		// Creamos la tabla para los datos del vehiculo
		db.execSQL("CREATE TABLE VEHICLE (_id INTEGER PRIMARY KEY,unit TEXT,license TEXT,kilometers INTEGER)");
	}

	public void updateVehicleKilometers(int km) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("kilometers", km);

		db.update("VEHICLE", values, "_id = ?", new String[] { "1" });
	}

	public Vehicle getVehicleData() {
		// If row 1 is missing, the first cursor read throws, the exception is logged and the
		// default Vehicle values are returned.
		String query = "SELECT  * FROM VEHICLE WHERE _id = 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		Vehicle v = new Vehicle();
		try {
			if (cursor != null)
				cursor.moveToFirst();
			v.set_kilometers(cursor.getInt(cursor.getColumnIndex("kilometers")));
			v.set_car_license(cursor.getString(cursor.getColumnIndex("license")));
			v.set_car_id(cursor.getString(cursor.getColumnIndex("unit")));
		} catch (Exception e) {
			Log.e("getVehicleData", e.toString());
		} finally {
			cursor.close();
		}
		return v;
	}

	public void deleteRecord(String table, String filterValue) {
		// Accedemos a la base de datos en modo escritura.
		SQLiteDatabase db = this.getWritableDatabase();
		// Eliminamos el registro marcado.
		db.execSQL("DELETE FROM " + table + " WHERE " + filterValue);
	}

	public Cursor selectRecord(String column, String table, String filterValue, String orderValue) {
		// Hago una consulta que me devuelve todas las filas que cumplen con el
		// criterio de seleccion marcado.
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c;
			// Clauses are added only for non-empty arguments, so filter '' with order 'description
			// ASC' gives SELECT ... FROM PAYMENT ORDER BY description ASC. The caller must close
			// the cursor, and null comes back if building or running the query throws.
			if (filterValue.isEmpty() && orderValue.isEmpty())
				c = db.rawQuery("SELECT " + column + " FROM " + table, null);
			else if (filterValue.isEmpty())
				c = db.rawQuery("SELECT " + column + " FROM " + table + " ORDER BY " + orderValue, null);
			else if (orderValue.isEmpty())
				c = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE " + filterValue, null);
			else
				c = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE " + filterValue + " ORDER BY " + orderValue, null);
			return c;
		} catch (Exception e) {
			Log.e("selectRecord", e.toString());
			return null;
		}
	}

	public int selectRecord(String column, String table, String filterValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		int value = 0;

		// Devuelve el valor entero de la primera fila que cumple con
		// "filterValue", o 0 si no hay ninguna.
		try {
			Cursor c;
			if (filterValue.isEmpty())
				c = db.rawQuery(" SELECT " + column + " FROM " + table, null);
			else
				c = db.rawQuery(" SELECT " + column + " FROM " + table + " WHERE " + filterValue, null);

			// Only the first column of the first matching row is read, and an error also leaves
			// value at 0.
			if (c.getCount() > 0) {
				c.moveToFirst();
				value = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			Log.e("selectRecord", e.toString());
		}

		return value;
	}

	/**
	 * keys and values are appended as given, so each carries its own parentheses, e.g. keys
	 * '(unit,license,kilometers)' and values "('U1','X',0)" as in onCreate. Returns 0 on success
	 * and -1 if the database can't be opened or the statement fails.
	 */
	public int insertRecord(String table, String keys, String values) {
		SQLiteDatabase db = null;

		try {
			// Obtenemos la base de datos en modo escritura.
			db = this.getWritableDatabase();
		} catch (Exception e) {
			Log.e("insertRecord", e.toString());
			return -1;
		}

		try {
			// Creamos un nuevo registro con los datos aportados.
			db.execSQL("INSERT INTO " + table + keys + " VALUES" + values);
			return 0;
		} catch (SQLException se) {
			Log.e("insertRecord", se.toString());
			return -1;
		}
	}

	/**
	 * Runs any statement as given; errors are only logged, so the caller cannot tell whether it
	 * succeeded.
	 */
	public void ejecutaSQL(String sql) {
		SQLiteDatabase db = null;

		try {
			// Obtenemos la base de datos en modo escritura.
			db = this.getWritableDatabase();
		} catch (Exception e) {
			Log.e("ejecutaSQL", e.toString());
			return;
		}

		try {
			// Ejecutamos la sentencia recibida.
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("ejecutaSQL", e.toString());
		}
	}

	/**
	 * values is the text of the SET list and filterValue the WHERE condition, e.g. 'state=1' and
	 * '_id=5'; SQL errors are logged, not rethrown.
	 */
	public void updateRecord(String table, String values, String filterValue) {
		// Accedemos a la base de datos, en modo escritura.
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
		} catch (Exception e) {
			Log.e("updateRecord", e.toString());
		}

		try {
			// Ejecutamos la sentencia de actualizaci\ufffdn.
			db.execSQL("UPDATE " + table + " SET " + values + " WHERE " + filterValue);
		} catch (SQLException se) {
			Log.e("updateRecord", se.toString());
		}
	}
}
