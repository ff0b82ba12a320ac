// Stand-in of the navigator's remote API: answers a text made from the position it gets.
package com.sygic.sdk.remoteapi;

import com.sygic.sdk.remoteapi.exception.InvalidLocationException;
import com.sygic.sdk.remoteapi.model.Position;

public class ApiLocation {

	/**
	 * Gives fixed text instead of the navigator's address lookup; ignores maxTime and never
	 * throws.
	 */
	public static String getLocationAddressInfo(Position posicion, int maxTime) throws InvalidLocationException {
		return "Punto " + posicion;
	}
}
