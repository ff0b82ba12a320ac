/*
 * Confirms a refuel. onCreate plays sound 3 and keeps the km, lt, imp and payment extras. send
 * queues them as an E_GASTOS delivery, stores the new kilometers and returns RESULT_OK, so the
 * form that launched this screen closes too. backToPrevActivity leaves without a result.
 */
package es.lorlatra.ambulanciascivera;

import android.os.Bundle;
import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RepostajeFinalizarActivity extends BaseAvisoActivity {
	String km;
	String lt;
	String imp;
	String payment = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repostaje_finalizar);

		MyAudio.playSound(3);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			km = extras.getString("km");
			lt = extras.getString("lt");
			imp = extras.getString("imp");
			payment = extras.getString("payment");
		}
	}

	public void backToPrevActivity(View view) {
		finish();
	}

	public void send(View view) {
		// Fecha
		DateFormat dUtilDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		java.util.Date util = new Date();
		String fecha = dUtilDF.format(util);
		// Exposicion de gastos
		String b = EventHelper.getUserCode(User.USER_DRIVER) + Config.RS + km + Config.RS + lt + Config.RS + imp + Config.RS + payment + Config.RS
				+ MyLocation.longitude().value() + Config.RS + MyLocation.latitude().value() + Config.RS + fecha;
		// The fields run driver code, km, litres, amount, payment tag, longitude, latitude and
		// send time, joined by Config.RS; the coordinates carry a minus for S or W headings.
		EventHelper.newDelivery(Config.NEWINT, EventHelper.E_GASTOS, b);
		EventHelper.updateVehicleKilometers(Integer.parseInt(km));

		setResult(RESULT_OK);

		finish();
	}
}
