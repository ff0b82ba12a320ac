/*
 * Lists the services whose SERVICE status is 6, ordered by hour, so the user can tick the ones to
 * self-assign. Each resume rebuilds a table in which every row holds a checkbox and a "Detalle"
 * button. The checkbox carries the service _id as its view id and a StringTag built from stype and
 * code. volver joins the tags of the ticked rows, queues an E_AUTOASIGNADOS delivery when any are
 * ticked, and opens a confirmation. When that confirmation returns RESULT_OK, the self-assigned
 * services are deleted, a notice is shown and the screen closes. volver and borrar read the static
 * table that onResume sets.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

public class ServiciosAutoAsignacionActivity extends BaseActivity {

    /**
     * Both static fields are assigned in onResume and read by the click handlers and by volver and
     * borrar.
     */
    static private Context context;
    static private TableLayout tl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios_auto_asignacion);
    }

    @Override
    public void onResume(){
        super.onResume();
        context = this;
        tl = (TableLayout) findViewById(R.id.SAA_TL_tabla);
        // The table is cleared first so that returning from a detail screen does not duplicate
        // rows.
        tl.removeAllViews();

        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
        // Margins on LayoutParams are in pixels, so rows are separated by 2px.
        tlp.bottomMargin = 2;

        String campos = "daddress,_id,code,stype,patient_name";
        String tablas = "SERVICE";
        String where = "status = 6";
        String order = "hour ASC";
        Cursor c = EventHelper.dbh.selectRecord(campos, tablas, where, order);

        if (c != null) {
            if(c.moveToFirst()) {
                do{
                    TableRow tableRow = new TableRow(context);
                    tableRow.setLayoutParams(tlp);

                    CheckBox checkbox = new CheckBox(context);
                    checkbox.setText(c.getString(0)+"-"+c.getString(4));
                    // The service _id becomes the checkbox view id; the detail button later passes
                    // it on as the "id" extra.
                    checkbox.setId(c.getInt(1));
                    StringTag tag = new StringTag(c.getString(3),c.getString(2));
                    checkbox.setTag(tag);
                    tableRow.addView(checkbox);

                    Button fitxa = new Button(context);
                    fitxa.setBackground(getResources().getDrawable(R.drawable.menu_detalle85x45));
                    fitxa.setText("Detalle");
                    // The button keeps a reference to its checkbox, so the handler gets the id and
                    // type without the cursor, which is closed after the loop.
                    fitxa.setTag(checkbox);
                    fitxa.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            CheckBox cb = (CheckBox) v.getTag();
                            // Common services open the C detail screen; every other type opens the
                            // M detail screen.
                            if(cb.getTag().toString().equals(Service.STYPE_COMMON))
                                intent = new Intent(context, ServiciosDetalleCActivity.class);
                            else
                                intent = new Intent(context, ServiciosDetalleMActivity.class);
                            intent.putExtra("id",cb.getId());
                            startActivity(intent);
                        }
                    });
                    tableRow.addView(fitxa);
                    tl.addView(tableRow);
                }while(c.moveToNext());
            }
            c.close();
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
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Toast.makeText(this, MainActivity.textoToast,Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        volver(findViewById(android.R.id.content));
    }

    public void volver(View view) {
        String servicios = "";
        for (int i=0; i<tl.getChildCount();i++) {
            TableRow tableRow = (TableRow) tl.getChildAt(i);
            // Child 0 of each row is the checkbox, as onResume builds it.
            CheckBox chk = (CheckBox) tableRow.getChildAt(0);
            if (chk.isChecked()) {
                StringTag tag = (StringTag) chk.getTag();
                // Unlike the assignment screen, the trailing separator is kept; for example, tags
                // A and B give A, LS, B, LS.
                servicios += tag.getTag() + Config.LS;
            }
        }

        Intent confirmacion = new Intent(ServiciosAutoAsignacionActivity.this, ConfirmacionActivity.class);

        if(servicios.isEmpty()){
            confirmacion.putExtra("mensaje", getResources().getString(R.string.conf_ningun_servicio));
        }
        else{
            // The delivery is queued before the confirmation opens, so answering that screen does
            // not undo it.
            EventHelper.newDelivery(Config.NEWINT, EventHelper.E_AUTOASIGNADOS,servicios);
            confirmacion.putExtra("mensaje", getResources().getString(R.string.fin_auto_asignacion));        }

        startActivityForResult(confirmacion,202);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the confirmation opened by volver (request 202) with RESULT_OK deletes the
        // self-assigned services and closes the screen.
        if (requestCode == 202 && resultCode == RESULT_OK){
            EventHelper.deleteSelfAssignedServices();
            Intent menu = new Intent(this, AvisoActivity.class);
            menu.putExtra("mensaje", getResources().getString(R.string.aviso_auto_asignacion));
            startActivity(menu);
            finish();
        }
    }
    public void borrar(View view) {
        // Unticks every row on screen without changing any database record.
        for (int i=0; i<tl.getChildCount();i++) {
            TableRow tableRow = (TableRow) tl.getChildAt(i);
            CheckBox chk = (CheckBox) tableRow.getChildAt(0);
            chk.setChecked(false);
        }
    }
}
