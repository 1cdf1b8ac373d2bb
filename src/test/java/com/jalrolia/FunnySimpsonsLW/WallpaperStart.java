/*
 * Plays the system's side of a live wallpaper under Robolectric. It finds the wallpaper service
 * through the package's intent filter and creates its engine. It backs the engine's surface holder
 * with a Screen that draws into one bitmap, and it moves time by idling the main looper. show must
 * run before any other engine call, since it installs the Screen and allows drawing before the
 * first surface callback; picture then reads what the bitmap holds.
 */
package com.jalrolia.FunnySimpsonsLW;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the live wallpaper in Robolectric, doing the system's part: it starts the service that the
 * manifest declares, gives its engine a surface on a bitmap, lets the auto-change timer run, taps
 * once and opens the settings screen, writing each frame as a PNG under target/. Run it with
 * {@code mvn -B test -Dtest=WallpaperStart}. The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	/** A surface on a bitmap, which counts the frames posted to it. */
	static class Screen extends Surface {
		/**
		 * The bitmap is 120 by 200. Every lock gives a new Canvas over this same bitmap, so the
		 * bitmap always holds the latest drawing.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
		int frames;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// A frame is counted only when posted; a canvas that is locked but never posted leaves
			// the count unchanged.
			frames++;
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The wallpaper service as the manifest declares it, as the picker finds it. */
	static ResolveInfo wallpaperService() {
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context().getPackageName());
		// Takes the first match, and throws if the manifest declares no wallpaper service for this
		// package.
		return context().getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
	}

	static WallpaperService startService() throws ClassNotFoundException {
		String name = wallpaperService().serviceInfo.name;
		// Loads the class by the name in the manifest, so the tests follow whatever class the
		// manifest names; setupService builds the service and runs its onCreate.
		return Robolectric.setupService(Class.forName(name).asSubclass(WallpaperService.class));
	}

	/** Creates the service's engine on the screen, lets it draw and makes it visible. */
	static WallpaperService.Engine show(WallpaperService service, Screen screen) throws Exception {
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The engine's onCreate runs first. Then the Screen is written straight into the holder's
		// mSurface field, so the holder's lockCanvas draws on the bitmap.
		engine.onCreate(holder);
		((BaseSurfaceHolder) holder).mSurface = screen;
		// The holder refuses to lock a canvas while the engine's private mDrawingAllowed is false,
		// and that flag stays false without a real window.
		allowDrawing(engine, true);
		engine.onSurfaceCreated(holder);
		// Gives the engine the bitmap's size as the surface size.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, screen.bitmap.getWidth(), screen.bitmap.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void allowDrawing(WallpaperService.Engine engine, boolean allowed) throws Exception {
		// Throws NoSuchFieldException if the platform class has no field by this name.
		Field field = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		field.setAccessible(true);
		field.setBoolean(engine, allowed);
	}

	static void touch(WallpaperService.Engine engine, int action) {
		long now = SystemClock.uptimeMillis();
		// Touches at 60,100, the centre of the 120x200 bitmap, with down time and event time both
		// set to now.
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, 60, 100, 0));
	}

	static void waitMillis(long millis) {
		// Runs every main-looper task that falls due within the span while advancing the clock, so
		// timed redraws fire in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The settings screen that res/xml/wallpaper.xml names, opened as the picker's Settings button does. */
	static Activity openSettings() throws Exception {
		// Reads the settings activity from the service's wallpaper metadata, then builds it and
		// takes it through create, start, resume and visible.
		String name = new WallpaperInfo(context(), wallpaperService()).getSettingsActivity();
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
	}

	/** Which of bg1..bg20 fills the whole screen, or 0 for none. */
	static int picture(Screen screen) {
		Bitmap b = screen.bitmap;
		// A screen counts as one picture only when its centre, top-left and bottom-right pixels
		// match. The centre colour is then compared with the top-left pixel of bg1, bg2 and so on,
		// and the first match wins, so two drawables with the same corner pixel can't be told
		// apart.
		int color = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		if (b.getPixel(0, 0) != color || b.getPixel(b.getWidth() - 1, b.getHeight() - 1) != color) return 0;
		for (int i = 1; i <= 20; i++) {
			int id = context().getResources().getIdentifier("bg" + i, "drawable", context().getPackageName());
			if (BitmapFactory.decodeResource(context().getResources(), id).getPixel(0, 0) == color) return i;
		}
		return 0;
	}

	static void write(Bitmap bitmap, String name, String what) throws IOException {
		File file = new File("target", name);
		// Creates target and its frames folder as needed, relative to the working directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(what + ": " + file);
	}

	@Test
	public void start() throws Exception {
		// Writes each posted frame as frames/frameN.png, with N the count after posting, so the
		// names start at frame1.
		Screen screen = new Screen() {
			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				super.unlockCanvasAndPost(canvas);
				try {
					write(bitmap, "frames/frame" + frames + ".png", "frame " + frames + " shows bg" + picture(this));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		};
		WallpaperService.Engine engine = show(startService(), screen);
		// At the 10 s default, 30 s gives three timed frames after the two from show.
		waitMillis(30000);
		// With klik off by default, this finger lift draws nothing.
		touch(engine, MotionEvent.ACTION_UP);
		View settings = openSettings().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Bitmap.Config.ARGB_8888);
		settings.draw(new Canvas(picture));
		write(picture, "settings.png", "settings screen");
	}
}
