// Stand-in of the navigator's remote API: keeps and logs the last destination it is handed.
package com.sygic.sdk.remoteapi;

import android.util.Log;

import com.sygic.sdk.remoteapi.exception.GeneralException;
import com.sygic.sdk.remoteapi.exception.NavigationException;
import com.sygic.sdk.remoteapi.model.WayPoint;

public class ApiNavigation {

	public static WayPoint ultimoDestino = null;

	public static void stopNavigation(int maxTime) throws GeneralException {
		ultimoDestino = null;
	}

	/**
	 * Only stores and logs the destination; unlike the real call, it starts no route and never
	 * throws.
	 */
	public static void startNavigation(WayPoint destino, int flags, boolean buscarAparcamiento, int maxTime)
			throws NavigationException {
		ultimoDestino = destino;
		Log.i("ApiNavigation", "Navegando a " + destino);
	}
}
