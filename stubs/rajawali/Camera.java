// Stand-in for the old rajawali 3D engine: the camera keeps what is set on it; nothing is drawn.
package rajawali;

import rajawali.math.Number3D;

public class Camera extends ATransformable3D {
	private float mFarPlane = 1000;
	private float mFieldOfView = 45;
	private int mProjectionWidth;
	private int mProjectionHeight;
	private Number3D mLookAt = new Number3D();

	public void setFarPlane(float farPlane) {
		mFarPlane = farPlane;
	}

	public void setFieldOfView(float fieldOfView) {
		mFieldOfView = fieldOfView;
	}

	public float getFieldOfView() {
		return mFieldOfView;
	}

	public void setProjectionMatrix(int width, int height) {
		mProjectionWidth = width;
		mProjectionHeight = height;
	}

	public void setLookAt(Number3D lookAt) {
		mLookAt = lookAt.clone();
	}
}
