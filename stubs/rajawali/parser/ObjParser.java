// Stand-in for the old rajawali 3D engine: reads the positions, texture coordinates and faces of a
// Wavefront OBJ raw resource into a BaseObject3D. Faces are split into triangles as a fan.
package rajawali.parser;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rajawali.BaseObject3D;
import rajawali.materials.TextureManager;

/**
 * Turns each OBJ face into fan triangles of copied positions and texture coordinates, with v
 * flipped; getParsedObject gives null until parse has run.
 */
public class ObjParser {
	private final Resources mResources;
	private final int mResourceId;
	private final List<float[]> mPositions = new ArrayList<float[]>();
	private final List<float[]> mUvs = new ArrayList<float[]>();
	private final List<Float> mVertices = new ArrayList<Float>();
	private final List<Float> mTextureCoords = new ArrayList<Float>();
	private BaseObject3D mObject;

	/**
	 * This stub ignores the texture manager and skips normals and material files, which the
	 * rajawali parser reads.
	 */
	public ObjParser(Resources resources, TextureManager textureManager, int resourceId) {
		mResources = resources;
		mResourceId = resourceId;
	}

	public void parse() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(mResources.openRawResource(mResourceId)));
		try {
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.trim().split("\\s+");
					if (parts[0].equals("v")) {
						mPositions.add(new float[] { Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]) });
					} else if (parts[0].equals("vt")) {
						mUvs.add(new float[] { Float.parseFloat(parts[1]), 1 - Float.parseFloat(parts[2]) });
					} else if (parts[0].equals("f")) {
						for (int k = 2; k + 1 < parts.length; k++) {
							addCorner(parts[1]);
							addCorner(parts[k]);
							addCorner(parts[k + 1]);
						}
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read OBJ resource " + mResourceId, e);
		}
		mObject = new BaseObject3D();
		mObject.setData(toArray(mVertices), toArray(mTextureCoords));
	}

	/** One face corner, "position[/uv[/normal]]" with 1-based indices. */
	private void addCorner(String corner) {
		String[] indices = corner.split("/");
		for (float value : mPositions.get(Integer.parseInt(indices[0]) - 1))
			mVertices.add(value);
		float[] uv = indices.length > 1 && !indices[1].isEmpty() ? mUvs.get(Integer.parseInt(indices[1]) - 1) : new float[2];
		mTextureCoords.add(uv[0]);
		mTextureCoords.add(uv[1]);
	}

	private static float[] toArray(List<Float> values) {
		float[] array = new float[values.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = values.get(i);
		return array;
	}

	public BaseObject3D getParsedObject() {
		return mObject;
	}
}
