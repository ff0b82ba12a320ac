/*
 * Shows one service record, with its patient data, chosen by the "id" extra, and adapts buttons
 * and panels to the record's status. onCreate fills the text fields from the Service, loads the
 * forward-to spinner and three checkbox lists (injections, diagnostics, maneuvers) from database
 * tables, and sets visibility for each status. The click handlers then switch panels, start
 * navigation, or open confirmation screens whose results come back to onActivityResult under
 * request codes 210 (status change) and 211 (send SIP). The ids checked in the three lists are
 * joined into strings both when leaving through volver and when a service is closed.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sygic.sdk.remoteapi.Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class ServiciosDetalleMActivity extends BaseActivity {

    /**
     * Each adapter stays null if its table has no rows or loading throws; the three id getters
     * then hit the null inside their try block and return an empty string.
     */
    MyCustomAdapter dataAdapterIny = null;
    MyCustomAdapter dataAdapterDiag= null;
    MyCustomAdapter dataAdapterMan = null;
    /**
     * True while the origin text is collapsed to one line at the computed height; origen() flips
     * it.
     */
    boolean singlelineOrigen=true;
    boolean singlelineSintomas=true;
    /**
     * Display density, used to turn the tv_height dimension into pixels.
     */
    float scale;
    int height=0;
    /**
     * Copied from the service status in onCreate and left at -1 when no extras arrive; after a
     * status change recreate() reads it again.
     */
    int status_value=-1;
    String numServicio="";
    TableLayout tldetalles=null;
    /**
     * Only looked up in the IN_SITU branch of onCreate, so it stays null for every other status;
     * openMensajes checks the status first so it never reads it in that case.
     */
    RelativeLayout tldetmed=null;
    Spinner spRemitido=null;
    TextView tvo=null,tvs=null;
    EditText etsip=null;
    private Button bsip=null;


    /**
     * Service fetched by id in onCreate; every handler reads its status and code and writes
     * changes back through it.
     */
    private Service cService=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_servicios_detalle_m);

        TextView tvLabelName =(TextView)findViewById(R.id.SDM_TV_LabelName);
        TextView tvLabelGender = (TextView)findViewById(R.id.SDM_TV_LabelGender);
        TextView tvLabelAge = (TextView)findViewById(R.id.SDM_TV_LabelAge);
        TextView tvhour=(TextView)findViewById(R.id.SDM_TV_hora);
        TextView tvcompania=(TextView)findViewById(R.id .SDM_TV_compania);
        TextView tvtelefono=(TextView)findViewById(R.id.SDM_TV_telefono);
        TextView tvobservaciones=(TextView)findViewById(R.id.SDM_TV_observaciones);
        tldetalles = (TableLayout)findViewById(R.id.SDM_TL_detalle);
        tvo=(TextView)findViewById(R.id.SDM_TV_origen);
        tvs=(TextView)findViewById(R.id.SDM_TV_sintomas);
        etsip=(EditText)findViewById(R.id.SDM_ET_SIP);
        bsip=(Button)findViewById(R.id.SDM_B_SIP);

        // Without extras no service is loaded and every field keeps its default value.
        if (extras != null) {

            int id = extras.getInt("id");

            cService = EventHelper.getService(id);
            numServicio =cService.get_service_code();
            setTitle("SERVICIO: "+numServicio);
            tvLabelName.setText(cService.get_patient_name());
            tvLabelGender.setText(cService.get_gender());
            tvLabelAge.setText(cService.get_age());
            tvo.setText(cService.get_origin().get_address());
            tvs.setText(cService.get_symptoms());
            tvhour.setText(cService.get_hour());
            tvcompania.setText(cService.get_company());
            etsip.setText(cService.get_SIP());
            tvtelefono.setText(cService.get_phone());
            tvobservaciones.setText(cService.get_observation());
            status_value= cService.get_status().get_value();
            String mensaje_aux = cService.get_message();
            // NO_ACEPTADO hides the SIP button; ACEPTADO and IN_SITU make the SIP field editable
            // and open any pending message in AvisoActivity; IN_SITU also swaps the detail table
            // for the medical panel and shows the messages button with the transfer image. Other
            // statuses change nothing here.
            switch (status_value) {
                case Service.Status.NO_ACEPTADO:
                    bsip.setVisibility(View.GONE);
                    break;

                case Service.Status.ACEPTADO:
                    etsip.setBackground(getResources().getDrawable(R.drawable.whiteb_bg));
                    etsip.setClickable(true);
                    etsip.setFocusable(true);
                    etsip.setFocusableInTouchMode(true);
                    etsip.setCursorVisible(true);
                    // An empty message opens nothing, so AvisoActivity appears only when the
                    // service carries text.
                    if (!mensaje_aux.isEmpty()) {
                        Intent intent = new Intent(ServiciosDetalleMActivity.this, AvisoActivity.class);
                        intent.putExtra("mensaje", mensaje_aux);
                        startActivity(intent);
                    }

                    bsip.setVisibility(View.VISIBLE);
                    break;

                case Service.Status.IN_SITU:
                    tldetalles.setVisibility(View.GONE);
                    etsip.setBackground(getResources().getDrawable(R.drawable.whiteb_bg));
                    etsip.setClickable(true);
                    etsip.setFocusable(true);
                    etsip.setFocusableInTouchMode(true);
                    etsip.setCursorVisible(true);
                    final Button bMensajes_a=(Button)findViewById(R.id.SDM_B_Mens);
                    tldetmed=(RelativeLayout)findViewById(R.id.SDM_RL_detmed);
                    tldetmed.setVisibility(View.VISIBLE);
                    bMensajes_a.setBackground(getResources().getDrawable(R.drawable.menu_traslado85x45));
                    bMensajes_a.setVisibility(View.VISIBLE);
                    if (!mensaje_aux.isEmpty()) {
                        Intent intent = new Intent(ServiciosDetalleMActivity.this, AvisoActivity.class);
                        intent.putExtra("mensaje", mensaje_aux);
                        startActivity(intent);
                    }
                    break;
            }

            final Button bNavegar=(Button)findViewById(R.id.SDM_B_Navegar);
            // Before arrival (ACEPTADO or SOLICITADO) the target is the origin, afterwards the
            // destination; navegar uses the same rule, so the button is shown only when the point
            // it would route to has valid coordinates.
            if ((status_value != Service.Status.ACEPTADO) && (status_value != Service.Status.SOLICITADO)){
                if(MyLocation.isValidLatitude(cService.get_destination().get_latitude())&&MyLocation.isValidLongitude(cService.get_destination().get_longitude()))
                    bNavegar.setVisibility(View.VISIBLE);
                else bNavegar.setVisibility(View.GONE);
            }
            else{
                if(MyLocation.isValidLatitude(cService.get_origin().get_latitude())&&MyLocation.isValidLongitude(cService.get_origin().get_longitude()))
                    bNavegar.setVisibility(View.VISIBLE);
                else bNavegar.setVisibility(View.GONE);
            }

            spRemitido = (Spinner) findViewById(R.id.SDM_S_remitido);
            List<CBInfo> listSpin = new ArrayList<>();
            Cursor cursorSpin = EventHelper.dbh.selectRecord("description,_id","FORWARD_TO","","description ASC");
            try {
                // A blank first entry with empty id makes the spinner start with nothing chosen;
                // onActivityResult treats that empty id as missing.
                CBInfo cbi_aux = new CBInfo("","",false);
                listSpin.add(cbi_aux);
                // The adapter is set only when the table has at least one row; otherwise the
                // spinner has no adapter, getSelectedItem returns null, and the id reads in volver
                // and onActivityResult throw and are caught.
                if (cursorSpin.moveToFirst()){
                    do {
                        //query description
                        if(!cursorSpin.isNull(0)) {
                            String description = cursorSpin.getString(0);
                            // Prefixing "" turns a null id into the text "null" instead of leaving
                            // a null reference.
                            String id_desc = "" + cursorSpin.getString(1);
                            cbi_aux = new CBInfo(description, id_desc, false);
                            listSpin.add(cbi_aux);
                        }
                    }while (cursorSpin.moveToNext());
                    ArrayAdapter<CBInfo> adapter = new ArrayAdapter<CBInfo>(this, android.R.layout.simple_spinner_item, listSpin);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spRemitido.setAdapter(adapter);
                }



            }
            catch (Exception e) {Log.e("onCreateServiciosDetalleMActivity",e.toString());}
            finally{cursorSpin.close();}


            // No blank entry here: every checkbox starts unchecked and only rows with a
            // description are listed.
            ArrayList<CBInfo> listIny = new ArrayList<>();
            Cursor cursorIny = EventHelper.dbh.selectRecord("description,_id","INJECTION","","description ASC");
            try {
                if (cursorIny.moveToFirst()){
                    do {

                        //query description
                        if(!cursorIny.isNull(0)) {
                            String description = cursorIny.getString(0);
                            String id_desc = "" + cursorIny.getString(1);
                            CBInfo cbi_aux = new CBInfo(description, id_desc, false);
                            listIny.add(cbi_aux);
                        }
                    }while (cursorIny.moveToNext());

                    // Built only inside the row loop's branch, so an empty table leaves
                    // dataAdapterIny null.
                    dataAdapterIny = new MyCustomAdapter(ServiciosDetalleMActivity.this,R.layout.checkboxes_iny, listIny);
                    ListView listView = (ListView) findViewById(R.id.SDM_LV_inyectables);
                    listView.setAdapter(dataAdapterIny);
                }
            }
            catch (Exception e) {Log.e("onCreateServiciosDetalleMActivity",e.toString());}
            finally{cursorIny.close();}

            ArrayList<CBInfo> listDiag = new ArrayList<>();
            Cursor cursorDiag = EventHelper.dbh.selectRecord("description,_id", "DIAGNOSTIC", "", "description ASC");
            try {
                if (cursorDiag.moveToFirst()) {
                    do {

                        //query description
                        if (!cursorDiag.isNull(0)) {
                            String description = cursorDiag.getString(0);
                            String id_desc = "" + cursorDiag.getString(1);
                            CBInfo cbi_aux = new CBInfo(description, id_desc, false);
                            listDiag.add(cbi_aux);
                        }
                    } while (cursorDiag.moveToNext());

                    dataAdapterDiag = new MyCustomAdapter(ServiciosDetalleMActivity.this, R.layout.checkboxes_diag, listDiag);
                    ListView listDiagView = (ListView) findViewById(R.id.SDM_LV_diagnosticos);
                    listDiagView.setAdapter(dataAdapterDiag);
                }
            } catch (Exception e) {
                Log.e("onCreateServiciosDetalleMActivity", e.toString());
            } finally {
                cursorDiag.close();
            }

            ArrayList<CBInfo> listMan = new ArrayList<>();
            Cursor cursorMan = EventHelper.dbh.selectRecord("description,_id", "MANEUVER", "", "description ASC");
            try {
                if (cursorMan.moveToFirst()) {
                    do {

                        //query description
                        if (!cursorMan.isNull(0)) {
                            String description = cursorMan.getString(0);
                            // Unlike the spinner, injection and diagnostic lists, the id is taken
                            // as-is, so a null id stays null and joins as "null" in getManiobras.
                            String id_desc = cursorMan.getString(1);
                            CBInfo cbi_aux = new CBInfo(description, id_desc, false);
                            listMan.add(cbi_aux);
                        }
                    } while (cursorMan.moveToNext());

                    dataAdapterMan = new MyCustomAdapter(ServiciosDetalleMActivity.this, R.layout.checkboxes_man, listMan);
                    ListView listManView = (ListView) findViewById(R.id.SDM_LV_maniobras);
                    listManView.setAdapter(dataAdapterMan);
                }
            } catch (Exception e) {
                Log.e("onCreateServiciosDetalleMActivity", e.toString());
            } finally {
                cursorMan.close();
            }



        }
        scale = getResources().getDisplayMetrics().density;
        // the dimension string ends in "dip" plus a decimal part, which is cut off before parsing
        String tvHeightString = getResources().getString(R.dimen.tv_height);
        // Dropping the last five characters keeps the integer part, e.g. "30.0dip" gives "30";
        // with scale 2.0 that is 30 * 2.0 + 0.5 = 60.5, cast to 60 px, the +0.5 rounding to
        // nearest. A value in any other form makes parseInt throw.
        height = (int) (Integer.parseInt(tvHeightString.substring(0, tvHeightString.length() - 5)) * scale + 0.5f);

        // Both texts start collapsed at the computed height, matching the flags origen and
        // sintomas toggle.
        singlelineOrigen = true;
        singlelineSintomas = true;
        tvo.setHeight(height);
        tvs.setHeight(height);
        Button bAccion=(Button)findViewById(R.id.SDM_B_Accion);
        // ACEPTADO keeps the button with its layout image, IN_SITU gives it the "libre" image, and
        // every other status hides it, so accion can only be clicked in those two states.
        switch (cService.get_status().get_value()){
            case Service.Status.ACEPTADO:
                break;
            case Service.Status.IN_SITU:
                bAccion.setBackground(getResources().getDrawable(R.drawable.menu_libre85x45));
                break;
            case Service.Status.SOLICITADO:
                bAccion.setVisibility(View.GONE);
                break;
            default:
                bAccion.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onResume(){  // After a pause OR at startup
        super.onResume();
        // Runs on every return to the foreground, so these static fields always hold the most
        // recently resumed service's code and phone.
        MainActivity.idServ=this.numServicio;
        MainActivity.numTelServ=cService.get_phone();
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
        // The settings item only shows the static MainActivity.textoToast text.
        if (id == R.id.action_settings) {
            Toast.makeText(this,
                    MainActivity.textoToast, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back runs the same path as the return button; volver ignores its View argument, so the
        // root content view is passed only to fill it.
        View vFake = findViewById(android.R.id.content);
        volver(vFake);
    }


    /**
     * One selectable row: description shown, id sent, and selected flag set by its checkbox.
     * toString returns the description so ArrayAdapter and the spinner display it.
     */
    private class CBInfo{
        public CBInfo(String str,String id, boolean b){
            string=str;
            this.id=id;
            selected =b;
        }
        public String string;
        public String id;
        public boolean selected=false;
        public String toString(){
            return string;
        }
    }
    /**
     * Renders CBInfo rows as checkboxes and keeps the checked state in the CBInfo objects, not in
     * the views, so it survives row recycling.
     */
    private class MyCustomAdapter extends ArrayAdapter<CBInfo> {

        private ArrayList<CBInfo> cbiList;

        public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<CBInfo> cbiList) {
            super(context, textViewResourceId, cbiList);
            // The list is copied but the CBInfo objects are shared, so flags changed through the
            // checkboxes are the ones the id getters read.
            this.cbiList = new ArrayList<CBInfo>();
            this.cbiList.addAll(cbiList);
        }

        private class ViewHolder {
            CheckBox name;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));

            // A new row is inflated only when the ListView offers no recycled view; the holder
            // cached in the tag saves repeated findViewById calls.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Rows for all three lists are inflated from checkboxes_iny, whatever layout id
                // was given to the constructor.
                convertView = vi.inflate(R.layout.checkboxes_iny, null);

                holder = new ViewHolder();
                holder.name = (CheckBox) convertView.findViewById(R.id.CB_iny1);
                convertView.setTag(holder);

                // The listener is attached once per inflated view and looks up its CBInfo from the
                // checkbox tag at click time, so it updates whichever item the recycled row now
                // shows.
                holder.name.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v ;
                        CBInfo cbi = (CBInfo) cb.getTag();

                        cbi.selected = cb.isChecked();
                    }
                });
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            CBInfo cbi = cbiList.get(position);
            holder.name.setText(cbi.string);
            // setChecked does not fire the click listener, so rebinding a row never changes an
            // item's selected flag.
            holder.name.setChecked(cbi.selected);
            holder.name.setTag(cbi);

            return convertView;

        }

    }
    /**
     * Joins the ids of checked injections with Config.LS and then cuts the final character, the
     * trailing separator when Config.LS is one character; e.g. checked ids "3" and "7" give "3" +
     * LS + "7". No selection, or a null adapter, gives "".
     */
    private String getInyectables() {
        String checkedInyections = "";
        try {

            ArrayList<CBInfo> cbiList = dataAdapterIny.cbiList;
            for (int i = 0; i < cbiList.size(); i++) {
                CBInfo cbi = cbiList.get(i);
                if (cbi.selected) {
                    checkedInyections += cbi.id + Config.LS;

                }

            }

            if( checkedInyections.length()> 0 ){
                checkedInyections = checkedInyections.substring(0,checkedInyections.length()-1);
            }
        }
        catch (Exception e){Log.e("getInyectables",e.toString());}
        return checkedInyections;
    }
    /**
     * Same join as getInyectables over the diagnostic list; onActivityResult uses an empty result
     * to block closing a medical visit.
     */
    private String getImpDiagn() {
        String checkedDiagnostics = "";
        try {

            ArrayList<CBInfo> cbiList = dataAdapterDiag.cbiList;
            for (int i = 0; i < cbiList.size(); i++) {
                CBInfo cbi = cbiList.get(i);
                if (cbi.selected) {
                    checkedDiagnostics += cbi.id + Config.LS;

                }

            }

            if( checkedDiagnostics.length()> 0 ){
                checkedDiagnostics = checkedDiagnostics.substring(0,checkedDiagnostics.length()-1);
            }
        }
        catch (Exception e){Log.e("getImpDiagn",e.toString());}
        return checkedDiagnostics;
    }
    /**
     * Same join over the maneuver list, with no separate rule on an empty result.
     */
    private String getManiobras() {
        String checkedManeuvers = "";
        try {

            ArrayList<CBInfo> cbiList = dataAdapterMan.cbiList;
            for (int i = 0; i < cbiList.size(); i++) {
                CBInfo cbi = cbiList.get(i);
                if (cbi.selected) {
                    checkedManeuvers += cbi.id + Config.LS;

                }

            }

            if( checkedManeuvers.length()> 0 ){
                checkedManeuvers = checkedManeuvers.substring(0,checkedManeuvers.length()-1);
            }
        }
        catch (Exception e){Log.e("getManiobras",e.toString());}
        return checkedManeuvers;
    }

    /**
     * Shared exit path for the return button and back. finish() does not return, so for SOLICITADO
     * the SIP is still saved and the return screen still opens.
     */
    public void volver(View v){
        if(cService.get_status().get_value()==Service.Status.SOLICITADO){
            finish();
        }
        else if(cService.get_status().get_value()==Service.Status.IN_SITU){
            try{
                String inyections = getInyectables();
                String impdiag = getImpDiagn();
                String maneuvers = getManiobras();
                // With no spinner adapter the item is null and reading its id throws, so none of
                // the five static fields below are written.
                CBInfo cbi = (CBInfo) spRemitido.getSelectedItem();
                String forwardto =cbi.id;
                // These static fields hand the current selections to ServiciosActivity.
                ServiciosActivity.inyection=inyections;
                ServiciosActivity.impDiagn=impdiag;
                ServiciosActivity.maneuvers=maneuvers;
                ServiciosActivity.forwardTo=forwardto;
                ServiciosActivity.idaux = cService.get_service_code();
            }
            catch (Exception e){Log.e("ServDetMAct","\ufffdTabla vac\ufffda? "+e.toString());}

        }
        // The SIP text is stored on every exit whatever the status, even when empty.
        EventHelper.updateSIP(cService.get_service_code(),etsip.getText().toString());
        Intent intent = new Intent(ServiciosDetalleMActivity.this, ServiciosDetalleVolverActivity.class);
        startActivity(intent);
    }
    /**
     * For IN_SITU each press cycles medical panel, then observations, then detail table with SIP
     * button, then back to the medical panel, setting the images of this button and the messages
     * button to match. For other statuses it only shows or hides observations, hiding the SIP
     * button while they are open.
     */
    public void openObserv(View v){
        final Button bMensajes=(Button)findViewById(R.id.SDM_B_Mens);
        final ScrollView scrollObserv=(ScrollView)findViewById(R.id.SDM_SV_observaciones);
if(status_value==Service.Status.IN_SITU)
{
    // Only IN_SITU reaches here, where onCreate has already looked up tldetmed.
    if(tldetmed.getVisibility()==View.VISIBLE){
        tldetmed.setVisibility(View.GONE);
        scrollObserv.setVisibility(View.VISIBLE);
        v.setBackground(getResources().getDrawable(R.drawable.menu_detalle85x45));
        bMensajes.setBackground(getResources().getDrawable(R.drawable.menu_mensaje85x45));
    }
    else if(scrollObserv.getVisibility()==View.VISIBLE){
        scrollObserv.setVisibility(View.GONE);
        v.setBackground(getResources().getDrawable(R.drawable.menu_detalle_medico85x45));
        bMensajes.setVisibility(View.GONE);
        tldetalles.setVisibility(View.VISIBLE);
        bsip.setVisibility(View.VISIBLE);
    }
    else {
        tldetalles.setVisibility(View.GONE);
        tldetmed.setVisibility(View.VISIBLE);
        bMensajes.setBackground(getResources().getDrawable(R.drawable.menu_traslado85x45));
        bMensajes.setVisibility(View.VISIBLE);
        v.setBackground(getResources().getDrawable(R.drawable.menu_observaciones85x45));
        bsip.setVisibility(View.GONE);
    }

}
      else {
    if(scrollObserv.getVisibility()==View.GONE){
        scrollObserv.setVisibility(View.VISIBLE);
        bMensajes.setBackground(getResources().getDrawable(R.drawable.menu_mensaje85x45));
        bMensajes.setVisibility(View.VISIBLE);
        bsip.setVisibility(View.GONE);
        v.setBackground(getResources().getDrawable(R.drawable.menu_detalle85x45));
    }
    else {
        scrollObserv.setVisibility(View.GONE);
        v.setBackground(getResources().getDrawable(R.drawable.menu_observaciones85x45));
        bMensajes.setVisibility(View.GONE);
        // A service not accepted never shows the SIP button, matching onCreate.
        if(status_value!=Service.Status.NO_ACEPTADO)bsip.setVisibility(View.VISIBLE);

    }
}
    }
    public void openMensajes(View v){
        Intent intent;
        // The messages button shares its place with the transfer action: while IN_SITU shows the
        // medical panel it opens TrasladoActivity, otherwise MensajesActivity, both with the
        // service code. The status test comes first so tldetmed is read only when it was looked
        // up.
        if(status_value==Service.Status.IN_SITU&&tldetmed.getVisibility()==View.VISIBLE)
        {
            intent=new Intent (ServiciosDetalleMActivity.this,TrasladoActivity.class);
            }
       else{
        intent = new Intent(ServiciosDetalleMActivity.this,MensajesActivity.class);}
        intent.putExtra("numServicio",numServicio);
        startActivity(intent);
    }

    public void origen(View v){
        // Expanded height is a fixed 150 px, not scaled by density; collapsing restores the
        // computed height.
        singlelineOrigen =! singlelineOrigen;
        tvo.setSingleLine(singlelineOrigen);
        if(!singlelineOrigen)tvo.setHeight(150);
        else tvo.setHeight(height);

    }
    public void sintomas(View v){
        // Same toggle as origen, for the symptoms text.
        singlelineSintomas =! singlelineSintomas;
        tvs.setSingleLine(singlelineSintomas);
        if(!singlelineSintomas)tvs.setHeight(150);
        else tvs.setHeight(height);

    }


    public void showdetmed(View v){
        Button bObservaciones=(Button)findViewById(R.id.SDM_B_Observ);
        final Button bMensajes=(Button)findViewById(R.id.SDM_B_Mens);
        tldetmed.setVisibility(View.VISIBLE);
        bObservaciones.setVisibility(View.VISIBLE);
        bMensajes.setBackground(getResources().getDrawable(R.drawable.menu_traslado85x45));
        bMensajes.setVisibility(View.VISIBLE);
    }


    public void navegar(View v){

        try {
            // A RemoteException here is logged and routing below still runs.
            Api.getInstance().show(false);
        } catch (RemoteException e) {
           Log.e("navegar",e.toString());
            e.printStackTrace();
        }
        int statusValue = cService.get_status().get_value();
        // Same origin-or-destination rule as the navigate button's visibility; longitude is passed
        // before latitude.
        if((statusValue != Service.Status.ACEPTADO) && (statusValue != Service.Status.SOLICITADO)){
            Sygic.navigateToPOI(cService.get_destination().get_longitude(),cService.get_destination().get_latitude());
        }
        else {
            Sygic.navigateToPOI(
                    cService.get_origin().get_longitude(),
                    cService.get_origin().get_latitude()
                    );

        }


    }

    public void enviarSip(View v) {
        String sip =etsip.getText().toString();

        // An empty SIP is refused with a toast and nothing is stored.
        if(sip.isEmpty()){
            Toast.makeText(this,getResources().getString(R.string.sipvacio),Toast.LENGTH_SHORT).show();
        }
        else{
            Intent intent = new Intent(ServiciosDetalleMActivity.this, ServiciosAvisoActivity.class);
            // The SIP is saved on the service and in the database before confirmation, so it stays
            // stored even if the user cancels; the delivery is only queued on RESULT_OK for
            // request 211.
            cService.set_SIP(sip);
            EventHelper.updateSIP(cService.get_service_code(),sip);
            intent.putExtra("cadena", getResources().getString(R.string.enviarsip)+ " " +sip+"?");

            startActivityForResult(intent,211);


        }
    }
    public void accion(View v){
        Intent intent = new Intent(ServiciosDetalleMActivity.this, ServiciosAvisoActivity.class);
        // The question asks to change status when ACEPTADO and to end the service otherwise,
        // matching the branches for request 210.
        String aux_str = (cService.get_status().get_value()==Service.Status.ACEPTADO) ? getResources().getString(R.string.servicio_cambio):
                getResources().getString(R.string.servicio_fin);

        intent.putExtra("cadena", aux_str+ " " +cService.get_service_code()+"?");
        startActivityForResult(intent,210);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String item ="";
        if(requestCode==210 && resultCode==RESULT_OK){
            // SOLICITADO, NO_ACEPTADO and any other status take the default branch, so a
            // confirmation changes nothing for them.
            switch (cService.get_status().get_value())
            {
                case Service.Status.ACEPTADO:
                    cService.get_status().set_value(Service.Status.IN_SITU);
                    EventHelper.notifyServiceStatus(cService);
                    // recreate runs onCreate again so the layout and status_value follow the new
                    // IN_SITU status.
                    recreate();
                    break;
                case Service.Status.IN_SITU:
                    try{
                        item = ((CBInfo)spRemitido.getSelectedItem()).id;
                    }
                    catch (Exception e){Log.e("ServDetMAct","\ufffdTabla vac\ufffda o nada seleccionado? "+e.toString());
                    // A null spinner item counts as no choice, the same as the blank first entry.
                    item = "";}
                    // A medical visit cannot close without at least one diagnostic and a
                    // forward-to choice; the service then stays IN_SITU and only a warning is
                    // shown.
                    if(cService.get_service_type().equals(Service.STYPE_MEDICAL_VISIT) &&
                            ( getImpDiagn().isEmpty() || item.isEmpty() )) {
                        Intent intent = new Intent(ServiciosDetalleMActivity.this, AvisoActivity.class);
                        intent.putExtra("mensaje", getResources().getString(R.string.faltan_datos));
                        startActivity(intent);
                    }
                    else {
                        // The selections are stored on the service before it is notified, then it
                        // is deleted locally and RESULT_OK tells the caller it is closed.
                        cService.get_status().set_value(Service.Status.FIN_DE_SERVICIO);
                        cService.setInyection(getInyectables());
                        cService.setImpdiag(getImpDiagn());
                        cService.setManeuvers(getManiobras());
                        cService.setForwardto(item);

                        EventHelper.notifyServiceStatus(cService.get_service_code(),
                                cService.get_status().get_value(), cService.getInyection(), cService.getImpdiag(),
                                cService.getManeuvers(), cService.getForwardto());
                        EventHelper.deleteService(cService.get_service_code());
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;


            }
        }
        else if(requestCode==211 && resultCode==RESULT_OK){
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String strDate = sdf.format(new Date());
            String idServicio= cService.get_service_code();
            String sip =cService.get_SIP();
            String longitude =MyLocation.longitude().value();
            String latitude  =MyLocation.latitude().value();
            // Fields are joined by Config.RS in a fixed order: code, SIP, longitude, latitude,
            // time, e.g. "S1" + RS + "123" + RS + lon + RS + lat + RS + "01/02/2024 10:00:00".
            String sipStr=idServicio+Config.RS+sip+Config.RS+
                    longitude+Config.RS+latitude+Config.RS+strDate;
            EventHelper.newDelivery(Config.NEWINT, EventHelper.E_SIP,sipStr);
        }
    }

}
