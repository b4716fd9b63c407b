/*
 * Builds a Gaussian blur shader at runtime, sized to the GPU's varying limit, and runs it over
 * several passes whose sampling direction rotates. compile reads GL_MAX_VARYING_VECTORS and picks
 * a radius and sigma. It then retries buildShader with smaller radii until load accepts the
 * generated sources. upload_param fills _offset with the step vector for each pass, and manual_ptr
 * hands that array out. compile must run first, because it sets the default step sizes and the
 * pass count.
 */
package com.cyvabex.cloud.zmf;

import android.opengl.GLES20;

import java.util.Locale;

class GaussianBlur extends EffectFx {

    /**
     * Weights follow the normal density for offsets 0..radius. When a weight drops to 1e-4 or
     * less, the radius is cut to the previous offset. The sum counts each nonzero offset twice
     * because it is sampled on both sides. With sigma 19, offset 16 still weighs about 0.0147, so
     * nothing is cut.
     */
    private boolean buildShader(int radius, float sigma, int maxv) {
        StringBuilder strVertex = new StringBuilder(1024);
        StringBuilder strFrag = new StringBuilder(1024);

        float weight[] = new float[radius + 1];
        float sum = 0;
        int i;
        for (i = 0; i <= radius; i++) {
            weight[i] = (float)(1.0 / Math.sqrt(2 * Math.PI * sigma * sigma) * Math.exp(-(i * i) / (2 * sigma * sigma)));
            if (weight[i] <= 1 / 10000.0f) {
                radius = i - 1;
                break;
            }
            sum += i == 0 ? weight[0] : weight[i] * 2;
        }
        for (i = 0; i <= radius; i++) {
            weight[i] /= sum;
        }

        // Taps 2i+1 and 2i+2 are merged into one linearly filtered fetch. One varying is taken by
        // blurCoordinates0, and each vec4 varying holds two coordinates (xy and wz). So at most
        // maxv-1 pairs get precomputed coordinates; e.g. radius 16 gives itr1 8, and with 8
        // varyings itr is 7.
        int itr1 = (radius + 1) / 2;
        int itr = Math.min(itr1, maxv - 1);

        strVertex.append(String.format(Locale.US,
            "attribute vec4 aPosition;\n" +
            "uniform mat4 _mvp;\n" +
            "uniform mediump vec2 singleStepOffset;\n" +
            "varying vec2 blurCoordinates0;\n" +
            "varying vec4 blurCoordinates[%d];\n" +
            "void main(){\n" + 
            "  gl_Position = _mvp*aPosition;\n" + 
            "  blurCoordinates0 = gl_Position.xy*0.5+0.5;\n",
        itr));

        strFrag.append(String.format(Locale.US,
            "precision mediump float;\n" +
            "uniform sampler2D _tex;\n" + 
            "uniform vec2 singleStepOffset;\n" +
            "varying vec2 blurCoordinates0;\n" + 
            "varying vec4 blurCoordinates[%d];\n" +
            "void main(){\n" + 
            "  gl_FragColor = texture2D(_tex, blurCoordinates0) * %f;\n",
        itr, weight[0]));
        
        for (i = 0; i < itr; i++) {
            // The merged weight is the sum of both taps, and the offset is their weight-averaged
            // distance. For example, weights 0.3 and 0.1 at offsets 1 and 2 give 0.4 at 1.25.
            float weight3 = weight[i * 2 + 1] + weight[i * 2 + 2];
            float dis3 = (weight[i * 2 + 1] * (i * 2 + 1) + weight[i * 2 + 2] * (i * 2 + 2)) / weight3;
            strVertex.append(String.format(Locale.US,
                "  blurCoordinates[%d].xy = blurCoordinates0 + singleStepOffset * %f;\n" + 
                "  blurCoordinates[%d].wz = blurCoordinates0 - singleStepOffset * %f;\n",
            i, dis3, i, dis3));
            strFrag.append(String.format(Locale.US,
                "  gl_FragColor += texture2D(_tex, blurCoordinates[%d].xy) * %f;\n" + 
                "  gl_FragColor += texture2D(_tex, blurCoordinates[%d].wz) * %f;\n",
            i, weight3, i, weight3));
        }
        strVertex.append("}");

        // Pairs beyond the varying budget compute their coordinates in the fragment shader
        // instead.
        for (i = itr; i < itr1; i++) {
            float weight3 = weight[i * 2 + 1] + weight[i * 2 + 2];
            float dis3 = (weight[i * 2 + 1] * (i * 2 + 1) + weight[i * 2 + 2] * (i * 2 + 2)) / weight3;
            strFrag.append(String.format(Locale.US,
                "  gl_FragColor += texture2D(_tex, blurCoordinates0 + singleStepOffset * %f) * %f;\n" + 
                "  gl_FragColor += texture2D(_tex, blurCoordinates0 - singleStepOffset * %f) * %f;\n",
            dis3, weight3, dis3, weight3));
        }
        strFrag.append("}");
        return load(strVertex.toString(), strFrag.toString());
    }

    @Override 
    boolean compile(GLView.Layer layer) {
        int gpu_support[] = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_VARYING_VECTORS, gpu_support, 0);
        if (gpu_support[0] == 0) 
            return false;
        // With 8 varyings or fewer, each spare varying gives two taps; 8 varyings give 14. A
        // "radius" param is doubled, so it counts merged pairs.
        int radius = gpu_support[0] > 8 ? 16 : (gpu_support[0] - 1) * 2;
        float sigma = 19.0f;
        EffectParam effect_param = layer.effect_param;
        for (int pi = 0; pi < effect_param.argc; pi++) {
            if (effect_param.name[pi].equals("radius")) {
                radius = (int)effect_param.value[pi] * 2;
            } else if (effect_param.name[pi].equals("sigma")) {
                sigma = effect_param.value[pi];
            }
        }
        boolean success = false;
        // Each failure drops one merged pair. A starting radius of 2 or less builds nothing and
        // returns false.
        while (radius > 2) {
            success = buildShader(radius, sigma, gpu_support[0]);
            if (success)
                break;
            radius -= 2;
            ZmfVideo.logWarn("try gaussion radius2:" + radius);
        }
        if (!success) 
            ZmfVideo.logError("can't load gaussion blur shader");
        _hoffset = 2.0f / layer.texWidth;
        _voffset = 2.0f / layer.texHeight;
        _iterate = 3;
        return success;
    }

    @Override 
    boolean upload_param(int pass, GLView.Layer layer) {
        EffectParam effect_param = layer.effect_param;
        if (pass == 0) {
            for (int pi = 0; pi < effect_param.argc; pi++) {
                if (effect_param.name[pi].equals("hoffset")) {
                    _hoffset = effect_param.value[pi] / layer.texWidth;
                } else if (effect_param.name[pi].equals("voffset")) {
                    _voffset = effect_param.value[pi] / layer.texHeight;
                } else if (effect_param.name[pi].equals("iterate")) {
                    _iterate = (int)effect_param.value[pi];
                }
            }
        }
        // Pass p samples along angle p·π/_iterate, so 3 passes use 0°, 60° and 120°. Overrides are
        // read only on pass 0, and unlike compile they are not multiplied by 2.
        _offset[0] = (float)(_hoffset * Math.cos(pass * Math.PI / _iterate));
        _offset[1] = (float)(_voffset * Math.sin(pass * Math.PI / _iterate));
        return true;
    }

    @Override 
    float[] manual_ptr(String name) {
        return _offset;
    }

    float _hoffset;
    float _voffset;
    float[] _offset = new float[2];
}
