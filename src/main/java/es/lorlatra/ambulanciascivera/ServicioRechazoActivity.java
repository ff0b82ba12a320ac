/*
 * Lets the user reject a service by picking a reason and adding observations. onCreate fills a
 * spinner from the REJECTION table and shows the service loaded through the id extra. rechazar
 * builds a delimited message and hands it, with the service code, to ServicioRechazoFinActivity.
 * When that screen returns RESULT_OK, this one passes RESULT_OK on and closes.
 */
package es.lorlatra.ambulanciascivera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServicioRechazoActivity extends BaseActivity {
	
	private Spinner reason = null;
	private int _id;
	/**
	 * Taken from the loaded service; it stays empty when no extras arrive, and rechazar then
	 * recreates the screen.
	 */
	private String code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicio_rechazo);
		
		TextView lName;
		TextView lGender;
		TextView lAge;
		TextView lOrigin;
		TextView lDestination;
		TextView lHour;
		
		Bundle extras = getIntent().getExtras();
		
		lName = (TextView) findViewById(R.id.SR_TV_LabelName);
		lGender = (TextView) findViewById(R.id.SR_TV_LabelGender);
		lAge = (TextView) findViewById(R.id.SR_TV_LabelAge);
		lOrigin = (TextView) findViewById(R.id.SR_TV_origen);
		lDestination = (TextView) findViewById(R.id.SR_TV_destino);
		lHour = (TextView) findViewById(R.id.SR_TV_hora);
		
		reason = (Spinner) findViewById(R.id.SR_S_Motivo);
		
		// Create an ArrayAdapter using a default spinner layout
		ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		reason.setAdapter(adapter);

        String name;
        String val;
        Cursor cr = EventHelper.dbh.selectRecord("description,_id", "REJECTION","","description ASC");
		try {
			// Blank first entry with an empty id stands for no reason chosen; rechazar detects it
			// by the empty id.
			adapter.add(new StringWithTag("", ""));
			if (cr.moveToFirst()) {
		        do {
		        	// Rows with a null description or id are skipped, so every real entry carries
		        	// both.
		        	if ((!cr.isNull(0)) && (!cr.isNull(1))) {
			        	name = cr.getString(0);
			        	val = cr.getString(1);
			        	adapter.add(new StringWithTag(name, val));
		        	}
		        } while(cr.moveToNext());
			}
		}
		catch(Exception e) {
			// A failure while reading keeps the entries added so far; the cursor is still closed
			// in finally.
			Log.e("ServicioRechazoActivity", e.toString());
		}
		finally {
			cr.close();
		}
        adapter.notifyDataSetChanged();
		
		Service s;
		// Without extras the labels keep their layout text and code stays empty.
		if (extras != null) {
			_id = extras.getInt("id");
			s = EventHelper.getService(_id);
			code = s.get_service_code();
			lName.setText(s.get_patient_name());
			lGender.setText(s.get_gender());
			lAge.setText(s.get_age());
			lOrigin.setText(s.get_origin().get_address());
			lDestination.setText(s.get_destination().get_address());
			lHour.setText(s.get_hour());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void volver(View v) {
		finish();
	}
	
	public void rechazar(View v) {
		if (!code.isEmpty()) {
			if (reason.getSelectedItem() != null) {
				// id holds the REJECTION row's _id, not the description shown in the spinner.
				String val = ((StringWithTag)reason.getSelectedItem()).id;
				if (val.isEmpty()) {
					Intent intent = new Intent(this,AvisoActivity.class);
					intent.putExtra("mensaje", getResources().getString(R.string.aviso_motivo_rechazo));
					startActivity(intent);
				}
				else {
					String msg;
					EditText et = (EditText) findViewById(R.id.SR_ET_Observaciones);
					// Formatted with the device's default locale and time zone.
					String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
					String obs = COMPortHelper.checkString(et.getText().toString());
					
					// Fields are joined by Config.RS in the order code, reason id, observation,
					// longitude, latitude, time, with longitude before latitude; with code "A1"
					// and reason "4" the stream begins A1, RS, 4, RS.
					msg = code + Config.RS + val + Config.RS + obs + Config.RS + MyLocation.longitude().value() +
							Config.RS + MyLocation.latitude().value() + Config.RS + date;
					
					Intent intent = new Intent(this,ServicioRechazoFinActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("stream", msg);
					// onActivityResult ignores request code 23 and reacts to any RESULT_OK.
					startActivityForResult(intent, 23);		
				}
			}
			else
				Toast.makeText(this,getResources().getString(R.string.aviso_motivo_rechazo), Toast.LENGTH_SHORT).show();
		}
		else {
			// recreate runs onCreate again with the same intent.
			recreate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Spinner item whose toString gives the visible description while id carries the row key.
	 */
	private class StringWithTag {
	    public String reason;
	    public String id;

	    public StringWithTag(String r, String i) {
	    	reason = r;
	    	id = i;
	    }

	    @Override
	    public String toString() {
	        return reason;
	    }
	}
}
