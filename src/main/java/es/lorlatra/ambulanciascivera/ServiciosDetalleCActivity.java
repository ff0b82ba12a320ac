/*
 * Shows one ambulance service, looked up through EventHelper from the integer "id" extra, and lets
 * the crew move it through its statuses, send a SIP code and start navigation. onCreate fills the
 * labels and sets the SIP field, navigation button and action button from the current status.
 * accion opens a confirmation screen with request 220, and onActivityResult then advances the
 * status one step and either recreates the screen or finishes it. enviarSip confirms with request
 * 221 and then queues a SIP delivery. Every handler reads the cService field that onCreate sets.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sygic.sdk.remoteapi.Api;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiciosDetalleCActivity extends BaseActivity
{

    /**
     * Static, so other classes can reach it; onCreate sets it to the application context rather
     * than the activity.
     */
    public static Context context;
    float scale;

    /**
     * Action codes; only NOEDIT is used here, as the starting value of action.
     */
    private final int	NOEDIT = -1;
    private final int	DOC = 4;
    private final int	INY = 0;
    private final int	IMP = 1;
    private final int	MAN = 2;
    private final int	FORW = 3;
    private final int	CHANGESTATE = 5;
    private final int	SIP = 6;
    private final int	TRF = 7;
    private final int	OUT = 8;
    private final int	ENDS = 9;
    private final int PICK = 10;

    /**
     * Tab indices; selected starts on the address tab.
     */
    private final int ADDR_TAB = 0;
    private final int MEDICAL_TAB = 1;
    private final int OBVS_TAB = 2;
    private int selected = ADDR_TAB;

    /**
     * _item and _commit are read and written only through their getters and setters.
     */
    private MasterItem _item = new MasterItem();
    private boolean _commit = false;

    /**
     * The service shown, looked up once in onCreate; all later handlers read and change it.
     */
    private Service cService = null;
    /**
     * Service code; it goes into the title, MainActivity.idServ and the extra passed to
     * MensajesActivity.
     */
    String numServicio = "";

    private int action = NOEDIT;

    /**
     * True means the address view is collapsed to one line; origen and destino flip these flags.
     */
    boolean singlelineOrigen = true;
    boolean singlelineDestino = true;
    /**
     * Collapsed height of the address views in pixels, computed in onCreate from a dp resource.
     */
    int height = 0;

    TextView tvo = null;
    TextView tvd = null;
    TextView observaciones = null;
    Button bsip = null;
    EditText etsip = null;

    public MasterItem get_item() {
        return _item;
    }

    public void set_item(MasterItem _item) {
        this._item = _item;
    }

    public boolean is_commit() {
        return _commit;
    }

    public void set_commit(boolean _commit) {
        this._commit = _commit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios_detalle_c);
        Bundle bundle	= getIntent().getExtras();
        context			= getApplicationContext();

        TextView tvName = (TextView)findViewById(R.id.SDC_TV_LabelName);
        TextView tvGender = (TextView)findViewById(R.id.SDC_TV_LabelGender);
        TextView tvAge = (TextView)findViewById(R.id.SDC_TV_LabelAge);
        tvo = (TextView)findViewById(R.id.SDC_TV_origen);
        tvd = (TextView)findViewById(R.id.SDC_TV_destino);
        TextView tvh = (TextView)findViewById(R.id.SDC_TV_hora);
        TextView tvp = (TextView)findViewById(R.id.SDC_TV_programacion);
        TextView tvc = (TextView)findViewById(R.id.SDC_TV_compania);
        TextView tvco= (TextView)findViewById(R.id.SDC_TV_codigos);
        etsip = (EditText) findViewById(R.id.SDC_ET_SIP);
        bsip = (Button) findViewById(R.id.SDC_B_SIP);
        TextView tvt = (TextView)findViewById(R.id.SDC_TV_telefono);
        observaciones = (TextView)findViewById(R.id.SDC_TV_observaciones);

        if (bundle != null) {
            // The service comes from EventHelper by the "id" extra, so the caller must pass an id
            // that EventHelper knows.
            cService = EventHelper.getService(bundle.getInt("id"));
            numServicio = cService.get_service_code();
            String packCode = cService.get_pack_code();
            // A pack code of "0" means the service is not part of a pack, so the title omits the
            // pack code and position.
            if (packCode.equals("0"))
                setTitle("SERVICIO: "+numServicio);
            else
                setTitle("SERVICIO: "+numServicio+" - PACK: "+packCode+" n\u00BA"+cService.get_pack_order());

            tvName.setText(cService.get_patient_name());
            tvGender.setText(cService.get_gender());
            tvAge.setText(cService.get_age());
            tvo.setText(cService.get_origin().get_address());
            tvd.setText(cService.get_destination().get_address());
            tvh.setText(cService.get_hour());
            tvp.setText(cService.get_programation_type());
            tvc.setText(cService.get_company());
            // Starts from the label's layout text and appends the code of each indicator that is
            // set, joined with "+". For example, an empty label with two set indicators coded A
            // and B gives "A+B".
            String codigos = addCode(tvco.getText().toString(),cService.get_stretcher());
            codigos = addCode(codigos,cService.get_companion());
            codigos = addCode(codigos,cService.get_orderly());
            codigos = addCode(codigos,cService.get_oxigen());
            codigos = addCode(codigos,cService.get_doctor());
            codigos = addCode(codigos,cService.get_ats_due());
            codigos = addCode(codigos,cService.get_sled());
            tvco.setText(codigos);
            etsip.setText(cService.get_SIP());
            tvt.setText(cService.get_phone());
            observaciones.setText(cService.get_observation());
            int status = cService.get_status().get_value();
            String msg = cService.get_message();
            // The SIP button is hidden when the service is not accepted. For ACEPTADO and IN_SITU,
            // a pending service message is first shown in AvisoActivity. In every other case the
            // SIP field is made editable and its button shown.
            if (status == Service.Status.NO_ACEPTADO) {
                bsip.setVisibility(View.GONE);
            }
            else if (status == Service.Status.ACEPTADO || status == Service.Status.IN_SITU) {
                if (!msg.isEmpty()) {
                    final Intent i = new Intent(this, AvisoActivity.class);
                    i.putExtra("mensaje", msg);
                    startActivity(i);
                }
                etsip.setBackground(getResources().getDrawable(R.drawable.whiteb_bg));
                etsip.setClickable(true);
                etsip.setFocusable(true);
                etsip.setFocusableInTouchMode(true);
                etsip.setCursorVisible(true);
                bsip.setVisibility(View.VISIBLE);
            }
            else {
                etsip.setBackground(getResources().getDrawable(R.drawable.whiteb_bg));
                etsip.setClickable(true);
                etsip.setFocusable(true);
                etsip.setFocusableInTouchMode(true);
                etsip.setCursorVisible(true);
                bsip.setVisibility(View.VISIBLE);
            }
        }

        Button bNavigar = (Button) findViewById(R.id.SDC_B_Navegar);
        // The navigation target is the origin while the service is accepted or requested, and the
        // destination afterwards; navegar uses the same rule. The button shows only if the
        // target's coordinates pass the MyLocation checks.
        if (cService.get_status().get_value() == Service.Status.ACEPTADO ||
                cService.get_status().get_value() == Service.Status.SOLICITADO) {
            if (MyLocation.isValidLatitude(cService.get_origin().get_latitude()) &&
                    MyLocation.isValidLongitude(cService.get_origin().get_longitude()))
                bNavigar.setVisibility(View.VISIBLE);
            else
                bNavigar.setVisibility(View.GONE);
        }
        else {
            if (MyLocation.isValidLatitude(cService.get_destination().get_latitude()) &&
                    MyLocation.isValidLongitude(cService.get_destination().get_longitude()))
                bNavigar.setVisibility(View.VISIBLE);
            else
                bNavigar.setVisibility(View.GONE);
        }

        // Get the screen's density scale
        scale = getResources().getDisplayMetrics().density;
        // Takes the dimension's text form and drops its last five characters so the rest parses as
        // an integer. For example, "40.0dip" leaves "40". The resource's text must keep that
        // shape, or parseInt throws.
        String h = getResources().getString(R.dimen.tv_height);
        String min_height = h.substring(0,h.length()-5);
        // Convert the dps to pixels, based on density scale
        height = (int) (Integer.parseInt(min_height) * scale + 0.5f);

        // Both addresses start collapsed, matching the flags that origen and destino toggle.
        singlelineOrigen = true;
        singlelineDestino = true;
        tvo.setHeight(height);
        tvd.setHeight(height);

        Button b = (Button) findViewById(R.id.SDC_B_Accion);
        // The action button's image names the next step. IN_SITU leads to salida, SALIDA to
        // transferencia, and TRANSFERENCIA to end of service. ACEPTADO keeps the layout's image,
        // and any other status hides the button.
        switch (cService.get_status().get_value()) {
            case Service.Status.ACEPTADO:
                break;
            case Service.Status.IN_SITU:
                b.setBackground(getResources().getDrawable(R.drawable.menu_salida85x45));
                break;
            case Service.Status.SALIDA:
                b.setBackground(getResources().getDrawable(R.drawable.menu_transferencia85x45));
                break;
            case Service.Status.TRANSFERENCIA:
                b.setBackground(getResources().getDrawable(R.drawable.menu_finservicio85x45));
                break;
            default:
                b.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so MainActivity's static fields always hold this
        // service's code and phone while it is shown.
        MainActivity.idServ = numServicio;
        MainActivity.numTelServ = cService.get_phone();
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
        if (id == R.id.action_settings) {
            // The settings item only shows MainActivity.textoToast.
            Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back goes through volver so the SIP text is saved before leaving.
     */
    public void onBackPressed()
    {
        View v = findViewById(android.R.id.content);
        volver (v);
    }

    public void volver(View v)
    {
        // The typed SIP is stored even if it was never sent. A requested service simply finishes.
        // In any other status, ServiciosDetalleVolverActivity opens on top and this screen stays
        // in place.
        EventHelper.updateSIP(cService.get_service_code(),etsip.getText().toString());
        if (cService.get_status().get_value() == Service.Status.SOLICITADO) {
            finish();
        }
        else {
            final Intent intent = new Intent(this, ServiciosDetalleVolverActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Switches between the detail table and the observations pane. While observations are shown,
     * the messages button appears, the SIP button is hidden, and the observations button shows the
     * detail image.
     */
    public void openObserv(View w)
    {
        Button b = (Button) findViewById(R.id.SDC_B_Mens);
        Button bObserv = (Button) findViewById(R.id.SDC_B_Observ);
        TableLayout tl = (TableLayout) findViewById(R.id.SDC_TL);
        ScrollView sv = (ScrollView) findViewById(R.id.SDC_SV_observaciones);
        if (sv.getVisibility() == View.GONE) {
            bsip.setVisibility(View.GONE);
            tl.setVisibility(View.GONE);
            sv.setVisibility(View.VISIBLE);
            b.setVisibility(View.VISIBLE);
            bObserv.setBackground(getResources().getDrawable(R.drawable.menu_detalle85x45));
        }
        else {
            sv.setVisibility(View.GONE);
            tl.setVisibility(View.VISIBLE);
            b.setVisibility(View.GONE);
            // The SIP button is restored for every status but 0, as onCreate shows it.
            if (cService.get_status().get_value() != Service.Status.NO_ACEPTADO) {
                bsip.setVisibility(View.VISIBLE);
            }
            bObserv.setBackground(getResources().getDrawable(R.drawable.menu_observaciones85x45));
        }
    }

    public void openMensajes(View w)
    {
        // MensajesActivity receives the service code under "numServicio".
        final Intent i = new Intent(this, MensajesActivity.class);
        i.putExtra("numServicio", numServicio);
        startActivity(i);
    }

    public void origen(View w)
    {
        // Each tap flips between one line at the computed height and wrapped text at a fixed 150
        // px, which is not scaled by density.
        singlelineOrigen = !singlelineOrigen;
        tvo.setSingleLine(singlelineOrigen);
        if (!singlelineOrigen) {
            tvo.setHeight(150);
        }
        else
            tvo.setHeight(height);
    }

    public void destino(View w)
    {
        // Same toggle as origen, applied to the destination view.
        singlelineDestino = !singlelineDestino;
        tvd.setSingleLine(singlelineDestino);
        if (!singlelineDestino) {
            tvd.setHeight(150);
        }
        else
            tvd.setHeight(height);
    }

    public void navegar(View v)
    {
        try {
            // Brings the Sygic navigator forward; if the remote call fails, it is only logged and
            // the route is still requested.
            Api.getInstance().show(false);
        } catch (RemoteException e) {
            Log.e("navegar", e.toString());
            e.printStackTrace();
        }
        if (cService.get_status().get_value() == Service.Status.ACEPTADO ||
                cService.get_status().get_value() == Service.Status.SOLICITADO) {
            // navigateToPOI takes longitude before latitude.
            Sygic.navigateToPOI(cService.get_origin().get_longitude(),
                    cService.get_origin().get_latitude());
        }
        else {
            Sygic.navigateToPOI(cService.get_destination().get_longitude(),
                    cService.get_destination().get_latitude());
        }
    }

	/**
	 Pide confirmacion para el siguiente evento (salida, transferencia, etc.) del servicio
	 */
	public void accion(View w)
	{
		String cadena = "";

		final Intent intent	= new Intent(this, ServiciosAvisoActivity.class);
        // EventHelper builds the confirmation text for the next status. Request 220 makes
        // onActivityResult advance the status only if the user confirms.
        cadena = EventHelper.commitServiceStatus(cService);
		intent.putExtra("cadena", cadena);
		startActivityForResult(intent, 220);
	}

    /**
    Boton para enviar el SIP
     */
    public void enviarSip(View w) {
        String codigo = etsip.getText().toString();
        // An empty field only shows a toast. Otherwise the code is stored on the service and in
        // EventHelper before asking for confirmation, so it is kept even if the user then
        // declines.
        if (!codigo.isEmpty()) {
            cService.set_SIP(codigo);
            EventHelper.updateSIP(cService.get_service_code(),codigo);
            final Intent i = new Intent(this, ServiciosAvisoActivity.class);
            String cadena = getResources().getString(R.string.enviarsip)+" "+codigo+"?";
            i.putExtra("cadena", cadena);
            startActivityForResult(i, 221);
        }
        else {
            Toast.makeText(this,getResources().getString(R.string.sipvacio), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves codigos unchanged when the indicator is not set, and adds "+" only between codes,
     * never at the start.
     */
    private String addCode(String codigos, Service.Indicator ind)
    {
        if (ind.is_value()) {
            if (!codigos.isEmpty()) codigos += "+";
            codigos += ind.get_code();
        }
        return codigos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 220) {
            // A confirmed 220 advances exactly one step. Any other status, or a declined result,
            // leaves the service unchanged.
            if (resultCode == RESULT_OK) {
                switch (cService.get_status().get_value()) {
                    case Service.Status.ACEPTADO:
                        cService.get_status().set_value(Service.Status.IN_SITU);
                        EventHelper.notifyServiceStatus(cService);
                        // recreate reruns onCreate, so the action button now shows the salida
                        // image for IN_SITU.
                        recreate();
                        break;
                    case Service.Status.IN_SITU:
                        cService.get_status().set_value(Service.Status.SALIDA);
                        EventHelper.notifyServiceStatus(cService);
                        // RESULT_OK tells the opening activity that the service moved on.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case Service.Status.SALIDA:
                        cService.get_status().set_value(Service.Status.TRANSFERENCIA);
                        // Only the last service of a pack updates the status of the whole pack.
                        if (cService.is_pack_end()) {
                            EventHelper.updateServicePackStatus(cService.get_pack_code(), cService.get_sdate(), Service.Status.TRANSFERENCIA);
                        }
                        EventHelper.notifyServiceStatus(cService);
                        // A service inside a pack that is not its last one closes this screen. A
                        // lone service or the pack's last one stays, and is redrawn for the
                        // end-of-service step.
                        if (!cService.get_pack_code().equals("0") && !cService.is_pack_end()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        else
                            recreate();
                        break;
                    case Service.Status.TRANSFERENCIA:
                        cService.get_status().set_value(Service.Status.FIN_DE_SERVICIO);
                        EventHelper.notifyServiceStatus(cService);
                        // The last service of a pack deletes the pack's codes for its date. Any
                        // other service deletes only itself.
                        if (cService.is_pack_end()) {
                            EventHelper.deletePackCodes(cService.get_pack_code(), cService.get_sdate());
                        }
                        else {
                            EventHelper.deleteService(cService.get_service_code());
                        }
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }
        }
        else if (requestCode == 221) {
            if (resultCode == RESULT_OK) {
                // A confirmed SIP send queues a new delivery. Its fields, joined by Config.RS, are
                // the service code, SIP, current longitude, current latitude and a local timestamp
                // in day/month/year hour:minute:second form.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date = new Date();
                String strDateCE = dateFormat.format(date);
                String parameters;
                parameters = cService.get_service_code() + Config.RS + cService.get_SIP() + Config.RS +
                                MyLocation.longitude().value() + Config.RS + MyLocation.latitude().value() +
                                Config.RS + strDateCE;
                EventHelper.newDelivery(Config.NEWINT, EventHelper.E_SIP, parameters);
            }
        }
    }
}
