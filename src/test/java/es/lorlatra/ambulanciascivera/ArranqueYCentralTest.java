/*
 * Checks start-up and the link with the central that PruebaTerminal provides: the first frames on
 * connecting, incoming service and message frames updating the menu counters and siren, queue
 * sending with confirmation and resend, and periodic position reports.
 */
package es.lorlatra.ambulanciascivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ArranqueYCentralTest extends PruebaTerminal {

	/**
	 * A full service frame as the central sends it; the test relies only on it adding one current
	 * service.
	 */
	private static final String E1 = "E1\\LP1_1\\R0\\RS100\\RC\\RJuan\\R40\\RH\\R15/12/26\\R10:30\\ROrigen\\RDestino"
			+ "\\R-0.37630\\R39.46990\\R-0.38000\\R39.47000\\REMPRESA\\RRazon\\RP\\RObs\\R1\\R0\\R0\\R0\\R0\\R0\\R0\\R\\RSint\\R600000000\\RMsg";

	// El arranque crea la base de datos, carga la configuración y conecta.
	@Test
	public void arrancaYConectaConLaCentral() throws Exception {
		assertTrue(central.espera("#CONNECT,", 1000));
		assertTrue(central.espera("#MSG,&CRC", 1000));
		assertEquals(1, filas("VEHICLE", "_id = ?", "1"));
		assertEquals(40, Config._maxMessages);
	}

	// Las tramas de la central se aplican y la pantalla principal las cuenta.
	@Test
	public void lasTramasDeLaCentralLleganALaPantallaPrincipal() throws Exception {
		teclea(E1, () -> EventHelper.getNumServices() == 1);
		assertTrue(espera(() -> ((Button) main.findViewById(R.id.M_B_Servicios)).getText().toString().contains("1")));
		// Mientras el servicio nuevo no se ve, suena la sirena.
		SoundPool sonidos = ReflectionHelpers.getStaticField(MyAudio.class, "mySoundPool");
		// MyAudio's private sound pool is read by reflection so its shadow can tell which resource
		// played.
		assertTrue(espera(() -> shadowOf(sonidos).wasResourcePlayed(R.raw.siren_alert)));
		teclea("E3\\L7\\RHola", () -> EventHelper.getUnreadMSG() == 1);
		assertTrue(espera(() -> ((Button) main.findViewById(R.id.M_B_Mensajeria)).getText().toString().contains("1")));
	}

	// Una trama de la cola sale hacia la central y se borra al confirmarse.
	@Test
	public void laColaSaleYSeBorraAlConfirmarse() throws Exception {
		EventHelper.newDelivery(3, EventHelper.E_MENSAJE, "S1" + Config.RS + "Prueba cola");
		assertTrue(recibe("\\SR11\\LS1\\RPrueba cola"));
		assertTrue(espera(() -> filas("QUEUE", "") == 0));
	}

	// Sin respuesta de la central, la cabeza de la cola se reenvía pasado timeForward.
	@Test
	public void sinConfirmacionLaTramaSeReenvia() throws Exception {
		// Without confirmation the head stays in QUEUE, and a one-second timeForward makes the
		// resend happen within the wait.
		central.confirmar = false;
		Config.timeForward = 1000;
		EventHelper.newDelivery(3, EventHelper.E_MENSAJE, "S1" + Config.RS + "Reenvio");
		assertTrue(espera(() -> central.getRecibidas().stream().filter(l -> l.contains("\\RReenvio")).count() >= 2));
		// Two sends but still one row, because a resend reuses the same row.
		assertEquals(1, filas("QUEUE", ""));
		central.confirmar = true;
		assertTrue(espera(() -> filas("QUEUE", "") == 0));
	}

	// Tras un fix del GPS, la posición se informa cada Config.timeReprt.
	@Test
	public void laPosicionSeInformaCadaTimeReprt() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.4699);
		fix.setLongitude(-0.3763);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Set after the fix, so a report is due on the next pass of the sending loop.
		Config.timeReprt = 1000;
		assertTrue(recibe("#GPSEX,"));
		// The longitude arrives with its sign, though MyLocation keeps it unsigned with a W
		// heading.
		assertTrue(recibe(",39.46990,-0.37630,"));
	}
}
