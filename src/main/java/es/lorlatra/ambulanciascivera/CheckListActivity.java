/*
 * Runs a step-by-step vehicle checklist and then starts or ends the workday with the result. Each
 * step is a panel, and `next` and `back` work out the current step from which panel is visible.
 * The steps are kilometres, oxygen percentage, a login step (only when the checklist is a login
 * one), observations and a summary. The icon click handlers toggle item states in the shared
 * `taskList`, which `next` reads to fill the summary. Confirming the summary sends the checklist
 * through `EventHelper`, updates the vehicle's kilometres and finishes with `RESULT_OK`.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class CheckListActivity extends BaseActivity {

	/**
	 * Created in `onCreate` only when the intent carries extras, and stays null otherwise.
	 */
	private CheckList taskList = null;
	private Vehicle mobileVehicle = null;
	/**
	 * Compared with `E_FCHECKLIST` in `onCreate`, and with `E_ICHECKLIST` and `E_FCHECKLIST` in
	 * `next`, to choose between starting and ending the workday.
	 */
	private String workdayState = "";
	/**
	 * Kept so that `back` can restore the title after the summary step replaced it with the
	 * summary title.
	 */
	private String titulo = "";
	/**
	 * Prefilled with the vehicle's stored kilometres; `next` reads it on the first page.
	 */
	private EditText labelNewKm = null;
	private EditText labelOxPercent = null;
	private TextView unit = null;
	private  TextView license = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getIntent().getExtras() != null){
			taskList = new CheckList();
			taskList.set_user_code(getIntent().getExtras().getString("userCode"));
			workdayState = getIntent().getExtras().getString("workdayState");
			// The `E_FCHECKLIST` state gets the alternate title and `set_login(false)`, which
			// skips the login page and the mechanics items in the summary; any other state counts
			// as a login checklist.
			if(workdayState.equals(EventHelper.E_FCHECKLIST)){
				titulo = this.getResources().getString(R.string.title_activity_check_listF);
				taskList.set_login(false);
			}else{
				titulo = this.getResources().getString(R.string.title_activity_check_list);
				taskList.set_login(true);
			}
			setTitle(titulo);
		}
		// Must come before `loadVehicleData`, which looks up views that only exist once this
		// layout is inflated.
		setContentView(R.layout.activity_check_list);
		loadVehicleData();
	}
	
	/**
	 * Fills the unit, licence and kilometre fields from `EventHelper.getVehicleData()`; any
	 * exception is only logged, so the fields set before the failure stay set.
	 */
	private void loadVehicleData() {
		try{
			labelNewKm =(EditText)findViewById(R.id.CL_ET_newKm);
			labelOxPercent =(EditText)findViewById(R.id.CL_ET_oxPercent);
			unit = (TextView)findViewById(R.id.CL_TV_Unit);
			license = (TextView)findViewById(R.id.CL_TV_License);
			mobileVehicle = EventHelper.getVehicleData();
			license.setText(mobileVehicle.get_car_license());
			unit.setText(mobileVehicle.get_car_id());
			// Prefilling means that pressing next without editing records the vehicle's current
			// kilometres unchanged.
			labelNewKm.setText(""+mobileVehicle.get_kilometers());
		}catch(Exception e){Log.e("loadVehicleData", e.toString());}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		if (id == R.id.action_settings){
			Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * Left empty so the hardware back key does nothing; pages are only left through the on-screen
	 * back and next buttons.
	 */
	@Override
	public void onBackPressed() {
		//No se permite retroceder a lapantalla anterior
	}
	
		
	/**
	 * Appends the item's text to the "correct" label when its value is `STATE_ON`, and otherwise
	 * to the anomalies label; the labels keep growing with each call, which is why `back` resets
	 * them.
	 */
	private void checkItem(CheckList.CheckItem item){
		TextView labelCorrecto = (TextView)findViewById(R.id.CL_TV_Correcto);
		TextView labelAnomalias = (TextView)findViewById(R.id.CL_TV_Anomalias);
		if(item.get_value() == CheckList.STATE_ON){
			labelCorrecto.append("\n"+item.get_text());
		}else{
			labelAnomalias.append("\n"+item.get_text());
		}
	}
	
	/**
	 * Checks the panels in the order km, oxygen, login, observations, summary, and acts only on
	 * the first one that is visible, so each press advances exactly one step.
	 */
	public void next(View view){
		TableLayout checkListKmOk = (TableLayout)findViewById(R.id.CL_TL_1);
		TableLayout checkListOxOk = (TableLayout)findViewById(R.id.CL_TL_2);
		TableLayout checkListLogin = (TableLayout)findViewById(R.id.CL_TL_3);
		EditText observaciones = (EditText)findViewById(R.id.CL_ET_4);
		TableLayout resumen = (TableLayout)findViewById(R.id.CL_TL_5);
		TableRow kmOxResumen = (TableRow)findViewById(R.id.CL_TR_resumen);
		Button buttonNext = (Button)findViewById(R.id.CL_B_Sgte);
		Button buttonBack = (Button)findViewById(R.id.CL_B_Anterior);
		TextView labelObservaciones = (TextView)findViewById(R.id.CL_TV_Observaciones);
		TextView labelFinCheckList = (TextView)findViewById(R.id.CL_TV_Finalizar);
		TextView labelKm = (TextView)findViewById(R.id.CL_TV_km_resumen);
		TextView labelOx = (TextView)findViewById(R.id.CL_TV_ox_resumen);
		
		
		if(checkListKmOk.getVisibility() == View.VISIBLE){
			// With an empty field nothing happens and the first page stays shown.
			if((labelNewKm != null) && !labelNewKm.getText().toString().isEmpty()){
				//Pulsa SIGUIENTE en la primera página del checklist. Se registran los km actuales.
				taskList.set_kilometers(Integer.parseInt(labelNewKm.getText().toString()));
	
				checkListKmOk.setVisibility(View.GONE);
				checkListOxOk.setVisibility(View.VISIBLE);
				buttonBack.setVisibility(View.VISIBLE);
			}
		}else if(checkListOxOk.getVisibility() == View.VISIBLE){
			//Pulsa SIGUIENTE en la segunda página del checklist. Se registra el % de Ox Sanitario
			String oxPercent = labelOxPercent.getText().toString();
			if(!oxPercent.isEmpty()){
				// The range is 1 to 100 inclusive; for example, "0" or "101" shows the toast,
				// plays sound 6 and stays on this page.
				if( (Integer.parseInt(oxPercent) <= 100)
					&& (Integer.parseInt(oxPercent) >= 1)){
				
					taskList.set_sanitary_ox(Integer.parseInt(oxPercent));
		
					checkListOxOk.setVisibility(View.GONE);
					// A login checklist goes on to the login page; otherwise it jumps to
					// observations and the next button switches to the continue image at once.
					if(taskList.is_login()){
						checkListLogin.setVisibility(View.VISIBLE);
					}else{
						//Si no es una página de login, se pasa directamente a las observaciones
						observaciones.setVisibility(View.VISIBLE);
						buttonNext.setBackgroundResource(R.drawable.menu_continuar85x45);
					}
				}else{
					Toast.makeText(this, "¡INTRODUZCA UN PORCENTAJE ENTRE 1 Y 100!", Toast.LENGTH_SHORT).show();
					MyAudio.playSound(6);
				}
			}else{
				Toast.makeText(this, "¡INTRODUZCA UN PORCENTAJE ENTRE 1 Y 100!", Toast.LENGTH_SHORT).show();
				MyAudio.playSound(6);
			}
		}else if(checkListLogin.getVisibility() == View.VISIBLE){
			//Pulsa SIGUIENTE en la página de login
			checkListLogin.setVisibility(View.GONE);
			observaciones.setVisibility(View.VISIBLE);
			buttonNext.setBackgroundResource(R.drawable.menu_continuar85x45);
		}else if(observaciones.getVisibility() == View.VISIBLE ){
			//Pulsa SIGUIENTE para pasar de las observaciones al resumen del checklist
			MyAudio.playSound(3);
			observaciones.setVisibility(View.GONE);
			resumen.setVisibility(View.VISIBLE);
			labelKm.setText(""+taskList.get_kilometers());
			labelOx.setText(""+taskList.get_sanitary_ox());
			kmOxResumen.setVisibility(View.VISIBLE);
			buttonNext.setBackgroundResource(R.drawable.menu_yes85x45);
			buttonBack.setBackgroundResource(R.drawable.menu_not85x45);
			labelFinCheckList.setVisibility(View.VISIBLE);
			// The three mechanics items are listed only for a login checklist; the six sanitary
			// and car items are always listed.
			if(taskList.is_login()){
				checkItem(taskList.get_mechanics_oil());
				checkItem(taskList.get_mechanics_tyres());
				checkItem(taskList.get_mechanics_water());
			}
			checkItem(taskList.get_sanitary_stretcher());
			checkItem(taskList.get_sanitary_O2ducts());
			checkItem(taskList.get_sanitary_H2Oglass());
			checkItem(taskList.get_car_wash());
			checkItem(taskList.get_car_equipment());
			checkItem(taskList.get_car_body());			
			// The summary shows the observations as typed, but the checklist stores them after
			// `COMPortHelper.checkString`.
			labelObservaciones.append("\n"+observaciones.getText().toString());
			taskList.set_obsv(COMPortHelper.checkString(observaciones.getText().toString()));
			setTitle(R.string.resumenchecklist);
		}else if(resumen.getVisibility() == View.VISIBLE){
			//Pulsa SI/ACEPTAR y finaliza en checkList
			if(workdayState.equals(EventHelper.E_ICHECKLIST)){
				EventHelper.startWorkday(taskList);
			}else if(workdayState.equals(EventHelper.E_FCHECKLIST)){
				EventHelper.endWorkday(taskList);
			}
			EventHelper.updateVehicleKilometers(taskList.get_kilometers());
			
			// When `updateListUsers` returns true, an `AvisoActivity` with the waiting flag is
			// opened; this activity finishes in either case.
			if(EventHelper.updateListUsers(User.ITURNO)){
				Intent intent = new Intent (this, AvisoActivity.class);
				intent.putExtra("mensaje", this.getResources().getString(R.string.actualizando_usuarios));
				intent.putExtra("espera", true);
				startActivity(intent);
			}			
			
			// The caller can act on `RESULT_OK`; `IdLoginActivity` finishes itself when it
			// receives it.
			this.setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Mirrors `next` one step backwards; while the km page is showing, no branch matches and
	 * nothing happens.
	 */
	public void back(View view){
		TableLayout checkListKmOk = (TableLayout)findViewById(R.id.CL_TL_1);
		TableLayout checkListOxOk = (TableLayout)findViewById(R.id.CL_TL_2);
		TableLayout checkListLogin = (TableLayout)findViewById(R.id.CL_TL_3);
		EditText observaciones = (EditText)findViewById(R.id.CL_ET_4);
		TableLayout resumen = (TableLayout)findViewById(R.id.CL_TL_5);
		TableRow kmOxResumen = (TableRow)findViewById(R.id.CL_TR_resumen);
		Button buttonNext = (Button)findViewById(R.id.CL_B_Sgte);
		Button buttonBack = (Button)findViewById(R.id.CL_B_Anterior);

		TextView labelCorrecto = (TextView)findViewById(R.id.CL_TV_Correcto);
		TextView labelAnomalias = (TextView)findViewById(R.id.CL_TV_Anomalias);
		TextView labelObservaciones = (TextView)findViewById(R.id.CL_TV_Observaciones);
		TextView labelFinCheckList = (TextView)findViewById(R.id.CL_TV_Finalizar);
		
		if(checkListOxOk.getVisibility() == View.VISIBLE){
			//Pulsa Atras estando visible la página de Ox%
			checkListOxOk.setVisibility(View.GONE);
			checkListKmOk.setVisibility(View.VISIBLE);
			// Hidden again on the first page, matching `next`, which shows it when leaving that
			// page.
			buttonBack.setVisibility(View.INVISIBLE);
		}else if(checkListLogin.getVisibility() == View.VISIBLE){
			//Pulsa Atras estando visible la página de login
			checkListLogin.setVisibility(View.GONE);
			checkListOxOk.setVisibility(View.VISIBLE);
		}else if(observaciones.getVisibility() == View.VISIBLE){
			//Pulsa Atras estando visible el campo de observaciones.
			observaciones.setVisibility(View.GONE);
			// Returns to the login page only when this checklist has one; otherwise it goes back
			// to the oxygen page.
			if(taskList.is_login()){
				checkListLogin.setVisibility(View.VISIBLE);
			}else{
				checkListOxOk.setVisibility(View.VISIBLE);
			}
			buttonNext.setBackgroundResource(R.drawable.menu_siguiente85x45);
		}else if(resumen.getVisibility() == View.VISIBLE){
			//Pulsa Atras para pasar desde el resumen a las observaciones.
			resumen.setVisibility(View.GONE);
			kmOxResumen.setVisibility(View.GONE);
			observaciones.setVisibility(View.VISIBLE);
			buttonNext.setBackgroundResource(R.drawable.menu_continuar85x45);
			buttonBack.setBackgroundResource(R.drawable.menu_anterior85x45);
			labelFinCheckList.setVisibility(View.GONE);
			// Resets the three labels to their headings so that the next summary does not repeat
			// the items `checkItem` already appended.
			labelCorrecto.setText(R.string.correcto);
			labelAnomalias.setText(R.string.anomalias);
			labelObservaciones.setText(R.string.observaciones);
			this.setTitle(titulo);
		}
	}
	
	/**
	 * Flips the item between `STATE_ON` and `STATE_OFF`; any value other than `STATE_ON` becomes
	 * `STATE_ON`. `pic1` is the image for on and `pic0` the image for off.
	 */
	private static void clickPic(CheckList.CheckItem item, View v, int pic1, int pic0){
		if (item.get_value() == CheckList.STATE_ON){
			item.set_value(CheckList.STATE_OFF);
			v.setBackgroundResource(pic0);
		}else{
			item.set_value(CheckList.STATE_ON);
			v.setBackgroundResource(pic1);
		}
	}
	/**
	 * Each handler pairs one checklist item with its on and off images; the state toggled here is
	 * what `checkItem` later reads for the summary.
	 */
	public void carBodyClick(View v){
		clickPic(taskList.get_car_body(), v, R.drawable.menu_carbody_a, R.drawable.menu_carbody);
	}
	public void carEquipmentClick(View v){
		clickPic(taskList.get_car_equipment(), v, R.drawable.menu_equipment_a, R.drawable.menu_equipment);
	}
	public void carWashClick(View v){
		clickPic(taskList.get_car_wash(), v, R.drawable.menu_carwash_a, R.drawable.menu_carwash);
	}
	public void stretcherClick(View v){
		clickPic(taskList.get_sanitary_stretcher(), v, R.drawable.menu_stretcher_a, R.drawable.menu_stretcher);
	}
	public void ductsO2Click(View v){
		clickPic(taskList.get_sanitary_O2ducts(), v, R.drawable.menu_ductso2_a, R.drawable.menu_ductso2);
	}
	public void h2OGlassClick(View v){
		clickPic(taskList.get_sanitary_H2Oglass(), v, R.drawable.menu_h2oglass_a, R.drawable.menu_h2oglass);
	}
	public void oilClick(View v){
		clickPic(taskList.get_mechanics_oil(), v, R.drawable.menu_oil_a, R.drawable.menu_oil);
	}
	public void waterClick(View v){
		clickPic(taskList.get_mechanics_water(), v, R.drawable.menu_water_a, R.drawable.menu_water);
	}
	public void tyresClick(View v){
		clickPic(taskList.get_mechanics_tyres(), v, R.drawable.menu_tyres_a, R.drawable.menu_tyres);
	}
}
