/*
 * Defines a Rajawali SimpleMaterial that draws the diffuse texture tinted by one fixed colour. Its
 * vertex shader is the same as MaterialCustom1's, so the two materials differ only in the fragment
 * stage.
 */
package fenvarel.livewallpaper3d07free;

import rajawali.materials.SimpleMaterial;

public class MaterialCustom2 extends SimpleMaterial
{
	
	/**
	 * Each output channel is the texel channel times the constant newColor. A white texel
	 * (1,1,1,1) becomes (0.35,0.24,0.62,1.0), and alpha passes through as the texture's own.
	 */
	protected static final String mCustomFShader =
        	"precision mediump float;\n"
                + "varying vec4 vColor;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform sampler2D uDiffuseTexture;\n"
                + "vec4 newColor = vec4(0.35, 0.24, 0.62, 1.0);\n"                
                + "void main() {\n"
                                + "\tvec4 tex = texture2D(uDiffuseTexture, vTextureCoord);\n"
                                + "\tgl_FragColor = newColor * tex;\n"
                        + "}\n";
	
	/**
	 * Passes the shared-style vertex source and the tinting fragment source to the SimpleMaterial
	 * constructor.
	 */
	public MaterialCustom2() {
            super("uniform mat4 uMVPMatrix;\n"
                + "attribute vec4 aPosition;\n"
                + "attribute vec2 aTextureCoord;\n"
                + "attribute vec4 aColor;\n"
                + "varying vec2 vTextureCoord;\n"
                + "varying vec4 vColor;\n"
                + "void main() {\n"
                                + "\tgl_Position = uMVPMatrix * aPosition;\n"
                                + "\tvTextureCoord = aTextureCoord;\n"
                                + "\tvColor = aColor;\n"
                        + "}\n",
                mCustomFShader);
	}

}
