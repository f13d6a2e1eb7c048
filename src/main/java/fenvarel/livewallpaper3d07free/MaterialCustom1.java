/*
 * Defines a Rajawali SimpleMaterial whose GLSL shaders draw geometry with its diffuse texture
 * alone. The vertex stage multiplies each position by uMVPMatrix and passes the texture coordinate
 * and vertex colour on. The fragment stage outputs the sampled texel unchanged.
 */
package fenvarel.livewallpaper3d07free;

import rajawali.materials.SimpleMaterial;

public class MaterialCustom1 extends SimpleMaterial
{
	
	/**
	 * Opaque and translucent texels keep their own alpha, because the fragment colour is copied
	 * straight from texture2D with no lighting or tint.
	 */
	protected static final String mCustomFShader =
        	"precision mediump float;\n"
                + "varying vec4 vColor;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform sampler2D uDiffuseTexture;\n"                        
                + "void main() {\n"
                                + "\tvec4 tex = texture2D(uDiffuseTexture, vTextureCoord);\n"
                                + "\tgl_FragColor = tex;\n"
                        + "}\n";
	
	/**
	 * Hands the inline vertex source and mCustomFShader to SimpleMaterial's two-string
	 * constructor.
	 */
	public MaterialCustom1() {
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
