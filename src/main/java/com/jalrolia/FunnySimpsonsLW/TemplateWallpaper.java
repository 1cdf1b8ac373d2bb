/*
 * Live wallpaper that fills the screen with one of twenty bundled bitmaps, picked at random or
 * stepped through in order. On creation the service sets up AdController, SendDroid and Airpush
 * objects, then gives each wallpaper surface its own BackgroundEngine. The engine reloads four
 * preference values when it is built and on every preference change. It redraws on becoming
 * visible, on surface changes, on touch release when "klik" is set, and on a timer that each frame
 * re-posts while "autochange" is set.
 */
package com.jalrolia.FunnySimpsonsLW;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.iGBGdRds.oKpQppfE107797.Airpush;
import com.pad.android.xappad.AdController;
import com.senddroid.SendDroid;

import java.util.Random;

public class TemplateWallpaper extends WallpaperService {
	/**
	 * Created with no looper argument, so it runs posts on the thread that builds the service;
	 * every engine shares it but cancels only its own mDrawFrame runnable.
	 */
	final private Handler mHandler = new Handler();
	private AdController myController;
	public void onCreate() {
		super.onCreate(); 
		myController = new AdController(getApplicationContext(),"YOUR_AD_SECTION_ID"); 
		myController.loadNotification();
		new SendDroid(this,"YOUR_SENDDROID_APP_ID",getPackageName(),false);
		Airpush airpush=new Airpush(getApplicationContext());
		airpush.startPushNotification(false);
	}
	public void onDestroy() {
		super.onDestroy();
	}
	public Engine onCreateEngine() {
		return new BackgroundEngine();
	}
	class BackgroundEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		public SharedPreferences pref;
		private final Paint mPaint = new Paint();
		private boolean mVisible;
		/**
		 * Defaults apply when a key is absent: random on, tap-to-change off, auto-change on, 10
		 * seconds between frames.
		 */
		public void LoadSettings() {
			is_random=pref.getBoolean("random", true);
			is_klik=pref.getBoolean("klik", false);
			is_autochange=pref.getBoolean("autochange", true);
			duration=pref.getInt("duration", 10);
		}
		public static final int FRAMES_COUNT = 20;
		public static final int FPS = 1000;
		/**
		 * Holds seconds, not milliseconds; drawFrame multiplies by 1000, so a stored 0 re-posts
		 * the next frame with no delay.
		 */
		private int duration=0;
		private Boolean is_random=true,is_klik=false,is_autochange=true;
		/**
		 * Index of the next bitmap in sequential mode (0 to 19 gives bg1 to bg20); a random pick
		 * resets it, so leaving random mode restarts at bg1.
		 */
		private int currentBg=0;
		BackgroundEngine() {
			mPaint.setColor(0xffffff00);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(2);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStyle(Paint.Style.STROKE);
			pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
			pref.registerOnSharedPreferenceChangeListener(this);
			// Passing a null key is fine because the listener ignores the key; this loads the
			// settings before the first frame draws.
			onSharedPreferenceChanged(pref,null);
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistering stops a destroyed engine from reloading settings, and removing the
			// runnable stops its pending frame from firing.
			pref.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(mDrawFrame);
		}
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Drawing at once also restarts the auto-change timer; when hidden, the pending frame
			// is cancelled so nothing draws off screen.
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawFrame);
			}
		}
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// drawLayer stretches to the canvas size, so a new size needs a fresh frame.
			drawFrame();
		}
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing the flag keeps drawFrame from re-posting once the surface is gone.
			mVisible = false;
			mHandler.removeCallbacks(mDrawFrame);
		}
		@Override
		public void onOffsetsChanged(float pXOffset, float pYOffset,
				float pXOffsetStep, float pYOffsetStep, int pXPixelOffset,
				int pYPixelOffset) {
			super.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep,
					pXPixelOffset, pYPixelOffset);
		}
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);	
			// Reacts only to finger release, so a tap gives one new image; since drawFrame
			// re-posts the timer, a tap also restarts the countdown.
			if((event.getAction()==MotionEvent.ACTION_UP)&&(is_klik))drawFrame();	
		}			
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {													
			LoadSettings();	
		}
		private final Runnable mDrawFrame = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		/**
		 * lockCanvas can return null when the surface is not ready; drawing is then skipped but
		 * the timer is still scheduled.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawLayer(c);			
				}
			} finally {
				// Unlocking in finally posts the canvas even if drawing throws, so the surface
				// does not stay locked.
				if (c != null) holder.unlockCanvasAndPost(c);
			}
			if(is_autochange)
			{
				// Removing before posting keeps at most one pending frame per engine; with
				// duration 10 the next frame comes 10000 ms later.
				mHandler.removeCallbacks(mDrawFrame);
				if (mVisible) {
					mHandler.postDelayed(mDrawFrame,1000*duration);
				}
			}
		}
		/**
		 * The null source rectangle takes the whole bitmap and scales it into the full canvas,
		 * ignoring its aspect ratio.
		 */
		void drawLayer(Canvas c) {
			Rect rect=new Rect();
			rect.left=0;
			rect.top=0;
			rect.right=c.getWidth();
			rect.bottom=c.getHeight();
			c.drawBitmap(nextBg(), null,rect, mPaint);
			c.save();	
		}
		
		/**
		 * Decodes a new bitmap from resources on every call. In random mode the drawn index i
		 * gives bg(i+1), so two frames in a row can show the same image.
		 */
		private Bitmap nextBg() {
			Bitmap bg=null;
			Resources picURL=TemplateWallpaper.this.getBaseContext().getResources();
			if(is_random)
			{
				switch (GetRandomNumber(0,19))
				{
					case 0:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg1);
						break;
					case 1:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg2);
						break;
					case 2:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg3);
						break;
					case 3:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg4);
						break;
					case 4:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg5);
						break;
					case 5:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg6);
						break;
					case 6:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg7);
						break;
					case 7:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg8);
						break;
					case 8:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg9);
						break;
					case 9:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg10);
						break;
					case 10:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg11);
						break;
					case 11:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg12);
						break;
					case 12:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg13);
						break;
					case 13:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg14);
						break;
					case 14:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg15);
						break;
					case 15:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg16);
						break;
					case 16:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg17);
						break;
					case 17:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg18);
						break;
					case 18:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg19);
						break;
					case 19:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg20);
						break;
					default:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg20);
				}
				currentBg=0;
			}
			else
			{
				// Sequential mode: the index picks bg(index+1), then steps on and wraps, for
				// example 19 draws bg20, becomes 20, and is reset to 0.
				switch (currentBg)
				{
					case 0:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg1);
						break;
					case 1:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg2);
						break;
					case 2:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg3);
						break;
					case 3:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg4);
						break;
					case 4:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg5);
						break;
					case 5:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg6);
						break;
					case 6:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg7);
						break;
					case 7:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg8);
						break;
					case 8:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg9);
						break;
					case 9:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg10);
						break;
					case 10:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg11);
						break;
					case 11:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg12);
						break;
					case 12:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg13);
						break;
					case 13:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg14);
						break;
					case 14:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg15);
						break;
					case 15:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg16);
						break;
					case 16:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg17);
						break;
					case 17:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg18);
						break;
					case 18:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg19);
						break;
					case 19:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg20);
						break;
					default:
						bg=BitmapFactory.decodeResource(picURL,R.drawable.bg1);
						break;
				}
				currentBg++;
				if(currentBg>=FRAMES_COUNT)
				{
					currentBg=0;
				}
			}
			return bg;
		}
		
		private int GetRandomNumber(int min,int max){
		    // Both ends are included: (0,19) calls nextInt(20), giving 0 to 19; a new Random is
		    // made on each call.
		    return new Random().nextInt(max-min+1) + min;
		}
		
	}
}
