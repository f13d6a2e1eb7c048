// Stand-in for the old rajawali 3D engine: a point light keeps its position and power.
package rajawali.lights;

import rajawali.ATransformable3D;

public class PointLight extends ATransformable3D {
	private float mPower = 1;

	public void setPower(float power) {
		mPower = power;
	}
}
