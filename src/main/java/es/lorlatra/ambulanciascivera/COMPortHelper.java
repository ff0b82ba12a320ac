/*
 * Runs a line-based TCP client: a background ClientThread connects, announces the device, then
 * passes every received line to readLine, which acts on commands and answers through envia. Text
 * after "&IN=" goes through a character substitution table in both directions, and outgoing
 * "#MSG," frames carry an XOR checksum that incoming "#DO MSG=" frames are checked against. All
 * state is static and shared by the reader thread and other callers: the socket, its writer out,
 * the connection flag in Config and dateOfDispatch. fillEncryptedCharactersHashTable must run
 * before any frame is encoded or decoded, or text passes through unchanged.
 */
package es.lorlatra.ambulanciascivera;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Hashtable;

public class COMPortHelper {

	/**
	 * Time of the last position sent; time 0 marks it as cleared. Replies reset it with
	 * setTime(0), which changes the same Date that getDateOfDispatch handed out, while
	 * setDateOfDispatch swaps in a new object.
	 */
	private static Date dateOfDispatch = new Date(0);
		
	/**
	 * readLine only ever resets this counter, to 0, when a frame longer than
	 * Config._lengthMinCompletChain passes its checksum.
	 */
	public static int numErroIncompletChain = 0;

	/**
	 * Empty until fillEncryptedCharactersHashTable runs; Hashtable's synchronized methods let the
	 * reader thread and senders share it.
	 */
	public static Hashtable<Integer, Character> encryptedCharactersHashTable = new Hashtable<Integer, Character>();

	/**
	 * Created by ClientThread and never set back to null, so once assigned it also stops conectar
	 * from starting anything again.
	 */
	private static Socket socket = null;	
	/**
	 * Sent in the #CONNECT announcement; conectar sets it before starting the thread.
	 */
	private static String imei = "";
	private static String firmware = "196617";
	
	/**
	 * Only one reader thread is ever started; conectar checks this before creating it.
	 */
	private static Thread cThread = null;

	
	/**
	 * Determine if a string is a number without throwing an exception
	 */
	public static boolean isNumeric(String str)
	{
		// Anything Double.parseDouble accepts counts, such as "1e3", "NaN" or " 5 " with spaces; a
		// null argument throws NullPointerException instead of returning false.
		try
		{
			Double.parseDouble(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}
	
	public COMPortHelper() {
		
	}

	/**
	 * Replacing the reference leaves any Date already returned by getDateOfDispatch as it was.
	 */
	public static void setDateOfDispatch(Date date) {	
	    dateOfDispatch = date;
	}	
	
	public static Date getDateOfDispatch() {
	    return dateOfDispatch;
	}	
	
	/**
	 * The first chain reacts to plain commands and link notices; the second handles "#DO MSG="
	 * frames, checking their checksum, decoding "&IN=" payloads and dispatching on the payload
	 * prefix.
	 */
	public static void readLine(String line)
	{	
	    if (line.indexOf("SET REMIP=") > 0) {
	        changeIP(line.substring(5));
	    } else if (line.indexOf("SET REPRT=") > 0) {
			// With one character before the keyword, as in "#SET REPRT=45", substring(11) leaves
			// "45" for setReprt.
			setReprt(line.substring(11));
		} else if (line.indexOf("DO REPORT") > 0) {			
		    // Se fuerza el envio de la situacion actual.
			sendDirectLocation();
			// Se limpia la fecha de la última emisión para permitir enviar nueva información de posición.
			setDateOfDispatch(new Date(0));
		} else if (line.indexOf("GET VRSION") > 0) {			
			try{
				// Replies with "#V:" plus the version resource; any exception is only logged.
				envia("#V:" + MainActivity.activityContext.getResources().getString(R.string.version));
			} catch (Exception e) {
			    Log.e("get version", e.toString());
			}
    	} else if (line.equals("@AM120_GPRS_CONNECT")) {
    		// Connected
    	} else if (line.equals("@TCP_Link_Broken") || line.equals("@TCP_Open_Socket_Failed")) {
    		// Only the flag is cleared here; the socket stays open and the read loop keeps
    		// running.
    		Config.set_connected(false);
    	} else if (line.startsWith("#GPSEX,A,")) {
    		// #GPSEX,A,<TAMPER ON/OFF>:<0,1>,<IGNI><ON/OFF>:<0,1><CR>...		
    	} else if (line.startsWith("#MSG,&IN=")) {
    		// Keeps the last four characters and decodes the text between index 9 and the last
    		// twelve characters; the rewritten line starts with "&IN=", so the "#DO MSG=" block
    		// below does not run for it.
    		String checkSum = line.substring(line.length()-4);    		
    		String value = "&IN=" + decryptDataFrame(line.substring(9, line.length()-12));
    		line = value + checkSum;
    	}
    
		// Ordenes DO
		if (line.startsWith("#DO MSG=")) {
			// Drops the eight-character "#DO MSG=" prefix; the rest must end in "*HH" for
			// getCheckSum to accept it.
			String frame = line.substring(8);		
			// The acknowledgement goes out for every DO frame, before the checksum is checked and
			// whatever its result.
			envia("#OK");
		
			int lineLength = frame.length();		
			
			if (getCheckSum(frame)) {

				// This length still includes the three checksum characters.
				if (lineLength > Config._lengthMinCompletChain) {                     
					// Se limpia el numerero de errores si originalmente era superior al minimo.
					numErroIncompletChain = 0;            
				} // fin-if.
				
				// El checksum es correcto ahora a limpiar la cadena el &IN= el checksum &IN=...*0A.
				String value = frame.substring(0, lineLength-3);
				
				// Only the text after "&IN=" is decoded; for example "&IN=LP" becomes "&IN=OK"
				// through the table.
				if (value.startsWith("&IN=")) {
					value = "&IN=" + decryptDataFrame(value.substring(4, value.length()));
				}
				
				if (value.startsWith("&IN=ER")) {
				    // TODO: procesar el error.
				} else if (value.startsWith("&IN=OK")) {
					EventHelper.confirmedDelivery(value);						
					dateOfDispatch.setTime(0); // Permite enviar una nueva posicion					
				} else if (value.startsWith("&CRC|")) {
					dateOfDispatch.setTime(0); // Permite enviar una nueva posicion
					// Pending CRC records are deleted and the current position is sent at once
					// rather than queued.
					EventHelper.deleteCRCRecords();
					sendDirectLocation();
				} else if (value.startsWith("&IN=TRX")) {
					// String.split treats the Config.SS text as a regular expression; indexes 1
					// and 2 are read, so the frame needs at least three fields.
					String[] trxValues = value.split(""+Config.SS);
									
					EventHelper.manageCIVERADelivery(trxValues[2]);						
					
					EventHelper.newDelivery(Config.INTREPLY, "", trxValues[1]);
							
					dateOfDispatch.setTime(0); // Permite enviar una nueva posicion
				} else if (value.startsWith("&CF=")) {
					// Petición de Firmware.				
					if (value.startsWith("GET VERSION", 4)) {
					} else if (value.startsWith("GET SYNC_DATA", 4)) {
					    // The SYNC_DATA tests come before the SYNC ones because "GET SYNC" and
					    // "SET SYNC" are prefixes of them; in the other order SYNC_DATA requests
					    // would be answered as SYNC.
					    sendCRCMessage("&CF=SYNC_DATA="+String.valueOf(Config._timeSyncData));						
					} else if (value.startsWith("SET SYNC_DATA=", 4)) {
				        // For "&CF=SET SYNC_DATA=60", split("=") gives "&CF", "SET SYNC_DATA" and
				        // "60", so index 2 is the new value; the reply always echoes the current
				        // setting, unchanged when the value is not numeric.
				        if (isNumeric(value.split("=")[2])) {
					        Config._timeSyncData = Long.parseLong(value.split("=")[2]);
					        Config.saveConfig();
				        }
				        sendCRCMessage("&CF=SYNC_DATA="+String.valueOf(Config._timeSyncData));						
					} else if (value.startsWith("GET SYNC", 4)) {
					    sendCRCMessage("&CF=SYNC="+String.valueOf(Config._timeSyncDate));						
					} else if (value.startsWith("SET SYNC=", 4)) {
				        if (isNumeric(value.split("=")[2])) {
					        Config._timeSyncDate = Long.parseLong(value.split("=")[2]);
					        Config.saveConfig();
				        }
				        sendCRCMessage("&CF=SYNC="+String.valueOf(Config._timeSyncDate));						
					}
				} else if (value.startsWith("&IN=ONDATEHOUR")) {
				    
				} // if...
			} else { // Comprueba si el error es una instruccion correcta
				// Petición de Firmware.				
				if (frame.startsWith("&CF=")) {
					
					// Here frame still carries any "*HH" suffix, so "&CF=SET SYNC=60*1A" yields
					// "60*1A", fails isNumeric and only echoes; a frame without a suffix, such as
					// "&CF=SET SYNC=60", is applied. NUM_ERROR and LEN_TRAMA_ERROR are handled
					// only on this path.
					if (frame.startsWith("GET VERSION", 4)) {
					} else if (frame.startsWith("GET SYNC_DATA", 4)) {
					    sendCRCMessage("&CF=SYNC_DATA="+String.valueOf(Config._timeSyncData));						
					} else if (frame.startsWith("SET SYNC_DATA=", 4)) {
				        if (isNumeric(frame.split("=")[2])) {
					        Config._timeSyncData = Long.parseLong(frame.split("=")[2]);
					        Config.saveConfig();
				        }
				        sendCRCMessage("&CF=SYNC_DATA="+String.valueOf(Config._timeSyncData));						
					} else if (frame.startsWith("GET SYNC", 4)) {
					    sendCRCMessage("&CF=SYNC="+String.valueOf(Config._timeSyncDate));						
					} else if (frame.startsWith("SET SYNC", 4)) {
				        if (isNumeric(frame.split("=")[2])) {
				        	Config._timeSyncDate = Long.parseLong(frame.split("=")[2]);
				        	Config.saveConfig();
				        }
				        sendCRCMessage("&CF=SYNC="+String.valueOf(Config._timeSyncDate));						
					} else if (frame.startsWith("GET NUM_ERROR", 4)) {
					    sendCRCMessage("&CF=NUM_ERROR="+String.valueOf(Config._numMaxErroIncompletChain));						
					} else if (frame.startsWith("SET NUM_ERROR", 4)) {
				        if (isNumeric(frame.split("=")[2])) {
				        	Config._numMaxErroIncompletChain = Integer.parseInt(frame.split("=")[2]);
				        	Config.saveConfig();
				        }
				        sendCRCMessage("&CF=NUM_ERROR="+String.valueOf(Config._numMaxErroIncompletChain));						
					} else if (frame.startsWith("GET LEN_TRAMA_ERROR", 4)) {
					    sendCRCMessage("&CF=LEN_TRAMA_ERROR="+String.valueOf(Config._lengthMinCompletChain));						
					} else if (frame.startsWith("SET LEN_TRAMA_ERROR", 4)) {
				        if (isNumeric(frame.split("=")[2])) {
				        	Config._lengthMinCompletChain = Long.parseLong(frame.split("=")[2]);				        	
				        	Config.saveConfig();
				        }
				        sendCRCMessage("&CF=LEN_TRAMA_ERROR="+String.valueOf(Config._lengthMinCompletChain));						
					}
					
				} else if (frame.startsWith("&CRC|ER")) {			
					dateOfDispatch.setTime(0); // Permite enviar una nueva posicion				
				} // if.
				
			    // TODO: error. Posible mala comunicación.
			} // fin-if.		
			
   	        // Every DO frame sets the flag, including one whose checksum failed.
   	        Config.set_connected(true);
		} // fin if principal.
	}
	
	/**
	 * Encodes the text after "&IN=", maps it to ISO-8859-1 so characters outside it become '?',
	 * appends the checksum and sends "#MSG," plus the result. value needs at least four characters
	 * for substring(0, 4); "&CRC" is the shortest sent here.
	 */
	public static void sendCRCMessage(String value) {
		
		if ("&IN=".equals(value.substring(0, 4))) {
			// replace removes every "&IN=" in the text, not only the leading one, before encoding.
			value = "&IN=" + encryptDataFrame(value.replace("&IN=", ""));
		}		
		// El checksum se calcula sobre lo que sale por la línea (ISO-8859-1).
		value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);

		// Example: "&CRC" XORs 0x26, 0x43, 0x52 and 0x43 to 0x74, so the line sent is
		// "#MSG,&CRC*74".
		envia("#MSG," + setChecksum(value));
	}
	
	/**
	 * Sends the position immediately and skips it when get_loc returns an empty string;
	 * sendLocation queues it through EventHelper instead.
	 */
	public static void sendDirectLocation() {
		String loc = MainActivity.get_loc();
		if (!loc.isEmpty()) {
            sendGPSEXMessage(loc);
		}				
	}

	public static void sendLocation() {
        EventHelper.newDelivery(Config.GPSEX, "", MainActivity.get_loc());
	}
	
	/**
	 * The fixed "#IOP" line and the location go out in a single envia call, split by "\r\n", with
	 * no checksum or encoding.
	 */
	public static void sendGPSEXMessage(String value) {
		// TODO: aqui habria que añadir los cambios en Entradas y salidas.
		envia("#IOP,O,0x00,I,0x10\r\n" + value);
	}
	
	/**
	 * Sends "&CRC" and stamps dateOfDispatch with the current time, unlike the replies that reset
	 * it to 0.
	 */
	public static void CRCConnection() {
		sendCRCMessage("&CRC");
		setDateOfDispatch(new Date());		
		Log.d("crcconnection", getDateOfDispatch().toString());
	}
	
	public static void getDateHour() {
	    // Mensaje auxiliar.
		EventHelper.newDelivery(Config.DATEHOUR, "DHR");
	}

	/**
	 * XORs every character before the trailing "*HH" and compares the last two hex digits with HH.
	 * Assigning the first character when cs is 0 gives the same result as XORing it. Example:
	 * "AB*03" gives 0x41 ^ 0x42 = 0x03, which matches. Strings shorter than three characters make
	 * charAt throw.
	 */
	private static boolean getCheckSum(String s) {		
		int cs = 0; 
		int stringLength = s.length(); 
		
		char checkChar = s.charAt(stringLength-3); 
		
		if (checkChar != '*') { 
		    // TODO: no hay checksum 
		    return false; 
		} 
		for (int i = 0; i < stringLength-3; i++) { 
		    char c = s.charAt(i); 
		    if (cs == 0) { 
		        cs = c; 
		    } else { 
		        cs ^= c; 
		    } 
		} 
		// The "00" prefix pads one-digit sums, so 0x3 becomes "003" and then "03"; sums above
		// 0xFF, from characters past 255, keep only their last two digits.
		String nmea ="00"+Integer.toHexString(cs); 
		nmea = nmea.substring(nmea.length()-2);				
		// El checksum se compara sin distinguir mayúsculas y minúsculas.		
		return nmea.equalsIgnoreCase(s.substring(stringLength-2));
	}

	/**
	 * The same XOR as getCheckSum but over the whole string, written as two upper-case hex digits
	 * after '*'; an empty string gives "*00".
	 */
	private static String setChecksum(String value) {
		int cc = 0; 
		for (int i=0;i<value.length();i++) 
		{ 
			char by = value.charAt(i); 
			if (cc == 0) 
				cc = by; 
			else 
				cc ^= by; 
		} 
		String asString = "00"+Integer.toHexString(cc).toUpperCase(); 
		String cksumString = asString.substring(asString.length()-2,asString.length()); 
		return value + "*" + cksumString;
	}

	/**
	 * Every pair is entered in both directions, such as 'A' to 'Z' and 'Z' to 'A', with 'N' and
	 * 'n' mapping to themselves, so the table is its own inverse and encrypting and decrypting
	 * give the same result. Calling it again only overwrites the same entries.
	 */
	public static void fillEncryptedCharactersHashTable() {
		encryptedCharactersHashTable.put((int) 'A', 'Z');
		encryptedCharactersHashTable.put((int) 'B', 'Y');
		encryptedCharactersHashTable.put((int) 'C', 'X');
		encryptedCharactersHashTable.put((int) 'D', 'W');
		encryptedCharactersHashTable.put((int) 'E', 'V');
		encryptedCharactersHashTable.put((int) 'F', 'U');
		encryptedCharactersHashTable.put((int) 'G', 'T');
		encryptedCharactersHashTable.put((int) 'H', 'S');
		encryptedCharactersHashTable.put((int) 'I', 'R');
		encryptedCharactersHashTable.put((int) 'J', 'Q');
		encryptedCharactersHashTable.put((int) 'K', 'P');
		encryptedCharactersHashTable.put((int) 'L', 'O');
		encryptedCharactersHashTable.put((int) 'M', 'Ñ');
		encryptedCharactersHashTable.put((int) 'N', 'N');
		encryptedCharactersHashTable.put((int) 'Ñ', 'M');
		encryptedCharactersHashTable.put((int) 'O', 'L');
		encryptedCharactersHashTable.put((int) 'P', 'K');
		encryptedCharactersHashTable.put((int) 'Q', 'J');
		encryptedCharactersHashTable.put((int) 'R', 'I');
		encryptedCharactersHashTable.put((int) 'S', 'H');
		encryptedCharactersHashTable.put((int) 'T', 'G');
		encryptedCharactersHashTable.put((int) 'U', 'F');
		encryptedCharactersHashTable.put((int) 'V', 'E');
		encryptedCharactersHashTable.put((int) 'W', 'D');
		encryptedCharactersHashTable.put((int) 'X', 'C');
		encryptedCharactersHashTable.put((int) 'Y', 'B');
		encryptedCharactersHashTable.put((int) 'Z', 'A');
		encryptedCharactersHashTable.put((int) 'a', 'z');
		encryptedCharactersHashTable.put((int) 'b', 'y');
		encryptedCharactersHashTable.put((int) 'c', 'x');
		encryptedCharactersHashTable.put((int) 'd', 'w');
		encryptedCharactersHashTable.put((int) 'e', 'v');
		encryptedCharactersHashTable.put((int) 'f', 'u');
		encryptedCharactersHashTable.put((int) 'g', 't');
		encryptedCharactersHashTable.put((int) 'h', 's');
		encryptedCharactersHashTable.put((int) 'i', 'r');
		encryptedCharactersHashTable.put((int) 'j', 'q');
		encryptedCharactersHashTable.put((int) 'k', 'p');
		encryptedCharactersHashTable.put((int) 'l', 'o');
		encryptedCharactersHashTable.put((int) 'm', 'ñ');
		encryptedCharactersHashTable.put((int) 'n', 'n');
		encryptedCharactersHashTable.put((int) 'ñ', 'm');
		encryptedCharactersHashTable.put((int) 'o', 'l');
		encryptedCharactersHashTable.put((int) 'p', 'k');
		encryptedCharactersHashTable.put((int) 'q', 'j');
		encryptedCharactersHashTable.put((int) 'r', 'i');
		encryptedCharactersHashTable.put((int) 's', 'h');
		encryptedCharactersHashTable.put((int) 't', 'g');
		encryptedCharactersHashTable.put((int) 'u', 'f');
		encryptedCharactersHashTable.put((int) 'v', 'e');
		encryptedCharactersHashTable.put((int) 'w', 'd');
		encryptedCharactersHashTable.put((int) 'x', 'c');
		encryptedCharactersHashTable.put((int) 'y', 'b');
		encryptedCharactersHashTable.put((int) 'z', 'a');
		encryptedCharactersHashTable.put((int) '1', '0');
		encryptedCharactersHashTable.put((int) '2', '9');
		encryptedCharactersHashTable.put((int) '3', '8');
		encryptedCharactersHashTable.put((int) '4', '7');
		encryptedCharactersHashTable.put((int) '5', '6');
		encryptedCharactersHashTable.put((int) '6', '5');
		encryptedCharactersHashTable.put((int) '7', '4');
		encryptedCharactersHashTable.put((int) '8', '3');
		encryptedCharactersHashTable.put((int) '9', '2');
		encryptedCharactersHashTable.put((int) '0', '1');
	}

	private static char decryptCharacter(char c) {
		char decryptCharacter = c;
		
		// Characters without an entry, such as spaces, punctuation and accented letters other than
		// ñ and Ñ, are returned unchanged.
		if (encryptedCharactersHashTable.containsKey((int)c)) {
			decryptCharacter = encryptedCharactersHashTable.get((int)c);
		} // fin-if.
		
		return decryptCharacter;
	}
	
	/**
	 * Builds the result one character at a time, so "LP" decodes to "OK".
	 */
	public static String decryptDataFrame(String value) {
		String decryptedDataFrame = "";
		
		for (int i = 0; i < value.length(); i++) {
			decryptedDataFrame += decryptCharacter(value.charAt(i));	
		} // fin-for.
		return decryptedDataFrame;
	}

	/**
	 * Uses the same table as decryptCharacter; because each mapping is paired with its reverse,
	 * encrypting "OK" gives "LP".
	 */
	private static char encryptCharacter(char c) {
		char encryptCharacter = c;
		
		if (encryptedCharactersHashTable.containsKey((int)c)) {
			encryptCharacter = encryptedCharactersHashTable.get((int)c);
		} // fin-if.
		
		return encryptCharacter;
	}
	
	public static String encryptDataFrame(String value) {
		String encryptedDataFrame = "";
		
		for (int i = 0; i < value.length(); i++) {
			encryptedDataFrame += encryptCharacter(value.charAt(i));	
		} // fin-for.
		return encryptedDataFrame;
	}	
	
	/**
	 * Rewrites text before it goes into a frame: the literal characters and the four Config
	 * characters are swapped for fixed substitutes, then any character above 255 becomes '?'.
	 */
	public static String checkString(String val) {
		
		// Las comas se substituyen por punto y coma.
		val = val.replace(',', ';');
		// Los asteriscos se substituyen por el signo de multiplicar.
		val = val.replace('*', '×');
		// Las comillas simples se substituyen por acento agudo.
		val = val.replace('\'', '`');
		// Las barras se substituyen por barras diagnales.
		val = val.replace('|', '/');
		// After these four replacements none of the Config characters remain in the result.
		val = val.replace(Config.CR, 'U');
		val = val.replace(Config.LS, 'º');
		val = val.replace(Config.RS, '?');
		val = val.replace(Config.SS, '2');
		
		// replace swaps every occurrence of that character at once without changing the length, so
		// i stays valid; each half of a surrogate pair is above 255, so an emoji becomes "??".
		for (int i = 0; i < val.length(); i++)
		{
			if (val.charAt(i) > 255)
				val = val.replace(val.charAt(i), '?');		
		}
		
		return val;
	}

	/**
	 * Values under 30 are raised to 30 and turned into milliseconds, so "10" sets Config.timeReprt
	 * to 30000 and "45" to 45000; non-numeric input leaves it unchanged.
	 */
	private static void setReprt(String value) {
		if (isNumeric(value)) {
			int value2int = Integer.parseInt(value);
			if (value2int < 30) {
				value2int = 30;
			}
			
			Config.timeReprt = value2int * 1000;
		}
	}

	/**
	 * Closing makes the blocked readLine in ClientThread throw, so its loop waits a second and
	 * connects again. The field keeps the closed socket rather than null.
	 */
	public static void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Config.set_connected(false);
	}
	
	/**
	 * Expects "REMIP=host:port": substring(6) skips "REMIP=" and the port follows the first ':'.
	 * The address is saved, echoed with a leading '#', and the socket is closed so ClientThread
	 * opens a new connection; a parse failure such as a missing ':' is only logged and nothing is
	 * saved.
	 */
	public static void changeIP(String value) {
		try {
			int dosPuntos = value.indexOf(':');
			String ip = value.substring(6, dosPuntos);
			int port = Integer.parseInt(value.substring(dosPuntos+1));
			MainActivity.savePreferences(ip, port);		
			envia("#"+value);
			closeSocket();
		} catch (Exception e) {
			Log.e("changeIP", e.toString());
		}
	}
	
	/**
	 * An inner class, so it needs a COMPortHelper instance, which conectar supplies. The outer
	 * loop never ends: each pass drops the old socket, opens a new one and reads until the
	 * connection ends.
	 */
	public class ClientThread implements Runnable {
        public void run() {
        	
            while (true) {
            	
            	try {
        			Log.d("socket", "Conectando...");
        			closeSocket();
        			socket = new Socket(MainActivity.servidor, MainActivity.puerto);
        			
        			// out is the shared writer used by envia, and autoflush pushes each println at
        			// once. "8859_1" is Java's alias for ISO-8859-1, the same encoding
        			// sendCRCMessage checksums.
        			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "8859_1")), true);						
        			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "8859_1"));
        			if ((out != null) && socket.isConnected())
        			{		    		       			
        			    String operador = MainActivity.operador;        			    
        			    String cod_operador = MainActivity.codigo_operador;
        			    
        			    // closeSocket above has just cleared the flag, so the announcement and
        			    // "&CRC" normally go out on every new connection.
        			    if (!Config.is_connected()) {	
        			    	// Escribimos al servidor indicando que se ha conectado
        			    	envia("#CONNECT,"+imei + ",NETWORK," + operador + "," + cod_operador + ",RO,1,v,"
        			    			+ MainActivity.activityContext.getResources().getString(R.string.version) + ","+ "sdwi");            				
        			    	
        			    	Config.set_connected(true);
        			    	CRCConnection();
        			    }
        			}
        			
        	        // isConnected stays true once a socket has connected, even after it closes, so
        	        // this loop ends only on a null read or an exception.
        	        while (socket.isConnected()) {
        	        	// Recojo la respuesta		
        				String response = in.readLine(); 
        				
        				if (response==null) {
        					Config.set_connected(false);	// Desconectado.
        					break;
        				} else {										
        					// Only the log shows the decoded text; readLine gets the raw line.
        					Log.d("socket reader", decryptDataFrame(response));
        					readLine(response);
        				}
        			}
        			
        			// Desconectado.
        			Config.set_connected(false);	        			
        		} catch (Exception e) {
        			Log.d("socket", "P\ufffdrdida de conexi\ufffdn.");
        			Config.set_connected(false);
        			try{		            
        				// Only failures wait one second before retrying; a null read breaks out
        				// and reconnects at once.
        				Thread.sleep(1000);		            
        			} catch (InterruptedException e1) {
        				Log.e("socket", e1.toString());		            	
        			}
        		}            
            }
        }
	}
	
	/**
	 * Starts the reader thread once; imei is stored first so the #CONNECT line includes it. Calls
	 * made after the socket exists, or while the thread is already set, do nothing.
	 */
	public void conectar(String IMEI) {
		
        if (socket == null) {
    		imei = IMEI;

        	if (cThread == null) {
        		cThread = new Thread(new ClientThread());
        		cThread .start();
        	}        	
        }		
	}

    /**
     * Assigned by ClientThread after the socket and replaced on every reconnect.
     */
    static PrintWriter out = null;	
    
	/**
	 * Synchronized on the class, so lines from the reader thread and from other callers never
	 * interleave. Nothing is sent before the first connection; "\r" is appended and println then
	 * adds the line separator.
	 */
	public static synchronized void envia(String msg) {		
		if (socket!=null) {
			try {
				String mensaje = msg + "\r";
				
				Log.d("COMPortHelper", "Enviando mensaje: " + msg);			

				out.println(mensaje);
			} catch (Exception e) {
				Log.e("COMPortHelper", "Error", e);
			}
		}
	}
}
