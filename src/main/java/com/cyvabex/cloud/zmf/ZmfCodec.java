package com.cyvabex.cloud.zmf;

import java.nio.ByteBuffer;

/**
 * Base of the codecs registered with Zmf.codecRegister. The engine drives them through these
 * methods and receives their output through codecDone.
 */
public abstract class ZmfCodec {
    private boolean _encoder;

    protected int init(boolean enc, String fcc, long dataLen, long frameRate) {
        _encoder = enc;
        return 0;
    }

    protected boolean isEncoder() {
        return _encoder;
    }

    protected native void codecDone(ByteBuffer buf, int bufSize, long ntm, boolean isEnd);
    protected native int configGetInt(long config, String key);
    protected native String configGetString(long config, String key);

    protected abstract int set(int para, int value);
    protected abstract int set(int para, byte[] data);
    protected abstract int get(int para);
    protected abstract int get(int para, byte[] data);
    protected abstract int release();
    protected abstract int reset(long ntm);
    protected abstract int enqueue(ByteBuffer buf, int bufSize, long ntm, boolean isAU);
}
