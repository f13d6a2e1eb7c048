// Stand-in for the old rajawali 3D engine's live-wallpaper service. Its engine joins Android to the
// renderer: surface, visibility and touch go to it, and while the wallpaper is visible and has a
// surface, frames run one after another on the engine's (main) thread, as a GL render loop would.
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import rajawali.renderer.RajawaliRenderer;

public abstract class Wallpaper extends WallpaperService {
	private static final long FRAME_MILLIS = 16;

	public class WallpaperEngine extends Engine {
		private final RajawaliRenderer mRenderer;
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private boolean mVisible;
		private boolean mHasSurface;
		private final Runnable mDrawFrame = new Runnable() {
			public void run() {
				mRenderer.onDrawFrame(null);
				scheduleFrame();
			}
		};

		/** Multisampling only matters to GL drawing, which this stand-in does not do. */
		public WallpaperEngine(SharedPreferences preferences, Context context, RajawaliRenderer renderer,
				boolean useMultisampling) {
			mRenderer = renderer;
			renderer.setSharedPreferences(preferences);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mRenderer.onSurfaceCreated(null, null);
			mHasSurface = true;
			scheduleFrame();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mRenderer.onSurfaceChanged(null, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mHasSurface = false;
			scheduleFrame();
			mRenderer.onSurfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			mRenderer.onVisibilityChanged(visible);
			scheduleFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			mRenderer.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			mVisible = false;
			scheduleFrame();
			super.onDestroy();
		}

		/** Runs the next frame soon while visible with a surface, and none otherwise. */
		private void scheduleFrame() {
			mHandler.removeCallbacks(mDrawFrame);
			if (mVisible && mHasSurface)
				mHandler.postDelayed(mDrawFrame, FRAME_MILLIS);
		}
	}
}
