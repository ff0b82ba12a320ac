/*
 * Starts one central for the whole JVM and points the app's preferences at its port. For every
 * test it builds MainActivity through create, start and resume and waits for the connection, and
 * teardown resets the statics that tests change. Helpers poll with espera, which runs the main
 * looper between checks so that work posted from the socket thread reaches the UI. They read
 * results from the central's log, the SQLite tables and the activities the screens start.
 */
package es.lorlatra.ambulanciascivera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import central.CentralStandIn;

/**
 * Base de las pruebas: la app arrancada como la arranca su anfitrión (MainActivity), conectada a
 * la central stand-in en un puerto de esta máquina.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaTerminal {

	/**
	 * Static, so every test and subclass talks to the same listener; port 0 lets the system pick a
	 * free port.
	 */
	protected static CentralStandIn central;
	protected ActivityController<MainActivity> arranque;
	protected MainActivity main;
	/**
	 * Size of the central's log when this test started; recibe looks only past it.
	 */
	private int recibidasAntes;

	@Before
	public void arrancar() throws Exception {
		if (central == null) {
			central = new CentralStandIn(0);
			central.iniciar();
		}
		// Resets confirmar, so a test that turned confirmation off cannot leave it off for the
		// next one.
		central.confirmar = true;
		RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit()
				.putString("servidor", "localhost").putInt("puerto", central.getPuerto()).commit();
		recibidasAntes = central.getRecibidas().size();
		arranque = Robolectric.buildActivity(MainActivity.class).setup();
		main = arranque.get();
		assertTrue("sin conexión con la central", espera(Config::is_connected));
	}

	@After
	public void parar() {
		ServiciosActivity.activa = false;
		MensajesActivity.activa = false;
		EventHelper.beep_service = false;
		EventHelper.beep_priority_service = false;
		Config.timeForward = 1000 * 60;
		Config.timeReprt = 1000 * 60;
		MainActivity.empresa = "";
	}

	/** Espera hasta 10 s a que se cumpla la condición, dejando correr el hilo principal. */
	protected static boolean espera(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < fin) {
			// Runs the tasks queued on the main thread; without this, results posted there would
			// never show.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Espera a que la central reciba, desde que empezó esta prueba, una línea con ese fragmento. */
	protected boolean recibe(String fragmento) throws InterruptedException {
		return espera(() -> {
			List<String> recibidas = central.getRecibidas();
			// getRecibidas returns a copy, so the sublist cannot change while it is scanned.
			for (String linea : recibidas.subList(recibidasAntes, recibidas.size())) {
				if (linea.contains(fragmento)) {
					return true;
				}
			}
			return false;
		});
	}

	/** El operador de la central teclea la trama y la app la aplica. */
	protected void teclea(String linea, BooleanSupplier aplicada) throws InterruptedException {
		central.teclea(linea);
		assertTrue("no se aplicó " + linea, espera(aplicada));
	}

	/** Filas de la tabla que cumplen where, con sus valores como parámetros. */
	protected static int filas(String tabla, String where, String... valores) {
		// An empty where becomes null, which counts every row.
		return (int) DatabaseUtils.queryNumEntries(EventHelper.dbh.getReadableDatabase(), tabla,
				where.isEmpty() ? null : where, valores);
	}

	/** La siguiente pantalla que abrió la actividad, abierta como la abriría Android. */
	protected static <T extends Activity> T abre(Activity desde, Class<T> clase) {
		// Takes the intent out of the queue, so the next call sees the screen started after it.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertTrue("no se abrió " + clase.getSimpleName(), intent != null
				&& intent.getComponent().getClassName().equals(clase.getName()));
		// Robolectric only records started activities, so this builds and runs the screen with
		// that intent.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Texto del aviso (AvisoActivity) que abrió la pantalla. */
	protected static String aviso(Activity desde) {
		return ((TextView) abre(desde, AvisoActivity.class).findViewById(R.id.id_TV_aviso)).getText().toString();
	}
}
