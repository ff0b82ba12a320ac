/*
 * Screen for writing a free-text message to send. enviar rejects blank text with a warning screen.
 * Otherwise it queues the text as a message event tagged with the service code, stores a sent copy
 * in the local message table and returns to the message list.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MensajeNuevoActivity extends BaseActivity {

	EditText texto = null;
	private String _serviceCode = "";

	public String get_serviceCode() {
		return _serviceCode;
	}

	public void set_serviceCode(String _serviceCode) {
		this._serviceCode = _serviceCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensaje_nuevo);		
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			set_serviceCode(extras.getString("numServicio"));
		} else {
			set_serviceCode("");
		}

		texto = (EditText) findViewById(R.id.MN_ET_mensaje);
	}

	public void backToMainActivity(View v) {
		this.finish();
	}
	
	public void backToMainActivityWithDelay(View v) {
		Intent intent = new Intent(MensajeNuevoActivity.this, MensajesActivity.class);
        intent.putExtra("numServicio", _serviceCode);
        // With CLEAR_TOP this screen and any others above the list are removed from the stack, and
        // the list is rebuilt on resume, so it shows the new message.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void limpiarTexto(View v){
		texto.setText("");
	}

	public void enviar(View v) {
		//comprobar que el mensaje sea no vacío y si lo es, mostrar un aviso.
		String mensaje = texto.getText().toString().trim();

		// Trimming first means text made only of whitespace counts as empty.
		if (mensaje.length() == 0) {
			Intent goAviso = new Intent(this, AvisoActivity.class);
			goAviso.putExtra("mensaje", this.getResources().getString(R.string.mensajes_aviso_vacio));
			goAviso.putExtra("error", true);
			startActivity(goAviso);
		} else {
			mensaje = COMPortHelper.checkString(mensaje);
			
			// The payload is the service code, the Config.RS separator and the text, so an empty
			// service code still yields the separator followed by the text.
			EventHelper.newDelivery(Config.NEWINT, EventHelper.E_MENSAJE, _serviceCode + Config.RS + mensaje);
			COMPortHelper.setDateOfDispatch(new Date(0));
			
			Toast toast = Toast.makeText(this,
					"Enviando...",
					Toast.LENGTH_LONG);
			toast.show();
			
			SimpleDateFormat sdf = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm:ss");
			// State 2 is the sent, unconfirmed state named in the detail screen, and the
			// month-first date format is the one the list and detail screens parse back.
			EventHelper.newMSG(
					EventHelper.getLastId(),
					2, sdf.format(new Date()),
					mensaje, EventHelper.getUserCode(User.USER_DRIVER));
			
			backToMainActivityWithDelay(v);
		}
	}
}
