// Stand-in of the navigator's remote API: the navigator app is a host program that can't be had
// here. It holds only what the app calls.
package com.sygic.sdk.remoteapi;

import android.os.RemoteException;

public class Api {

	private static final Api instancia = new Api();

	public static boolean visible = true;

	public static Api getInstance() {
		return instancia;
	}

	/**
	 * Only sets the flag here, unlike the real call, which shows or hides the navigator; it never
	 * throws.
	 */
	public void show(boolean mostrar) throws RemoteException {
		visible = mostrar;
	}
}
