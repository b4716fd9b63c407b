package com.cyvabex.cloud.zmf;

/**
 * The argc named values an effect layer passes to its shader.
 */
class EffectParam {
    int argc;
    String[] name;
    float[] value;
}
