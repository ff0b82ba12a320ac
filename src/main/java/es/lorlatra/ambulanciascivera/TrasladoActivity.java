/*
 * Collects the data of a patient transfer for the service number received in the "numServicio"
 * extra. onCreate fills a care-type spinner from MEDICALCARE and a group spinner from
 * GROUPCENTERS. Selecting a group refills the health-centre spinner with the HEALTCENTERS rows of
 * that group. enviar passes the service number, the care-type text and the centre id to
 * TrasladoEnviarActivity under request code 22, and this screen closes once that answers OK. Back,
 * by button or system key, opens TrasladoVolverActivity instead of closing.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TrasladoActivity extends BaseActivity
{
    private class StringWithTag
    {
        public String string;
        public int tag;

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

    Spinner spTipoAtencion, spGCS, spCS;
    /**
     * Stays empty unless the starting intent has extras; otherwise it holds "numServicio", which
     * enviar forwards as "srvc_code".
     */
    String num_srvc="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traslado);

        TextView numTraslado = (TextView) findViewById(R.id.traslado_TV_numServicio);
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            num_srvc= b.getString("numServicio");
            numTraslado.setText(num_srvc);
        }

        spTipoAtencion = (Spinner) findViewById(R.id.T_Sp_tatencion);
        spGCS = (Spinner) findViewById(R.id.T_Sp_grupocentrosanitario);
        spCS = (Spinner) findViewById(R.id.T_Sp_centrosanitario);

        // cargar datos en spinners
        List<StringWithTag> cs = new ArrayList<StringWithTag>();
        // Care types are plain strings, so enviar sends the description itself rather than an id,
        // and the selected _id column is not read for them.
        List<String> ta=new ArrayList<String>();

        // tipoAtencion
        String selectFields = "description,_id";
        String selects = "";
        String sortFields = "description ASC";
        Cursor s = EventHelper.dbh.selectRecord(selectFields,
                "MEDICALCARE", selects,
                sortFields);
        try
        {
            // With no rows no adapter is set and the spinner stays empty, which makes enviar
            // return without sending.
            if (s.moveToFirst())
            {
                do
                {
                    if (!s.isNull(0))
                    {
                        ta.add(s.getString(0));
                    }
                }
                while (s.moveToNext());

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, ta);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spTipoAtencion.setAdapter(adapter);
            }
        }
        catch (Exception e)
        {
            Log.e("onCreateTrasladoActivity", ""+e.toString());

        }
        finally
        {
            s.close();
        }


        selects = "";
        s = EventHelper.dbh.selectRecord(selectFields,
                "GROUPCENTERS", selects,
                sortFields);
        try
        {
            if (s.moveToFirst())
            {
                do
                {
                    if (!s.isNull(0))
                    {
                        // Each group keeps its _id as tag, and the listener uses that tag to
                        // filter health centres.
                        cs.add(new StringWithTag(s.getString(0), s.getInt(1)));
                    }
                }
                while (s.moveToNext());

                ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(
                        this, android.R.layout.simple_spinner_item, cs);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spGCS.setAdapter(adapter);
            }
        }
        catch (Exception e)
        {
            Log.e("onCreateTrasladoActivity", ""+e.toString());
        }
        finally
        {
            s.close();
        }

        // Android calls this once for the first group after the adapter is set, so the centre
        // spinner is filled without user action.
        spGCS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                StringWithTag gc = (StringWithTag) parent.getItemAtPosition(pos);
                List<StringWithTag> cs = new ArrayList<StringWithTag>();
                String selectFields = "description,_id";
                // Centres are matched with groupcode LIKE the group id, e.g. group 7 gives
                // "groupcode LIKE '7'", which has no wildcards and so matches only that value.
                String selects = "groupcode LIKE '"+gc.tag+"'";
                String sortFields = "description ASC";
                Cursor s = EventHelper.dbh.selectRecord(selectFields,
                        "HEALTCENTERS", selects,
                        sortFields);
                try
                {
                    if (s.moveToFirst())
                    {
                        do
                        {
                            if (!s.isNull(0))
                            {
                                cs.add(new StringWithTag(s.getString(0), s.getInt(1)));
                            }
                        }
                        while (s.moveToNext());
                    }

                    // Unlike the outer lists, the adapter is replaced even when no centre matches,
                    // so centres of a previously chosen group do not linger.
                    ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(
                            view.getContext(), android.R.layout.simple_spinner_item, cs);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCS.setAdapter(adapter);
                }
                catch (Exception e)
                {
                    Log.e("TrasladoActivity", e.toString());
                }
                finally
                {
                    s.close();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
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
            Toast.makeText(TrasladoActivity.this, MainActivity.textoToast, Toast.LENGTH_SHORT).show();
        return true;
    }
    return super.onOptionsItemSelected(item);
    }

    public void volver(View v)
    {
        Intent intent = new Intent(TrasladoActivity.this,TrasladoVolverActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // Super is not called, so back asks for confirmation through TrasladoVolverActivity rather
        // than closing the form.
        volver(findViewById(android.R.id.content));
    }


    /**
     * getSelectedItem returns null for an empty spinner; without both selections nothing is sent.
     */
    public void enviar(View v)
    {
        if (spTipoAtencion.getSelectedItem() == null || spCS.getSelectedItem() == null)
            return;
        Intent i = new Intent(TrasladoActivity.this,TrasladoEnviarActivity.class);
        i.putExtra("srvc_code", num_srvc);
        i.putExtra("tipoAtencion", spTipoAtencion.getSelectedItem().toString());
        StringWithTag cs=(StringWithTag)spCS.getSelectedItem();
        // The centre is sent as its numeric tag in text form, e.g. tag 15 gives "15".
        i.putExtra("cs_code",""+cs.tag);
        startActivityForResult(i, 22);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is not checked, and only 22 is used here. A cancelled confirmation
        // returns no OK and leaves the form open for changes.
        if (resultCode == RESULT_OK)
        {
            finish();
        }
    }
}
