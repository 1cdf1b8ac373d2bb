/*
 * Checks what the running engine draws in response to visibility, surface changes, touches,
 * preference changes and time passing on the main looper. It reads each result from the Screen's
 * frame count and from picture. Every test starts from an engine that show has already put on a
 * fresh Screen. Preferences are written straight to the default shared preferences between engine
 * calls, so the tests rely on the running engine picking up changes without a restart.
 */
package com.jalrolia.FunnySimpsonsLW;

import static com.jalrolia.FunnySimpsonsLW.WallpaperStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TemplateWallpaperTest {
	private final Screen screen = new Screen();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
	private WallpaperService.Engine engine;

	@Before
	public void setUp() throws Exception {
		// After show the screen has already taken two frames, and every frame count below starts
		// from that 2.
		engine = show(startService(), screen);
	}

	/**
	 * Blacks out the bitmap first so that the result reflects only what this redraw paints.
	 */
	private int redraw() {
		screen.bitmap.eraseColor(Color.BLACK);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, screen.bitmap.getWidth(), screen.bitmap.getHeight());
		return picture(screen);
	}

	@Test
	public void showsWholeScreenPictureWhenVisibleAndWhenSurfaceChanges() {
		assertEquals(2, screen.frames);
		screen.bitmap.eraseColor(Color.BLACK);
		engine.onVisibilityChanged(true);
		assertEquals(3, screen.frames);
		assertNotEquals(0, picture(screen));
		assertNotEquals(0, redraw());
		assertEquals(4, screen.frames);
	}

	@Test
	public void randomModeShowsOneOfTheTwentyPicturesEachRedraw() {
		Set<Integer> seen = new HashSet<>();
		// There are 40 draws over 20 pictures. Only more than one distinct picture is required,
		// not all 20, so the test does not hang on chance.
		for (int i = 0; i < 40; i++) {
			int picture = redraw();
			assertNotEquals(0, picture);
			seen.add(picture);
		}
		assertTrue(seen.size() > 1);
	}

	@Test
	public void inOrderModeWrapsAfterBg20AndRandomFrameRestartsIt() {
		prefs.edit().putBoolean("random", false).commit();
		// Makes 21 redraws: i % 20 + 1 gives 1..20 and then 1 again, so bg20 is followed by bg1.
		for (int i = 0; i < 21; i++) assertEquals(i % 20 + 1, redraw());
		prefs.edit().putBoolean("random", true).commit();
		// The test expects a single random-mode redraw to reset the in-order position, so the next
		// in-order draw is bg1 whatever random showed.
		redraw();
		prefs.edit().putBoolean("random", false).commit();
		assertEquals(1, redraw());
	}

	@Test
	public void fingerLiftDrawsOnlyWhenKlikIsOn() {
		// klik is off by default, so a finger lift must not add a frame.
		touch(engine, MotionEvent.ACTION_UP);
		assertEquals(2, screen.frames);
		prefs.edit().putBoolean("klik", true).commit();
		// With klik on, down and move still add no frame, only up does.
		touch(engine, MotionEvent.ACTION_DOWN);
		touch(engine, MotionEvent.ACTION_MOVE);
		assertEquals(2, screen.frames);
		touch(engine, MotionEvent.ACTION_UP);
		assertEquals(3, screen.frames);
	}

	@Test
	public void autoChangeDrawsEveryDurationWhileVisible() {
		// The default interval is 10000 ms: after 9999 ms there is no new frame, and one more
		// millisecond gives the third.
		waitMillis(9999);
		assertEquals(2, screen.frames);
		waitMillis(1);
		assertEquals(3, screen.frames);
		waitMillis(10000);
		assertEquals(4, screen.frames);
		// Once hidden, a full minute passes without a frame.
		engine.onVisibilityChanged(false);
		waitMillis(60000);
		assertEquals(4, screen.frames);
	}

	@Test
	public void autoChangeStopsWhenSurfaceOrEngineIsDestroyed() throws Exception {
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		waitMillis(60000);
		assertEquals(2, screen.frames);
		Screen other = new Screen();
		// A second engine destroyed right after show must stop too; its own Screen keeps its count
		// apart from the first.
		show(startService(), other).onDestroy();
		waitMillis(60000);
		assertEquals(2, other.frames);
	}

	@Test
	public void frameWithoutCanvasIsSkippedWhileTimerGoesOn() throws Exception {
		// While drawing is disallowed the tick posts no frame, but the next tick 10 s later still
		// draws, so the timer kept its schedule.
		allowDrawing(engine, false);
		waitMillis(10000);
		assertEquals(2, screen.frames);
		allowDrawing(engine, true);
		waitMillis(10000);
		assertEquals(3, screen.frames);
	}

	@Test
	public void adStartUpRunsOnServiceStartAndOnBoot() {
		// Starting the service logs one call on each ad stub. The boot broadcast must reach a
		// receiver that repeats the start-up, and the second SendDroid-tagged log must end with
		// the test-mode flag true.
		assertEquals(1, ShadowLog.getLogsForTag("Airpush").size());
		assertEquals(1, ShadowLog.getLogsForTag("AdController").size());
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// sendBroadcast only queues delivery, so idling the main looper runs the receiver before
		// the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowLog.getLogsForTag("AdController").size());
		assertTrue(ShadowLog.getLogsForTag("SendDroid").get(1).msg.endsWith("true"));
	}
}
