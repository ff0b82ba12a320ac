/*
 * Runs MainActivity under Robolectric for a set number of seconds and prints the text of the six
 * menu buttons each time it changes, plus every screen the app starts, with its mensaje extra when
 * present; it asserts nothing.
 */
package es.lorlatra.ambulanciascivera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Arranque de la app como la ejecuta aquí su anfitrión: MainActivity bajo Robolectric durante
 * -Dsegundos, imprimiendo lo que muestra la pantalla principal y las pantallas que abre.
 * mvn -q test -Dtest=Arranque -Dsegundos=300
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The run length comes from the system property segundos and defaults to 60 seconds.
		long fin = System.currentTimeMillis() + 1000L * Long.getLong("segundos", 60);
		String visto = "";
		while (System.currentTimeMillis() < fin) {
			// Runs the work posted to the main looper so its effects show before the buttons are
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			String pantalla = "";
			for (int id : new int[] { R.id.M_B_Identificacion, R.id.M_B_Situacion, R.id.M_B_Servicios,
					R.id.M_B_Mensajeria, R.id.M_B_Refuel, R.id.M_B_Llamadas }) {
				pantalla += "[" + ((Button) main.findViewById(id)).getText() + "] ";
			}
			// Printing only on change keeps the output to one line per new menu state.
			if (!pantalla.equals(visto)) {
				System.out.println(pantalla);
				visto = pantalla;
			}
			Intent abierta;
			// Drains every start request made since the last pass, not just one.
			while ((abierta = shadowOf(main.getApplication()).getNextStartedActivity()) != null) {
				System.out.println("abre " + abierta.getComponent().getShortClassName() + " "
						+ (abierta.hasExtra("mensaje") ? abierta.getStringExtra("mensaje") : ""));
			}
			Thread.sleep(500);
		}
	}
}
