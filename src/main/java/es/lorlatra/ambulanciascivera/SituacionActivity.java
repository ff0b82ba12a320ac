/*
 * Shows the shift status of a staff member chosen by category and lets them pause, resume or end
 * the shift. onCreate fills a spinner with the categories of PERSONAL rows whose state is not 3.
 * Picking one loads that member through EventHelper.getUserData into _currentUser and fills
 * _category, which both buttons and onActivityResult then read. Ending the shift or pausing first
 * opens MotivosActivity, and onActivityResult completes the action for request codes 30 and 31,
 * while resuming from a pause acts at once.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SituacionActivity extends BaseActivity //
{

	/**
	 * Views live in static fields, so each onCreate replaces the ones set by an earlier instance.
	 */
	public static Button					bLogout;
	public static Button					bStatus;

    public static Spinner				    labelCategory;
	public static TextView                  labelCode;
	public static TextView					labelCause;
	public static TextView					labelStatus;

	private final int						NOEDIT		= -1;
	private final int						EDITPAUSE		= 0;
	private final int						EDITSHIFT	= 1;
	private final int						EDITCAT		= 2;
	private int								edit			= NOEDIT;

	private MasterItem						_item		= new MasterItem();
	private MasterItem						_category	= new MasterItem();
	/**
	 * Starts as a blank User, whose state is User.ITURNO, until a spinner selection replaces it.
	 * If the category list is empty no selection ever happens and it stays that way.
	 */
	private User							_currentUser		= new User();
	private MasterItem						_reason	= new MasterItem();

	/**
	 * @return the _item
	 */
	public MasterItem get_item()
	{
		return _item;
	}

	/**
	 * @param item the _item to set
	 */
	public void set_item(MasterItem item)
	{
		this._item = item;
	}

	/**
	 * @return the _category
	 */
	public MasterItem get_category()
	{
		return _category;
	}

	/**
	 * @param category the _category to set
	 */
	public void set_category(MasterItem category)
	{
		this._category = category;
	}

	/**
	 * @return the _currentUser
	 */
	public User get_currentUser()
	{
		return _currentUser;
	}

	/**
	 * @param currentUser the _currentUser to set
	 */
	public void set_currentUser(User currentUser)
	{
		this._currentUser = currentUser;
	}

	/**
	 * @return the _reason
	 */
	public MasterItem get_reason()
	{
		return _reason;
	}

	/**
	 * @param motivo the _reason to set
	 */
	public void set_reason(MasterItem motivo)
	{
		this._reason = motivo;
	}


	/**
	 * Constructor
	 */
	public SituacionActivity()
	{
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_situacion);

        labelCategory=(Spinner) findViewById(R.id.Situacion_S_Categoria);

        labelCode=(TextView) findViewById(R.id.situacionCodigo);
        labelCause=(TextView) findViewById(R.id.situacion_TV_Motivo);
        labelStatus=(TextView) findViewById(R.id.situacionEstado);

		bLogout=(Button) findViewById(R.id.situacion_B_Logout);
		bStatus=(Button) findViewById(R.id.situacion_B_Estado);

		String selectFieldName = "category";

        // categorias de personal
		final List<StringWithTag> cats=new ArrayList<StringWithTag>();

		// Rows with state 3, the value of User.ITURNO, are left out, and only column 0 is read.
		Cursor s = EventHelper.dbh.selectRecord(selectFieldName,
                "PERSONAL",
				"state <> 3", "category ASC");
		try
		{
			if (s.moveToFirst())
			{
				do
				{
					if (!s.isNull(0))
					{
						// A throwaway User turns the numeric category into its label, e.g.
						// category 2 becomes the entry "CAMILLERO" tagged 2, which onItemSelected
						// later passes to getUserData.
						User user=new User();
						user.set_category(s.getInt(0));
						cats.add(new StringWithTag(user.get_categoryFlag(), user.get_category()));
					}
				}
				while (s.moveToNext());

	            ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(
	                    this, android.R.layout.simple_spinner_item, cats);
	            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            labelCategory.setAdapter(adapter);
			}
		}
		catch (Exception e)
		{
			Log.e("onCreateSituacionActivity",  ""+e.toString());
		}
		finally
		{
			// The cursor is closed even when building the list throws, since the exception is only
			// logged.
			s.close();
		}

        labelCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                StringWithTag cat=(StringWithTag) parent.getItemAtPosition(pos);
                set_currentUser(EventHelper.getUserData(cat.tag));
                // For a member at shift start _category keeps whatever it held before, so later
                // events send the category from an earlier selection.
                if (get_currentUser().get_state()!=User.ITURNO)
                {
                    get_category().set_code(""+get_currentUser().get_category());
                    get_category().set_description(get_currentUser().get_categoryFlag());
                    get_category().set_title("CATEGOR\u00CDA DE USUARIO");
                }
                labelStatus.setText(get_currentUser().get_statusFlag());
                labelCode.setText(get_currentUser().get_code());
                // The status button shows what a click will do: the free icon while paused, since
                // a click then resumes, and the pause icon otherwise, since a click asks for a
                // pause reason.
                if (get_currentUser().get_state()==User.PAUSE)
                {
                    bStatus.setBackground(getResources().getDrawable(R.drawable.menu_free));
                }
                else
                {
                    bStatus.setBackground(getResources().getDrawable(R.drawable.menu_pause));
                }
                // onActivityResult reads labelCause, so any reason text left from a previous
                // member is cleared here.
                labelCause.setText("");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                ;
            }
        });

		bLogout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A paused member must resume before ending the shift; otherwise the reason screen
				// opens under request code 30 with the button name in the "boton" extra.
				if (get_currentUser().get_state()==User.PAUSE)
				{
					Toast.makeText(getApplicationContext(), "\u00A1ES NECESARIO QUE FINALICE LA PAUSA ANTES DE FINALIZAR EL TURNO!!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent motivosView = new Intent(v.getContext(), MotivosActivity.class);
					motivosView.putExtra("boton", "bLogout");
					startActivityForResult(motivosView,30);
				}
			}
		});


		bStatus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While paused, a click sends the free event with the member and category codes,
				// marks the member FREE and closes the screen. Any other state asks for a pause
				// reason under request code 31.
				if (get_currentUser().get_state() == User.PAUSE)
				{
					EventHelper.free(get_currentUser().get_code(), get_category().get_code());
                    EventHelper.setUserState(get_currentUser().get_code(), User.FREE);
					MyAudio.playSound(6);
					finish();
				}
                else
				{
					Intent motivosView = new Intent(v.getContext(), MotivosActivity.class);
					motivosView.putExtra("boton", "bStatus");
					startActivityForResult(motivosView,31);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//change user state
		if (resultCode==RESULT_OK)
		{
			// Code 32 is the check list started below for drivers, and its OK result closes this
			// screen as well. Results other than OK are ignored for every code.
			if (requestCode==32)
			{
				finish();
			}
			else
			{
				User cu=get_currentUser();
				MasterItem category=get_category();
				String motivo=labelCause.getText().toString();

				// For logout an empty reason skips the whole action, so nothing is sent and the
				// screen stays open.
				if (requestCode==30)
				{
					if (!motivo.isEmpty())
					{
						EventHelper.logout( cu.get_code(), category.get_code(), motivo);
						MainActivity.setSession(cu.get_code(), "", User.ITURNO);
						// drivers end the shift through the check list
						if (get_category().get_code().equals("1"))
						{
							EventHelper.setUserState(cu.get_code(), User.ITURNO);
							Intent intent = new Intent(SituacionActivity.this, CheckListActivity.class);
							intent.putExtra("userCode",cu.get_code());
							intent.putExtra("workdayState", EventHelper.E_FCHECKLIST);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, 32);
						}
						else
						{
							EventHelper.setUserState(cu.get_code(), User.ITURNO);
							// When updateListUsers returns true a waiting notice with the
							// updating-users text is shown. This screen finishes either way.
							if (EventHelper.updateListUsers(User.ITURNO))
							{
								Intent intent=new Intent(SituacionActivity.this,AvisoActivity.class); // alert user
								intent.putExtra("mensaje", getResources().getString(R.string.actualizando_usuarios));
								intent.putExtra("espera", true);
								startActivity(intent);
							}
							finish();
						}
					}
				}
				else if (requestCode==31)
				{
					// A pause is recorded only from FREE or UNCOMMITED; from any other state the
					// OK result does nothing.
					if (cu.get_state()==User.FREE || cu.get_state()==User.UNCOMMITED)
					{
						EventHelper.pause(cu.get_code(), category.get_code(), motivo,"");
                        EventHelper.setUserState(cu.get_code(),User.PAUSE);
						MyAudio.playSound(6);
						// The member is reloaded by category, the same key the spinner used, so
						// the status label reflects the reloaded data.
						set_currentUser(EventHelper.getUserData(cu.get_category()));
						labelStatus.setText(get_currentUser().get_statusFlag());
						bStatus.setBackground(getResources().getDrawable(R.drawable.menu_free));
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_settings:
				Toast.makeText(SituacionActivity.this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void backToMainActivity(View v)
	{
		finish();
	}

	public void openFinDeTurno(View v)
	{
		@SuppressWarnings("unused")
		boolean finTurno = labelCause.getText().toString().isEmpty();
	}

	/**
	 * Spinner entry whose toString gives the shown label, while tag carries the numeric category
	 * used to look the member up.
	 */
	private class StringWithTag
	{
		public String	string;
		public int	tag;

		public StringWithTag(String stringPart, int tagInt)
		{
			string = stringPart;
			tag = tagInt;
		}

		@Override
		public String toString()
		{
			return string;
		}
	}

}
