/*
 * Displays the "cadena" text and closes with a result chosen by the button pressed and the
 * "segundavuelta" flag. A normal round returns RESULT_CANCELED or RESULT_OK, and a second round
 * returns -2 or -3, so the caller can tell the rounds apart.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class ServiciosAvisoActivity extends BaseAvisoActivity {

    private boolean segundavuelta=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios_aviso);


        TextView textView = (TextView) findViewById(R.id.SAviso_TV);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        CharSequence cs = bundle.getCharSequence("cadena");
        Log.d("pregunta repetida",cs.toString());
        try {
            // Bundle.getBoolean returns false when the key is absent, which makes that a normal
            // round.
            segundavuelta = bundle.getBoolean("segundavuelta");
        } catch (Exception e){

        }

        textView.setText(cs);
    }

    public void volver(View view) {
        // Back gives RESULT_CANCELED on a first round and -2 on a second.
        if(!segundavuelta)
            setResult(RESULT_CANCELED);
        else
            setResult(-2);
        finish();
    }

    public void continuar(View view) {
        // Continue gives RESULT_OK on a first round and -3 on a second.
        if(!segundavuelta)
            setResult(RESULT_OK);
        else
            setResult(-3);
        finish();
    }

}
