/*
 * Drives the app's handling of central frames end to end. Each test has CentralStandIn type a
 * line, which reaches the running MainActivity over TCP. It then waits for the effect in the
 * database, in the Config statics or on the screens, or for the app's reply in the central's log.
 * Lines use \L, \R and \S escapes, which the central turns into separator characters before
 * sending. The tests share one central and many statics, so several of them first snapshot or
 * reset what they compare against.
 */
package es.lorlatra.ambulanciascivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProtocoloTest extends PruebaTerminal {

	private static String e1(String pack, String codigo) {
		return "E1\\L" + pack + "\\R0\\R" + codigo + "\\RC\\RJuan\\R40\\RH\\R15/12/26\\R10:30\\ROrigen\\RDestino"
				+ "\\R-0.37630\\R39.46990\\R-0.38000\\R39.47000\\REMPRESA\\RRazon\\RP\\RObs\\R1\\R0\\R0\\R0\\R0\\R0\\R0\\R\\RSint\\R600000000\\RMsg";
	}

	/** La línea #DO MSG= con la carga tal cual y un checksum que no es el suyo. */
	private static String conChecksumMalo(String carga) {
		// XOR of all characters, as CentralStandIn.checksum computes it; XOR-ing with 0x5A always
		// changes the low byte, so the two hex digits never match. For "AB", 0x41^0x42 = 0x03
		// should give "03" but gives "59". Because the line starts with '#', it goes out
		// unchanged, without the central's own checksum or encryption.
		int cs = 0;
		for (char c : carga.toCharArray()) {
			cs ^= c;
		}
		return "#DO MSG=" + carga + "*" + String.format("%02X", (cs ^ 0x5A) & 0xFF);
	}

	/**
	 * Counts everything the central has received since it started, so callers compare a count
	 * taken before with one taken after.
	 */
	private static long conexiones() {
		return central.getRecibidas().stream().filter(l -> l.startsWith("#CONNECT,")).count();
	}

	// Una cancelación (E2) de un servicio desconocido se responde con R17 y no borra nada; la de uno existente lo
	// borra y abre la lista con los que quedan, aunque aún no se haya abierto, o avisa si era el último.
	@Test
	public void cancelacionDeServicioDesconocidoYExistente() throws Exception {
		// Clears the list instance that earlier tests in this JVM may have left, so cancelling
		// S211 must open the list from nothing.
		ServiciosActivity.me = null;
		teclea(e1("P21_1", "S210"), () -> filas("SERVICE", "code = ?", "S210") == 1);
		teclea(e1("P21_2", "S211"), () -> filas("SERVICE", "code = ?", "S211") == 1);
		central.teclea("E2\\LS299\\R");
		assertTrue(recibe("\\SR17\\LE2\\RCANCELACIÓN ABORTADA\\RCÓDIGO DE SERVICIO NO EXISTE\\R"));
		assertEquals(2, filas("SERVICE", ""));
		// Peeking leaves the intent queued, so abre can still take it.
		teclea("E2\\LS211\\R", () -> shadowOf(main).peekNextStartedActivity() != null);
		ServiciosActivity lista = abre(main, ServiciosActivity.class);
		assertEquals(1, ((RadioGroup) lista.findViewById(R.id.S_RG)).getChildCount());
		// Pauses and resumes MainActivity so the button text is read after onResume runs again.
		arranque.pause().resume();
		assertEquals(main.getString(R.string.title_activity_servicios) + " (1)",
				((Button) main.findViewById(R.id.M_B_Servicios)).getText().toString());
		teclea("E2\\LS210\\R", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("SERVICIO S210 CANCELADO.", aviso(main));
		assertEquals(0, filas("SERVICE", ""));
	}

	// Los campos vacíos del final cuentan: un E1 sin síntomas, teléfono, mensaje ni prioridad se guarda, y un
	// 99 sin maestro indicado vacía todos los maestros y lo avisa.
	@Test
	public void camposVaciosAlFinalDeLaTrama() throws Exception {
		// The replacement leaves the frame ending in four separators with nothing after any of
		// them, and the row must still be stored.
		teclea(e1("P24_1", "S240").replace("Sint\\R600000000\\RMsg", "\\R\\R"), () -> filas("SERVICE", "code = ?", "S240") == 1);
		teclea("E4\\LP24\\REfectivo", () -> filas("PAYMENT", "") == 1);
		teclea("E9\\LRJ24\\RNo procede", () -> filas("REJECTION", "") == 1);
		central.teclea("99\\L");
		// Las tramas se aplican en orden: la E3 se aplica tras el borrado de los maestros.
		teclea("E3\\L24\\RTras el 99", () -> filas("MESSAGES", "") == 1);
		assertEquals(0, filas("PAYMENT", "") + filas("REJECTION", ""));
		assertEquals(main.getString(R.string.maestros_eliminados), aviso(main));
	}

	// Un E1 mal formado (pack sin "_") se responde con R17 y no guarda nada.
	@Test
	public void servicioMalFormadoSeRespondeConR17() throws Exception {
		// "P22" has no "_"; nothing is awaited here because the reply and the table are checked
		// next.
		central.teclea(e1("P22", "S220"));
		assertTrue(recibe("\\SR17\\LsE1\\R"));
		assertEquals(0, filas("SERVICE", ""));
		// The empty QUEUE is taken as the central having confirmed the R17 TRX, which
		// CentralStandIn does while confirmar is true.
		assertTrue("la central no confirmó el R17", espera(() -> filas("QUEUE", "") == 0));
	}

	// Una trama #DO MSG= con checksum malo no se aplica, pero una orden &CF= sí se atiende.
	@Test
	public void checksumMaloNoSeAplicaSalvoOrdenCF() throws Exception {
		// The bad-checksum line bypasses the central's encryption, so the TRX content is built
		// with the app's separators and encrypted here.
		String trx = "TRX" + Config.SS + "9230" + Config.SS + "E3" + Config.LS + "923" + Config.RS + "Trama mala 23";
		central.teclea(conChecksumMalo("&IN=" + COMPortHelper.encryptDataFrame(trx)));
		central.teclea(conChecksumMalo("&CF=GET SYNC_DATA"));
		assertTrue(recibe("#MSG,&CF=SYNC_DATA=" + Config._timeSyncData));
		assertEquals(0, filas("MESSAGES", ""));
	}

	// &CF=GET SYNC responde el valor actual; &CF=SET SYNC=45000 lo cambia y responde el nuevo.
	@Test
	public void ordenesDeSincronizacion() throws Exception {
		// Read first, so the expected answer is whatever value earlier tests left.
		long actual = Config._timeSyncDate;
		central.teclea("&CF=GET SYNC");
		assertTrue(recibe("#MSG,&CF=SYNC=" + actual));
		// The number is stored unscaled, unlike the seconds of #SET REPRT.
		teclea("&CF=SET SYNC=45000", () -> Config._timeSyncDate == 45000);
		assertTrue(recibe("#MSG,&CF=SYNC=45000"));
	}

	// Una línea de menos de 9 caracteres no corta la conexión con la central.
	@Test
	public void lineaCortaNoCortaLaConexion() throws Exception {
		// Any reconnection caused by the short line would raise this count.
		long antes = conexiones();
		central.teclea("#OK");
		// Applying this later line shows the connection still reads.
		teclea("#SET REPRT=45", () -> Config.timeReprt == 45000);
		assertEquals(antes, conexiones());
	}

	// #SET REPRT= fija el periodo de posiciones en segundos, con un mínimo de 30.
	@Test
	public void periodoDePosiciones() throws Exception {
		// 45 s becomes 45000 ms; 10 s is below the minimum, so 30000 ms is stored instead.
		teclea("#SET REPRT=45", () -> Config.timeReprt == 45000);
		teclea("#SET REPRT=10", () -> Config.timeReprt == 30000);
	}

	// M, m, Ñ y ñ vuelven enteras y el cifrado no tiene '?'.
	@Test
	public void cifradoConservaLasMyLasEnies() {
		String texto = "Mañana MÑmñ Ñoño";
		String cifrado = COMPortHelper.encryptDataFrame(texto);
		assertEquals(texto, COMPortHelper.decryptDataFrame(cifrado));
		// '?' and U+FFFD are what Java substitutes for a character a charset cannot map.
		assertFalse(cifrado.contains("?") || cifrado.contains("\uFFFD"));
	}

	// #DO REPORT tras un fix del GPS manda la línea #GPSEX con la posición.
	@Test
	public void reportePosicionTrasFixGps() throws Exception {
		// Pushes the periodic report out of reach, so only #DO REPORT makes the app send #GPSEX.
		Config.timeReprt = Integer.MAX_VALUE;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.46990);
		fix.setLongitude(-0.37630);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		assertTrue(espera(() -> MainActivity.get_loc().endsWith(",39.46990,-0.37630,0")));
		central.teclea("#DO REPORT");
		// Matched with a pattern because the date and time come from the moment of the report.
		assertTrue(espera(() -> central.getRecibidas().stream().anyMatch(l -> l.matches(
				"#GPSEX,\\d\\d/\\d\\d/\\d\\d,\\d\\d:\\d\\d:\\d\\d,39\\.46990,-0\\.37630,0"))));
	}

	// #SET REMIP=host:puerto guarda la central en MainActivity y en las preferencias y se reconecta.
	@Test
	public void cambioDeCentralReconecta() throws Exception {
		// Waits for the &CRC the app sends on connecting; the search spans the central's whole
		// log.
		assertTrue(central.espera("#MSG,&CRC", 10000));
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", Context.MODE_PRIVATE);
		// Loads a different host and port 0, so the asserts below pass only if REMIP overwrote
		// them.
		pref.edit().putString("servidor", "127.0.0.1").putInt("puerto", 0).commit();
		MainActivity.servidor = "127.0.0.1";
		MainActivity.puerto = 0;
		long antes = conexiones();
		central.teclea("#SET REMIP=localhost:" + central.getPuerto());
		assertTrue(espera(() -> conexiones() > antes && Config.is_connected()));
		assertEquals("localhost", MainActivity.servidor);
		assertEquals(central.getPuerto(), MainActivity.puerto);
		assertEquals("localhost", pref.getString("servidor", ""));
		assertEquals(central.getPuerto(), pref.getInt("puerto", 0));
	}
}
