// Stand-in for the old rajawali 3D engine: a texture the manager holds, here just its bitmap.
package rajawali.materials;

import android.graphics.Bitmap;

public class TextureInfo {
	private final Bitmap mTexture;

	public TextureInfo(Bitmap texture) {
		mTexture = texture;
	}

	public Bitmap getTexture() {
		return mTexture;
	}
}
