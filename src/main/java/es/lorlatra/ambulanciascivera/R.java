package es.lorlatra.ambulanciascivera;

public final class R {

    public static final class color {
        public static final int azulciverafondo = 2130771968;
        public static final int azulciverafuente = 2130771969;
        public static final int naranja = 2130771970;
        public static final int negro = 2130771971;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130837504;
        public static final int activity_vertical_margin = 2130837505;
        public static final int boton_grande = 2130837506;
        public static final int boton_height = 2130837507;
        public static final int boton_width = 2130837508;
        public static final int entrebotones = 2130837509;
        public static final int entrebotones_main = 2130837510;
        public static final int estado_width = 2130837511;
        public static final int et_height = 2130837512;
        public static final int hora_textview = 2130837513;
        public static final int margin_background = 2130837514;
        public static final int margin_boton_height = 2130837515;
        public static final int margin_boton_width = 2130837516;
        public static final int margin_top = 2130837517;
        public static final int mini_margin = 2130837518;
        public static final int padding_main_l = 2130837519;
        public static final int padding_main_m = 2130837520;
        public static final int padding_main_s = 2130837521;
        public static final int spinner_width = 2130837522;
        public static final int text_size_big = 2130837523;
        public static final int text_size_mb = 2130837524;
        public static final int text_size_med = 2130837525;
        public static final int text_size_ms = 2130837526;
        public static final int text_size_s = 2130837527;
        public static final int tv_height = 2130837528;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int aceptado = 2130903040;
        public static final int civerablue_bg = 2130903041;
        public static final int ec = 2130903042;
        public static final int en = 2130903043;
        public static final int green_bg = 2130903044;
        public static final int ic_actionbar_civera = 2130903045;
        public static final int ic_actionbar_pascual = 2130903046;
        public static final int ic_launcher_civera = 2130903047;
        public static final int ic_launcher_pascual = 2130903048;
        public static final int iniciado = 2130903049;
        public static final int itype_common = 2130903050;
        public static final int itype_fpack = 2130903051;
        public static final int itype_medical = 2130903052;
        public static final int itype_pack = 2130903053;
        public static final int labels_panelcommitcivera = 2130903054;
        public static final int labels_panelcommitpascual = 2130903055;
        public static final int llamada_perdida = 2130903056;
        public static final int llamada_realizada = 2130903057;
        public static final int llamada_recibida = 2130903058;
        public static final int lugar = 2130903059;
        public static final int menu_aceptar85x45 = 2130903060;
        public static final int menu_agenda85x45 = 2130903061;
        public static final int menu_anterior85x45 = 2130903062;
        public static final int menu_back = 2130903063;
        public static final int menu_borrar85x45 = 2130903064;
        public static final int menu_carbody = 2130903065;
        public static final int menu_carbody_a = 2130903066;
        public static final int menu_carwash = 2130903067;
        public static final int menu_carwash_a = 2130903068;
        public static final int menu_continuar85x45 = 2130903069;
        public static final int menu_detalle85x45 = 2130903070;
        public static final int menu_detalle_medico85x45 = 2130903071;
        public static final int menu_documento85x45 = 2130903072;
        public static final int menu_ductso2 = 2130903073;
        public static final int menu_ductso2_a = 2130903074;
        public static final int menu_enviar85x45 = 2130903075;
        public static final int menu_equipment = 2130903076;
        public static final int menu_equipment_a = 2130903077;
        public static final int menu_finservicio85x45 = 2130903078;
        public static final int menu_free = 2130903079;
        public static final int menu_h2oglass = 2130903080;
        public static final int menu_h2oglass_a = 2130903081;
        public static final int menu_id = 2130903082;
        public static final int menu_inservice = 2130903083;
        public static final int menu_insitu85x45 = 2130903084;
        public static final int menu_libre85x45 = 2130903085;
        public static final int menu_limpiar85x45 = 2130903086;
        public static final int menu_logout = 2130903087;
        public static final int menu_mensaje85x45 = 2130903088;
        public static final int menu_msg = 2130903089;
        public static final int menu_navegar85x45 = 2130903090;
        public static final int menu_not85x45 = 2130903091;
        public static final int menu_nuevo85x45 = 2130903092;
        public static final int menu_observaciones85x45 = 2130903093;
        public static final int menu_oil = 2130903094;
        public static final int menu_oil_a = 2130903095;
        public static final int menu_pause = 2130903096;
        public static final int menu_phone = 2130903097;
        public static final int menu_predefinido85x45 = 2130903098;
        public static final int menu_rechazar85x45 = 2130903099;
        public static final int menu_refuel = 2130903100;
        public static final int menu_registro85x45 = 2130903101;
        public static final int menu_salida85x45 = 2130903102;
        public static final int menu_siguiente85x45 = 2130903103;
        public static final int menu_state = 2130903104;
        public static final int menu_stretcher = 2130903105;
        public static final int menu_stretcher_a = 2130903106;
        public static final int menu_sygic = 2130903107;
        public static final int menu_transferencia85x45 = 2130903108;
        public static final int menu_traslado85x45 = 2130903109;
        public static final int menu_tyres = 2130903110;
        public static final int menu_tyres_a = 2130903111;
        public static final int menu_volver85x45 = 2130903112;
        public static final int menu_water = 2130903113;
        public static final int menu_water_a = 2130903114;
        public static final int menu_yes85x45 = 2130903115;
        public static final int movilizar = 2130903116;
        public static final int orange_bg = 2130903117;
        public static final int rl = 2130903118;
        public static final int rn = 2130903119;
        public static final int status_coverage_off = 2130903120;
        public static final int status_coverage_on = 2130903121;
        public static final int transferido = 2130903122;
        public static final int white_bg = 2130903123;
        public static final int whiteb_bg = 2130903124;

        private drawable() {
        }
    }

    public static final class id {
        public static final int BtnAgendaRegistro = 2130968576;
        public static final int BtnAgendaVolver = 2130968577;
        public static final int BtnMensajeLimpiar = 2130968578;
        public static final int BtnMensajeNuevo = 2130968579;
        public static final int BtnMensajesPredef = 2130968580;
        public static final int BtnMensajesVolver = 2130968581;
        public static final int BtnNavegacion = 2130968582;
        public static final int BtnRegistroAgenda = 2130968583;
        public static final int BtnRegistroVolver = 2130968584;
        public static final int BtnRepostajeVolverNo = 2130968585;
        public static final int BtnRepostajeVolverSi = 2130968586;
        public static final int BtnSAVolverNo = 2130968587;
        public static final int Btn_MP_Volver = 2130968588;
        public static final int CB_diag1 = 2130968589;
        public static final int CB_iny1 = 2130968590;
        public static final int CB_man1 = 2130968591;
        public static final int CB_mot1 = 2130968592;
        public static final int CL_B_Aceite = 2130968593;
        public static final int CL_B_Agua = 2130968594;
        public static final int CL_B_Anterior = 2130968595;
        public static final int CL_B_Camilla = 2130968596;
        public static final int CL_B_Carroceria = 2130968597;
        public static final int CL_B_Conductos = 2130968598;
        public static final int CL_B_Equipamiento = 2130968599;
        public static final int CL_B_Limpieza = 2130968600;
        public static final int CL_B_Neumaticos = 2130968601;
        public static final int CL_B_Sgte = 2130968602;
        public static final int CL_B_VasoH2O = 2130968603;
        public static final int CL_ET_4 = 2130968604;
        public static final int CL_ET_newKm = 2130968605;
        public static final int CL_ET_oxPercent = 2130968606;
        public static final int CL_SV_Anomalias = 2130968607;
        public static final int CL_SV_Correcto = 2130968608;
        public static final int CL_SV_Observaciones = 2130968609;
        public static final int CL_TL_1 = 2130968610;
        public static final int CL_TL_2 = 2130968611;
        public static final int CL_TL_3 = 2130968612;
        public static final int CL_TL_5 = 2130968613;
        public static final int CL_TR_resumen = 2130968614;
        public static final int CL_TV_Anomalias = 2130968615;
        public static final int CL_TV_Correcto = 2130968616;
        public static final int CL_TV_Finalizar = 2130968617;
        public static final int CL_TV_License = 2130968618;
        public static final int CL_TV_Observaciones = 2130968619;
        public static final int CL_TV_Unit = 2130968620;
        public static final int CL_TV_km_resumen = 2130968621;
        public static final int CL_TV_ox_resumen = 2130968622;
        public static final int Conf_B_no = 2130968623;
        public static final int Conf_TV_mensaje = 2130968624;
        public static final int Id_B_enviar = 2130968625;
        public static final int Id_B_volver = 2130968626;
        public static final int Id_ET_codigo = 2130968627;
        public static final int Id_ET_pin = 2130968628;
        public static final int Id_TL_identificados = 2130968629;
        public static final int Id_TV_KmLabel = 2130968630;
        public static final int Id_TV_PersonalIdentificado = 2130968631;
        public static final int Identificacion_TV_Km = 2130968632;
        public static final int Identificacion_TV_License = 2130968633;
        public static final int Identificacion_TV_Unit = 2130968634;
        public static final int LabelMensajesPredefinidos = 2130968635;
        public static final int MD_B_Ant = 2130968636;
        public static final int MD_B_Sgte = 2130968637;
        public static final int MD_B_Volver = 2130968638;
        public static final int MD_TV_FechaContent = 2130968639;
        public static final int MD_TV_FechaLabel = 2130968640;
        public static final int MD_TV_body = 2130968641;
        public static final int MN_ET_mensaje = 2130968642;
        public static final int MP_B_enviar = 2130968643;
        public static final int MP_LL_listaMensajes = 2130968644;
        public static final int MP_RG = 2130968645;
        public static final int M_B_Identificacion = 2130968646;
        public static final int M_B_Llamadas = 2130968647;
        public static final int M_B_Mensajeria = 2130968648;
        public static final int M_B_Refuel = 2130968649;
        public static final int M_B_Servicios = 2130968650;
        public static final int M_B_Situacion = 2130968651;
        public static final int M_B_detalle = 2130968652;
        public static final int M_RG = 2130968653;
        public static final int Mens_SV_listaMensajes = 2130968654;
        public static final int Motivos_B_Continuar = 2130968655;
        public static final int Motivos_RG = 2130968656;
        public static final int Registro_TL_listaLlamadas = 2130968657;
        public static final int Repostaje_TV_unidad = 2130968658;
        public static final int SAA_IB_volver = 2130968659;
        public static final int SAA_TL_tabla = 2130968660;
        public static final int SA_LV_motivos = 2130968661;
        public static final int SA_Sp_Bases = 2130968662;
        public static final int SAviso_TV = 2130968663;
        public static final int SDC_B_Accion = 2130968664;
        public static final int SDC_B_Mens = 2130968665;
        public static final int SDC_B_Navegar = 2130968666;
        public static final int SDC_B_Observ = 2130968667;
        public static final int SDC_B_SIP = 2130968668;
        public static final int SDC_B_Volver = 2130968669;
        public static final int SDC_ET_SIP = 2130968670;
        public static final int SDC_SV_observaciones = 2130968671;
        public static final int SDC_TL = 2130968672;
        public static final int SDC_TV_LabelAge = 2130968673;
        public static final int SDC_TV_LabelGender = 2130968674;
        public static final int SDC_TV_LabelName = 2130968675;
        public static final int SDC_TV_codigos = 2130968676;
        public static final int SDC_TV_compania = 2130968677;
        public static final int SDC_TV_destino = 2130968678;
        public static final int SDC_TV_hora = 2130968679;
        public static final int SDC_TV_observaciones = 2130968680;
        public static final int SDC_TV_origen = 2130968681;
        public static final int SDC_TV_programacion = 2130968682;
        public static final int SDC_TV_telefono = 2130968683;
        public static final int SDM_B_Accion = 2130968684;
        public static final int SDM_B_Mens = 2130968685;
        public static final int SDM_B_Navegar = 2130968686;
        public static final int SDM_B_Observ = 2130968687;
        public static final int SDM_B_SIP = 2130968688;
        public static final int SDM_B_Volver = 2130968689;
        public static final int SDM_ET_SIP = 2130968690;
        public static final int SDM_LV_diagnosticos = 2130968691;
        public static final int SDM_LV_inyectables = 2130968692;
        public static final int SDM_LV_maniobras = 2130968693;
        public static final int SDM_RL_detmed = 2130968694;
        public static final int SDM_SV_observaciones = 2130968695;
        public static final int SDM_S_remitido = 2130968696;
        public static final int SDM_TL_detalle = 2130968697;
        public static final int SDM_TV_LabelAge = 2130968698;
        public static final int SDM_TV_LabelGender = 2130968699;
        public static final int SDM_TV_LabelName = 2130968700;
        public static final int SDM_TV_compania = 2130968701;
        public static final int SDM_TV_hora = 2130968702;
        public static final int SDM_TV_observaciones = 2130968703;
        public static final int SDM_TV_origen = 2130968704;
        public static final int SDM_TV_sintomas = 2130968705;
        public static final int SDM_TV_telefono = 2130968706;
        public static final int SR_B_Enviar = 2130968707;
        public static final int SR_B_Volver = 2130968708;
        public static final int SR_ET_Observaciones = 2130968709;
        public static final int SR_S_Motivo = 2130968710;
        public static final int SR_TV_LabelAge = 2130968711;
        public static final int SR_TV_LabelGender = 2130968712;
        public static final int SR_TV_LabelName = 2130968713;
        public static final int SR_TV_destino = 2130968714;
        public static final int SR_TV_hora = 2130968715;
        public static final int SR_TV_origen = 2130968716;
        public static final int S_B_Accion = 2130968717;
        public static final int S_B_Detalle = 2130968718;
        public static final int S_B_Rechazar = 2130968719;
        public static final int S_RG = 2130968720;
        public static final int Situacion_S_Categoria = 2130968721;
        public static final int TE_B_No = 2130968722;
        public static final int TE_B_Si = 2130968723;
        public static final int T_B_enviar = 2130968724;
        public static final int T_B_volver = 2130968725;
        public static final int T_LY = 2130968726;
        public static final int T_Sp_centrosanitario = 2130968727;
        public static final int T_Sp_grupocentrosanitario = 2130968728;
        public static final int T_Sp_tatencion = 2130968729;
        public static final int TableMensajesPredefinidos = 2130968730;
        public static final int action_settings = 2130968731;
        public static final int agenda_TL_listado = 2130968732;
        public static final int aviso_B_cont = 2130968733;
        public static final int aviso_WV_loading = 2130968734;
        public static final int id_TV_aviso = 2130968735;
        public static final int id_TV_login = 2130968736;
        public static final int imageViewBatteryState = 2130968737;
        public static final int imageViewNetworkState = 2130968738;
        public static final int percentBatteryState = 2130968739;
        public static final int rep_ET_importe = 2130968740;
        public static final int rep_ET_km = 2130968741;
        public static final int rep_ET_litros = 2130968742;
        public static final int rep_S_Payment = 2130968743;
        public static final int repostajeTablaSuperior = 2130968744;
        public static final int repostaje_TV_matricula = 2130968745;
        public static final int sb_brightbar = 2130968746;
        public static final int scrollView1 = 2130968747;
        public static final int situacionCodigo = 2130968748;
        public static final int situacionEstado = 2130968749;
        public static final int situacion_B_Estado = 2130968750;
        public static final int situacion_B_Logout = 2130968751;
        public static final int situacion_TV_Motivo = 2130968752;
        public static final int textView1 = 2130968753;
        public static final int traslado_TV_numServicio = 2130968754;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_agenda = 2131034112;
        public static final int activity_aviso = 2131034113;
        public static final int activity_check_list = 2131034114;
        public static final int activity_confirmacion = 2131034115;
        public static final int activity_id_login = 2131034116;
        public static final int activity_identificacion = 2131034117;
        public static final int activity_main = 2131034118;
        public static final int activity_mensaje_detalles = 2131034119;
        public static final int activity_mensaje_nuevo = 2131034120;
        public static final int activity_mensajes = 2131034121;
        public static final int activity_mensajes_predefinidos = 2131034122;
        public static final int activity_motivos = 2131034123;
        public static final int activity_nothing = 2131034124;
        public static final int activity_registro = 2131034125;
        public static final int activity_repostaje = 2131034126;
        public static final int activity_repostaje_finalizar = 2131034127;
        public static final int activity_saenviar = 2131034128;
        public static final int activity_servicio_rechazo = 2131034129;
        public static final int activity_servicio_rechazo_fin = 2131034130;
        public static final int activity_servicios = 2131034131;
        public static final int activity_servicios_asignacion = 2131034132;
        public static final int activity_servicios_auto_asignacion = 2131034133;
        public static final int activity_servicios_aviso = 2131034134;
        public static final int activity_servicios_detalle_c = 2131034135;
        public static final int activity_servicios_detalle_m = 2131034136;
        public static final int activity_servicios_detalle_volver = 2131034137;
        public static final int activity_situacion = 2131034138;
        public static final int activity_traslado = 2131034139;
        public static final int activity_traslado_enviar = 2131034140;
        public static final int activity_traslado_volver = 2131034141;
        public static final int checkboxes_diag = 2131034142;
        public static final int checkboxes_iny = 2131034143;
        public static final int checkboxes_man = 2131034144;
        public static final int checkboxes_motivos = 2131034145;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131099648;

        private menu() {
        }
    }

    public static final class raw {
        public static final int commit = 2131165184;
        public static final int error = 2131165185;
        public static final int login = 2131165186;
        public static final int login_error = 2131165187;
        public static final int logout = 2131165188;
        public static final int message_received = 2131165189;
        public static final int message_sent = 2131165190;
        public static final int notification = 2131165191;
        public static final int powerup = 2131165192;
        public static final int siren_alert = 2131165193;
        public static final int siren_alert_priority_service = 2131165194;

        private raw() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131230720;
        public static final int actualizando_usuarios = 2131230721;
        public static final int anomalias = 2131230722;
        public static final int app_name = 2131230723;
        public static final int aviso = 2131230724;
        public static final int aviso_auto_asignacion = 2131230725;
        public static final int aviso_importe = 2131230726;
        public static final int aviso_km = 2131230727;
        public static final int aviso_km_mayor = 2131230728;
        public static final int aviso_litros = 2131230729;
        public static final int aviso_motivo = 2131230730;
        public static final int aviso_motivo_rechazo = 2131230731;
        public static final int aviso_salida = 2131230732;
        public static final int aviso_sin_usuarios = 2131230733;
        public static final int bat_estado = 2131230734;
        public static final int brillo = 2131230735;
        public static final int categoria = 2131230736;
        public static final int centro_sanitario = 2131230737;
        public static final int cion = 2131230738;
        public static final int ciones = 2131230739;
        public static final int codigo = 2131230740;
        public static final int codigo_servicio = 2131230741;
        public static final int compan = 2131230742;
        public static final int compania = 2131230743;
        public static final int conex_estado = 2131230744;
        public static final int conf_ningun_servicio = 2131230745;
        public static final int confirmar_salir = 2131230746;
        public static final int contacto = 2131230747;
        public static final int correcto = 2131230748;
        public static final int destino = 2131230749;
        public static final int direcciones = 2131230750;
        public static final int don = 2131230751;
        public static final int editar_obs = 2131230752;
        public static final int enviarsip = 2131230753;
        public static final int estado = 2131230754;
        public static final int faltan_datos = 2131230755;
        public static final int fecha = 2131230756;
        public static final int fin_actualizacion_usuarios = 2131230757;
        public static final int fin_auto_asignacion = 2131230758;
        public static final int finalizar = 2131230759;
        public static final int generar_traslado = 2131230760;
        public static final int grupos_centros = 2131230761;
        public static final int hintcodigo = 2131230762;
        public static final int hintimporte = 2131230763;
        public static final int hintkilometros = 2131230764;
        public static final int hintlitros = 2131230765;
        public static final int hora_caract = 2131230766;
        public static final int ia = 2131230767;
        public static final int id_aviso_error = 2131230768;
        public static final int id_aviso_errorcat = 2131230769;
        public static final int id_aviso_identificado = 2131230770;
        public static final int id_aviso_vacio = 2131230771;
        public static final int id_login = 2131230772;
        public static final int id_pi = 2131230773;
        public static final int id_pin = 2131230774;
        public static final int id_tp = 2131230775;
        public static final int imp_diag = 2131230776;
        public static final int importe = 2131230777;
        public static final int inyectable = 2131230778;
        public static final int kilometros = 2131230779;
        public static final int km = 2131230780;
        public static final int km_actuales = 2131230781;
        public static final int labelMensajesPredefinidos = 2131230782;
        public static final int litros = 2131230783;
        public static final int ma_cambio_estado = 2131230784;
        public static final int ma_pregunta_pausa = 2131230785;
        public static final int ma_seleccione_motivo = 2131230786;
        public static final int maestros_eliminados = 2131230787;
        public static final int main_aviso = 2131230788;
        public static final int maniobra = 2131230789;
        public static final int matricula = 2131230790;
        public static final int mediodepago = 2131230791;
        public static final int mens_env_conf = 2131230792;
        public static final int mens_env_no_conf = 2131230793;
        public static final int mens_rec_leido = 2131230794;
        public static final int mens_rec_no_leido = 2131230795;
        public static final int mensaje = 2131230796;
        public static final int mensajes_aviso_vacio = 2131230797;
        public static final int motivo = 2131230798;
        public static final int motivos = 2131230799;
        public static final int numero = 2131230800;
        public static final int observa = 2131230801;
        public static final int observaciones = 2131230802;
        public static final int origen = 2131230803;
        public static final int ox = 2131230804;
        public static final int oxigeno = 2131230805;
        public static final int programa = 2131230806;
        public static final int remitido_a = 2131230807;
        public static final int rep_finalizar = 2131230808;
        public static final int resumenchecklist = 2131230809;
        public static final int sa_aviso_identificacion = 2131230810;
        public static final int sa_finalizar = 2131230811;
        public static final int sa_seleccione_servicio = 2131230812;
        public static final int salida_desde = 2131230813;
        public static final int salir = 2131230814;
        public static final int salir_servicio = 2131230815;
        public static final int salir_traslado = 2131230816;
        public static final int salirgastos = 2131230817;
        public static final int salirid = 2131230818;
        public static final int serv_cancelados = 2131230819;
        public static final int serv_disp = 2131230820;
        public static final int servicio_cambio = 2131230821;
        public static final int servicio_fin = 2131230822;
        public static final int servicio_rechazo_fin = 2131230823;
        public static final int sin_sincro = 2131230824;
        public static final int sint_prediag = 2131230825;
        public static final int sip = 2131230826;
        public static final int sipvacio = 2131230827;
        public static final int telf = 2131230828;
        public static final int tipo_atencion = 2131230829;
        public static final int title_activity_agenda = 2131230830;
        public static final int title_activity_check_list = 2131230831;
        public static final int title_activity_check_listF = 2131230832;
        public static final int title_activity_confirmacion = 2131230833;
        public static final int title_activity_fin_de_turno = 2131230834;
        public static final int title_activity_identificacion = 2131230835;
        public static final int title_activity_main = 2131230836;
        public static final int title_activity_mensaje_detalles = 2131230837;
        public static final int title_activity_mensajes = 2131230838;
        public static final int title_activity_mensajes_predefinidos = 2131230839;
        public static final int title_activity_nuevo_mensaje = 2131230840;
        public static final int title_activity_pausa = 2131230841;
        public static final int title_activity_registro = 2131230842;
        public static final int title_activity_repostaje = 2131230843;
        public static final int title_activity_servicio_rechazo = 2131230844;
        public static final int title_activity_servicios = 2131230845;
        public static final int title_activity_servicios_asignacion = 2131230846;
        public static final int title_activity_servicios_auto_asignacion = 2131230847;
        public static final int title_activity_servicios_detalle = 2131230848;
        public static final int title_activity_situacion = 2131230849;
        public static final int title_activity_traslado = 2131230850;
        public static final int unidad = 2131230851;
        public static final int version = 2131230852;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int AvisoPascualTheme = 2131296258;
        public static final int AvisoTheme = 2131296259;
        public static final int CustomActionBarStyle = 2131296260;
        public static final int CustomActionButtonStyle = 2131296261;
        public static final int CustomActionButtonStylePascual = 2131296262;
        public static final int CustomTitleTextStyle = 2131296263;
        public static final int MainActivityTheme = 2131296264;
        public static final int PascualTheme = 2131296265;
        public static final int mySpinner = 2131296266;
        public static final int myTextAppearanceSpinnerItem = 2131296267;

        private style() {
        }
    }

    private R() {
    }
}
