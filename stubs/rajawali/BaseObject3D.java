// Stand-in for the old rajawali 3D engine: a scene node that keeps what is set on it. Nothing is
// drawn; the geometry is kept as triangles (three position and two texture values per corner).
package rajawali;

import java.util.ArrayList;
import java.util.List;

import rajawali.lights.PointLight;
import rajawali.materials.AMaterial;
import rajawali.materials.TextureInfo;

public class BaseObject3D extends ATransformable3D implements Cloneable {
	protected float[] mVertices = new float[0];
	protected float[] mTextureCoords = new float[0];
	protected AMaterial mMaterial;
	protected boolean mVisible = true;
	protected boolean mDoubleSided;
	protected boolean mDepthMaskEnabled = true;
	protected boolean mBlendingEnabled;
	protected int mBlendFuncSFactor;
	protected int mBlendFuncDFactor;
	protected List<PointLight> mLights = new ArrayList<PointLight>();
	protected List<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();

	public void setData(float[] vertices, float[] textureCoords) {
		mVertices = vertices;
		mTextureCoords = textureCoords;
	}

	public void setMaterial(AMaterial material) {
		mMaterial = material;
	}

	/** Textures belong to the material, so clones that share it share them too. */
	public void addTexture(TextureInfo info) {
		mMaterial.addTexture(info);
	}

	public void removeTexture(TextureInfo info) {
		mMaterial.removeTexture(info);
	}

	public void addLight(PointLight light) {
		mLights.add(light);
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setDoubleSided(boolean doubleSided) {
		mDoubleSided = doubleSided;
	}

	public void setDepthMaskEnabled(boolean enabled) {
		mDepthMaskEnabled = enabled;
	}

	public void setBlendingEnabled(boolean enabled) {
		mBlendingEnabled = enabled;
	}

	public void setBlendFunc(int sFactor, int dFactor) {
		mBlendFuncSFactor = sFactor;
		mBlendFuncDFactor = dFactor;
	}

	/** A copy that moves on its own; geometry, material and textures stay shared. */
	public BaseObject3D clone() {
		try {
			BaseObject3D copy = (BaseObject3D) super.clone();
			copy.mPosition = mPosition.clone();
			copy.mRotation = mRotation.clone();
			copy.mLights = new ArrayList<PointLight>(mLights);
			copy.mChildren = new ArrayList<BaseObject3D>();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
