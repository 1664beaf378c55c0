/*
 * A context object with no GL behind it: getGL always returns null, and the handle given to the
 * constructor is never stored, so every instance behaves the same.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Host glue beside EGLImpl: a context with no GL, as Robolectric has no GL driver to link.
 */
public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
