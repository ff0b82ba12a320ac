/*
 * Shows a notice taken from intent extras and plays an error sound when the extras flag one; in
 * wait mode the continue button is hidden behind a loading view until the shared runnable runs and
 * swaps them back with a closing text.
 */
package es.lorlatra.ambulanciascivera;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Muestra el extra "mensaje". Con "espera" no hay botón hasta que termina la actualización de
 * usuarios (E97, EventHelper.finishUpdateListUsers) o pasa su tiempo máximo.
 */
public class AvisoActivity extends BaseAvisoActivity {

	// Tiempo máximo de espera de la lista de usuarios.
	private static final int ESPERA_MAXIMA = 1000 * 60;

	/**
	 * Static so code outside the activity can reach the pending timer; each waiting notice
	 * replaces both, so only the latest one is tracked.
	 */
	public static Handler handler = null;
	public static Runnable myRunnable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aviso);

		final TextView texto = (TextView) findViewById(R.id.id_TV_aviso);
		final View boton = findViewById(R.id.aviso_B_cont);
		final View cargando = findViewById(R.id.aviso_WV_loading);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			texto.setText(bundle.getString("mensaje"));
			if (bundle.getBoolean("login_error")) {
				MyAudio.playSound(8);
			}
			if (bundle.getBoolean("error")) {
				MyAudio.playSound(7);
			}
			if (bundle.getBoolean("espera")) {
				boton.setVisibility(View.GONE);
				cargando.setVisibility(View.VISIBLE);
				handler = new Handler();
				myRunnable = new Runnable() {
					public void run() {
						// Clearing the field first marks the wait as over, so a non-null
						// myRunnable means the timer is still pending.
						myRunnable = null;
						texto.setText(R.string.fin_actualizacion_usuarios);
						cargando.setVisibility(View.GONE);
						boton.setVisibility(View.VISIBLE);
					}
				};
				// ESPERA_MAXIMA is 60 000 ms, one minute, before the button comes back on its own.
				handler.postDelayed(myRunnable, ESPERA_MAXIMA);
			}
		}
	}

	public void continuar(View view) {
		finish();
	}
}
