// Stand-in for the Urban Airship push library (not served).
package com.urbanairship.push;

public class PushPreferences {

	/**
	 * Nothing is stored, unlike the real preferences.
	 */
	public void setSoundEnabled(boolean enabled) {
	}

	public void setVibrateEnabled(boolean enabled) {
	}
}
