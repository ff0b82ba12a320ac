/*
 * Lists the current driver's messages newest first as radio buttons and opens the new-message,
 * predefined-message and detail screens. The list is rebuilt in every onResume, so returning from
 * the other screens shows fresh rows, and the detail button appears only after a row is checked.
 * The service code from the intent is kept in a static field that all instances share and that
 * getNumServicio reads. activa and me expose whether an instance is in the foreground and which
 * one resumed last.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MensajesActivity extends BaseActivity {
	
	private static String numServicio = "";
	/**
	 * True from onResume until onStop.
	 */
	public static boolean activa = false;
	/**
	 * Last instance that resumed; onStop does not clear it.
	 */
	public static Activity me = null;
	RadioGroup rg = null;

	public static String getNumServicio(){
		return numServicio;
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensajes);
		Bundle extras = getIntent().getExtras(); 
		if(extras != null){
			numServicio = extras.getString("numServicio");
		}else{
			numServicio = "";
		}

		rg = (RadioGroup) findViewById(R.id.M_RG);
	}

	@Override
	public void onResume() {
		super.onResume();
		activa = true;
		me = this;
		Button b = (Button)findViewById(R.id.M_B_detalle);
		// Hidden until the listener below reacts to a checked row, since openDetalles needs a
		// selection.
		b.setVisibility(View.GONE);

		Cursor mensajes;

		// Removing the previous rows keeps repeated resumes from duplicating the list.
		rg.removeAllViews();
		rg = (RadioGroup) findViewById(R.id.M_RG);
		SQLiteHelper db = EventHelper.dbh;

		String where = "userid = " + "'" + EventHelper.getUserCode(User.USER_DRIVER) + "'";
		mensajes = db.selectRecord("state,deliverydate,body,_id", "MESSAGES", where, "_id DESC");
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Button b = (Button)MensajesActivity.this.findViewById(R.id.M_B_detalle);
				b.setVisibility(View.VISIBLE);
			}
			
		});
		
		try {
			if (mensajes.moveToFirst()) {
				String fecha = "";
				String cuerpo = "";
				// These are declared outside the loop, so a row with a null column shows the
				// previous row's value for that column.
				int id = 0;
				do {
					RadioButton item = new RadioButton(
							getApplicationContext());

					// obtener tipo de mensaje y establecer el icono
					if (!mensajes.isNull(0)) {
						int codigoEstado = mensajes.getInt(0);
						if (codigoEstado == 0) {
							item.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(R.drawable.rn), null, null,
									null);
						} else if (codigoEstado == 1) {
							item.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(R.drawable.rl), null, null,
									null);
						} else if (codigoEstado == 2) {
							item.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(R.drawable.en), null, null,
									null);
						} else if (codigoEstado == 3) {
							item.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(R.drawable.ec), null, null,
									null);
						} 

					}

					// obtener fecha
					if (!mensajes.isNull(1)) {
						fecha = mensajes.getString(1);
						fecha = new SimpleDateFormat("dd/MM/yy HH:mm")
								.format(new Date(fecha));
					}

					// obtener cuerpo
					if (!mensajes.isNull(2)) {
						cuerpo = mensajes.getString(2);
						cuerpo = cuerpo.replace('\n', ' ');
						// Long bodies are cut to 77 characters plus an ellipsis, so a
						// 100-character body is shown as 80 characters.
						if(cuerpo.length()>80){
							cuerpo = cuerpo.substring(0, 77)+"...";
						}
						
					}
					
					if(!mensajes.isNull(3)){
						id = mensajes.getInt(3);
					}
					
					// RadioGroup gives an added button that has no id a generated one, and that id
					// is what getCheckedRadioButtonId later returns.
					rg.addView(item);
					item.setText(fecha + "\t" + cuerpo);
					// The tag carries the message _id, which openDetalles parses back and hands to
					// the detail screen.
					item.setTag(id);
					item.setTextColor(getResources().getColor(R.color.negro));
				} while (mensajes.moveToNext());
			}
		} catch (Exception e) {
			Log.e("onCreateMensajesActivity", e.toString());
		} finally {
			mensajes.close();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		activa = false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			// The settings item only shows MainActivity's toast text.
			Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
	    	return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void backToMainActivity(View v){
		this.finish();
	}
	
	public void openNuevoMensaje(View v) {
		Intent intent = new Intent(MensajesActivity.this, MensajeNuevoActivity.class);
    	// The service code is forwarded only when one was received.
    	if(!numServicio.isEmpty()){
    		intent.putExtra("numServicio", numServicio);
    	}
		startActivity(intent);	
	}
	
	public void openPredefinidos(View v){
		Intent intent = new Intent(MensajesActivity.this, MensajesPredefinidosActivity.class);
    	if(!numServicio.isEmpty()){
    		intent.putExtra("numServicio", numServicio);
    	}
		startActivity(intent);
	}
	
	public void openDetalles(View v){
		int id = rg.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) findViewById(id);
		Intent intent = new Intent(MensajesActivity.this, MensajeDetallesActivity.class);
		intent.putExtra("id", Integer.parseInt(rb.getTag().toString()));
		startActivity(intent);
	}

}
