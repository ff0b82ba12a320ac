/*
 * Shows the pending services as a radio list and moves the selected service through its status
 * steps. onCreate turns each SERVICE row whose status is not 6 into one radio button whose id is
 * the row _id. Selecting a button loads that service into cService and sets the action button to
 * the next step. accion builds a confirmation text through EventHelper and opens
 * ServiciosAvisoActivity with request 20. onActivityResult then advances the status of one service
 * or of its group, notifies EventHelper and recreates the activity to rebuild the list. Static
 * fields carry state between instances: activa and me track the live screen, and
 * MainActivity.index remembers the selected row.
 */
package es.lorlatra.ambulanciascivera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class ServiciosActivity extends BaseActivity {

    /**
     * These clinical fields are only read here, in onActivityResult, and are copied into cService
     * only when idaux equals the selected service's code.
     */
    public static String inyection = "";
    public static String maneuvers = "";
    public static String impDiagn = "";
    public static String forwardTo = "";
    public static String idaux = "";
    /**
     * Shared visibility flag: true from onCreate or onResume until onStop or onDestroy.
     */
    public static boolean activa = false;
    /**
     * Last instance to reach onResume; the delayed recreate posted in onActivityResult goes
     * through this reference.
     */
    public static Activity me;

    /**
     * Values of action: NOEDIT means no commit is pending, and accion sets one of the other two to
     * tell onActivityResult whether to advance one service or notify a whole group.
     */
    private final int NOEDIT = -1;
    private final int S_CHANGE_STATUS = 0;
    private final int S_CHANGE_GROUP_STATUS = 1;
    private Button b = null;
    private RadioGroup rg = null;
    /**
     * Service currently selected, replaced by the checked-change listener and read by accion,
     * openDetalles and onActivityResult; until a row is checked it is an empty Service.
     */
    Service cService = new Service();
    /**
     * Pack code of the last row read in onCreate; "0" marks a service outside any pack, which gets
     * a type icon instead of a pack icon.
     */
    String packCode="0";
    private boolean _commit = false;


    public boolean is_commit() {
        return _commit;
    }

    public void set_commit(boolean _commit) {
        this._commit = _commit;
    }

    /**
     * Set by accion before the confirmation screen opens, and reset to NOEDIT by onActivityResult
     * after a completed step.
     */
    private int action = NOEDIT;
    /**
     * Appends the indicator's code only when its value is true, joined to earlier codes with "+":
     * starting from "" with codes S then C both true gives "S", then "S+C"; a false indicator
     * leaves the string unchanged.
     */
    private String addCode(String codigo,Service.Indicator indicator){

        if(indicator.is_value()){
            if(!codigo.isEmpty()){
                codigo = codigo+"+";
            }
            codigo = codigo + indicator.get_code();
        }

        return codigo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios);


        b = findViewById(R.id.S_B_Accion);
        rg = findViewById(R.id.S_RG);
        // Discards any buttons already in the group, so it holds only the rows added below.
        rg.clearCheck();
        rg.removeAllViews();

        // A new instance always starts with action NOEDIT, so the list is built on every create,
        // including each recreate().
        if( action == NOEDIT) {

            Cursor c = null;
            // One Service reused across rows to turn the flag columns into indicator codes and the
            // status into colors.
            Service map = new Service();
            try {

                String adress1 = "";
                String adress2 = "";
                String hour1 = "";
                int id = 0;
                int status = -1;
                Drawable packIcon = null;
                String code ="";


                // Columns are read by position: 0 pack_end, 1 hour, 2 to 8 the indicator flags, 9
                // oaddress, 10 daddress, 11 _id, 12 status, 13 pack_code, 14 stype; rows come
                // ordered by sdate, then pack_order.
                c = EventHelper.dbh.selectRecord("pack_end,hour,stretcher,companion,orderly,oxigen,doctor,ats_due,sled,oaddress,daddress,_id,status,pack_code,stype", "SERVICE", "status <> 6", "sdate,pack_order ASC");
                if (c != null && c.moveToFirst()) {
                    do {
                        if (!c.isNull(13)) {

                            packCode = c.getString(13);
                            // A pack code of "0" picks the icon from the service type; any other
                            // code uses the pack icons, the itype_fpack one when pack_end is 1.
                            if(packCode.equals("0")){

                                try {
                                    if (!c.isNull(14)) {
                                        String tipoServicio = c.getString(14);
                                        if (tipoServicio.equals(Service.STYPE_MEDICAL_VISIT)||tipoServicio.equals(Service.STYPE_MEDICAL)) {


                                            packIcon = getResources().getDrawable(R.drawable.itype_medical);

                                        } else if (tipoServicio.equals(Service.STYPE_COMMON)) {


                                            packIcon = getResources().getDrawable(R.drawable.itype_common);


                                        }
                                    }

                                }catch (Exception e){
                                    // A failure while choosing the icon is logged and the row is
                                    // still added.
                                    Log.e("ServiciosActivity",e.toString());
                                }
                            }else if (!c.isNull(0)) {
                                if (1 == c.getInt(0)) {

                                    packIcon = getResources().getDrawable(R.drawable.itype_fpack);

                                }else{

                                    packIcon = getResources().getDrawable(R.drawable.itype_pack);

                                }
                            }

                        }



                        if (!c.isNull(1)) {
                            hour1 = c.getString(1);
                        } else {
                            hour1 = "";
                        }

                        if (!c.isNull(9)) {
                            adress1 = c.getString(9);
                        } else {
                            adress1 = "";
                        }

                        if (!c.isNull(11)) {

                            id = c.getInt(11);

                        }

                        if (!c.isNull(12)) {

                            status = c.getInt(12);
                            map.get_status().set_value(status);
                        }
                        // A flag column stored as 1 marks its indicator true, and addCode joins
                        // the codes of the true ones in this fixed order; a null stretcher column
                        // restarts the code as empty.
                        if (!c.isNull(2)) {
                            Service.Indicator stretcher_indicator = map.get_stretcher();
                            stretcher_indicator.set_value(1 == c.getInt(2));
                            code = addCode("",stretcher_indicator);
                        }else{
                            code="";
                        }
                        if (!c.isNull(3)) {
                            Service.Indicator companion_indicator = map.get_companion();
                            companion_indicator.set_value(1 == c.getInt(3));
                            code = addCode(code,companion_indicator);

                        }
                        if (!c.isNull(4)) {
                            Service.Indicator orderly_indicator = map.get_orderly();
                            orderly_indicator.set_value(1 == c.getInt(4));
                            code = addCode(code,orderly_indicator);
                        }
                        if (!c.isNull(5)) {
                            Service.Indicator oxigen_indicator = map.get_oxigen();
                            oxigen_indicator.set_value(1 == c.getInt(5));
                            code = addCode(code,oxigen_indicator);
                        }
                        if (!c.isNull(6)) {
                            Service.Indicator doctor_indicator = map.get_doctor();
                            doctor_indicator.set_value(1 == c.getInt(6));
                            code = addCode(code,doctor_indicator);
                        }
                        if (!c.isNull(7)) {
                            Service.Indicator ats_due_indicator = map.get_ats_due();
                            ats_due_indicator.set_value(1 == c.getInt(7));
                            code = addCode(code,ats_due_indicator);
                        }
                        if (!c.isNull(8)) {
                            Service.Indicator sleed_indicator = map.get_sled();
                            sleed_indicator.set_value(1 == c.getInt(8));
                            code = addCode(code,sleed_indicator);
                        }
                        if (!c.isNull(10)) {
                            adress2 = c.getString(10);
                        } else {
                            adress2 = "";
                        }
                        // _id and status are read again; a null now resets them to 0 and -1, so
                        // that row gets id 0 and no status icon.
                        if (!c.isNull(11)) {

                            id = c.getInt(11);

                        } else {
                            id = 0;
                        }

                        if (!c.isNull(12)) {

                            status = c.getInt(12);
                            map.get_status().set_value(status);
                        } else {
                            status = -1;
                        }


                        // The button id is the row _id, which the listener, the detail screens and
                        // the reject screen use to find the service.
                        RadioButton radioButton = new RadioButton(getApplicationContext());
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                        rg.addView(radioButton, params);
                        radioButton.setWidth(rg.getWidth());
                        radioButton.setId(id);


                        // The right-hand icon shows the status, and the left one is packIcon;
                        // statuses without a case, including -1, get no right icon.
                        switch (status) {
                            case Service.Status.NO_ACEPTADO:
                                radioButton.setCompoundDrawablesWithIntrinsicBounds(packIcon, null, getResources().getDrawable(R.drawable.aceptado), null);
                                break;
                            case Service.Status.ACEPTADO:
                                radioButton.setCompoundDrawablesWithIntrinsicBounds(packIcon, null, getResources().getDrawable(R.drawable.iniciado), null);
                                break;
                            case Service.Status.IN_SITU:
                                radioButton.setCompoundDrawablesWithIntrinsicBounds(packIcon, null, getResources().getDrawable(R.drawable.lugar), null);
                                break;
                            case Service.Status.SALIDA:
                                radioButton.setCompoundDrawablesWithIntrinsicBounds(packIcon, null, getResources().getDrawable(R.drawable.movilizar), null);
                                break;
                            case Service.Status.TRANSFERENCIA:
                                radioButton.setCompoundDrawablesWithIntrinsicBounds(packIcon, null, getResources().getDrawable(R.drawable.transferido), null);
                                break;
                            default:
                        }

                        // tab padding after the indicator codes so the destination address lines up
                       String relleno= "\t\t";
                        if(code.length()<2)
                            relleno+="\t";
                        // Worked example: an empty code gets three tabs from the steps above, then
                        // i runs from -1 to 9 and adds one tab at 0, 3, 6 and 9, seven in all; a
                        // five-character code such as A+B+C starts at i=4 and adds tabs at 6 and
                        // 9, giving four.
                        for(int i=code.length()-1;i<10;i++){
                            if(i%3==0)
                            {
                                relleno+="\t";
                            }

                        }

                        // Each button shows two lines: the hour and origin address, then the
                        // indicator codes, the padding and the destination address.
                        radioButton.setText(hour1 + "\t\t\t\t\t" +adress1 + "\n" +code+relleno+adress2 );
                        // Colors come from the reused map's status, so a row with a null status
                        // keeps the previous row's colors.
                        radioButton.setTextColor(map.get_status().get_fcolor());
                        radioButton.setBackgroundColor(map.get_status().get_color());


                    } while (c.moveToNext());
                } else {
                    // With no rows the activity finishes, but the rest of onCreate still runs.
                    finish();
                }
            } catch (Exception e) {
                Log.e("ServiciosActivity", e.toString());
            } finally {
                if (c != null) c.close();
            }

        }
        // Selecting a row makes it current: its index goes to the shared MainActivity.index for
        // onResume, the full Service is reloaded from EventHelper by the button id, and the
        // buttons are set for its next step.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rbtn = (RadioButton) findViewById(checkedId);
                MainActivity.index = rg.indexOfChild(rbtn);
                int value = rbtn.getId();
                cService = EventHelper.getService(value);
                int status=cService.get_status().get_value();



                rbtn.setBackgroundColor(cService.get_status().get_color());
                rbtn.setTextColor(cService.get_status().get_fcolor());

                // The action button shows the drawable for the next step: menu_aceptar at
                // NO_ACEPTADO, menu_insitu at ACEPTADO, menu_salida or menu_libre at IN_SITU for
                // common or other types, menu_transferencia at SALIDA and menu_finservicio at
                // TRANSFERENCIA.
                switch (status) {
                    case Service.Status.NO_ACEPTADO:

                        b.setBackground(getResources().getDrawable(R.drawable.menu_aceptar85x45));
                        break;
                    case Service.Status.ACEPTADO:
                        b.setBackground(getResources().getDrawable(R.drawable.menu_insitu85x45));
                        break;
                    case Service.Status.IN_SITU:
                        if (cService.get_service_type().equals(Service.STYPE_COMMON)) {
                            b.setBackground(getResources().getDrawable(R.drawable.menu_salida85x45));

                        } else {
                            b.setBackground(getResources().getDrawable(R.drawable.menu_libre85x45));

                        }
                        break;
                    case Service.Status.SALIDA:
                        b.setBackground(getResources().getDrawable(R.drawable.menu_transferencia85x45));
                        break;
                    case Service.Status.TRANSFERENCIA:
                        b.setBackground(getResources().getDrawable(R.drawable.menu_finservicio85x45));
                        break;
                }


                b.setVisibility(View.VISIBLE);
                Button b2 = (Button) findViewById(R.id.S_B_Rechazar);
                // Rejection is not offered once the service is in TRANSFERENCIA.
                if(status==Service.Status.TRANSFERENCIA)
                {
                    b2.setVisibility(View.INVISIBLE);
                }
                else {
                    b2.setVisibility(View.VISIBLE);
                }
                b2 = (Button) findViewById(R.id.S_B_Detalle);
                b2.setVisibility(View.VISIBLE);

            }
        });

        activa=true;

    }

    @Override
    public void onResume () {
        super.onResume();
        // Stored so the delayed recreate posted from onActivityResult reaches the current
        // instance.
        me = this;

        // A new or priority service flagged in EventHelper rebuilds the screen, and each flag is
        // cleared after recreate() is requested so it takes effect once.
        if(EventHelper.beep_service){
            this.recreate();
            EventHelper.beep_service = false;
        }
        if(EventHelper.beep_priority_service){
            this.recreate();
            EventHelper.beep_priority_service=false;
        }
        int index = rg.getCheckedRadioButtonId();
        View rbtn = rg.findViewById(index);


        // With nothing checked, the shared index is clamped to the last row and that row is
        // checked, which fires the listener and loads cService: index 5 with three rows selects
        // row 2. With no rows no button is found, and the exception is logged.
        if(index==-1){
            try {
                    if(MainActivity.index>rg.getChildCount()-1){
                        MainActivity.index=rg.getChildCount()-1;
                    }
                    RadioButton rb =(RadioButton)rg.getChildAt(MainActivity.index);
                    rb.setChecked(true);
            }catch (Exception e){
                Log.e("ServiciosActivity","error al seleccionar radiobutton: "+e.toString());
            }
        }else{
            // Otherwise the shared index follows the row that is already checked.
            MainActivity.index = rg.indexOfChild(rbtn);
        }
        activa=true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        activa=false;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        activa=false;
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item only shows the shared MainActivity.textoToast text.
            Toast.makeText(this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void backToMainActivity(View v) {
        finish();
    }

    /**
     * Chooses between committing only cService and committing its whole group, records that choice
     * in action for onActivityResult, and sends the resulting text to ServiciosAvisoActivity for
     * confirmation.
     */
    public void accion(View v) {

        String cadena = "";
        switch(cService.get_status().get_value()){
            case Service.Status.ACEPTADO:
            case Service.Status.IN_SITU:
                // Medical types always commit alone, whatever their status.
                if(cService.get_service_type().equals(Service.STYPE_MEDICAL_VISIT)||cService.get_service_type().equals(Service.STYPE_MEDICAL))
                {
                    cadena = EventHelper.commitServiceStatus(cService);
                    action = S_CHANGE_STATUS;
                }else{

                    Cursor c = null;
                    try {
                        // For other types at ACEPTADO or IN_SITU, the stored state_lugar_all value
                        // of the matching row decides: 1 commits the group, any other value
                        // commits only this service, and a null value or no matching row commits
                        // the group. With several rows the last one wins.
                        c = EventHelper.dbh.selectRecord("state_lugar_all", "SERVICE", "code="+cService.get_service_code(), "");
                        if (c != null && c.moveToFirst()) {
                            do {
                                if (!c.isNull(0)) {

                                    int todos = c.getInt(0);

                                    if(todos==1){

                                        cadena = EventHelper.commitGroupStatus(cService);
                                        action = S_CHANGE_GROUP_STATUS;
                                    }else {
                                        cadena = EventHelper.commitServiceStatus(cService);
                                        action = S_CHANGE_STATUS;
                                    }
                                }else {

                                    cadena = EventHelper.commitGroupStatus(cService);
                                    action = S_CHANGE_GROUP_STATUS;
                                }

                            } while (c.moveToNext());
                        } else {

                            cadena = EventHelper.commitGroupStatus(cService);
                            action = S_CHANGE_GROUP_STATUS;
                        }
                    } catch (Exception e) {


                        // If the query fails, cadena stays empty and action keeps its earlier
                        // value, yet the confirmation screen still opens.
                        Log.e("ServiciosActivity.accion", e.toString());
                    } finally {
                        if (c != null) c.close();
                    }
                }
                break;
            default:
                if(cService.get_service_type().equals(Service.STYPE_MEDICAL_VISIT)||cService.get_service_type().equals(Service.STYPE_MEDICAL))
                {
                    cadena = EventHelper.commitServiceStatus(cService);
                    action = S_CHANGE_STATUS;
                }else {
                    // For non-medical types in the remaining statuses, only NO_ACEPTADO commits
                    // the group; every other status commits this service alone.
                    if (cService.get_status().get_value() != Service.Status.NO_ACEPTADO) {
                        cadena = EventHelper.commitServiceStatus(cService);
                        action = S_CHANGE_STATUS;
                    } else {
                        cadena = EventHelper.commitGroupStatus(cService);
                        action = S_CHANGE_GROUP_STATUS;
                    }

                }
                break;
        }

        Intent i2 = new Intent(this, ServiciosAvisoActivity.class);


        i2.putExtra("cadena", cadena);

        // Request 20; the answer is handled in onActivityResult.
        startActivityForResult(i2, 20);
    }

    public void openDetalles(View view) {
        Intent i;
        // Medical types open the M detail screen and the others the C one; both get the checked
        // button id, which is -1 when nothing is checked.
        if(cService.get_service_type().equals(Service.STYPE_MEDICAL_VISIT)||cService.get_service_type().equals(Service.STYPE_MEDICAL)) {
            i = new Intent(this, ServiciosDetalleMActivity.class);
            if(cService.get_status().get_value()==Service.Status.IN_SITU){

                Toast.makeText(this,"Cargando...",Toast.LENGTH_SHORT).show();
            }

        } else {
            i = new Intent(this, ServiciosDetalleCActivity.class);
        }
        i.putExtra("id",rg.getCheckedRadioButtonId());


        startActivityForResult(i, 24);
    }


    public void openRechazo(View view) {
        Intent i = new Intent(this, ServicioRechazoActivity.class);
        int id = rg.getCheckedRadioButtonId();
        // Without a selection only a toast is shown.
        if (id != -1) {
            i.putExtra("id", id);
            startActivityForResult(i, 21);
        } else {
            Toast.makeText(this, getResources().getString(R.string.sa_seleccione_servicio), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){

        // Request 20 is the answer from ServiciosAvisoActivity. RESULT_OK applies the step,
        // RESULT_CANCELED may ask again for the single service, and -3 advances the status without
        // deleting anything. Every path except the login warning ends in a delayed recreate.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {

                // Clinical fields are taken only if idaux names this service, so values entered
                // for another service are not copied.
                if(idaux.equals(cService.get_service_code())){
                    cService.setInyection(inyection);
                    cService.setImpdiag(impDiagn);
                    cService.setManeuvers(maneuvers);
                    cService.setForwardto(forwardTo);
                }

                // Medical types need a logged-in doctor or ATS; otherwise a warning opens and the
                // method returns before any status change or recreate.
                if((cService.get_service_type().equals(Service.STYPE_MEDICAL)||cService.get_service_type().equals(Service.STYPE_MEDICAL_VISIT))&&(!EventHelper.isUserLoggedIn(User.USER_DOCTOR)&&!EventHelper.isUserLoggedIn(User.USER_ATS))){
                    Intent i = new Intent(this, AvisoActivity.class);
                    i.putExtra("mensaje", getResources().getString(R.string.sa_aviso_identificacion));
                    startActivity(i);
                    return;
                }

                int status = cService.get_status().get_value();
                boolean borrado = false;

                // r is the checked button, recolored below once the new status is set.
                RadioButton r = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
                String br = cService.get_message();
                switch (action) {
                    case S_CHANGE_STATUS:

                        // Single-service step: each case moves to the next status and sets the
                        // action button for it. For example, ACEPTADO becomes IN_SITU and a
                        // non-empty service message is shown.
                        switch (status) {
                            case Service.Status.NO_ACEPTADO:
                                status = Service.Status.ACEPTADO;
                                cService.get_status().set_value(status);
                                if (!br.isEmpty()) {
                                    Intent i = new Intent(this, AvisoActivity.class);
                                    i.putExtra("mensaje", br);
                                    startActivity(i);
                                }
                                break;
                            case Service.Status.ACEPTADO:
                                b.setBackground(getResources().getDrawable(R.drawable.menu_insitu85x45));

                                status = Service.Status.IN_SITU;
                                cService.get_status().set_value(status);
                                if (!br.isEmpty()) {
                                    Intent i = new Intent(this, AvisoActivity.class);
                                    i.putExtra("mensaje", br);
                                    startActivity(i);
                                }
                                break;
                            // IN_SITU is where the paths split: common services go to SALIDA, and
                            // other types end the service here.
                            case Service.Status.IN_SITU:
                                String tipo = cService.get_service_type();
                                if (tipo.equals(Service.STYPE_COMMON)) {
                                    b.setBackground(getResources().getDrawable(R.drawable.menu_salida85x45));
                                    status = Service.Status.SALIDA;

                                    cService.get_status().set_value(status);
                                } else {

                                    // A MEDICAL_VISIT cannot finish without impdiag and forwardto.
                                    // The status then stays IN_SITU and a warning shows, but the
                                    // service is still recolored and notified below.
                                    if (tipo.equals(Service.STYPE_MEDICAL_VISIT) && (cService.getImpdiag().isEmpty() || cService.getForwardto().isEmpty())) {

                                        Intent i = new Intent(this, AvisoActivity.class);
                                        i.putExtra("mensaje", getResources().getString(R.string.faltan_datos));
                                        startActivity(i);

                                    } else {
                                        b.setBackground(getResources().getDrawable(R.drawable.menu_libre85x45));
                                        status = Service.Status.FIN_DE_SERVICIO;
                                        cService.get_status().set_value(status);
                                        // The end is notified together with the clinical fields
                                        // and the service is deleted; borrado then skips the
                                        // recolor and the generic notify below.
                                        EventHelper.notifyServiceStatus(cService.get_service_code(), cService.get_status().get_value(), cService.getInyection(), cService.getImpdiag(), cService.getManeuvers(), cService.getForwardto());
                                        EventHelper.deleteService(cService.get_service_code());
                                        borrado = true;

                                    }
                                }
                                break;
                            case Service.Status.SALIDA:
                                // When is_pack_end is true, the pack's services for this sdate are
                                // also set to TRANSFERENCIA.
                                if(cService.is_pack_end())
                                    EventHelper.updateServicePackStatus(cService.get_pack_code(),cService.get_sdate(),Service.Status.TRANSFERENCIA);
                                b.setBackground(getResources().getDrawable(R.drawable.menu_transferencia85x45));

                                status = Service.Status.TRANSFERENCIA;
                                cService.get_status().set_value(status);
                                break;
                            case Service.Status.TRANSFERENCIA:
                                b.setBackground(getResources().getDrawable(R.drawable.menu_finservicio85x45));
                                status = Service.Status.FIN_DE_SERVICIO;
                                cService.get_status().set_value(status);
                                // When is_pack_end is true, the pack's codes for this sdate are
                                // deleted; otherwise only this service is.
                                if (cService.is_pack_end()) {
                                    EventHelper.deletePackCodes(cService.get_pack_code(), cService.get_sdate());
                                } else {
                                    EventHelper.deleteService(cService.get_service_code());
                                }

                                break;
                            default:
                                // Any other status hides the action and reject buttons and marks
                                // the service finished.
                                b.setVisibility(View.INVISIBLE);
                                b = findViewById(R.id.S_B_Rechazar);
                                b.setVisibility(View.INVISIBLE);
                                cService.get_status().set_value(Service.Status.FIN_DE_SERVICIO);

                                break;
                        }
                        // For services not deleted, the button takes the new status colors,
                        // EventHelper is notified and action returns to NOEDIT.
                        if (!borrado) {
                            r.setBackgroundColor(cService.get_status().get_color());
                            r.setTextColor(cService.get_status().get_fcolor());
                            EventHelper.notifyServiceStatus(cService);
                            action = NOEDIT;
                        }
                        break;
                    case S_CHANGE_GROUP_STATUS:
                        // Group step: EventHelper gets the current status and the next one, only
                        // for NO_ACEPTADO, ACEPTADO and IN_SITU; other statuses send nothing.
                        switch (status) {
                            case Service.Status.NO_ACEPTADO:
                                EventHelper.notifyGroupStatus(status, Service.Status.ACEPTADO);
                                break;
                            case Service.Status.ACEPTADO:
                                EventHelper.notifyGroupStatus(status, Service.Status.IN_SITU);
                                break;
                            case Service.Status.IN_SITU:
                                EventHelper.notifyGroupStatus(status, Service.Status.SALIDA);
                                break;
                            default:
                                break;
                        }
                        action = NOEDIT;
                        break;
                }


            } else if (resultCode == RESULT_CANCELED) {
                Log.d("packcode",cService.get_pack_code());
                // A cancelled prompt for a common service before SALIDA is asked again for this
                // service alone, marked with segundavuelta. The comparison relies on the numeric
                // order of the status constants.
                if (cService.get_service_type().equals(Service.STYPE_COMMON) && cService.get_status().get_value() < Service.Status.SALIDA) {
                    String cadena2 = "";

                    if(cService.get_status().get_value()==Service.Status.SALIDA){
                        EventHelper.setStateLugarAll(cService.get_pack_code(), false);
                    }
                    Intent i2 = new Intent(this, ServiciosAvisoActivity.class);

                        cadena2=EventHelper.commitServiceStatus(cService);
                    Log.d("preguntarepetida2",cadena2);

                    i2.putExtra("cadena", cadena2);
                    i2.putExtra("segundavuelta", true);
                    startActivityForResult(i2, 20);


                }
            }else if (resultCode == -3) {
                // Result -3 advances NO_ACEPTADO, ACEPTADO and IN_SITU as the OK path does, with
                // IN_SITU going to SALIDA for any type, but without the login check, deletion or
                // button changes. Other statuses are notified unchanged.
                String br = cService.get_message();
                int status = cService.get_status().get_value();
                switch (status) {
                    case Service.Status.ACEPTADO:
                        status = Service.Status.IN_SITU;
                        cService.get_status().set_value(status);
                        if (!br.isEmpty()) {
                            Intent i = new Intent(this, AvisoActivity.class);
                            i.putExtra("mensaje", br);
                            startActivity(i);
                        }
                        break;
                    case Service.Status.IN_SITU:
                        status = Service.Status.SALIDA;
                        cService.get_status().set_value(status);
                        break;
                    case Service.Status.NO_ACEPTADO:
                        status=Service.Status.ACEPTADO;
                        cService.get_status().set_value(status);
                        if (!br.isEmpty()) {
                            Intent i = new Intent(this, AvisoActivity.class);
                            i.putExtra("mensaje", br);
                            startActivity(i);
                        }
                        break;
                }

                EventHelper.notifyServiceStatus(cService);
            }
            // The list is rebuilt 500 ms later through me, the instance last resumed.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    me.recreate();
                }
            }, 500);

        } else if (requestCode == 21) {
            // A confirmed rejection closes this list as well.
            if (resultCode == RESULT_OK) {
               finish();
            }
        }else if(requestCode == 24){

            // A detail screen that returns RESULT_OK rebuilds the list at once.
            if(resultCode==RESULT_OK) {

                this.recreate();
            }
        }
    }


}
