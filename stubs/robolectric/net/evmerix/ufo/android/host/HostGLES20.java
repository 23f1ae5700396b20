/*
 * Stand-in for the phone's OpenGL ES 2.0 driver behind android.opengl.GLES20, for tests under
 * Robolectric only (a shadow, named in src/test/resources/robolectric.properties). Robolectric's own
 * ShadowGLES20 hands out shader, program, texture and frame buffer names and answers the int[] queries;
 * libGDX's AndroidGL20 asks through the IntBuffer forms and glGetString, answered here: every shader
 * compiles, every program links (with no active attributes or uniforms listed, so libGDX looks each up
 * by name), and the driver reports OpenGL ES 2.0. Nothing is drawn.
 */
package net.evmerix.ufo.android.host;

import java.nio.IntBuffer;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class HostGLES20 extends ShadowGLES20 {

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		switch (name) {
		case GLES20.GL_VERSION: return "OpenGL ES 2.0 Robolectric";
		case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
		case GLES20.GL_EXTENSIONS: return "";
		default: return "Robolectric";
		}
	}
}
