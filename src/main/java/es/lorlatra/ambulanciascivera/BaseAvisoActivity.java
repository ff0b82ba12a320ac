/*
 * Makes the same company choice as BaseActivity, but with the dialog-style notice themes.
 */
package es.lorlatra.ambulanciascivera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Aviso o pregunta de si/no con el tema de la empresa de la sesión.
 */
public class BaseAvisoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read on each creation, so a change of empresa affects only notices opened afterwards.
		setTheme(User.PASCUAL.equals(MainActivity.empresa) ? R.style.AvisoPascualTheme : R.style.AvisoTheme);
		super.onCreate(savedInstanceState);
	}
}
