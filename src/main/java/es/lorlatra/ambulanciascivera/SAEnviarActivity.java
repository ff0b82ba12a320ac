/*
 * Confirmation screen that plays sound 6 and keeps the stream extra; send queues that stream as an
 * E_FILTROASIGNADOS delivery and returns RESULT_OK, and the screen finishes at once if no extras
 * arrived.
 */
package es.lorlatra.ambulanciascivera;

import android.os.Bundle;
import android.view.View;

public class SAEnviarActivity extends BaseAvisoActivity {
	private String stream = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saenviar);

		MyAudio.playSound(6);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			stream = extras.getString("stream");
		} else {
			finish();
		}
	}

	public void backToPrevActivity(View view) {
		finish();
	}

	public void send(View view) {
		EventHelper.newDelivery(Config.NEWINT, EventHelper.E_FILTROASIGNADOS, stream);

		setResult(RESULT_OK);

		finish();
	}
}
