/*
 * Lets the user pick a cause from the PAUSE table, either for ending the shift or for a pause, and
 * confirms the choice in a dialog. onCreate fills the radio list and sets the dialog's titulo and
 * mensaje according to the boton extra. backToMainActivity opens the dialog only when a cause is
 * checked. The dialog's Yes handler writes the cause _id into SituacionActivity.labelCause and
 * finishes with RESULT_OK.
 */
package es.lorlatra.ambulanciascivera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class MotivosActivity extends BaseActivity {

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final static int DIALOG_ALERT = 10;
	private String titulo = "";
	private String mensaje = "";
	private RadioGroup rg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motivos);
		Bundle extras = getIntent().getExtras();
		rg = (RadioGroup) findViewById(R.id.Motivos_RG);
        rg.setBackground(getResources().getDrawable(R.drawable.white_bg));

		if (extras != null) {
			// A value of bLogout selects shift-end causes (isshift = 1), and any other value
			// selects pause causes (ispause = 1); both lists are sorted by description.
			String boton = getIntent().getExtras().getString("boton");

			// A missing boton extra throws here and is only logged, which leaves the list empty
			// and the dialog texts blank.
			try {
				if (boton.equals("bLogout")) {
					SQLiteHelper db = EventHelper.dbh;
					Cursor causas = db.selectRecord("description,_id", "PAUSE",
							"isshift = 1", "description ASC");
					if (causas.moveToFirst()) {
						do {
							if (!causas.isNull(0)) {
								RadioButton item = new RadioButton(
										getApplicationContext());
								item.setText(causas.getString(0));
								item.setTextSize(getResources()
										.getDimension(R.dimen.text_size_mb));
								item.setTextColor(getResources().getColor(
										R.color.negro));
								// The tag holds the cause _id as text, and the Yes handler later
								// copies it to the situation screen.
								item.setTag(causas.getString(1));
								rg.addView(item);
							}
						} while (causas.moveToNext());
					}
					causas.close();
					titulo = "Desidentificaci\u00F3n de usuario";
					mensaje = "\u00BFEst\u00E1 seguro que desea finalizar el turno?\nEsta acci\u00F3n no se puede deshacer.";
				} else {
					setTitle(getResources().getString(R.string.title_activity_pausa));
					SQLiteHelper db = EventHelper.dbh;
					Cursor causas = db.selectRecord("description,_id", "PAUSE",
							"ispause = 1", "description ASC");
					if (causas.moveToFirst()) {
						do {
							if (!causas.isNull(0)) {
								RadioButton item = new RadioButton(
										getApplicationContext());
								item.setText(causas.getString(0));
								item.setTextSize(getResources()
										.getDimension(R.dimen.text_size_mb));
								item.setTextColor(getResources().getColor(
										R.color.negro));
								item.setTag(causas.getString(1));
								rg.addView(item);
							}
						} while (causas.moveToNext());
					}
					causas.close();
					titulo = getResources().getString(R.string.ma_cambio_estado);
					mensaje = getResources().getString(R.string.ma_pregunta_pausa);
				}

			} catch (Exception e) {
				Log.e("MotivosActivity",e.toString());
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if
		// it is present.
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
	
	private final class CancelOnClickListener implements
			DialogInterface.OnClickListener {
		/**
		 * No action is taken: the dialog closes by itself and the selection stays, so the user can
		 * pick again.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}

	private final class OkOnClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reached only after backToMainActivity has checked that a row is selected.
			int id = rg.getCheckedRadioButtonId();
			
			String tag = (String) ((RadioButton) findViewById(id)).getTag();
			SituacionActivity.labelCause.setText(tag);

			MotivosActivity.this.setResult(RESULT_OK);
			MotivosActivity.this.finish();		
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ALERT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titulo);
			builder.setMessage(mensaje);
			builder.setCancelable(true);
			builder.setPositiveButton("S\u00ED", new OkOnClickListener());
			builder.setNegativeButton("No", new CancelOnClickListener());
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		// The dialog is shown here and the base method's null is returned, so showDialog keeps
		// nothing and builds a fresh dialog with the current texts on every call.
		return super.onCreateDialog(id);
	}

	public void backToMainActivity(View v) {
		// -1 means no row is checked, which gets a toast instead of the dialog.
		if (rg.getCheckedRadioButtonId() != -1) {
			 this.showDialog(DIALOG_ALERT);
		} else {
			Toast.makeText(this, getResources().getString(R.string.ma_seleccione_motivo) ,
					Toast.LENGTH_SHORT).show();
		}
	}

}
