// Stand-in for the old rajawali 3D engine: a flat grid in the x-y plane, centred on the origin.
package rajawali.primitives;

import rajawali.BaseObject3D;

public class Plane extends BaseObject3D {
	/** The two triangles of one grid cell, as corner offsets. */
	private static final int[][] CORNERS = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 0 }, { 1, 1 }, { 0, 1 } };

	public Plane(float width, float height, int segmentsW, int segmentsH, int numTextureTiles) {
		float[] vertices = new float[segmentsW * segmentsH * 18];
		float[] textureCoords = new float[segmentsW * segmentsH * 12];
		int n = 0;
		for (int i = 0; i < segmentsW; i++)
			for (int j = 0; j < segmentsH; j++)
				for (int[] corner : CORNERS) {
					float u = (float) (i + corner[0]) / segmentsW;
					float v = (float) (j + corner[1]) / segmentsH;
					vertices[n * 3] = (u - 0.5f) * width;
					vertices[n * 3 + 1] = (v - 0.5f) * height;
					textureCoords[n * 2] = u * numTextureTiles;
					textureCoords[n * 2 + 1] = (1 - v) * numTextureTiles;
					n++;
				}
		setData(vertices, textureCoords);
	}
}
