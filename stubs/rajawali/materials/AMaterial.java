// Stand-in for the old rajawali 3D engine: a material keeps its shaders and textures; objects
// cloned from one another share it, and so its textures.
package rajawali.materials;

import java.util.ArrayList;
import java.util.List;

public abstract class AMaterial {
	protected final String mVertexShader;
	protected final String mFragmentShader;
	protected boolean mUseColor = true;
	private final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();

	protected AMaterial(String vertexShader, String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}

	public void setUseColor(boolean useColor) {
		mUseColor = useColor;
	}

	public void addTexture(TextureInfo info) {
		mTextures.add(info);
	}

	public void removeTexture(TextureInfo info) {
		mTextures.remove(info);
	}
}
