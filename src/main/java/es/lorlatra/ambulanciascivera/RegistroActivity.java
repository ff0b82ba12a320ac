/*
 * Shows the device call log as a table with one row per call, rebuilt on every resume in reverse
 * of the cursor's order. Each row has a date cell, colored and iconed by call type, and a contact
 * cell. The contact cell shows the name stored in the local PHONEBOOK table or, failing that, the
 * bold linkified number. Creating the screen clears MainActivity.idServ, and openAgenda hands over
 * to AgendaActivity while closing this screen.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegistroActivity extends BaseActivity {
	TextView tvFecha = null;
	TextView tvContacto = null;
	TableLayout tl = null;
	TableRow tr = null;
	TableRow.LayoutParams lp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro);

		MainActivity.idServ = "";
	}

	@Override
	public void onResume() {
		super.onResume();

		// Este objeto "cursor" nos devolver\ufffda la lista de todos los registros
		// existentes en la tabla de las llamadas recibidas/realizadas.
		Cursor cursor = this.managedQuery(CallLog.Calls.CONTENT_URI, null, null, null, null);

		tl = (TableLayout) findViewById(R.id.Registro_TL_listaLlamadas);
		// The rows are rebuilt on every resume.
		tl.removeAllViews();

		// Estos objetos nos dar\ufffdn los valores de cada columna de una fila
		// en particular.
		int number = cursor.getColumnIndex(CallLog.Calls.NUMBER); // N\ufffdmero de
																	// tel\ufffdfono
		int type = cursor.getColumnIndex(CallLog.Calls.TYPE); // Tipo de llamada
		/* (1)=recibida; (2)=realizada; (3)=perdida */
		int date = cursor.getColumnIndex(CallLog.Calls.DATE); // Fecha/hora de la
																// llamada

		if (cursor.moveToLast()) {
			// The loop starts at moveToLast and steps back with moveToPrevious, so the cursor's
			// last row is appended first; an empty log skips the loop and leaves the table empty.
			do {
				// Sacamos la imagen correspondiente al tipo de llamada.
				Drawable img = null;

				// Este objeto se llenar\ufffda con los datos de la fila actual
				// del "cursor".
				tvFecha = new TextView(this);
				// A view can have only one parent, so new views are created for each call; the
				// fields only hold the row being built.
				tvContacto = new TextView(this);
				tr = new TableRow(this);
				lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

				// Recogemos los datos que nos interesan
				String date_call = cursor.getString(date);
				String number_call = cursor.getString(number);
				String type_call = cursor.getString(type);
				// DATE holds milliseconds since the epoch as text, so it is parsed to a long
				// before it is wrapped in a Date.
				Date callDayTime = new Date(Long.parseLong(date_call));

				// Any other call type keeps the default text color and leaves img null, so the
				// date cell gets no icon.
				switch (Integer.parseInt(type_call)) {
				case CallLog.Calls.INCOMING_TYPE: // Llamada Recibida
					tvFecha.setTextColor(Color.GREEN);
					tvContacto.setTextColor(Color.GREEN);
					img = getResources().getDrawable(R.drawable.llamada_recibida);
					break;

				case CallLog.Calls.OUTGOING_TYPE: // Llamada Realizada
					tvFecha.setTextColor(Color.BLUE);
					tvContacto.setTextColor(Color.BLUE);
					img = getResources().getDrawable(R.drawable.llamada_realizada);
					break;

				case CallLog.Calls.MISSED_TYPE: // Llamada Perdida
					tvFecha.setTextColor(Color.RED);
					tvContacto.setTextColor(Color.RED);
					img = getResources().getDrawable(R.drawable.llamada_perdida);
					break;
				}

				// Contact
				String strContact = number_call.replace("*", "").replace("#", "");
				String column = "contact";
				String table = "PHONEBOOK";
				// strContact has its star and hash characters removed, so '*123#' looks up '123';
				// sqlEscapeString quotes the value so _id is compared with a string literal.
				String filter = "_id=" + DatabaseUtils.sqlEscapeString(strContact);
				Cursor c = EventHelper.dbh.selectRecord(column, table, filter, "");
				// The name is used only when a row exists and its contact column is non-null; in
				// both other cases the cell shows the original number, not the stripped one.
				if (c.moveToFirst()) {
					if (!c.isNull(0)) {
						tvContacto.setText(c.getString(0));
					} else {
						tvContacto.setAutoLinkMask(Linkify.PHONE_NUMBERS);
						tvContacto.setText(number_call);
						tvContacto.setTypeface(null, Typeface.BOLD);
					}
				} else {
					tvContacto.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					tvContacto.setText(number_call);
					tvContacto.setTypeface(null, Typeface.BOLD);
				}
				// The lookup cursor is closed on every iteration, while the call-log cursor from
				// managedQuery is left for the activity to manage.
				c.close();
				tvContacto.setTextSize(getResources().getDimension(R.dimen.text_size_med));

				// Establecemos la imagen y la fecha.
				tvFecha.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

				String data = "dd/MM/yyyy HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(data);
				String seltime = sdf.format(callDayTime);

				tvFecha.setText(seltime);
				tvFecha.setTextSize(getResources().getDimension(R.dimen.text_size_med));

				tr.addView(tvFecha);
				tr.addView(tvContacto);

				// Asociamos la fila a la tabla
				tl.addView(tr);
			} while (cursor.moveToPrevious());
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
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void openAgenda(View view) {
		Intent intent = new Intent(this, AgendaActivity.class);
		// REORDER_TO_FRONT brings an existing AgendaActivity forward instead of stacking a new
		// one, and finish drops this screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	public void backToMainActivity(View view) {
		finish();
	}
}
