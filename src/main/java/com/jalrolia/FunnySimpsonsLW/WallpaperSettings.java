/*
 * Builds its screen from the samplepreferences XML, and each preference saves its own value to the
 * default shared preferences, so nothing more is coded here.
 */
package com.jalrolia.FunnySimpsonsLW;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen, opened by the wallpaper picker's Settings button. */
public class WallpaperSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.samplepreferences);
	}
}
