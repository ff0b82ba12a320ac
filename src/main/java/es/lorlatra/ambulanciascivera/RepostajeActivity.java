/*
 * Refuelling form. onCreate fills in the unit, the license and the last stored kilometers from the
 * vehicle record and loads the payment methods into a spinner. enviar then validates the inputs
 * and hands them to RepostajeFinalizarActivity. Leaving goes through ConfirmacionActivity, and
 * onActivityResult finishes the form when either child answers RESULT_OK, so a confirmed exit and
 * a completed send both close it.
 */
package es.lorlatra.ambulanciascivera;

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

import java.util.ArrayList;
import java.util.List;

public class RepostajeActivity extends BaseActivity {
	private final String SURTIDOR_PROPIO = "SURTIDOR";

	private Vehicle mobileUnit = null;
	
	private Spinner spPayment = null;
	private EditText km = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repostaje);

		// The stored kilometers also serve as the lower bound that enviar enforces on the new
		// reading.
		mobileUnit = EventHelper.getVehicleData();
		TextView unit = (TextView) findViewById(R.id.Repostaje_TV_unidad);
		TextView license = (TextView) findViewById(R.id.repostaje_TV_matricula);
		km = (EditText) findViewById(R.id.rep_ET_km);
		unit.setText(mobileUnit.get_car_id());
		license.setText(mobileUnit.get_car_license());
		km.setText("" + mobileUnit.get_kilometers());
		
		// Relleno el Spinner con los medios de pago
		spPayment = (Spinner) findViewById(R.id.rep_S_Payment);
		// Each entry pairs the description with the row _id as its tag, sorted by description;
		// rows with a null in either column are skipped.
		List <StringTag> list = new ArrayList <StringTag>();
		Cursor c = EventHelper.dbh.selectRecord("description,_id", "PAYMENT", "", "description ASC");
		try {
			if (c.moveToFirst()) {
				do {
					if (!c.isNull(0) && !c.isNull(1)) {
						list.add(new StringTag(c.getString(0), c.getString(1)));
					}
				} while (c.moveToNext());
				// The adapter is attached only when PAYMENT returned rows, so with an empty table
				// the spinner has no selected item.
				ArrayAdapter <StringTag> dataAdapter = new ArrayAdapter <StringTag>(this, android.R.layout.simple_spinner_item, list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spPayment.setAdapter(dataAdapter);
			}
		} catch (Exception e) {
			Log.e("onCreateRepostajeActivity", e.toString());
		} finally {
			c.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The back key takes the same confirmation path as the on-screen button; the content view
		// is passed only to fill volver's View parameter.
		volver(findViewById(android.R.id.content));
	}

	public void volver(View view) {
		Intent intent = new Intent(this, ConfirmacionActivity.class);
		intent.putExtra("mensaje", getResources().getString(R.string.salirgastos));
		startActivityForResult(intent, 40);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked: a RESULT_OK from the exit confirmation (40) or from the
		// finalize screen (41) closes the form, while any other result keeps it open.
		if (resultCode == RESULT_OK)
			finish();
	}

	public void enviar(View view) {
		Intent intent;
		String mensaje;

		// Creamos un nuevo mensaje:
		EditText littersEditText = (EditText) findViewById(R.id.rep_ET_litros);
		EditText amountEditText = (EditText) findViewById(R.id.rep_ET_importe);
		// Obtenemos la informacion del metodo de pago elegido.
		StringTag paymentSelected = null;
		try {
			paymentSelected = (StringTag) spPayment.getSelectedItem();
		} catch (Exception e) {
			Log.e("SAActivity", "\ufffdTabla vac\ufffda?" + e.toString());
		}

		// Checks run in order and only the first failure is reported through AvisoActivity: empty
		// kilometers, kilometers below the stored value, empty litres, then empty amount.
		if (km.length() == 0) {
			mensaje = getResources().getString(R.string.aviso_km);
			intent = new Intent(this, AvisoActivity.class);
			intent.putExtra("mensaje", mensaje);
			startActivity(intent);
		} else if (Integer.parseInt(km.getText().toString()) < mobileUnit.get_kilometers()) {
			mensaje = getResources().getString(R.string.aviso_km_mayor);
			intent = new Intent(this, AvisoActivity.class);
			intent.putExtra("mensaje", mensaje + " " + mobileUnit.get_kilometers());
			startActivity(intent);
		} else if (littersEditText.length() == 0) {
			mensaje = getResources().getString(R.string.aviso_litros);
			intent = new Intent(this, AvisoActivity.class);
			intent.putExtra("mensaje", mensaje);
			startActivity(intent);
		} else if (amountEditText.length() == 0 && !paymentSelected.getTag().equals(SURTIDOR_PROPIO)) {
			mensaje = getResources().getString(R.string.aviso_importe);
			intent = new Intent(this, AvisoActivity.class);
			intent.putExtra("mensaje", mensaje);
			startActivity(intent);
		} else {
			intent = new Intent(this, RepostajeFinalizarActivity.class);
			intent.putExtra("km", km.getText().toString());
			intent.putExtra("lt", littersEditText.getText().toString());
			intent.putExtra("imp", amountEditText.getText().toString());
			intent.putExtra("payment", paymentSelected.getTag());
			startActivityForResult(intent, 41);
		}
	}
}
