/*
 * Shows the activity_nothing layout and finishes inside onCreate, so the activity closes as soon
 * as it is created.
 */
package es.lorlatra.ambulanciascivera;

import android.app.Activity;
import android.os.Bundle;

public class NothingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nothing);

		// Closes right away; this activity only shows its layout for an instant.
		finish();
	}
}
