/*
 * Walks the crew-member flows: a user sent by the central in an E13 frame identifies with code and
 * PIN, then goes through the start checklist, pauses, resumes and ends the shift with the end
 * checklist. Each step is checked by the frame it sends, the user state stored, and the screens
 * and results passed between activities. The helpers at the end open screens from the menu, fill
 * fields, answer the yes/no questions and hand results back to the opener.
 */
package es.lorlatra.ambulanciascivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Identificación, checklist de inicio y fin de jornada, situación del personal y avisos. */
public class PersonalTest extends PruebaTerminal {

	// Un conductor recibido en una E13 se identifica; el sí envía R1 y abre el checklist de inicio.
	@Test
	public void elConductorSeIdentificaYPasaAlCheckList() throws Exception {
		// Category 1 user with PIN 4141; answering yes sends R1 with the user and its category and
		// stores state 1.
		IdLoginActivity login = identifica(identificacion("U41", 1, 4141), "U41", "4141");
		assertTrue(recibe("\\SR1\\LU41\\R1\\R"));
		assertEquals(1, EventHelper.getUserState("U41"));
		CheckListActivity checkList = abre(login, CheckListActivity.class);
		assertEquals(EventHelper.E_ICHECKLIST, checkList.getIntent().getStringExtra("workdayState"));
		assertEquals("U41", checkList.getIntent().getStringExtra("userCode"));
	}

	// Reglas de la identificación: cada aviso con su texto y login_error, que suena con el sonido 8.
	@Test
	public void losAvisosDeLaIdentificacion() throws Exception {
		IdentificacionActivity id = identificacion("U51", 1, 5151);
		// U52 is given the same category 1 as U51.
		teclea("E13\\LU52\\R1\\R5252\\REMPRESA", () -> EventHelper.getUserPin("U52") == 5252);
		// Only this first warning intent, for an empty code, is kept for the sound check at the
		// end.
		Intent aviso = aviso(id, "", "5151", R.string.id_aviso_vacio);
		aviso(id, "U51", "", R.string.id_aviso_vacio);
		// A wrong PIN and an eleven-digit one both give id_aviso_error.
		aviso(id, "U51", "5150", R.string.id_aviso_error);
		aviso(id, "U51", "51515151515", R.string.id_aviso_error);
		identifica(id, "U51", "5151");
		// Once U51 is identified, trying again gives id_aviso_identificado.
		aviso(id, "U51", "5151", R.string.id_aviso_identificado);
		// U52 shares category 1 with U51, now identified, and gets id_aviso_errorcat.
		aviso(id, "U52", "5252", R.string.id_aviso_errorcat);

		SoundPool sonidos = ReflectionHelpers.getStaticField(MyAudio.class, "mySoundPool");
		// The sound is not played when the warning is requested, only when AvisoActivity is
		// created with that intent.
		assertFalse(shadowOf(sonidos).wasResourcePlayed(R.raw.login_error));
		AvisoActivity avisoActivity = Robolectric.buildActivity(AvisoActivity.class, aviso).setup().get();
		assertEquals(id.getString(R.string.id_aviso_vacio), texto(avisoActivity, R.id.id_TV_aviso));
		assertTrue(shadowOf(sonidos).wasResourcePlayed(R.raw.login_error));
	}

	// El checklist de inicio envía R9 con los km, los guarda en el vehículo y cierra la identificación.
	// Regla: un % de oxígeno fuera de 1..100 no pasa de página.
	@Test
	public void elCheckListDeInicioEnviaR9YGuardaLosKm() throws Exception {
		IdentificacionActivity id = identificacion("U71", 1, 7171);
		IdLoginActivity login = identifica(id, "U71", "7171");
		CheckListActivity checkList = abre(login, CheckListActivity.class);
		// The checklist is paged; page 2, the oxygen page, must stay visible for 0, 101 and an
		// empty value.
		escribe(checkList, R.id.CL_ET_newKm, "23456");
		checkList.next(null);
		for (String ox : new String[] { "0", "101", "" }) {
			escribe(checkList, R.id.CL_ET_oxPercent, ox);
			checkList.next(null);
			assertEquals(View.VISIBLE, checkList.findViewById(R.id.CL_TL_2).getVisibility());
		}
		escribe(checkList, R.id.CL_ET_oxPercent, "85");
		checkList.next(null);
		assertEquals(View.VISIBLE, checkList.findViewById(R.id.CL_TL_3).getVisibility());
		checkList.oilClick(new View(checkList));
		checkList.next(null);
		escribe(checkList, R.id.CL_ET_4, "Rueda floja");
		checkList.next(null);
		// The summary page repeats the oxygen percentage before the last next sends the frame.
		assertEquals("85", texto(checkList, R.id.CL_TV_ox_resumen));
		checkList.next(null);

		// R9 carries the user, the km, the checklist values including oxygen 85, and the note.
		assertTrue(recibe("\\SR9\\LU71\\R23456\\R1\\R0\\R0\\R0\\R0\\R0\\R85\\R0\\R0\\R0\\RRueda floja\\R"));
		assertEquals(23456, EventHelper.getVehicleData().get_kilometers());
		assertEquals(Activity.RESULT_OK, shadowOf(checkList).getResultCode());
		assertTrue(checkList.isFinishing());
		// receiveResult hands the OK result to each opener in turn, closing login and then
		// identification.
		shadowOf(login).receiveResult(checkList.getIntent(), Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		shadowOf(id).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		assertTrue(id.isFinishing());
	}

	// Pausa con motivo (R2), reanudación (R4) y fin de turno (R3); el conductor hace el checklist de
	// fin (R10), que pide la lista de usuarios (R19) con un aviso de espera que cierra la E97.
	@Test
	public void pausaReanudaYTerminaLaJornada() throws Exception {
		identifica(identificacion("U61", 1, 6161), "U61", "6161");
		// E10 with two reasons, P61 Comida61 and F61 Fin61; only F61 is marked isshift, which the
		// wait condition checks.
		teclea("E10\\LP61\\RComida61\\R1\\R0\\LF61\\RFin61\\R0\\R1", () -> filas("PAUSE", "isshift = ?", "1") == 1);

		// The status button offers only Comida61, so P61 is the reason sent in R2.
		SituacionActivity situacion = situacion(R.id.situacion_B_Estado, "Comida61");
		assertTrue(recibe("\\SR2\\LU61\\R1\\RP61\\R"));
		assertEquals(User.PAUSE, EventHelper.getUserState("U61"));
		// Pressing the status button while paused sends R4, frees the user and closes Situacion.
		situacion.findViewById(R.id.situacion_B_Estado).performClick();
		assertTrue(recibe("\\SR4\\LU61\\R1\\R"));
		assertEquals(User.FREE, EventHelper.getUserState("U61"));
		assertTrue(situacion.isFinishing());

		// The logout button offers the shift reason Fin61, sends R3 with F61 and sets ITURNO.
		situacion = situacion(R.id.situacion_B_Logout, "Fin61");
		assertTrue(recibe("\\SR3\\LU61\\R1\\RF61\\R"));
		assertEquals(User.ITURNO, EventHelper.getUserState("U61"));
		CheckListActivity checkList = abre(situacion, CheckListActivity.class);
		assertEquals(EventHelper.E_FCHECKLIST, checkList.getIntent().getStringExtra("workdayState"));
		// Km, oxygen, then two more next presses reach the send of the end checklist.
		escribe(checkList, R.id.CL_ET_newKm, "34567");
		checkList.next(null);
		escribe(checkList, R.id.CL_ET_oxPercent, "40");
		checkList.next(null);
		checkList.next(null);
		checkList.next(null);
		assertTrue(recibe("\\SR10\\LU61\\R34567\\R0\\R0\\R0\\R40\\R"));
		// After R10 the terminal asks the central for the user list with R19.
		assertTrue(recibe("\\SR19\\LE13"));
		assertEquals(34567, EventHelper.getVehicleData().get_kilometers());
		shadowOf(situacion).receiveResult(checkList.getIntent(), Activity.RESULT_OK, null);
		assertTrue(situacion.isFinishing());

		// The checklist then opens a waiting notice with the espera extra, whose button stays
		// hidden.
		AvisoActivity aviso = abre(checkList, AvisoActivity.class);
		assertTrue(aviso.getIntent().getBooleanExtra("espera", false));
		assertEquals(View.GONE, aviso.findViewById(R.id.aviso_B_cont).getVisibility());
		assertEquals(View.VISIBLE, aviso.findViewById(R.id.aviso_WV_loading).getVisibility());
		// E97 for the E13 list ends the wait before the timer: the closing text shows and the
		// button returns.
		teclea("E97\\LE13", () -> texto(aviso, R.id.id_TV_aviso).equals(aviso.getString(R.string.fin_actualizacion_usuarios)));
		assertEquals(View.VISIBLE, aviso.findViewById(R.id.aviso_B_cont).getVisibility());
		assertEquals(View.GONE, aviso.findViewById(R.id.aviso_WV_loading).getVisibility());
	}

	// Salir de la identificación pide confirmación; el no (RESULT_CANCELED) la deja abierta, el sí
	// (RESULT_OK) la cierra.
	@Test
	public void laConfirmacionDevuelveSiONo() throws Exception {
		main.openIdentificacion(null);
		IdentificacionActivity id = abre(main, IdentificacionActivity.class);
		// Back asks to leave with the salirid question.
		id.onBackPressed();
		ConfirmacionActivity no = abre(id, ConfirmacionActivity.class);
		assertEquals(id.getString(R.string.salirid), texto(no, R.id.Conf_TV_mensaje));
		// backToPrevActivity answers no with RESULT_CANCELED, which leaves identification open.
		no.backToPrevActivity(null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
		shadowOf(id).receiveResult(no.getIntent(), shadowOf(no).getResultCode(), null);
		assertFalse(id.isFinishing());
		// idVolver asks the same question again.
		id.idVolver(null);
		ConfirmacionActivity si = abre(id, ConfirmacionActivity.class);
		// backToMainActivity answers yes, and RESULT_OK closes both screens.
		si.backToMainActivity(null);
		assertTrue(si.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(si).getResultCode());
		shadowOf(id).receiveResult(si.getIntent(), shadowOf(si).getResultCode(), null);
		assertTrue(id.isFinishing());
	}

	/** La central manda el usuario en una E13 y se abre la identificación desde el menú principal. */
	private IdentificacionActivity identificacion(String codigo, int categoria, int pin) throws Exception {
		// Sends an E13 for the user with the company EMPRESA and waits until the PIN is stored.
		teclea("E13\\L" + codigo + "\\R" + categoria + "\\R" + pin + "\\REMPRESA", () -> EventHelper.getUserPin(codigo) == pin);
		main.findViewById(R.id.M_B_Identificacion).performClick();
		return abre(main, IdentificacionActivity.class);
	}

	/** Teclea código y PIN, envía y contesta sí a la pregunta de IdLoginActivity. */
	private static IdLoginActivity identifica(IdentificacionActivity id, String codigo, String pin) {
		escribe(id, R.id.Id_ET_codigo, codigo);
		escribe(id, R.id.Id_ET_pin, pin);
		id.enviar(null);
		IdLoginActivity login = abre(id, IdLoginActivity.class);
		login.login(null);
		return login;
	}

	/** Envía código y PIN y comprueba el aviso de error que se abre. */
	private static Intent aviso(IdentificacionActivity id, String codigo, String pin, int texto) {
		escribe(id, R.id.Id_ET_codigo, codigo);
		escribe(id, R.id.Id_ET_pin, pin);
		id.enviar(null);
		// getNextStartedActivity consumes the intent, so each call sees only the notice from this
		// attempt.
		Intent intent = shadowOf(id).getNextStartedActivity();
		assertEquals(AvisoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id.getString(texto), intent.getStringExtra("mensaje"));
		assertTrue(intent.getBooleanExtra("login_error", false));
		return intent;
	}

	/** Abre Situación desde el menú, pulsa el botón y elige el motivo, que vuelve a Situación. */
	private SituacionActivity situacion(int boton, String motivo) throws Exception {
		main.findViewById(R.id.M_B_Situacion).performClick();
		SituacionActivity situacion = abre(main, SituacionActivity.class);
		// Situacion must show U61 as current user before a button is pressed; the code is fixed to
		// U61.
		assertTrue(espera(() -> "U61".equals(situacion.get_currentUser().get_code())));
		situacion.findViewById(boton).performClick();
		MotivosActivity motivos = abre(situacion, MotivosActivity.class);
		RadioGroup grupo = motivos.findViewById(R.id.Motivos_RG);
		// Exactly one reason must be offered, checked by its text.
		assertEquals(1, grupo.getChildCount());
		RadioButton opcion = (RadioButton) grupo.getChildAt(0);
		assertEquals(motivo, opcion.getText().toString());
		opcion.performClick();
		motivos.backToMainActivity(null);
		// Leaving the reason list raises a yes/no dialog whose positive button reads Sí.
		Button si = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Sí", si.getText().toString());
		si.performClick();
		assertTrue(espera(motivos::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(motivos).getResultCode());
		// Situacion gets the OK result through receiveResult.
		shadowOf(situacion).receiveResult(motivos.getIntent(), Activity.RESULT_OK, null);
		return situacion;
	}

	private static void escribe(Activity activity, int id, String texto) {
		((EditText) activity.findViewById(id)).setText(texto);
	}

	private static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
