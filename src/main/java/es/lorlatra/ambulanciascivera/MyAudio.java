package es.lorlatra.ambulanciascivera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.HashMap;

/**
 * Helper para la gestión de los sonidos de la aplicación.
 * 
 * @see SoundPool
 *
 */
public class MyAudio {

	private static Context mContext = null;
	private static SoundPool mySoundPool = null;
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Integer> mySoundPoolMap = null;
	private static AudioManager myAudioManager = null;
	// Last stream id that play returned for each key, which stop needs.
	private static SparseIntArray myStreamMap = new SparseIntArray();
	
	/**
	 * Inicializa el SoundPool y carga todos los sonidos.
	 * 
	 * @param context Contexto de la funcionalidad que requiere sonidos.
	 */
	public static void initSounds(Context context) {
		 mContext = context;
		 // At most two streams play at once. Past that, SoundPool stops one to make room.
		 mySoundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
		 mySoundPoolMap = new HashMap<Integer, Integer>();
		 myAudioManager =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		 
		 // load all sounds
		 mySoundPoolMap.put(1, mySoundPool.load(mContext, R.raw.message_received, 1));
		 mySoundPoolMap.put(2, mySoundPool.load(mContext, R.raw.message_sent, 1));
		 mySoundPoolMap.put(3, mySoundPool.load(mContext, R.raw.commit, 1));
		 mySoundPoolMap.put(4, mySoundPool.load(mContext, R.raw.login, 1));
		 mySoundPoolMap.put(5, mySoundPool.load(mContext, R.raw.logout, 1));
		 mySoundPoolMap.put(6, mySoundPool.load(mContext, R.raw.notification, 1));
		 mySoundPoolMap.put(7, mySoundPool.load(mContext, R.raw.error, 1));
		 mySoundPoolMap.put(8, mySoundPool.load(mContext, R.raw.login_error, 1));
		 mySoundPoolMap.put(9, mySoundPool.load(mContext, R.raw.siren_alert, 1));
		 mySoundPoolMap.put(10, mySoundPool.load(mContext, R.raw.powerup, 1));
		 mySoundPoolMap.put(11, mySoundPool.load(mContext, R.raw.siren_alert_priority_service, 1));
	}
	
	/**
	 * Reproduce un sonido a partir de la clave.
	 * 
	 * @param soundID
	 */
	public static void playSound(int soundID) {
		try{
			float volume = (float) myAudioManager.getStreamVolume(AudioManager.STREAM_RING)
					/ myAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			// An unknown key unboxes a null and throws. That exception, or a call made before
			// initSounds, is caught and only logged.
			myStreamMap.put(soundID, mySoundPool.play(mySoundPoolMap.get(soundID), volume, volume, 1, 0, 1f));
		}catch(Exception e){Log.e("playSound",e.toString());}
	}
	
	/**
	 * Para un sonido a partir de su clave.
	 * 
	 * @param soundID
	 */
    public static void stopSound(int soundID)
    {
         mySoundPool.stop(myStreamMap.get(soundID));
    }
	
    /**
     * Libera todos los recursos ocupados por el objeto SoundPool.
     * 
     * @see SoundPool#release()
     */
    public static void cleanup() {
         // After this, initSounds must run again before any sound is used. stopSound would throw
         // on the null pool.
         mySoundPool.release();
         mySoundPool = null;
         mySoundPoolMap.clear();
         myAudioManager.unloadSoundEffects();
    }
    
    // Clase de utilidad estática; no se instancia.
    private MyAudio () {
    }
}
