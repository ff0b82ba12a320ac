/*
 * Offers the predefined messages from the PREDEFINED table as radio buttons and sends the chosen
 * one. onCreate labels each row and makes the send button appear once a row is selected. enviar
 * strips the label, queues the message event, stores a sent copy and calls vuelveConRetraso, which
 * reopens the message list after a delay that onDestroy can cancel.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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

public class MensajesPredefinidosActivity extends BaseActivity {
	
	private String mensaje = "";
	private String _serviceCode = "";
	private RadioGroup rg = null;
	/**
	 * Created with the activity on the thread that builds it, so the delayed return runs on the UI
	 * thread.
	 */
	private final Handler retraso = new Handler();

	public String get_serviceCode() {
		return _serviceCode;
	}
	public void set_serviceCode(String _serviceCode) {
		this._serviceCode = _serviceCode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensajes_predefinidos);
		
		Bundle extras = getIntent().getExtras(); 
		if(extras != null){
			set_serviceCode(extras.getString("numServicio"));
		}else{
			set_serviceCode("");
		}
		
		rg = (RadioGroup) findViewById(R.id.MP_RG);
		
		final Button b = (Button)findViewById(R.id.MP_B_enviar);
		
		// Cargar los mensajes predefinidos
		SQLiteHelper db = EventHelper.dbh;
		// Rows with _id 0 or below are left out; column 1 holds the message text.
		Cursor predefined = db.selectRecord("*","PREDEFINED", "_id > 0", "_id ASC");
		
		try{
			
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					b.setVisibility(View.VISIBLE);
				}
				
			});
			
			if (predefined.moveToFirst()) {
				do {
					if (!predefined.isNull(1)) {
						
						String mensaje = predefined.getString(1);
						String letra;
						
						// A leading plus is removed and the row is labelled E, and every other row
						// is labelled P. Label and tab take two characters, so +abc is shown as E,
						// tab, abc.
						if(mensaje.startsWith("+")){
							mensaje = mensaje.substring(1, mensaje.length());
							letra = "E";
						}else{
							letra = "P";
						}

						mensaje = letra + "\t" + mensaje;
						
						RadioButton item = new RadioButton(getApplicationContext());
						rg.addView(item);
						item.setText(mensaje);
						item.setTextColor(getResources().getColor(R.color.negro));
						item.setTextSize(getResources().getDimension(R.dimen.text_size_s));
					}
				} while (predefined.moveToNext());
			}
		}catch(Exception e){
			Log.e("MensajesPredefinidos",e.toString());
		}finally {
			predefined.close();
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
		if (item.getItemId() == R.id.action_settings) {
			Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
	    	return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void backToMainActivity(View v){
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving before the delay ends cancels the return to the list.
		retraso.removeCallbacksAndMessages(null);
	}
	
	public void vuelveConRetraso(View v) {
		Toast.makeText(this, "Por favor, espere.",Toast.LENGTH_SHORT).show();

		final MensajesPredefinidosActivity me = this;
		// After 4500 ms the list is brought back with CLEAR_TOP, which removes this screen, and
		// the service code is passed on.
		retraso.postDelayed(new Runnable() {
			@Override
			public void run() {
		        Intent intent = new Intent(me, MensajesActivity.class);
                intent.putExtra("numServicio", _serviceCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
			}
		}, 4500);
	}
	
	public void enviar(View v){
		int id = rg.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) findViewById(id);
		mensaje = rb.getText().toString();
		// Drops the label and the tab added in onCreate, so the row E, tab, abc sends abc.
		mensaje = (mensaje.substring(2));
		// One send per screen: a second tap during the wait would queue the message again.
		findViewById(R.id.MP_B_enviar).setEnabled(false);
		
		Toast toast = Toast.makeText(this,
				"Enviando...",
				Toast.LENGTH_LONG);
		toast.show();
		
		// Same payload and local copy as a free-text message: the service code, Config.RS and the
		// text, then a state 2 row with a month-first date.
		EventHelper.newDelivery(Config.NEWINT, EventHelper.E_MENSAJE, _serviceCode + Config.RS + mensaje);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		EventHelper.newMSG(
				EventHelper.getLastId(),
				2, sdf.format(new Date()),
				mensaje, EventHelper.getUserCode(User.USER_DRIVER));
		vuelveConRetraso(v);
	}
}
