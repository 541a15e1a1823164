package com.solrotro.core.texture;

import android.content.Context;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Stand-in for the vendor's GL-on-TextureView host (no GL thread: the native renderer is not rebuilt). */
public class GLTextureView extends TextureView {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed();
    }

    public GLTextureView(Context context) {
        super(context);
    }
}
