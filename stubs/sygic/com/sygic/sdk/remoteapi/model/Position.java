// Stand-in of the navigator's remote API model: a point in degrees times 100000.
package com.sygic.sdk.remoteapi.model;

public class Position {

	private final int x, y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
