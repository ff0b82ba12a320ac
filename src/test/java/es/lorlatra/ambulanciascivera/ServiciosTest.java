/*
 * Walks the service screens as a user would. Frames typed at the central fill the masters and
 * services. The tests then open the list, detail, rejection, transfer and assignment screens,
 * click their buttons and answer their yes/no questions. They check both the app's state and the R
 * lines the central received. Screens are built with abre and their results are handed back by
 * hand with devuelve. The list recreates itself after each step, so rehecha fetches the new
 * instance. Lists longer than the screen are scrolled to check that ticks survive row reuse.
 */
package es.lorlatra.ambulanciascivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sygic.sdk.remoteapi.ApiNavigation;

import org.junit.Test;

import java.time.Duration;

public class ServiciosTest extends PruebaTerminal {

	/** Trama E1 de un servicio sin pack y sin mensaje; el origen y las observaciones llevan el código. */
	private static String e1(String codigo, String tipo) {
		// The code sits in the origin, which fila searches for, and in the observations, which the
		// detail tests read back.
		return "E1\\L0_1\\R0\\R" + codigo + "\\R" + tipo + "\\RJuan\\R40\\RH\\R15/12/26\\R10:30\\ROrigen " + codigo
				+ "\\RDestino\\R-0.37630\\R39.46990\\R-0.38000\\R39.47000\\REMPRESA\\RRazon\\RP\\RObs " + codigo
				+ "\\R1\\R0\\R0\\R0\\R0\\R0\\R0\\R\\RSint\\R600000000\\R\\R0";
	}

	private void servicio(String codigo, String tipo) throws InterruptedException {
		// Waits on existCodeService rather than a row count, so it works whatever services are
		// already stored.
		teclea(e1(codigo, tipo), () -> EventHelper.existCodeService(codigo));
	}

	/** Trama de datos maestros con n registros, de id letra+i y descripción «letra 0i», en ese orden. */
	private static String maestros(String tipo, String letra, int n) {
		// For maestros("E5", "I", 3) it gives E5\LI1\RI 01\LI2\RI 02\LI3\RI 03: one \L record per
		// item, with id and description split by \R.
		StringBuilder trama = new StringBuilder(tipo);
		for (int i = 1; i <= n; i++) {
			trama.append(String.format("\\L%s%d\\R%s %02d", letra, i, letra, i));
		}
		return trama.toString();
	}

	/** Trama de datos maestros con un registro, que llena la tabla. */
	private void maestro(String trama, String tabla) throws InterruptedException {
		// Waits for exactly one row, so it only suits a table that was empty before.
		teclea(trama, () -> filas(tabla, "") == 1);
	}

	private static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	private ServiciosActivity abreLista() {
		// Calls the button handler directly with a null view; abre then builds the list it
		// started.
		main.openServicios(null);
		return abre(main, ServiciosActivity.class);
	}

	/** Elige en la lista la fila del servicio. */
	private static RadioButton fila(ServiciosActivity lista, String codigo) {
		RadioGroup rg = lista.findViewById(R.id.S_RG);
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			if (rb.getText().toString().contains("Origen " + codigo)) {
				// Clicking selects the row, which the action, detail and reject buttons rely on.
				rb.performClick();
				assertTrue(rb.isChecked());
				return rb;
			}
		}
		// fail throws, so the return below is never reached.
		fail("no hay fila de " + codigo);
		return null;
	}

	/** Devuelve a quien la abrió el resultado con que se cerró la pantalla. */
	private static void devuelve(Activity llamante, Activity pantalla) {
		assertTrue(pantalla.isFinishing());
		// The screen's starting intent lets Robolectric match the result to the request that
		// opened it.
		shadowOf(llamante).receiveResult(pantalla.getIntent(), shadowOf(pantalla).getResultCode(),
				shadowOf(pantalla).getResultIntent());
	}

	/** Contesta que sí a la pregunta (ServiciosAvisoActivity) que abrió la pantalla; devuelve su texto. */
	private static String si(Activity desde) {
		ServiciosAvisoActivity aviso = abre(desde, ServiciosAvisoActivity.class);
		String pregunta = texto(aviso, R.id.SAviso_TV);
		// Presses yes by calling the handler directly with a null view.
		aviso.continuar(null);
		devuelve(desde, aviso);
		return pregunta;
	}

	/** La lista que la app rehace 500 ms después de cada paso (ServiciosActivity.me.recreate()). */
	private static ServiciosActivity rehecha() {
		// Moves the clock past the delay so the recreate runs; the fresh instance is only
		// reachable through the static me.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return (ServiciosActivity) ServiciosActivity.me;
	}

	/** Botón de acción de la lista y «sí». */
	private static String paso(ServiciosActivity lista) {
		lista.findViewById(R.id.S_B_Accion).performClick();
		return si(lista);
	}

	/** La casilla de la fila en esa posición de la lista, que ha de verse en pantalla. */
	private static CheckBox casilla(ListView lv, int posicion) {
		// ListView keeps children only for visible rows, so position 5 with first visible 3 is
		// child 2; child 0 of a row is its checkbox.
		return (CheckBox) ((ViewGroup) lv.getChildAt(posicion - lv.getFirstVisiblePosition())).getChildAt(0);
	}

	/** Marca la primera casilla de la lista como la marcaría el usuario. */
	private static ListView marca(Activity pantalla, int lista) throws InterruptedException {
		ListView lv = pantalla.findViewById(lista);
		// Rows appear only after layout, which espera lets run.
		assertTrue(espera(() -> lv.getChildCount() > 0));
		casilla(lv, 0).performClick();
		return lv;
	}

	/** Lleva a la vista esa posición de una lista más larga que la pantalla, reutilizando sus filas. */
	private static void desplaza(ListView lv, int posicion) {
		lv.setSelection(posicion);
		shadowOf(Looper.getMainLooper()).idle();
		// Fewer children than items proves rows are being reused, and the position must now be on
		// screen for casilla to reach it.
		assertTrue(lv.getChildCount() < lv.getCount() && lv.getFirstVisiblePosition() <= posicion
				&& posicion <= lv.getLastVisiblePosition());
	}

	/** Detalle de un servicio común iniciado desde la lista (estado 1). */
	private ServiciosDetalleCActivity detalleIniciado(String codigo) throws InterruptedException {
		servicio(codigo, "C");
		ServiciosActivity lista = abreLista();
		fila(lista, codigo);
		// One step moves the new service to status 1, the R5 line awaited below.
		paso(lista);
		assertTrue(recibe("\\SR5\\L" + codigo + "\\R1\\R"));
		lista.findViewById(R.id.S_B_Detalle).performClick();
		return abre(lista, ServiciosDetalleCActivity.class);
	}

	// La lista muestra los servicios; la acción inicia el grupo (R5) y el rechazo envía R6.
	@Test
	public void laListaIniciaLosServiciosYRechazaUno() throws Exception {
		// Gives the rejection screen the RJ1 reason chosen below.
		maestro("E9\\LRJ1\\RNo procede", "REJECTION");
		servicio("701", "C");
		servicio("702", "C");
		ServiciosActivity lista = abreLista();
		assertEquals(2, ((RadioGroup) lista.findViewById(R.id.S_RG)).getChildCount());
		RadioButton fila = fila(lista, "701");
		// The row text begins with the service time from the frame, 10:30.
		assertTrue(fila.getText().toString().startsWith("10:30"));
		assertTrue(fila.getText().toString().contains("\nC\t"));
		// Index 2 of the compound drawables is the right-hand one.
		assertNotNull(fila.getCompoundDrawables()[2]);
		assertEquals(View.VISIBLE, lista.findViewById(R.id.S_B_Accion).getVisibility());
		// The first step starts every listed service, so both codes get an R5 with status 1.
		assertTrue(paso(lista).contains("INICIAR TODOS"));
		assertTrue(recibe("\\SR5\\L701\\R1\\R"));
		assertTrue(recibe("\\SR5\\L702\\R1\\R"));
		// The list recreated itself after the step, so the old instance is stale.
		lista = rehecha();
		assertTrue(paso(lista).contains("'LUGAR' DE TODOS"));
		assertTrue(recibe("\\SR5\\L701\\R2\\R"));
		assertTrue(recibe("\\SR5\\L702\\R2\\R"));
		// The radio button's id is the service id, so getService reads the stored status, now 2.
		assertEquals(2, EventHelper.getService(fila.getId()).get_status().get_value());

		fila(lista, "702");
		lista.findViewById(R.id.S_B_Rechazar).performClick();
		ServicioRechazoActivity rechazo = abre(lista, ServicioRechazoActivity.class);
		rechazo.rechazar(null);
		// Without a reason, the rejection only shows a notice.
		assertEquals(lista.getString(R.string.aviso_motivo_rechazo), aviso(rechazo));
		((Spinner) rechazo.findViewById(R.id.SR_S_Motivo)).setSelection(1);
		// Position 1 is RJ1, as the R6 line below shows.
		rechazo.rechazar(null);
		ServicioRechazoFinActivity fin = abre(rechazo, ServicioRechazoFinActivity.class);
		fin.send(null);
		// Results pass back in order: from the confirmation to the rejection, then from the
		// rejection to the list, which then closes.
		devuelve(rechazo, fin);
		devuelve(lista, rechazo);
		assertTrue(lista.isFinishing());
		assertTrue(recibe("\\SR6\\L702\\RRJ1\\R"));
		// The rejected service is deleted locally.
		assertFalse(EventHelper.existCodeService("702"));
	}

	// El detalle común muestra los datos, envía el SIP (R8) y alterna las observaciones.
	@Test
	public void elDetalleComunMuestraLosDatosYEnviaElSip() throws Exception {
		ServiciosDetalleCActivity detalle = detalleIniciado("801");
		assertEquals("Juan", texto(detalle, R.id.SDC_TV_LabelName));
		assertEquals("Origen 801", texto(detalle, R.id.SDC_TV_origen));
		assertEquals("C", texto(detalle, R.id.SDC_TV_codigos));
		((EditText) detalle.findViewById(R.id.SDC_ET_SIP)).setText("SIP801");
		// The typed SIP is sent with R8 after the question, which quotes it.
		detalle.findViewById(R.id.SDC_B_SIP).performClick();
		assertTrue(si(detalle).contains("SIP801"));
		assertTrue(recibe("\\SR8\\L801\\RSIP801\\R"));

		View observaciones = detalle.findViewById(R.id.SDC_SV_observaciones);
		detalle.findViewById(R.id.SDC_B_Observ).performClick();
		assertEquals(View.VISIBLE, observaciones.getVisibility());
		// While shown, the observations replace the data table.
		assertEquals(View.GONE, detalle.findViewById(R.id.SDC_TL).getVisibility());
		assertEquals("Obs 801", texto(detalle, R.id.SDC_TV_observaciones));
		detalle.findViewById(R.id.SDC_B_Observ).performClick();
		assertEquals(View.GONE, observaciones.getVisibility());
	}

	// El detalle médico traslada a un centro (R14) y finaliza con sus datos (R5).
	@Test
	public void elDetalleMedicoTrasladaYFinalizaConSusDatos() throws Exception {
		// Stores U901 with category 3, and the session below logs that user in; medical services
		// need one to change status.
		teclea("E13\\LU901\\R3\\R1234\\REMPRESA", () -> EventHelper.getUserCategory("U901") == 3);
		MainActivity.setSession("U901", "EMPRESA", 1);
		// Twelve injectables make a list longer than the screen, as desplaza checks.
		teclea(maestros("E5", "I", 12), () -> filas("INJECTION", "") == 12);
		maestro("E6\\LD1\\RDolor", "DIAGNOSTIC");
		maestro("E7\\LM1\\RVendaje", "MANEUVER");
		maestro("E8\\LF1\\RHospital", "FORWARD_TO");
		maestro("E17\\LA1\\RUrgente", "MEDICALCARE");
		// Group 5 gets centre 77 from the E19 below; group 6 gets none.
		teclea("E18\\L5\\RGrupo\\L6\\RVacio", () -> filas("GROUPCENTERS", "") == 2);
		maestro("E19\\L77\\R5\\RClinico", "HEALTCENTERS");
		servicio("S901", "M");
		ServiciosActivity lista = abreLista();
		fila(lista, "S901");
		// Two steps take the medical service to LUGAR, status 2.
		paso(lista);
		assertTrue(paso(lista).contains("LUGAR"));
		assertTrue(recibe("\\SR5\\LS901\\R2\\R"));
		lista.findViewById(R.id.S_B_Detalle).performClick();
		ServiciosDetalleMActivity detalle = abre(lista, ServiciosDetalleMActivity.class);
		assertEquals(View.VISIBLE, detalle.findViewById(R.id.SDM_RL_detmed).getVisibility());
		ListView inyectables = marca(detalle, R.id.SDM_LV_inyectables);
		// Scrolling the first row out and back checks that its tick is kept when the row view is
		// reused.
		desplaza(inyectables, 11);
		desplaza(inyectables, 0);
		assertTrue(casilla(inyectables, 0).isChecked());
		marca(detalle, R.id.SDM_LV_diagnosticos);
		marca(detalle, R.id.SDM_LV_maniobras);
		((Spinner) detalle.findViewById(R.id.SDM_S_remitido)).setSelection(1);

		detalle.findViewById(R.id.SDM_B_Mens).performClick();
		TrasladoActivity traslado = abre(detalle, TrasladoActivity.class);
		Spinner centros = traslado.findViewById(R.id.T_Sp_centrosanitario);
		Spinner grupos = traslado.findViewById(R.id.T_Sp_grupocentrosanitario);
		// Position 1 is the group with no centre, so the centre spinner empties and enviar starts
		// nothing.
		grupos.setSelection(1);
		assertTrue(espera(() -> centros.getCount() == 0));
		traslado.enviar(null);
		assertNull(shadowOf(traslado).peekNextStartedActivity());
		// Position 0 is group 5, whose centre 77 appears in the R14.
		grupos.setSelection(0);
		assertTrue(espera(() -> centros.getSelectedItem() != null));
		traslado.enviar(null);
		TrasladoEnviarActivity enviar = abre(traslado, TrasladoEnviarActivity.class);
		enviar.enviar(null);
		devuelve(traslado, enviar);
		assertTrue(traslado.isFinishing());
		assertTrue(recibe("\\SR14\\LS901\\RUrgente\\R77"));

		// The finishing R5 carries status 5 and the ids chosen above: injectable I1, diagnostic
		// D1, maneuver M1 and remitido F1 from spinner position 1.
		detalle.findViewById(R.id.SDM_B_Accion).performClick();
		si(detalle);
		assertTrue(recibe("\\SR5\\LS901\\R5\\RI1\\RD1\\RM1\\RF1\\R"));
		assertFalse(EventHelper.existCodeService("S901"));
		assertTrue(detalle.isFinishing());
	}

	// Regla: con un código no numérico la consulta del paso a LUGAR falla, y el paso mueve todo el grupo.
	@Test
	public void codigoNoNumericoPasaALugarConSuGrupo() throws Exception {
		// The code starts with a letter; the test checks only the outcome, one step to status 1
		// and a second to LUGAR.
		servicio("X1501", "C");
		ServiciosActivity lista = abreLista();
		fila(lista, "X1501");
		paso(lista);
		assertTrue(paso(rehecha()).contains("'LUGAR' DE TODOS"));
		assertTrue(recibe("\\SR5\\LX1501\\R2\\R"));
	}

	// Reglas de los servicios médicos: sin médico ni ATS/DUE en sesión no cambian de estado, y una
	// visita médica sin diagnóstico o sin remitido no se finaliza, ni desde el detalle ni desde la
	// lista: avisan y el servicio no avanza.
	@Test
	public void losServiciosMedicosPidenMedicoYDatosParaAvanzar() throws Exception {
		teclea("E13\\LU1001\\R3\\R1234\\REMPRESA", () -> EventHelper.getUserCategory("U1001") == 3);
		maestro("E6\\LD2\\RFiebre", "DIAGNOSTIC");
		servicio("S1001", "MV");
		ServiciosActivity lista = abreLista();
		RadioButton fila = fila(lista, "S1001");
		// The queue is empty first, so an empty queue after the refused step shows nothing was
		// sent.
		assertTrue(espera(() -> filas("QUEUE", "") == 0));
		paso(lista);
		assertEquals(lista.getString(R.string.sa_aviso_identificacion), aviso(lista));
		assertEquals(0, filas("QUEUE", ""));
		assertEquals(0, EventHelper.getService(fila.getId()).get_status().get_value());

		// With a medical user in session, the same two steps reach status 2.
		MainActivity.setSession("U1001", "EMPRESA", 1);
		paso(lista);
		paso(lista);
		assertTrue(recibe("\\SR5\\LS1001\\R2\\R"));
		assertTrue(espera(() -> filas("QUEUE", "") == 0));
		String faltan = lista.getString(R.string.faltan_datos);

		lista.findViewById(R.id.S_B_Detalle).performClick();
		ServiciosDetalleMActivity detalle = abre(lista, ServiciosDetalleMActivity.class);
		// Only a diagnostic is ticked and no remitido is chosen, so finishing must be refused.
		marca(detalle, R.id.SDM_LV_diagnosticos);
		detalle.findViewById(R.id.SDM_B_Accion).performClick();
		si(detalle);
		assertEquals(faltan, aviso(detalle));
		assertFalse(detalle.isFinishing());

		// The list's step refuses the same service, which stays at status 2.
		paso(lista);
		assertEquals(faltan, aviso(lista));
		assertEquals(2, EventHelper.getService(fila.getId()).get_status().get_value());
	}

	// Sin servicios se pide la asignación (R12); los servicios E15 se eligen (R13) y se borran.
	@Test
	public void sinServiciosSePideAsignacionYSeEligenLosAutoasignados() throws Exception {
		maestro("E16\\LB1\\RBase Norte", "BASES");
		// Thirty transfers make the reasons list longer than the screen.
		teclea(maestros("E14", "T", 30), () -> filas("TRANSFER", "") == 30);
		// With no services stored, the services button opens the assignment request instead of the
		// list.
		main.findViewById(R.id.M_B_Servicios).performClick();
		ServiciosAsignacionActivity asignacion = abre(main, ServiciosAsignacionActivity.class);
		asignacion.enviar(null);
		// Sending without a base only shows a notice.
		assertEquals(asignacion.getString(R.string.aviso_salida), aviso(asignacion));
		((Spinner) asignacion.findViewById(R.id.SA_Sp_Bases)).setSelection(1);
		// Base position 1 is B1; the first and last reasons are ticked, with scrolls that force
		// row reuse.
		ListView motivos = marca(asignacion, R.id.SA_LV_motivos);
		desplaza(motivos, 29);
		casilla(motivos, 29).performClick();
		desplaza(motivos, 0);
		assertTrue(casilla(motivos, 0).isChecked());
		asignacion.enviar(null);
		SAEnviarActivity enviar = abre(asignacion, SAEnviarActivity.class);
		enviar.send(null);
		devuelve(asignacion, enviar);
		assertTrue(asignacion.isFinishing());
		// R12 carries the base, then the ticked transfers separated by \L.
		assertTrue(recibe("\\SR12\\LB1\\RT1\\LT30"));

		// E15 makes the app open a screen from main, awaited by peeking so that abre can take it.
		teclea("E15\\LA1301\\RAna\\R15/12/26\\R12:30\\ROrigen\\RDestino A1301\\REMPRESA\\RRazon\\RP\\RObs"
				+ "\\R0\\R0\\R0\\R0\\R0\\R0\\R0\\R111", () -> shadowOf(main).peekNextStartedActivity() != null);
		// The E15 service is stored in SERVICE but is not counted by getNumServices.
		assertEquals(0, EventHelper.getNumServices());
		// Its day/month/two-digit-year date and its time are stored as month/day/four-digit-year
		// with seconds.
		assertEquals(1, filas("SERVICE", "code = ? AND sdate = ?", "A1301", "12/15/2026 12:30:00"));
		ServiciosAutoAsignacionActivity auto = abre(main, ServiciosAutoAsignacionActivity.class);
		TableLayout tabla = auto.findViewById(R.id.SAA_TL_tabla);
		assertEquals(1, tabla.getChildCount());
		CheckBox casilla = (CheckBox) ((TableRow) tabla.getChildAt(0)).getChildAt(0);
		// The checkbox reads the destination, a dash and the patient name.
		assertEquals("Destino A1301-Ana", casilla.getText().toString());
		Button detalle = (Button) ((TableRow) tabla.getChildAt(0)).getChildAt(1);
		assertEquals("Detalle", detalle.getText().toString());
		detalle.performClick();
		ServiciosDetalleCActivity ficha = abre(auto, ServiciosDetalleCActivity.class);
		// The detail receives the service id in extra "id", the same value as the checkbox id.
		assertEquals(casilla.getId(), ficha.getIntent().getIntExtra("id", 0));
		ficha.findViewById(R.id.SDC_B_Observ).performClick();
		ficha.findViewById(R.id.SDC_B_Observ).performClick();
		// Opened from this screen, the detail still toggles the observations and shows the SIP
		// button.
		assertEquals(View.VISIBLE, ficha.findViewById(R.id.SDC_B_SIP).getVisibility());
		// Ticking the service makes volver ask for confirmation; confirming sends R13 with the
		// code and deletes the service.
		casilla.performClick();
		auto.volver(null);
		ConfirmacionActivity confirmacion = abre(auto, ConfirmacionActivity.class);
		confirmacion.backToMainActivity(null);
		devuelve(auto, confirmacion);
		assertTrue(recibe("\\SR13\\LA1301\\L"));
		assertFalse(EventHelper.existCodeService("A1301"));
		assertTrue(auto.isFinishing());
	}

	// Navegar en un servicio común iniciado lleva al navegador el origen (lon, lat × 100000).
	@Test
	public void navegarLlevaAlNavegadorElOrigen() throws Exception {
		ServiciosDetalleCActivity detalle = detalleIniciado("1401");
		View navegar = detalle.findViewById(R.id.SDC_B_Navegar);
		assertEquals(View.VISIBLE, navegar.getVisibility());
		// Cleared so that the value read below can only come from this click.
		ApiNavigation.ultimoDestino = null;
		navegar.performClick();
		// The origin longitude -0.37630 and latitude 39.46990 times 100000 give -37630 and
		// 3946990.
		assertTrue(String.valueOf(ApiNavigation.ultimoDestino).contains("(-37630, 3946990)"));
	}
}
