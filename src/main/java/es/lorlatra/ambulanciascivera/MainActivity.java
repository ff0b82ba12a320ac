/*
 * Starts the app and keeps its process-wide state in static fields. onCreate opens the database
 * helper, loads sounds and configuration, restores server and port from preferences, connects to
 * the central with the device's ANDROID_ID, asks for GPS fixes and starts a single background
 * thread. That thread wakes every second, sends the QUEUE head while connected, reports the
 * position every Config.timeReprt and repeats the siren. onLocationChanged fills MyLocation, which
 * get_loc turns into a #GPSEX line. The buttons open the other screens, and onResume refreshes the
 * service and unread counters on two of them.
 */
package es.lorlatra.ambulanciascivera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Menú principal y arranque: base de datos, configuración, sonidos, conexión con la central,
 * GPS y el ciclo que envía la cola (QUEUE) a la central.
 */
public class MainActivity extends Activity implements LocationListener {

	/**
	 * Name of the private preferences file that keeps servidor and puerto across restarts.
	 */
	private static final String PREFERENCIAS = "preferencias";
	// Por defecto la central está en esta máquina.
	private static final String SERVIDOR_DEFECTO = "localhost";
	private static final int PUERTO_DEFECTO = 7000;
	// Cada cuánto suena la sirena de un servicio nuevo.
	private static final int TIEMPO_SIRENA = 1000 * 5;

	/**
	 * Set in onCreate; the static helpers below use it for strings and preferences, so they need
	 * onCreate to have run first.
	 */
	public static Context activityContext = null;
	public static AssetManager assetManager = null;
	public static String servidor = SERVIDOR_DEFECTO;
	public static int puerto = PUERTO_DEFECTO;
	public static String operador = "";
	public static String codigo_operador = "";
	public static String textoToast = "";
	public static String idServ = "";
	public static String numTelServ = "";
	public static int index = 0;
	// Empresa de la sesión: da el tema de las pantallas (BaseActivity, BaseAvisoActivity).
	public static String empresa = "";

	/**
	 * Stays false until the first fix, which keeps get_loc returning an empty string and the
	 * report step in cicloEnvio skipped.
	 */
	private static boolean _posicion = false;
	/**
	 * Static so only one sending thread exists per process, even when MainActivity is created
	 * again.
	 */
	private static Thread hiloEnvio = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		activityContext = this;
		assetManager = getAssets();
		// Other screens, such as AgendaActivity, read through EventHelper.dbh, so it is created
		// here before any of them can open.
		EventHelper.dbh = new SQLiteHelper(this);
		MyAudio.initSounds(this);
		COMPortHelper.fillEncryptedCharactersHashTable();
		Config.fillConfiguration();

		SharedPreferences preferencias = getSharedPreferences(PREFERENCIAS, MODE_PRIVATE);
		// Missing keys fall back to localhost and port 7000.
		servidor = preferencias.getString("servidor", SERVIDOR_DEFECTO);
		puerto = preferencias.getInt("puerto", PUERTO_DEFECTO);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		operador = tm.getNetworkOperatorName();
		codigo_operador = tm.getNetworkOperator();
		textoToast = getString(R.string.app_name) + " " + getString(R.string.version);

		// The device's Settings.Secure.ANDROID_ID is the identifier handed to COMPortHelper for
		// the connection.
		new COMPortHelper().conectar(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Asks for GPS updates at most once a second with no minimum distance; without
			// location permission the SecurityException is only logged and start-up goes on with
			// no fixes, so no position is reported.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} catch (SecurityException e) {
			Log.e("MainActivity", e.toString());
		}

		// The null check stops a recreated activity from starting a second loop; as a daemon the
		// thread does not hold the JVM open on exit.
		if (hiloEnvio == null) {
			hiloEnvio = new Thread(new Runnable() {
				public void run() {
					cicloEnvio();
				}
			});
			hiloEnvio.setDaemon(true);
			hiloEnvio.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the menu, so counts that changed while another screen was open
		// show up.
		notifyCurrentServices((Button) findViewById(R.id.M_B_Servicios));
		notifyUnreadMSG((Button) findViewById(R.id.M_B_Mensajeria));
	}

	/**
	 * Updates the live fields and the preferences file together; commit writes synchronously
	 * before returning.
	 */
	public static void savePreferences(String ip, int port) {
		servidor = ip;
		puerto = port;
		activityContext.getSharedPreferences(PREFERENCIAS, MODE_PRIVATE).edit()
				.putString("servidor", ip).putInt("puerto", port).commit();
	}

	/**
	 * Changing empresa only rethemes screens created after this call, since the theme is chosen in
	 * onCreate.
	 */
	public static void setSession(String code, String company, int state) {
		EventHelper.setUserState(code, state);
		empresa = company;
	}

	/**
	 * The label is the title string followed by the count in brackets, such as the title and (2)
	 * with two current services.
	 */
	public static void notifyCurrentServices(Button boton) {
		boton.setText(activityContext.getString(R.string.title_activity_servicios) + " (" + EventHelper.getNumServices() + ")");
	}

	public static void notifyUnreadMSG(Button boton) {
		boton.setText(activityContext.getString(R.string.title_activity_mensajes) + " (" + EventHelper.getUnreadMSG() + ")");
	}

	/**
	 * La última posición como línea #GPSEX, o "" antes del primer fix.
	 */
	public static String get_loc() {
		if (!_posicion) {
			return "";
		}
		// Gives day/month/two-digit year, then hour:minute:second, then the unsigned latitude and
		// longitude and the satellite count, e.g. ending in ,39.46990,0.37630,7; the N/S and E/W
		// headings are not in this line.
		return "#GPSEX," + MyLocation.gpsDay() + "/" + MyLocation.gpsMonth() + "/" + MyLocation.gpsYear() + ","
				+ MyLocation.gpsHour() + ":" + MyLocation.gpsMinute() + ":" + MyLocation.gpsSecond() + ","
				+ MyLocation.latitude().value() + "," + MyLocation.longitude().value() + "," + MyLocation.satellites();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Coordinates are stored unsigned with five decimals and a dot separator from Locale.US;
		// the sign moves to the heading, so -0.3763 becomes 0.37630 with W and 39.4699 becomes
		// 39.46990 with N.
		MyLocation.latitude().value(String.format(Locale.US, "%.5f", Math.abs(location.getLatitude())));
		MyLocation.latitude().heading(location.getLatitude() < 0 ? "S" : "N");
		MyLocation.longitude().value(String.format(Locale.US, "%.5f", Math.abs(location.getLongitude())));
		MyLocation.longitude().heading(location.getLongitude() < 0 ? "W" : "E");
		// The satellite count comes from the fix extras and is 0 when the provider gave none.
		MyLocation.satellites(location.getExtras() == null ? 0 : location.getExtras().getInt("satellites"));
		// The fix time is formatted in the default time zone and split on spaces into six
		// two-digit fields: year, month, day, hour, minute, second.
		String[] fecha = new SimpleDateFormat("yy MM dd HH mm ss").format(new Date(location.getTime())).split(" ");
		MyLocation.gpsYear(fecha[0]);
		MyLocation.gpsMonth(fecha[1]);
		MyLocation.gpsDay(fecha[2]);
		MyLocation.gpsHour(fecha[3]);
		MyLocation.gpsMinute(fecha[4]);
		MyLocation.gpsSecond(fecha[5]);
		// Set only after every field has been filled.
		_posicion = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Cada segundo, mientras hay conexión, envía la cola; cada Config.timeReprt pone en la cola la
	 * posición; mientras hay un servicio nuevo sin ver, suena la sirena.
	 */
	private static void cicloEnvio() {
		// Starting at now makes the first report wait a whole timeReprt, while ultimaSirena at 0
		// lets the first siren play at once.
		long ultimoReporte = System.currentTimeMillis();
		long ultimaSirena = 0;
		while (true) {
			try {
				Thread.sleep(1000);
				long ahora = System.currentTimeMillis();
				// Sending and reporting are skipped while disconnected, but the siren check below
				// still runs.
				if (Config.is_connected()) {
					enviarCola(ahora);
					// Example: with timeReprt 1000 and the one-second sleep, a position goes out
					// on nearly every pass once a fix exists.
					if (ahora - ultimoReporte >= Config.timeReprt) {
						ultimoReporte = ahora;
						if (!get_loc().isEmpty()) {
							COMPortHelper.sendLocation();
						}
					}
				}
				// Plays at most once per TIEMPO_SIRENA (5 s) while either flag stays set; the
				// priority flag picks sound 11 over 9.
				if ((EventHelper.beep_service || EventHelper.beep_priority_service) && ahora - ultimaSirena >= TIEMPO_SIRENA) {
					ultimaSirena = ahora;
					MyAudio.playSound(EventHelper.beep_priority_service ? 11 : 9);
				}
			} catch (Exception e) {
				Log.e("cicloEnvio", e.toString());
			}
		}
	}

	/**
	 * Envía la cabeza de la cola cuando la fecha de envío es 0 o ha pasado Config.timeForward.
	 * Las respuestas a tramas recibidas y las posiciones se borran al enviarse; las demás tramas
	 * esperan la confirmación de la central (EventHelper.confirmedDelivery).
	 */
	private static void enviarCola(long ahora) {
		// A dispatch time of 0 means nothing awaits confirmation. Example: with timeForward 1000
		// and a frame sent at t, passes before t+1000 return here and the first pass at or after
		// t+1000 sends the same head again.
		long envio = COMPortHelper.getDateOfDispatch().getTime();
		if (envio != 0 && ahora - envio < Config.timeForward) {
			return;
		}
		SQLiteDatabase db = EventHelper.dbh.getWritableDatabase();
		while (true) {
			// Lowest _id first, so frames leave in the order they were queued.
			Cursor c = db.rawQuery("SELECT _id, priority, type, chain FROM QUEUE ORDER BY _id LIMIT 1", null);
			try {
				if (!c.moveToFirst()) {
					return;
				}
				String[] id = { c.getString(0) };
				// Replies and positions need no confirmation: each is deleted once sent and the
				// loop reads the next row, so several can leave in one pass.
				if (c.getInt(1) == Config.INTREPLY) {
					COMPortHelper.sendCRCMessage("&IN=OK" + Config.SS + "TRX" + Config.SS + c.getString(3));
					db.delete("QUEUE", "_id = ?", id);
				} else if (c.getInt(1) == Config.GPSEX) {
					COMPortHelper.sendGPSEXMessage(c.getString(3));
					db.delete("QUEUE", "_id = ?", id);
				} else {
					// counter grows with every send of this row, resends included; stamping the
					// dispatch time before sending holds back the rest of the queue until
					// confirmation or timeForward.
					db.execSQL("UPDATE QUEUE SET counter = counter + 1 WHERE _id = ?", id);
					COMPortHelper.setDateOfDispatch(new Date());
					// As the queue test shows, a type R11 row with chain S1\RPrueba cola goes out
					// ending in \SR11\LS1\RPrueba cola, with the row _id before the type.
					COMPortHelper.sendCRCMessage("&IN=TRX" + Config.SS + id[0] + Config.SS + c.getString(2) + Config.LS + c.getString(3));
					// Only one frame that needs confirmation leaves per pass, even when more rows
					// wait behind it.
					return;
				}
			} finally {
				c.close();
			}
		}
	}

	public void openIdentificacion(View view) {
		startActivity(new Intent(this, IdentificacionActivity.class));
	}

	public void openSituacion(View view) {
		startActivity(new Intent(this, SituacionActivity.class));
	}

	public void openServicios(View view) {
		// With at least one current service the list opens; with none, the assignment screen opens
		// instead.
		if (EventHelper.getNumServices() > 0) {
			startActivity(new Intent(this, ServiciosActivity.class));
		} else {
			startActivity(new Intent(this, ServiciosAsignacionActivity.class));
		}
	}

	public void openMensajeria(View view) {
		startActivity(new Intent(this, MensajesActivity.class));
	}

	public void openRepostaje(View view) {
		startActivity(new Intent(this, RepostajeActivity.class));
	}

	public void openLlamadas(View view) {
		startActivity(new Intent(this, RegistroActivity.class));
	}
}
