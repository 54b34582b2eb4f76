package com.example.hongqingting;

import android.content.Context;

/**
 * Status of the background location run. SportFragmentGD resets it each time it starts
 * LocationService; the service reports fixes by broadcast and keeps no status here, so a reset has
 * nothing to clear.
 */
public class LocationStatusManager {
	private static final LocationStatusManager instance = new LocationStatusManager();

	private LocationStatusManager() {
	}

	public static LocationStatusManager getInstance() {
		return instance;
	}

	public void resetToInit(Context context) {
	}
}
