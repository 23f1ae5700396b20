/*
 * Stand-in for Android's com.google.android.gles_jni.EGLContextImpl, for tests under Robolectric only.
 * The real class builds a native GL wrapper (GLImpl, a JNI static initializer) that Robolectric cannot
 * load; this one is a plain EGL context object. It sits ahead of android-all on the test class path.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return null;
	}
}
