package es.lorlatra.ambulanciascivera;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

//This class stores the program's constants and configuration values.

public class Config{
	
	//Database file
	public static final String DBName = "AmbulanciasCivera.db";
	/**
	 * Read from the app assets through FileHelper.readMDT.
	 */
	private static final String configurationFile = "sdnav70.config";
	private static boolean _connected;
	public static boolean _sync = false;

	//Configuration variables stored in configurationFile
	//If missing (or file not exists) these values have this values by default
	private static int _minutesUpdateTime = 2;
	private static int _daysInList = 7;
	public static int _maxCalls = 20;
	public static int _maxMessages = 40;
    /**
     * 1800000 ms is 30 minutes.
     */
    public static long _timeSyncData = 1800000L;
    public static long _timeSyncDate = 1800000L;
	public static int _numMaxErroIncompletChain = 1;
	public static long _lengthMinCompletChain = 600L;
	
	
	public static int maxDelivery = 5;
	/**
	 * 1000 * 60 ms is one minute.
	 */
	public static int timeForward = 1000 * 60;
	public static int timeReprt = 1000 * 60;
	
	public static final int CRC = 0;
	public static final int INTREPLY = 1;
	public static final int NEWINT = 3;
	public static final int DATEHOUR = 4;
	public static final int GPSEX = 5;
	public static char SS = 178;
	public static char RS = 177;
	public static char LS = 176;
	public static char CR = 219;

	public static boolean is_connected() {
		return _connected;
	}

	public static void set_connected(boolean _connected) {
		Config._connected = _connected;
	}

	/**
	 * Replaces commas with dots, so "a=1,5" becomes "a=1.5". Returns an empty list if the file
	 * cannot be read.
	 */
	public static ArrayList<String> loadConfiguration(){
		FileHelper fh;
  	    ArrayList<String> file;
  	    
  		fh = new FileHelper();
  		file = fh.readMDT(configurationFile);
  		//Se cambian las comas por puntos
  		for(int i = 0 ; i < file.size() ; i++){
  			file.set(i, file.get(i).replace(',','.'));
  		}
  		return file;
	}

    /**
     * Values are taken by line position, not by key; the text before '=' is ignored. A short file
     * or a bad value stops at that line: earlier fields keep their new values and later ones their
     * defaults.
     */
    public static void fillConfiguration(){
        String[][] configText;
        ArrayList<String> configFile;

        configFile = Config.loadConfiguration();
        configText = new String[configFile.size()][2];

        for(int i=0 ; i < configFile.size() ; i++){
        	// A line without '=' gives a one-element array, so reading [1] ends the loading at
        	// that line.
        	configText[i] = configFile.get(i).split("=");
        }

        try{
        	//MDT
        	_minutesUpdateTime = Integer.parseInt(configText[0][1]);
        	_maxMessages = Integer.parseInt(configText[1][1]);
        	_daysInList = Integer.parseInt(configText[2][1]);
        	_maxCalls = Integer.parseInt(configText[3][1]);
        	_timeSyncDate = Long.parseLong(configText[4][1]);
        	_timeSyncData = Long.parseLong(configText[5][1]);
        	_numMaxErroIncompletChain = Integer.parseInt(configText[6][1]);
        	_lengthMinCompletChain = Long.parseLong(configText[7][1]);
        }catch(Exception e){
        	
        }
    }

    /**
     * Puts the current values back into the lines in the same positional order as
     * fillConfiguration, then rebuilds each "key=value" and writes the lines to the file.
     */
    public static void saveConfig(){
        String[][] configText;
        ArrayList<String> configFile;
        
        configFile = Config.loadConfiguration();
        configText = new String[configFile.size()][2];

        for(int i=0 ; i < configFile.size() ; i++){
        	configText[i] = configFile.get(i).split("=", -1);
        }

        try{
        	//MDT
            configText[0][1] = Integer.toString(_minutesUpdateTime);
            configText[1][1] = Integer.toString(_maxMessages);
            configText[2][1] = Integer.toString(_daysInList);
            configText[3][1] = Integer.toString(_maxCalls);
            configText[4][1] = Long.toString(_timeSyncDate);
            configText[5][1] = Long.toString(_timeSyncData);
            configText[6][1] = Integer.toString(_numMaxErroIncompletChain);
            configText[7][1] = Long.toString(_lengthMinCompletChain);
        }catch(Exception e){

        }
        //Paso a formato original el array para ser almacenado en formato original
        for(int i=0; i<configFile.size() ; i++){
        	// A line without '=' is kept as it was.
        	configFile.set(i, TextUtils.join("=", configText[i]));
        }
        new Config().saveConfig(configFile.toArray(new String[0]));
    }

    /**
     * Empties the file, then writes each line through FileHelper.write.
     */
    public void saveConfig(String[] file){
        FileHelper fh = new FileHelper();

        fh.truncar(configurationFile);

        for(String line : file){
        	fh.write(configurationFile, line);
        }
    }
}
