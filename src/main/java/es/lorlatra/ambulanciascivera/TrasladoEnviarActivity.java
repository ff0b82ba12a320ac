/*
 * Holds the three extras from TrasladoActivity. On confirm, enviar joins them with Config.RS and
 * queues them through EventHelper.newDelivery as an E_GTRASLADO event.
 */
package es.lorlatra.ambulanciascivera;

import android.os.Bundle;
import android.view.View;

/**
 * This activity asks the user to confirm sending the transfer
 */
public class TrasladoEnviarActivity extends BaseAvisoActivity
{
    private String service_code = "";
    private String tipoAtencion = "";
    private String centro_sanitario_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traslado_enviar);

        MyAudio.playSound(3);

        Bundle b = getIntent().getExtras();

        if (b != null)
        {
            service_code = b.getString("srvc_code");
            tipoAtencion = b.getString("tipoAtencion");
            centro_sanitario_code = b.getString("cs_code");
        }
    }

    public void backToPrevActivity(View v)
    {
        finish();
    }


    public void enviar(View v)
    {
        String data=service_code+Config.RS+tipoAtencion+Config.RS+centro_sanitario_code;
        EventHelper.newDelivery(Config.NEWINT, EventHelper.E_GTRASLADO, data);
        // RESULT_OK makes TrasladoActivity close as well; backing out sends no OK, so the form
        // stays open.
        setResult(RESULT_OK);
        finish();
    }
}
