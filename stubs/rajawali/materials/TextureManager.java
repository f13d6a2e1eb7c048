// Stand-in for the old rajawali 3D engine: keeps the textures in use; nothing is uploaded to GL.
package rajawali.materials;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {
	private final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();

	public TextureInfo addTexture(Bitmap texture) {
		TextureInfo info = new TextureInfo(texture);
		mTextures.add(info);
		return info;
	}

	public void removeTexture(TextureInfo info) {
		mTextures.remove(info);
	}
}
