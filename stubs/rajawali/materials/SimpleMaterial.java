// Stand-in for the old rajawali 3D engine: an unlit textured material.
package rajawali.materials;

public class SimpleMaterial extends AMaterial {
	public SimpleMaterial() {
		this(null, null);
	}

	public SimpleMaterial(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}
}
