/*
 * Plays a sound and offers to leave the transfer form or stay on it.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * This activity asks the user whether to go back to the service detail
 */
public class TrasladoVolverActivity extends BaseAvisoActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traslado_volver);

		MyAudio.playSound(3);
	}

	public void backToServiciosDetalleMActivity(View v)
	{
		// Clear-top with single-top reuses an existing ServiciosDetalleMActivity in the stack and
		// closes everything above it, including the transfer form and this screen.
		Intent i = new Intent(this, ServiciosDetalleMActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}

	public void backToPrevActivity(View v)
	{
		finish();
	}
}
