/*
 * Asks the user to confirm the identity passed in the extras. On yes it logs the user in through
 * `EventHelper` and records the session as `UNCOMMITED`. Drivers then go to the initial checklist,
 * which is awaited for a result; other categories return to `IdentificacionActivity`. A
 * `RESULT_OK` from the checklist is passed on so that the screens above close too.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class IdLoginActivity extends BaseAvisoActivity {

	private TextView label;
	private String cod = "";
	int cat = 0;
	private String pin = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text;
		setContentView(R.layout.activity_id_login);
		MyAudio.playSound(3);
		label=(TextView)findViewById(R.id.id_TV_login);
		text = this.getResources().getString(R.string.id_login);
//		Se obtiene el codigo del usuario que se identifica desde el método Enviar
//		de la clase IdentificacionActivity
		if(getIntent().getExtras() != null){
			cod = getIntent().getExtras().getString("cod");
			cat = getIntent().getExtras().getInt("cat");
			pin = getIntent().getExtras().getString("pin");
		}
		// The label reads the prompt resource followed by the code and a question mark.
		text += cod +"?";
		label.setText(text);
	}

	//NO/CANCELAR
	public void backToPrevActivity(View view){
		this.finish();
	}
	
	//SI/ACEPTAR
	public void login(View view){
		EventHelper.login(cod, ""+cat, pin);
		MainActivity.setSession(cod, EventHelper.getUserCompany(cod), User.UNCOMMITED);
		// Only the driver category goes through the start-of-workday checklist.
		if(cat == User.USER_DRIVER){
			Intent intent = new Intent (this, CheckListActivity.class);
			intent.putExtra("userCode", cod);
			intent.putExtra("workdayState", EventHelper.E_ICHECKLIST);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 12);
		}else{
			Intent intent = new Intent (this, IdentificacionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any other result leaves this screen open.
		if(resultCode == RESULT_OK){
			this.setResult(RESULT_OK);
			finish();
		}
	}
}
