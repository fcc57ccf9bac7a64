package com.zalsarix.colormemo;

public class sprite {
	// class to keep data for a single sprite (3d or 2d)
	public float posInWorld_x, posInWorld_y;		// converted to nearest grid position in world (not in pixels)
	public int typ;				// sprite type
	public float position_x = 0, position_y = 0;		// actual position within current grid (0-1)
	public float vel_x = 0, vel_y = 0;
	public boolean visible = false;
	public float timer = 0;

	/**
	 * New sprites are invisible, stationary and at their cell's origin.
	 */
	public sprite() {}
}
