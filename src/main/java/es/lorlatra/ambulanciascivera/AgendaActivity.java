/*
 * Lists the phonebook table as one table row per entry, the contact name then the number to dial,
 * and lets the user go back to the call log or close.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Agenda de la central (PHONEBOOK, que llena E21): contacto y número para marcar.
 */
public class AgendaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda);

		TableLayout tl = (TableLayout) findViewById(R.id.agenda_TL_listado);
		// _id holds the number, so column 1 is the one made tappable; the cursor is closed in
		// finally even if building a row throws.
		Cursor c = EventHelper.dbh.selectRecord("contact,_id", "PHONEBOOK", "", "contact ASC");
		try {
			while (c.moveToNext()) {
				TableRow tr = new TableRow(this);
				TextView tvContacto = new TextView(this);
				TextView tvNumero = new TextView(this);
				tvContacto.setText(c.getString(0));
				tvNumero.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				tvNumero.setText(c.getString(1));
				tr.addView(tvContacto);
				tr.addView(tvNumero);
				tl.addView(tr);
			}
		} finally {
			c.close();
		}
	}

	public void openRegistro(View view) {
		Intent intent = new Intent(this, RegistroActivity.class);
		// REORDER_TO_FRONT brings an existing call log screen forward instead of stacking a new
		// copy, and finish drops the agenda so Back does not return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	public void backToMainActivity(View view) {
		finish();
	}
}
