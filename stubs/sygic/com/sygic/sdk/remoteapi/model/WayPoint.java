// Stand-in of the navigator's remote API model: a named point in degrees times 100000.
package com.sygic.sdk.remoteapi.model;

public class WayPoint {

	private String nombre = "";
	private int x, y;

	public WayPoint() {
	}

	public WayPoint(String nombre, int x, int y) {
		this.nombre = nombre;
		SetLocation(x, y);
	}

	public void SetLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return nombre + " (" + x + ", " + y + ")";
	}
}
