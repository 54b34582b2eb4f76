package com.example.hongqingting;

import android.content.Intent;

/**
 * Broadcast that LocationService listens for to stop itself.
 */
public class Utils {
	public static final String CLOSE_BRODECAST_INTENT_ACTION_NAME = "com.example.hongqingting.CloseService";

	public static Intent getCloseBrodecastIntent() {
		return new Intent(CLOSE_BRODECAST_INTENT_ACTION_NAME);
	}
}
