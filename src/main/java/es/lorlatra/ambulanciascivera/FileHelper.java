/*
 * Reads and writes configuration files. `readMDT` returns an asset's lines with light cleanup,
 * `write` stores one key=value line as a properties entry, and `truncar` empties a file by path.
 */
package es.lorlatra.ambulanciascivera;

import android.content.res.AssetFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

public class FileHelper{

	public ArrayList<String> readMDT(String text)
	{
		ArrayList<String> fileData = new ArrayList<String>();
		String line;
		InputStream is;
		BufferedReader br;
		try {
			is = MainActivity.assetManager.open(text);
			br = new BufferedReader(new InputStreamReader(is));
			while (( line = br.readLine()) != null) {
				// A leading dot is dropped, so ".abc" is added as "abc".
				if(line.startsWith(".")){
					fileData.add(line.substring(1));
				}else{
					//Se ignoran las líneas de fin de fichero (SUB)
					if(!line.startsWith("\u001a")){
						fileData.add(line);
					}
				}
			}
			br.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
		}
		return fileData;
	}

	public void write(String file, String text){
		Properties properties = new Properties();
		String[] aux;
		// A text without '=' is stored with an empty value.
		aux = text.split("=");
		String key = aux[0];
		String value = aux.length > 1 ? aux[1] : "";
		FileOutputStream fos;
		AssetFileDescriptor afd;
		try {
			afd = MainActivity.assetManager.openFd(file);
			fos = afd.createOutputStream();
			// Each call writes a new `Properties` holding just this one entry; `store` also writes
			// a timestamp comment line.
			properties.setProperty(key, value);
			properties.store(fos, null);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void truncar(String file){

		File archivo = new File(file);
  		FileWriter w;

		try {
			// Opening with append set to false creates or empties the file at that path.
			w = new FileWriter(archivo,false);
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
