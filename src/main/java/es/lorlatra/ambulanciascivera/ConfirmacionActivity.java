/*
 * Shows a yes/no screen with the text from the "mensaje" extra and plays sound 3. It finishes with
 * `RESULT_OK` for yes or `RESULT_CANCELED` for no, leaving the decision to the caller's
 * `onActivityResult`.
 */
package es.lorlatra.ambulanciascivera;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ConfirmacionActivity extends BaseAvisoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_confirmacion);
		MyAudio.playSound(3);
	    Bundle bundle = this.getIntent().getExtras();

	    // Without extras, the layout's default text stays shown.
	    if(bundle != null){
	    	String mensaje = bundle.getString("mensaje");
	        TextView textView = (TextView)findViewById(R.id.Conf_TV_mensaje);
	        
			textView.setText(mensaje);
	    }

	}

	//SI/ACEPTAR
	public void backToMainActivity(View view){
		this.setResult(RESULT_OK);
		finish();
	}
	
	//NO/CANCELAR
	public void backToPrevActivity(View view){
		this.setResult(RESULT_CANCELED);
		finish();
	}
	
}
