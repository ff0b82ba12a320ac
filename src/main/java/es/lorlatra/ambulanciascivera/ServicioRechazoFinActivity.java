/*
 * Confirms a rejection: it plays a sound on arrival. On send it queues the prepared stream as a
 * rejection delivery, deletes the local service by code, plays another sound and returns RESULT_OK
 * to the rejection screen.
 */
package es.lorlatra.ambulanciascivera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ServicioRechazoFinActivity extends BaseAvisoActivity {
	
	private String code = "";
	private String stream;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicio_rechazo_fin);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			MyAudio.playSound(6);
			code = extras.getString("code");
			stream = extras.getString("stream");
		}
	} 
	
	public void backToPrevActivity(View v) {
		finish();
	}
	
	public void send(View v) {		
		EventHelper.newDelivery(Config.NEWINT, EventHelper.E_RECHAZO, stream);
		EventHelper.deleteService(code);
		MyAudio.playSound(3);
		setResult(Activity.RESULT_OK);
		finish();
	}

}
