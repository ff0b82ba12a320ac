/*
 * Lets the user pick a base and one or more transfer reasons, then hands them to SAEnviarActivity.
 * onCreate fills a spinner from the BASES table and a checkbox list from the TRANSFER table. The
 * checkboxes write their state back into shared CBInfo objects, which enviar then reads. enviar
 * packs the selected base tag and the chosen reason ids into one "stream" extra. Any child
 * activity that returns RESULT_OK (the exit confirmation or the send screen) closes this screen.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ServiciosAsignacionActivity extends BaseActivity {

    private final int NOEDIT = -1;
    private final int DEL=0;
    private final int REAS=1;
    private final int SEND=2;
    private final int OUT=3;


    private int action = NOEDIT;
    MyCustomAdapter dataAdapterMotivos = null;
    Spinner spbases = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios_asignacion);
        spbases =   findViewById(R.id.SA_Sp_Bases);
        List<StringTag> spinnerArray =  new ArrayList<StringTag>();

        String campos = "description,_id";
        String tablas = "BASES";
        String where = "";
        String order = "description ASC";
        // The spinner starts with an empty StringTag so nothing is chosen by default; enviar reads
        // an empty tag as "no base selected".
        Cursor c = EventHelper.dbh.selectRecord(campos, tablas, where, order);

        try {
            //insert the first empty line
            spinnerArray.add(new StringTag("",""));

            if(c.moveToFirst()) {
                do{
                    // Rows with a null description are skipped; the _id column is not checked
                    // here.
                    if(!c.isNull(0)) {
                        spinnerArray.add(new StringTag(c.getString(0),c.getString(1)));
                   }
                }   while(c.moveToNext());
                // The adapter is attached only when BASES returned at least one row.
                ArrayAdapter<StringTag> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spbases.setAdapter(spinnerArrayAdapter);
            }
        }catch(Exception e){
            Log.e("oCServiciosAsignacionActivity",e.toString());
        }finally{
            // The finally block closes the cursor even when reading a row throws.
            c.close();
        }

 //motivos
        //create the array list with the data
        ArrayList<CBInfo> cbiList = new ArrayList<CBInfo>();
        String campo= "description,_id";
        String tabla= "TRANSFER";
        String condicion= "";
        String ord= "description ASC";
        Cursor d = EventHelper.dbh.selectRecord(campo, tabla, condicion, ord);

        try {
            if(d.moveToFirst()) {
                do{
                    // A reason is listed only when both its description and its _id are present.
                    if (!d.isNull(0) && !d.isNull(1))
                        cbiList.add(new CBInfo(d.getString(0), d.getString(1),false));
                }   while(d.moveToNext());
                // dataAdapterMotivos stays null when TRANSFER has no rows, and enviar relies on
                // it.
                dataAdapterMotivos = new MyCustomAdapter(this, R.layout.checkboxes_motivos, cbiList);
                ListView listView = findViewById(R.id.SA_LV_motivos);
                listView.setAdapter(dataAdapterMotivos);
            }
        }catch(Exception e){
            Log.e("onCreateServiciosDetalleMActivity", e.toString());
        }finally{
            d.close();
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
        // Back goes through the same exit confirmation as the on-screen button; leaving happens
        // only when that screen returns RESULT_OK.
        SA_Volver(findViewById(android.R.id.content));
    }

    public void SA_Volver(View view) {
        Intent visor = new Intent(ServiciosAsignacionActivity.this, ConfirmacionActivity.class);
        visor.putExtra("mensaje", getResources().getString(R.string.salir));
        startActivityForResult(visor,200);
    }

    public void uncheckAll(View view){
        // Recreating the activity rebuilds both lists from the database, so every reason is
        // unticked and the spinner returns to its empty first entry.
        this.recreate();
    }

    public void enviar(View view){
        try {
            StringTag selected = (StringTag) spbases.getSelectedItem();
            if(selected.getTag().isEmpty()){
                Intent intent = new Intent(ServiciosAsignacionActivity.this, AvisoActivity.class);
                intent.putExtra("mensaje", getResources().getString(R.string.aviso_salida));
                startActivity(intent);
            }else{

                // This is the adapter's own list, whose CBInfo objects the checkbox click
                // listeners update, so it reflects what the user ticked.
                ArrayList<CBInfo> cbiList = dataAdapterMotivos.cbiList;

                String motivos= "";
                // Each ticked reason id is appended followed by Config.LS; for example, ids 3 and
                // 7 give "3", LS, "7", LS.
                for (int i = 0; i < cbiList.size(); i++) {
                    CBInfo cbi = cbiList.get(i);
                    if (cbi.selected)
                        motivos += cbi.id + Config.LS;
                }

                if(motivos.length()>0){
                    // drop the trailing separator
                    String mots = motivos.substring(0, motivos.length()-1);
                    Intent visor = new Intent(this, SAEnviarActivity.class);
                    // The stream is the base tag, Config.RS, then the reason ids joined by LS; for
                    // example, tag B and ids 3 and 7 give B, RS, "3", LS, "7".
                    visor.putExtra("stream", selected.getTag()+ Config.RS +mots);
                    startActivityForResult(visor,201);
                }else{
                    Intent intent = new Intent(ServiciosAsignacionActivity.this, AvisoActivity.class);
                    intent.putExtra("mensaje", getResources().getString(R.string.aviso_motivo));
                    startActivity(intent);
                }
            }
        }
        catch(Exception e) {
            Log.e("SAActivity", "\ufffdTabla vac\ufffda?"+e.toString());
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so RESULT_OK from either request 200 (exit) or request
        // 201 (send) finishes this screen.
        if (resultCode == RESULT_OK){
            finish();
        }
    }


    /**
     * List adapter that renders each CBInfo as a checkbox row and keeps each row's ticked state in
     * its CBInfo.
     */
    private class MyCustomAdapter extends ArrayAdapter<CBInfo> {

        private ArrayList<CBInfo> cbiList;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<CBInfo> cbiList) {
            super(context, textViewResourceId, cbiList);
            // addAll copies references, so this list and the list passed in share the same CBInfo
            // objects.
            this.cbiList = new ArrayList<>();
            this.cbiList.addAll(cbiList);
        }

        private class ViewHolder {
            CheckBox name;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));

            // A row is inflated and given its click listener only once; recycled rows get their
            // holder back from the view tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.checkboxes_motivos, null);

                holder = new ViewHolder();
                holder.name = (CheckBox) convertView
                        .findViewById(R.id.CB_mot1);
                convertView.setTag(holder);

                // The listener finds its CBInfo through the checkbox tag, which is rebound on
                // every getView call, so a recycled row always updates the item it currently
                // shows.
                holder.name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        CBInfo cbi = (CBInfo) cb.getTag();
                        cbi.selected = cb.isChecked();
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CBInfo cbi = cbiList.get(position);
            holder.name.setText(cbi.string);
            holder.name.setTextColor(getResources().getColor(R.color.azulciverafuente));
            // The checked state is restored from the model because a recycled checkbox still holds
            // the previous row's state.
            holder.name.setChecked(cbi.selected);
            holder.name.setTag(cbi);

            return convertView;
        }

    }

    /**
     * One reason: its label, its TRANSFER _id and whether the user has ticked it; toString returns
     * the label.
     */
    private class CBInfo {
        public String string;
        public String id;
        public boolean selected = false;
        public CBInfo(String string, String id,boolean selected) {
            this.string = string;
            this.id = id;
            this.selected = selected;
        }
        public String toString(){
            return string;
        }
    }


}
