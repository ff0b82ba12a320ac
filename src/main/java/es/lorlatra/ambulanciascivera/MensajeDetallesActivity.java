/*
 * Shows one stored message of the current driver and lets the user step to neighbouring ones.
 * onCreate takes the message _id from the intent and calls showMessage, which loads the row, marks
 * an unread message as read and fills the screen. next and previous get the adjacent _id from
 * nextMessage or previousMessage and then reuse showMessage. The id field carries the current
 * position between these calls.
 */
package es.lorlatra.ambulanciascivera;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MensajeDetallesActivity extends BaseActivity {

	private int id = -1;
	private int nextMsgId = -1;
	private int previousMsgId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensaje_detalles);
		
		Bundle extras = getIntent().getExtras();
		id = extras.getInt("id");
		showMessage(id);
	}
	
	public void volver(View v){
		finish();
	}
	
	public void next(View v){
		// Next means the closest smaller _id, matching the newest-first order of the list screen;
		// -1 means there is no such message, and the screen stays as it is.
		nextMsgId = nextMessage(id);
		if (nextMsgId > -1)
			showMessage(nextMsgId);
	}
	
	public void previous(View v){
		previousMsgId = previousMessage(id);
		if (previousMsgId > -1)
			showMessage(previousMsgId);
	}
	
	private void showMessage(int id){
		this.id = id;
		SQLiteHelper db = EventHelper.dbh;
		String where = "_id = "+this.id;
		Cursor mensajes = db.selectRecord("state, deliverydate, body, queueid", "MESSAGES", where, "");
		int estado = 0;
		String fecha = "";
		String cuerpo = "";
		int evid = 0;
		// The defaults above stay when no row matches; if reading fails part-way, fields read
		// before the failure keep their values.
		try{
			if(mensajes.moveToFirst()){
				estado = Integer.parseInt(mensajes.getString(0));
				fecha = mensajes.getString(1);
				// The stored text is parsed by the Date string constructor and printed again
				// day-first with a two-digit year.
				fecha = new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(fecha));
				cuerpo = mensajes.getString(2);
				if (!mensajes.isNull(3))
					evid = mensajes.getInt(3);
			}
		}catch(Exception e){
			Log.e("showMessage",e.toString());
		}finally{
			mensajes.close();
		}

		String tiulo = "";

		// Opening an unread message (state 0) records it as read and queues a read event carrying
		// the row's queueid, or 0 when that column is null. States 0 and 2 tint the platform
		// action bar title with a fixed ARGB value, and states 1 and 3 use the azulciverafuente
		// colour resource.
		if (estado == 0) {
			// rec no leido
			EventHelper.confirmedMSGRead(this.id);
			EventHelper.newDelivery(Config.NEWINT, EventHelper.E_READMSG, evid+"");					
			tiulo = getResources().getString(R.string.mens_rec_no_leido);
			((TextView) MensajeDetallesActivity.this.findViewById(MensajeDetallesActivity.this.getResources()
                    .getIdentifier("action_bar_title", "id", "android"))).setTextColor(0xFFFE7700);
		} else if (estado == 1) {
			// rec leido
			tiulo = getResources().getString(R.string.mens_rec_leido);
			((TextView) MensajeDetallesActivity.this.findViewById(MensajeDetallesActivity.this.getResources()
                    .getIdentifier("action_bar_title", "id", "android"))).setTextColor(getResources().getColor(R.color.azulciverafuente));
		} else if (estado == 2) {
			// env no conf
			tiulo = getResources().getString(R.string.mens_env_no_conf);
			((TextView) MensajeDetallesActivity.this.findViewById(MensajeDetallesActivity.this.getResources()
                    .getIdentifier("action_bar_title", "id", "android"))).setTextColor(0xFFFE7700);
		} else if (estado == 3) {
			// env conf
			tiulo = getResources().getString(R.string.mens_env_conf);
			((TextView) MensajeDetallesActivity.this.findViewById(MensajeDetallesActivity.this.getResources()
                    .getIdentifier("action_bar_title", "id", "android"))).setTextColor(getResources().getColor(R.color.azulciverafuente));
		}

		setTitle(tiulo);
		
		TextView titulo = (TextView)findViewById(R.id.MD_TV_FechaContent);
		TextView texto = (TextView)findViewById(R.id.MD_TV_body);
		titulo.setText(fecha);
		texto.setText(cuerpo);
	}
	
	/**
	 * Uses this.id rather than its parameter, keeps only the current driver's rows and takes the
	 * first _id below it in descending order, so the result is the nearest lower _id or -1.
	 */
	private int nextMessage(int id){
		SQLiteHelper db = EventHelper.dbh;
		String where = "userid = " + "'" + EventHelper.getUserCode(User.USER_DRIVER) + "' and _id <"+this.id;
		Cursor mensajes = db.selectRecord("_id", "MESSAGES", where, "_id DESC");
		int msgId = -1;
		
		try{			
			if(mensajes.moveToFirst())
				msgId = Integer.parseInt(mensajes.getString(0));
		}catch(Exception e){
			Log.e("nextMessage", e.toString());
		}finally{
			mensajes.close();
		}
		
		return msgId;
	}
	
	/**
	 * Mirror of nextMessage: the nearest higher _id of the same driver in ascending order, or -1
	 * when the shown message has the highest _id.
	 */
	private int previousMessage(int id){
		SQLiteHelper db = EventHelper.dbh;
		String where = "userid = "+ "'" + EventHelper.getUserCode(User.USER_DRIVER) + "' and _id >"+this.id;
		Cursor mensajes = db.selectRecord("_id", "MESSAGES", where, "_id ASC");
		int msgId = -1;
		
		try{
			if(mensajes.moveToFirst())
				msgId = Integer.parseInt(mensajes.getString(0));
		}catch(Exception e){
			Log.e("previousMessage", e.toString());
		}finally{
			mensajes.close();
		}
		
		return msgId;
	}
}
