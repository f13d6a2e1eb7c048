// Stand-in for the old rajawali 3D engine, which no registry we reach serves: a plain vector.
package rajawali.math;

public class Number3D {
	public float x;
	public float y;
	public float z;

	public Number3D() {
	}

	public Number3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float distanceTo(Number3D other) {
		float dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** The point at amount (0 gives from, 1 gives to) on the line from one point to the other. */
	public static Number3D lerp(Number3D from, Number3D to, float amount) {
		return new Number3D(from.x + (to.x - from.x) * amount, from.y + (to.y - from.y) * amount,
				from.z + (to.z - from.z) * amount);
	}

	public Number3D clone() {
		return new Number3D(x, y, z);
	}
}
