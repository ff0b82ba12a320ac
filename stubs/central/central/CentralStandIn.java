/*
 * Stand-in for the dispatch central, for running and testing the app here.
 *
 * Sustituto de la central de despacho: no es la central real. Escucha en un puerto TCP,
 * atiende a un terminal cada vez, muestra lo que recibe descifrado, contesta a &CRC y
 * confirma las tramas TRX, y envía al terminal lo que teclea el operador.
 *
 * Uso: java stubs/central/central/CentralStandIn.java [puerto]   (7000 por defecto)
 *
 * Lo tecleado: "#..." se envía tal cual; "&..." como trama #DO MSG= (cifrada tras &IN=);
 * cualquier otra línea es el contenido de una trama TRX con id correlativo, p. ej.
 * "E3\L5\RHola". Escapes: \S = SS, \L = LS, \R = RS, \C = CR.
 */
package central;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CentralStandIn {

	private static final char SS = 178; // entre campos de la trama
	private static final char RS = 177; // entre campos de un registro
	private static final char LS = 176; // entre registros
	private static final char CR = 219; // salto de línea dentro de un texto

	// Pares de la tabla de cifrado (la del protocolo, con M<->Ñ y m<->ñ); es su propia inversa.
	private static final String PARES = "AZBYCXDWEVFUGTHSIRJQKPLOM\u00D1NN"
			+ "azbycxdwevfugthsirjqkplom\u00F1nn" + "1029384756";
	private static final char[] TABLA = new char[256];

	static {
		for (int i = 0; i < TABLA.length; i++) {
			TABLA[i] = (char) i;
		}
		for (int i = 0; i < PARES.length(); i += 2) {
			TABLA[PARES.charAt(i)] = PARES.charAt(i + 1);
			TABLA[PARES.charAt(i + 1)] = PARES.charAt(i);
		}
	}

	/** Si es false, las tramas TRX del terminal no se confirman (central que no contesta). */
	public boolean confirmar = true;

	private final ServerSocket servidor;
	private volatile Socket terminal;
	private Writer salida;
	private final List<String> recibidas = new ArrayList<>();
	private int idTrx = 0;

	public CentralStandIn(int puerto) throws IOException {
		servidor = new ServerSocket(puerto);
	}

	public int getPuerto() {
		return servidor.getLocalPort();
	}

	/** Arranca el bucle de aceptar y leer en un hilo daemon. */
	public void iniciar() {
		Thread hilo = new Thread(this::atender, "central");
		hilo.setDaemon(true);
		hilo.start();
	}

	public void cerrar() {
		try {
			servidor.close();
		} catch (IOException e) {
		}
		Socket s = terminal;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public List<String> getRecibidas() {
		synchronized (recibidas) {
			return new ArrayList<>(recibidas);
		}
	}

	/** Espera hasta ms a una línea recibida (descifrada y escapada) que contenga fragmento. */
	public boolean espera(String fragmento, long ms) {
		long limite = System.currentTimeMillis() + ms;
		while (true) {
			for (String r : getRecibidas()) {
				if (r.contains(fragmento)) {
					return true;
				}
			}
			if (System.currentTimeMillis() >= limite) {
				return false;
			}
			dormir(50);
		}
	}

	/** Como si el operador tecleara la línea. Sin terminal, espera hasta 10 s a que se conecte uno. */
	public void teclea(String linea) {
		linea = desescapar(linea);
		if (linea.isBlank()) {
			return;
		}
		long limite = System.currentTimeMillis() + 10000;
		while (terminal == null) {
			if (System.currentTimeMillis() > limite) {
				throw new IllegalStateException("no hay terminal conectado");
			}
			dormir(50);
		}
		if (linea.startsWith("#")) {
			enviar(linea, null);
		} else if (linea.startsWith("&")) {
			enviarTrama(linea);
		} else {
			int id;
			synchronized (this) {
				id = ++idTrx;
			}
			enviarTrama("&IN=TRX" + SS + id + SS + linea);
		}
	}

	private void atender() {
		while (!servidor.isClosed()) {
			try (Socket s = servidor.accept()) {
				BufferedReader entrada = new BufferedReader(
						new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				synchronized (this) {
					salida = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
					terminal = s;
				}
				System.out.println("conectado " + s.getRemoteSocketAddress());
				String linea;
				while ((linea = entrada.readLine()) != null) {
					if (!linea.isEmpty()) {
						recibir(linea);
					}
				}
			} catch (IOException e) {
				// Servidor cerrado o conexión perdida.
			}
			if (terminal != null) {
				terminal = null;
				System.out.println("desconectado");
			}
		}
	}

	private void recibir(String linea) {
		String texto = linea;
		String nota = "";
		String valida = null; // carga en claro, solo si el checksum es correcto
		if (linea.startsWith("#MSG,")) {
			String carga = linea.substring(5);
			int n = carga.length();
			if (n >= 3 && carga.charAt(n - 3) == '*') {
				String cuerpo = carga.substring(0, n - 3);
				boolean bien = checksum(cuerpo).equalsIgnoreCase(carga.substring(n - 2));
				nota = bien ? "  [checksum OK]" : "  [checksum MAL]";
				carga = enClaro(cuerpo);
				if (bien) {
					valida = carga;
				}
			} else {
				nota = "  [sin checksum]";
				carga = enClaro(carga);
			}
			texto = "#MSG," + carga;
		}
		texto = escapar(texto);
		synchronized (recibidas) {
			recibidas.add(texto);
		}
		System.out.println("<< " + texto + nota);

		if (valida == null) {
			return;
		}
		if (valida.startsWith("&CRC")) {
			enviarTrama("&CRC|OK");
		} else if (confirmar && valida.startsWith("&IN=TRX" + SS)) {
			String[] campos = valida.split(String.valueOf(SS));
			if (campos.length > 1) {
				enviarTrama("&IN=OK" + SS + "TRX" + SS + campos[1]);
			}
		}
	}

	/** Envía la carga como "#DO MSG=<carga>*XX", cifrada tras "&IN=". */
	private void enviarTrama(String carga) {
		String enviada = carga.startsWith("&IN=") ? "&IN=" + cifrar(carga.substring(4)) : carga;
		enviar("#DO MSG=" + enviada + "*" + checksum(enviada), carga);
	}

	private synchronized void enviar(String linea, String claro) {
		if (terminal == null) {
			System.out.println("!! no hay terminal, no se envía: " + escapar(linea));
			return;
		}
		try {
			salida.write(linea + "\r");
			salida.flush();
			System.out.println(">> " + escapar(linea) + (claro == null ? "" : "  (" + escapar(claro) + ")"));
		} catch (IOException e) {
			System.out.println("!! error al enviar: " + e.getMessage());
		}
	}

	/** Descifra lo que va tras "&IN="; el resto queda igual. */
	private static String enClaro(String carga) {
		return carga.startsWith("&IN=") ? "&IN=" + cifrar(carga.substring(4)) : carga;
	}

	/** Cifra o descifra (la tabla es su propia inversa); lo que no está en la tabla no cambia. */
	private static String cifrar(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(c < TABLA.length ? TABLA[c] : c);
		}
		return sb.toString();
	}

	/** XOR de todos los caracteres, dos dígitos hexadecimales en mayúsculas. */
	private static String checksum(String s) {
		int cs = 0;
		for (char c : s.toCharArray()) {
			cs ^= c;
		}
		String hex = "00" + Integer.toHexString(cs).toUpperCase();
		return hex.substring(hex.length() - 2);
	}

	private static String escapar(String s) {
		return s.replace(String.valueOf(SS), "\\S").replace(String.valueOf(LS), "\\L")
				.replace(String.valueOf(RS), "\\R").replace(String.valueOf(CR), "\\C");
	}

	private static String desescapar(String s) {
		return s.replace("\\S", String.valueOf(SS)).replace("\\L", String.valueOf(LS))
				.replace("\\R", String.valueOf(RS)).replace("\\C", String.valueOf(CR));
	}

	private static void dormir(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 7000;
		CentralStandIn central = new CentralStandIn(puerto);
		System.out.println("central escuchando en el puerto " + central.getPuerto());
		central.iniciar();
		BufferedReader teclado = new BufferedReader(new InputStreamReader(System.in));
		String linea;
		while ((linea = teclado.readLine()) != null) {
			try {
				central.teclea(linea);
			} catch (IllegalStateException e) {
				System.out.println("!! " + e.getMessage());
			}
		}
		// Sin más entrada se sigue atendiendo hasta que se mate el proceso.
		Thread.sleep(Long.MAX_VALUE);
	}
}
