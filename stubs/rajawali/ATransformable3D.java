// Stand-in for the old rajawali 3D engine: what the scene's nodes, camera and lights share.
package rajawali;

import rajawali.math.Number3D;

public abstract class ATransformable3D {
	protected Number3D mPosition = new Number3D();
	protected Number3D mRotation = new Number3D();
	protected float mScale = 1;

	public void setPosition(float x, float y, float z) {
		// New vector here, so earlier getPosition results go stale; rajawali updates in place.
		mPosition = new Number3D(x, y, z);
	}

	public void setPosition(Number3D position) {
		mPosition = position.clone();
	}

	public Number3D getPosition() {
		return mPosition;
	}

	public void setRotation(float x, float y, float z) {
		mRotation = new Number3D(x, y, z);
	}

	public void setRotation(Number3D rotation) {
		mRotation = rotation.clone();
	}

	public void setRotY(float y) {
		mRotation.y = y;
	}

	public void setRotZ(float z) {
		mRotation.z = z;
	}

	public void setScale(float scale) {
		mScale = scale;
	}
}
