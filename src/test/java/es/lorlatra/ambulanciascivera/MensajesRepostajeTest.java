/*
 * Drives the message, refuelling and call log screens from the main menu and checks what reaches
 * the central: listing and reading messages, new and predefined messages, the empty-message rule,
 * refuelling frames and their warnings, and the call log with names from the phonebook. A content
 * provider registered under the call log authority supplies two fixed calls.
 */
package es.lorlatra.ambulanciascivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MensajesRepostajeTest extends PruebaTerminal {

	/**
	 * E4 frame with two payment methods: tag TAR shown as Tarjeta and tag SURTIDOR shown as
	 * Surtidor propio.
	 */
	private static final String PAGOS = "E4\\LTAR\\RTarjeta\\LSURTIDOR\\RSurtidor propio";

	/** Registro de llamadas del dispositivo: una recibida de un número de la agenda y una perdida. */
	public static class RegistroLlamadas extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores projection, selection and sort and always returns the same two rows: 600111222,
		 * a received call matching Ana in the phonebook, then 699000111, a missed call 600 000 ms
		 * (ten minutes) later with no contact.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE });
			c.addRow(new Object[] { "600111222", CallLog.Calls.INCOMING_TYPE, 1700000000000L });
			c.addRow(new Object[] { "699000111", CallLog.Calls.MISSED_TYPE, 1700000600000L });
			return c;
		}

		/**
		 * The remaining operations are read-only no-ops.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * The null view works because openMensajeria ignores its argument.
	 */
	private MensajesActivity lista() {
		main.openMensajeria(null);
		return abre(main, MensajesActivity.class);
	}

	/** Escribe y envía un mensaje nuevo desde la lista de mensajes. */
	private MensajeNuevoActivity envia(String texto) {
		MensajesActivity lista = lista();
		lista.openNuevoMensaje(null);
		MensajeNuevoActivity nuevo = abre(lista, MensajeNuevoActivity.class);
		((EditText) nuevo.findViewById(R.id.MN_ET_mensaje)).setText(texto);
		nuevo.enviar(null);
		return nuevo;
	}

	/**
	 * Text of child fila of a radio group or table row; each child must be a TextView, which
	 * RadioButton is.
	 */
	private static String texto(ViewGroup grupo, int fila) {
		return ((TextView) grupo.getChildAt(fila)).getText().toString();
	}

	// La lista de mensajes y el detalle, que marca leído (R18) y pasa al siguiente y al anterior.
	@Test
	public void listaYDetalleDeMensajes() throws Exception {
		// Two incoming messages with ids 901 and 902; each teclea waits for the unread count to
		// rise.
		teclea("E3\\L901\\RPrimero 10", () -> EventHelper.getUnreadMSG() == 1);
		teclea("E3\\L902\\RSegundo 10", () -> EventHelper.getUnreadMSG() == 2);
		MensajesActivity lista = lista();
		RadioGroup rg = lista.findViewById(R.id.M_RG);
		assertEquals(2, rg.getChildCount());
		// The second message received, 902, is listed first, with a tab before its body.
		assertTrue(texto(rg, 0).endsWith("\tSegundo 10"));
		((RadioButton) rg.getChildAt(0)).setChecked(true);
		lista.openDetalles(null);
		MensajeDetallesActivity detalle = abre(lista, MensajeDetallesActivity.class);
		TextView cuerpo = detalle.findViewById(R.id.MD_TV_body);
		assertEquals("Segundo 10", cuerpo.getText().toString());
		// Opening the detail sends R18 for 902; next moves to 901 and sends R18 for it, leaving no
		// unread messages.
		assertTrue(recibe("\\SR18\\L902"));
		detalle.next(null);
		assertEquals("Primero 10", cuerpo.getText().toString());
		assertTrue(recibe("\\SR18\\L901"));
		assertEquals(0, EventHelper.getUnreadMSG());
		// previous goes back to 902, now shown with the read title.
		detalle.previous(null);
		assertEquals("Segundo 10", cuerpo.getText().toString());
		assertEquals(detalle.getString(R.string.mens_rec_leido), detalle.getTitle().toString());
	}

	// Un mensaje nuevo sale como R11 y, confirmado por la central, queda confirmado (estado 3).
	@Test
	public void mensajeNuevoSeEnviaYQuedaConfirmado() throws Exception {
		MensajeNuevoActivity nuevo = envia("Nuevo 10");
		// For a message typed on the terminal the L field after R11 is empty.
		assertTrue(recibe("\\SR11\\L\\RNuevo 10"));
		// State 3 is reached only after the central in PruebaTerminal confirms the queued frame.
		assertTrue(espera(() -> filas("MESSAGES", "body = ? AND state = ?", "Nuevo 10", "3") == 1));
		// Sending also starts the message list.
		abre(nuevo, MensajesActivity.class);
	}

	// Los mensajes predefinidos de E11 se listan y el elegido sale como R11.
	@Test
	public void mensajePredefinidoSeEnvia() throws Exception {
		teclea("E11\\LPM1\\RLlego tarde", () -> filas("PREDEFINED", "") == 1);
		MensajesActivity lista = lista();
		lista.openPredefinidos(null);
		MensajesPredefinidosActivity predef = abre(lista, MensajesPredefinidosActivity.class);
		RadioGroup rg = predef.findViewById(R.id.MP_RG);
		// Each predefined entry is listed as P, a tab and its text.
		assertEquals("P\tLlego tarde", texto(rg, 0));
		((RadioButton) rg.getChildAt(0)).setChecked(true);
		View enviar = predef.findViewById(R.id.MP_B_enviar);
		enviar.performClick();
		// The send button is disabled after one press.
		assertFalse(enviar.isEnabled());
		assertTrue(recibe("\\SR11\\L\\RLlego tarde"));
	}

	// Regla: un mensaje vacío (solo espacios) se rechaza con un aviso de error y no se pone en la cola.
	@Test
	public void mensajeVacioSeRechaza() throws Exception {
		MensajeNuevoActivity nuevo = envia("   ");
		// peek reads the started intent without removing it from Robolectric's queue.
		Intent intent = shadowOf(nuevo).peekNextStartedActivity();
		assertTrue(intent.getBooleanExtra("error", false));
		assertEquals(nuevo.getString(R.string.mensajes_aviso_vacio), aviso(nuevo));
		// Neither QUEUE nor MESSAGES gets a row for the rejected text.
		assertEquals(0, filas("QUEUE", "type = ?", "R11"));
		assertEquals(0, filas("MESSAGES", ""));
	}

	// Repostaje con el medio de pago de E4; R7 llega a la central y se guardan los km.
	@Test
	public void repostajeSeEnviaYGuardaLosKm() throws Exception {
		teclea(PAGOS, () -> filas("PAYMENT", "") == 2);
		main.openRepostaje(null);
		RepostajeActivity rep = abre(main, RepostajeActivity.class);
		Spinner pago = rep.findViewById(R.id.rep_S_Payment);
		// Surtidor propio is listed before Tarjeta, so selection 1 picks Tarjeta, whose tag TAR
		// closes the R7 frame.
		assertEquals("Surtidor propio", pago.getAdapter().getItem(0).toString());
		assertEquals("Tarjeta", pago.getAdapter().getItem(1).toString());
		pago.setSelection(1);
		((EditText) rep.findViewById(R.id.rep_ET_km)).setText("1500");
		((EditText) rep.findViewById(R.id.rep_ET_litros)).setText("40");
		((EditText) rep.findViewById(R.id.rep_ET_importe)).setText("60");
		rep.enviar(null);
		RepostajeFinalizarActivity fin = abre(rep, RepostajeFinalizarActivity.class);
		fin.send(null);
		// R7 carries km 1500, 40 litres, amount 60 and the payment tag.
		assertTrue(recibe("\\SR7\\L\\R1500\\R40\\R60\\RTAR\\R"));
		assertEquals(1500, EventHelper.getVehicleData().get_kilometers());
		// The finishing screen returns RESULT_OK to the form.
		assertEquals(Activity.RESULT_OK, shadowOf(fin).getResultCode());
	}

	// Regla: los avisos del repostaje (km vacíos, km menores que los del vehículo, litros, importe salvo surtidor propio).
	@Test
	public void avisosDelRepostaje() throws Exception {
		teclea(PAGOS, () -> filas("PAYMENT", "") == 2);
		// Vehicle km 2000 is both the form's starting value and its lower bound.
		EventHelper.updateVehicleKilometers(2000);
		main.openRepostaje(null);
		RepostajeActivity rep = abre(main, RepostajeActivity.class);
		EditText km = rep.findViewById(R.id.rep_ET_km);
		EditText litros = rep.findViewById(R.id.rep_ET_litros);
		Spinner pago = rep.findViewById(R.id.rep_S_Payment);
		assertEquals("2000", km.getText().toString());
		km.setText("");
		rep.enviar(null);
		assertEquals(rep.getString(R.string.aviso_km), aviso(rep));
		// 1999 is below 2000, so the warning quotes the vehicle's km.
		km.setText("1999");
		rep.enviar(null);
		assertEquals(rep.getString(R.string.aviso_km_mayor) + " 2000", aviso(rep));
		// 2100 passes, so the next missing field, litres, is reported.
		km.setText("2100");
		rep.enviar(null);
		assertEquals(rep.getString(R.string.aviso_litros), aviso(rep));
		litros.setText("30");
		// With Tarjeta and no amount, the amount warning appears.
		pago.setSelection(1);
		rep.enviar(null);
		assertEquals(rep.getString(R.string.aviso_importe), aviso(rep));
		// Surtidor propio needs no amount, so the form moves on to the finishing screen.
		pago.setSelection(0);
		rep.enviar(null);
		abre(rep, RepostajeFinalizarActivity.class);
	}

	// El registro de llamadas con los nombres de la agenda (E21), la agenda y vuelta al registro.
	@Test
	public void registroDeLlamadasYAgenda() throws Exception {
		// Registers RegistroLlamadas under the call log authority so the call log screen reads its
		// two rows.
		Robolectric.setupContentProvider(RegistroLlamadas.class, CallLog.AUTHORITY);
		teclea("E21\\L600111222\\RAna\\L600333444\\RLuis", () -> filas("PHONEBOOK", "") == 2);
		main.openLlamadas(null);
		Intent llamadasIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(RegistroActivity.class.getName(), llamadasIntent.getComponent().getClassName());
		// Al volver a la pantalla (pausa y reanudación) las filas no se repiten.
		RegistroActivity registro = Robolectric.buildActivity(RegistroActivity.class, llamadasIntent).setup().pause().resume().get();
		TableLayout llamadas = registro.findViewById(R.id.Registro_TL_listaLlamadas);
		assertEquals(2, llamadas.getChildCount());
		// The missed call comes first; the received call shows the phonebook name Ana instead of
		// its number.
		assertEquals("699000111", texto((TableRow) llamadas.getChildAt(0), 1));
		assertEquals("Ana", texto((TableRow) llamadas.getChildAt(1), 1));
		registro.openAgenda(null);
		AgendaActivity agenda = abre(registro, AgendaActivity.class);
		TableLayout contactos = agenda.findViewById(R.id.agenda_TL_listado);
		// The agenda is sorted by name: Ana, then Luis with 600333444.
		assertEquals(2, contactos.getChildCount());
		assertEquals("Ana", texto((TableRow) contactos.getChildAt(0), 0));
		assertEquals("600333444", texto((TableRow) contactos.getChildAt(1), 1));
		agenda.openRegistro(null);
		abre(agenda, RegistroActivity.class);
		// openRegistro finishes the agenda after starting the call log.
		assertTrue(agenda.isFinishing());
	}
}
