package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the vehicle and the people whose state is not 3, and identifies a user by code and PIN.
 */
public class IdentificacionActivity extends BaseActivity
{
	Vehicle mobileUnit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_identificacion);
		mobileUnit = EventHelper.getVehicleData();
		TextView unit = (TextView) findViewById(R.id.Identificacion_TV_Unit);
		TextView license = (TextView) findViewById(R.id.Identificacion_TV_License);
		TextView kilometers = (TextView) findViewById(R.id.Identificacion_TV_Km);
		unit.setText(mobileUnit.get_car_id());
		license.setText(mobileUnit.get_car_license());
		kilometers.setText(""+mobileUnit.get_kilometers());

		//Se llama al helper de base de datos para recibir el cursor
		//con los usuarios identificados hasta el momento
		Cursor idUsers = EventHelper.dbh.selectRecord("category,_id,state", "PERSONAL",
			"state <> 3", "_id ASC");
		// One User is reused for every row; each value is set just before it is read.
		User temporal = new User();

		//Prepara la tabla y el tamaño de texto de cada fila
		TableLayout tableRows = (TableLayout) findViewById(R.id.Id_TL_identificados);
		// setTextSize(float) takes sp, so the pixel dimension is divided by density: 24 px at
		// density 2 gives 12.
		float textSize = getResources().getDimension(R.dimen.text_size_med) /
			getResources().getDisplayMetrics().density;

		// Cursor columns follow the select list: 0 category, 1 _id, 2 state.
		try {
		    if (idUsers.moveToFirst()) {
		        do {
			    TableRow row = new TableRow(this);
			    TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			    row.setLayoutParams(rowParams);

			    if (!idUsers.isNull(0)) {
				temporal.set_category(idUsers.getInt(0));
				TextView category = new TextView(this);
				// Width 0 with weights 2 and 1 splits the row 2:1 between category and code.
				category.setLayoutParams(
					new TableRow.LayoutParams(0,
					TableRow.LayoutParams.WRAP_CONTENT, 2));
				category.setGravity(Gravity.CENTER_HORIZONTAL);
				category.setText(temporal.get_categoryFlag());
				category.setTextColor(getResources().getColor(
							R.color.azulciverafuente));
				category.setTextSize(textSize);
				row.addView(category);
			    }

			    if (!idUsers.isNull(1)) {
				temporal.set_code(idUsers.getString(1));
				TextView user = new TextView(this);
				user.setLayoutParams(
					new TableRow.LayoutParams(0,
					TableRow.LayoutParams.WRAP_CONTENT, 1));
				user.setGravity(Gravity.CENTER_HORIZONTAL);
				user.setText(temporal.get_code());
				user.setTextColor(getResources().getColor(
						R.color.azulciverafuente));
				user.setTextSize(textSize);
				row.addView(user);
			    }

			    if (!idUsers.isNull(2)) {
				temporal.set_state(idUsers.getInt(2));
				// Rows in state 1 get an orange background.
				if(temporal.get_state() == User.UNCOMMITED)
				row.setBackgroundColor(
					getResources().getColor(R.color.naranja));
			    }

        		    tableRows.addView(row);
        		} while(idUsers.moveToNext());
	    	    }
		    } finally {
		    // The cursor is closed even if building a row throws.
		    idUsers.close();
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if(id == R.id.action_settings){
			Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back asks for confirmation instead of leaving; only a yes closes this screen.
	 */
	@Override
	public void onBackPressed(){
	//Se utiliza esta opción para obligar a que se identifiquen los motoristas con el NO
		this.idVolver(findViewById(android.R.id.content));
	}

	public void idVolver(View view){
		Intent intent = new Intent(this, ConfirmacionActivity.class);
		intent.putExtra("mensaje", this.getResources().getString(R.string.salirid));
		startActivityForResult(intent, 10);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any RESULT_OK closes the screen: request 10 after exit was confirmed, or 11 after login
		// and checklist.
		if(resultCode == RESULT_OK){
			finish();
		}
	}
		
	
	//Método que procesa la identificación del motorista con su código y PIN.
	public void enviar(View view){

		EditText codeEditText = (EditText)findViewById(R.id.Id_ET_codigo);
		EditText pinEditText = (EditText)findViewById(R.id.Id_ET_pin);
		// The PIN is compared as a number, so "0123" matches 123; any other text is a wrong PIN.
		String pin = pinEditText.getText().toString();
		String cod = codeEditText.getText().toString();

		// The checks run in order: empty fields, already identified (state not 3), wrong PIN,
		// category already in session. Only input that passes all four opens IdLoginActivity.
		if(codeEditText.length() > 0 && pin.length() > 0){//Ningún campo está vacío
			int estado = EventHelper.getUserState(cod);
			String text;
			if(estado != User.ITURNO){//El usuario introducido ya está identificado
				//Avisar y volver a usuario
				text = this.getResources().getString(R.string.id_aviso_identificado);
				Intent intent = new Intent(this, AvisoActivity.class);
				intent.putExtra("mensaje", text);
				intent.putExtra("login_error", true);
				startActivity(intent);
			}else if(!pin.matches("0*" + EventHelper.getUserPin(cod))){//Introducido un PIN equivocado
				//Avisar y volver
				text = this.getResources().getString(R.string.id_aviso_error);
				Intent intent = new Intent(this, AvisoActivity.class);
				intent.putExtra("mensaje", text);
				intent.putExtra("login_error", true);
				startActivity(intent);
			}else{
		//Se obtiene la categoría del usuario
				int cat = EventHelper.getUserCategory(cod);
				// A category already in session blocks this login even with the correct PIN.
				if(EventHelper.isUserLoggedIn(cat)){//Usuario ya logeado
					//Avisar y volver
					text = this.getResources().getString(R.string.id_aviso_errorcat);
					Intent intent = new Intent(this, AvisoActivity.class);
					intent.putExtra("mensaje", text);
					intent.putExtra("login_error", true);
					startActivity(intent);
				}else{//El código del usuario es correcto
				//Se muestra un mensaje de confirmación de la identificación
					Intent intent = new Intent(this, IdLoginActivity.class);
					intent.putExtra("cod", cod);
					intent.putExtra("cat", cat);
					intent.putExtra("pin", pin);
					// Request 11: RESULT_OK from IdLoginActivity closes this screen.
					startActivityForResult(intent, 11);			
				}
			}
		}else{
			String text = this.getResources().getString(R.string.id_aviso_vacio);
			Intent intent = new Intent(this, AvisoActivity.class);
			intent.putExtra("mensaje", text);
			intent.putExtra("login_error", true);
			startActivity(intent);
		}
	}
}
