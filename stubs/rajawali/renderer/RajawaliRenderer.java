// Stand-in for the old rajawali 3D engine's renderer: it keeps the scene, the camera, the textures
// and the viewport, and calls the project back as a GL surface would; nothing is drawn.
package rajawali.renderer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.materials.TextureManager;

public class RajawaliRenderer {
	private final Context mRendererContext;
	protected Camera mCamera = new Camera();
	protected TextureManager mTextureManager = new TextureManager();
	protected SharedPreferences preferences;
	private final List<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();
	private int mBackgroundColor;
	private int mViewportWidth;
	private int mViewportHeight;

	public RajawaliRenderer(Context context) {
		mRendererContext = context;
	}

	public Context getContext() {
		return mRendererContext;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public void setSharedPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	public int getViewportWidth() {
		return mViewportWidth;
	}

	public int getViewportHeight() {
		return mViewportHeight;
	}

	/** A new surface gets a new scene. */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mChildren.clear();
		initScene();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
	}

	public void onSurfaceDestroyed() {
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onDrawFrame(GL10 gl) {
	}

	public void initScene() {
	}

	public void onTouchEvent(MotionEvent event) {
	}
}
