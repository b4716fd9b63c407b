package com.cyvabex.cloud.zmf;

/**
 * Base of the shader effects. The renderer compiles an effect once for a layer, then runs
 * _iterate passes, uploading the parameters before each.
 */
abstract class EffectFx {
    int _iterate = 1;

    abstract boolean compile(GLView.Layer layer);
    abstract boolean upload_param(int pass, GLView.Layer layer);
    abstract float[] manual_ptr(String name);

    /**
     * Compiles and links the shader pair in the renderer's GL context.
     */
    native boolean load(String vertexShader, String fragmentShader);
}
