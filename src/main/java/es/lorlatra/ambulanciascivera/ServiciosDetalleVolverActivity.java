/*
 * Screen opened by volver: it plays sound 6 on creation, and its buttons either return to
 * ServiciosActivity with FLAG_ACTIVITY_CLEAR_TOP, closing activities above it, or just close.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ServiciosDetalleVolverActivity extends BaseAvisoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios_detalle_volver);
        MyAudio.playSound(6);
    }
    public void backToServiciosActivity(View v){
        Intent intent = new Intent(ServiciosDetalleVolverActivity.this, ServiciosActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void backToPrevActivity(View v){
        finish();
    }
}
