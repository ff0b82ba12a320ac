/*
 * Gives every full-screen activity the session company's theme.
 */
package es.lorlatra.ambulanciascivera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla completa con el tema de la empresa de la sesión.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme comes before super.onCreate so the theme is in place when the window and layout
		// are built.
		setTheme(User.PASCUAL.equals(MainActivity.empresa) ? R.style.PascualTheme : R.style.AppTheme);
		super.onCreate(savedInstanceState);
	}
}
