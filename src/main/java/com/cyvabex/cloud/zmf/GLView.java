package com.cyvabex.cloud.zmf;

class GLView {
    /**
     * A rendered texture with the effect parameters applied to it.
     */
    static class Layer {
        EffectParam effect_param;
        float texWidth;
        float texHeight;
    }
}
