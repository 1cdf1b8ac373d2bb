/*
 * Opens the settings screen that the wallpaper metadata names beside a running engine. It works
 * the rows by list position and checks both the stored values and the engine's response. Rows 0 to
 * 2 are toggled as settings and row 3 opens the slider dialog, so reordering samplepreferences
 * changes what these tests touch.
 */
package com.jalrolia.FunnySimpsonsLW;

import static com.jalrolia.FunnySimpsonsLW.WallpaperStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	private final Screen screen = new Screen();
	private WallpaperService.Engine engine;
	private PreferenceActivity settings;

	@Before
	public void setUp() throws Exception {
		engine = show(startService(), screen);
		settings = (PreferenceActivity) openSettings();
	}

	private void click(int row) {
		// Clicks the row as a user would, so the preference's own click handling runs, toggling a
		// box or opening a dialog.
		settings.getListView().performItemClick(null, row, row);
	}

	private AlertDialog openSlider() {
		click(3);
		// The slider dialog is the latest dialog shown.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles so that whatever the button click posts to the main looper runs before the test
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkBoxesChangeWhatTheRunningEngineDoes() {
		// Row 0 turns random off, so each time the engine becomes visible it steps in order: 1,
		// then 2.
		click(0);
		engine.onVisibilityChanged(true);
		assertEquals(1, picture(screen));
		engine.onVisibilityChanged(true);
		assertEquals(2, picture(screen));
		// Row 1 turns on drawing on finger lift, which shows the next picture in order, 3.
		click(1);
		touch(engine, MotionEvent.ACTION_UP);
		assertEquals(3, picture(screen));
		// Row 2 turns auto change off.
		click(2);
		waitMillis(10000); // the redraw queued before the change still comes
		int frames = screen.frames;
		waitMillis(60000);
		assertEquals(frames, screen.frames);
	}

	@Test
	public void sliderSetsIntervalOnOkWithinItsBoundsAndCancelKeepsIt() {
		AlertDialog dialog = openSlider();
		// The slider opens at the default of 10 seconds. Progress 2 plus the minimum 1 gives 3.
		assertEquals("10 seconds", text(dialog, R.id.current_value));
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(2);
		assertEquals("3 seconds", text(dialog, R.id.current_value));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		engine.onVisibilityChanged(true);
		int frames = screen.frames;
		// OK stored 3, so the engine now draws every 3000 ms: 2999 ms gives nothing, and one more
		// millisecond gives a frame.
		waitMillis(2999);
		assertEquals(frames, screen.frames);
		waitMillis(1);
		assertEquals(frames + 1, screen.frames);

		dialog = openSlider();
		assertEquals("1", text(dialog, R.id.min_value));
		assertEquals("60", text(dialog, R.id.max_value));
		SeekBar bar = dialog.findViewById(R.id.seek_bar);
		// setProgress clamps to the slider's 0..59 range, so 1000 shows 60 and -5 shows 1.
		bar.setProgress(1000);
		assertEquals("60 seconds", text(dialog, R.id.current_value));
		bar.setProgress(-5);
		assertEquals("1 seconds", text(dialog, R.id.current_value));
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Cancel keeps the 3 that OK stored earlier.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context()).getInt("duration", 0));
	}
}
