// Stand-in for the old rajawali 3D engine: a material lit by the object's lights.
package rajawali.materials;

public class DiffuseMaterial extends AMaterial {
	public DiffuseMaterial() {
		super(null, null);
	}
}
