/*
 * Wraps an Android MediaCodec so the Zmf codec framework can encode or decode H.264 one access
 * unit per call. An instance made with the public constructor has no mBufferInfo, so init makes it
 * a front that creates an H264Codec and forwards every later call to it. An instance made with the
 * protected constructor drives the codec itself. startMediaCodec only records the format, and the
 * first enqueue creates, configures and starts the codec. Each enqueue then queues the input and
 * drains output into codecDone, with the hooks onInputBuffer and onOutputBuffer shaping the data
 * on the way.
 */
package com.cyvabex.cloud.zmf;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class ZmfMediaCodec extends ZmfCodec {
    /**
     * Used for the first input dequeue after the codec is started in the same call, when the codec
     * may still be warming up.
     */
    private static final int START_DEQUEUE_BUFFER_TIMEOUT_US = 1000000; //1s
    /**
     * Used for later input dequeues and for every output dequeue.
     */
    private static final int DEQUEUE_BUFFER_TIMEOUT_US = 100000; //100ms
    /**
     * The start flags from startMediaCodec are stored in the format under this key and read back
     * as the configure flags when the codec is started.
     */
    protected static final String KEY_START_FLAGS = "start-flags";
    protected static final String KEY_STRIDE = "stride";
    protected static final String KEY_SLICE_HEIGHT = "slice-height";
    /**
     * When present in the input format, enqueue creates the codec by this exact name instead of by
     * MIME type.
     */
    protected static final String KEY_CODEC_NAME = "codec-name";
    protected static final String KEY_LEVEL = "level";
    //BUFFER_FLAG
    protected static final int BUFFER_FLAG_TRY_AGAIN = 1 << 12;
    protected static final int MEDIA_CODEC_OK = 0;
    protected String TAG = "ZMC";
    /**
     * Null only for instances made with the public constructor; init uses that null to pick front
     * mode.
     */
    private MediaCodec.BufferInfo mBufferInfo = null;
    private MediaCodec mOMX = null;
    /**
     * The delegate that the front forwards calls to; null on the delegate itself, so its calls
     * take the local path.
     */
    private ZmfMediaCodec mInstance = null;
    /**
     * Non-null between startMediaCodec and stopMediaCodec; enqueue refuses input while it is null.
     */
    private MediaFormat mInputFormat = null;
    private boolean mStarted = false;
    /**
     * True from each codec start until the first enqueue that produces output, which makes every
     * output buffer of that call be held back.
     */
    private boolean mFirstOutput;
    /**
     * Counts sync-frame requests since the last start, for logging only.
     */
    private int mKeyRequestCount = 0;
    /**
     * Direct buffer that keeps a copy of a held output buffer after the codec buffer is released;
     * it grows to the largest output capacity seen and is reused.
     */
    private ByteBuffer mOutBuf;

    public ZmfMediaCodec() {
    }

    /**
     * For instances that run the codec themselves; a null tag keeps the default.
     */
    protected ZmfMediaCodec(String tag) {
        mBufferInfo = new MediaCodec.BufferInfo();
        if (tag != null) {
            TAG = tag;
        }
    }

    /**
     * A name is registered only when its second-to-last dot segment is exactly "H264" and the
     * device supports it; for example "X.H264.Y" splits into three parts and checks "H264". Names
     * without a dot are skipped.
     */
    public static void register(final String[] codecNameArray) {
        try {
            for (String codecName : codecNameArray) {
                String[] codecNames = codecName.split("\\.");
                if (codecNames.length >= 2) {
                    String subCodecName = codecNames[codecNames.length - 2];
                    if (subCodecName.equals("H264")) {
                        if (H264Codec.isSupported()) {
                            Zmf.codecRegister(codecName, ZmfMediaCodec.class);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // registration failures are ignored
        }
    }

    /**
     * Returns -1 here; reset on a non-front instance returns whatever this yields.
     */
    protected int resetMediaCodec(long timestamp) {
        return -1;
    }
    /**
     * @param buf       input buffer
     * @param bufInfo
     * @param omxMediaCodec
     * @return ByteBuffer   the buffer to queue, or null on error
     */
    protected ByteBuffer onInputBuffer(ByteBuffer buf, MediaCodec.BufferInfo bufInfo, MediaCodec omxMediaCodec) {
        // Must return the bytes to copy into the codec input and may set mBufferInfo size and
        // flags; a null return makes enqueue give the dequeued buffer back empty and fail. Returns
        // null here.
        return null;
    }
    /**
     * @param buf   output buffer
     * @param bufInfo
     * @return ByteBuffer   return buf to output, null to ignore this buffer
     */
    protected ByteBuffer onOutputBuffer(ByteBuffer buf, MediaCodec.BufferInfo bufInfo, int sliceIndex) {
        // sliceIndex is the count of output buffers already taken in the same enqueue call. A null
        // return or a zero size skips the buffer.
        return null;
    }

    protected void onOutputFormatChanged(MediaFormat format) {

    }
    /**
     *
     * @param mediaCodecFormat  start MediaCodec
     * @return int    0 is success
     */
    protected int startMediaCodec(MediaFormat mediaCodecFormat, int flags) {
        // Once started, the call is a no-op until stopMediaCodec clears mStarted. The caller's
        // format object is modified in place, because the flags are written into it.
        if (!mStarted) {
            mInputFormat = mediaCodecFormat;
            mInputFormat.setInteger(KEY_START_FLAGS, flags);
        }
        return MEDIA_CODEC_OK;
    }
    /**
     * stop MediaCodec
     *
     * @return int    0 is success
     */
    protected int stopMediaCodec() {
        // Clearing the format makes later enqueue calls fail until a new format is given. After a
        // normal stop, mOMX is kept so the next start reconfigures the same codec. Only a failing
        // stop releases and drops it.
        if (mInputFormat != null) {
            mInputFormat = null;
            if (mOMX != null) {
                if (mStarted) {
                    Log.i(TAG, "begin stop");
                    try {
                        mOMX.stop();
                    } catch (Exception e) {
                        MEDIA_CODEC_ERROR(e);
                        mOMX.release();
                        mOMX = null;
                    }
                    Log.i(TAG, "stop OK");
                }
            }
            mStarted = false;
        }
        return MEDIA_CODEC_OK;
    }

    /**
     * Logs and returns -1 so callers can return the result directly as an error code.
     */
    protected final int MEDIA_CODEC_ERROR(String message) {
        Log.e(TAG, message);
        return -1;
    }

    protected final int MEDIA_CODEC_ERROR(Exception e) {
        Log.e(TAG, e.getMessage());
        return -1;
    }

    @Override
    protected int init(boolean enc, String fcc, long dataLen, long frameRate) {
        // The tag is rebuilt from the format name and direction, for example "H264" with enc true
        // gives "H264ENC", replacing any tag given to the constructor.
        TAG = fcc + (enc ? "ENC" : "DEC");
        int result = MEDIA_CODEC_OK;
        // Front mode: only names containing "H264" get a delegate; any other name fails with -1
        // and no delegate, so later calls also fail.
        if (mBufferInfo == null) {
            if (fcc.contains("H264")) {
                mInstance = new H264Codec();
                result = mInstance.init(enc, fcc, dataLen, frameRate);
            } else {
                result = MEDIA_CODEC_ERROR("invalid " + fcc);
            }
        } else {
            result = super.init(enc, fcc, dataLen, frameRate);
        }
        return result;
    }

    @Override
    protected void codecDone(ByteBuffer buf, int bufSize, long ntm, boolean isEnd) {
        // Inside the delegate mInstance is null, so output produced by its enqueue goes to the
        // base class.
        if (mInstance != null) {
            mInstance.codecDone(buf, bufSize, ntm, isEnd);
        } else {
            super.codecDone(buf, bufSize, ntm, isEnd);
        }
    }

    @Override
    protected int set(int para, int value) {
        int out = MEDIA_CODEC_OK;
        // Set and get work only through a delegate; an instance without one logs and returns -1.
        if (mInstance != null) {
            out = mInstance.set(para, value);
        } else {
            out = MEDIA_CODEC_ERROR("invalid set " + para);
        }
        return out;
    }

    @Override
    protected int set(int para, byte[] data) {
        int out = MEDIA_CODEC_OK;
        if (mInstance != null) {
            out = mInstance.set(para, data);
        } else {
            out = MEDIA_CODEC_ERROR("invalid set " + para);
        }
        return out;
    }

    @Override
    protected int get(int para) {
        int out = MEDIA_CODEC_OK;
        if (mInstance != null) {
            out = mInstance.get(para);
        } else {
            out = MEDIA_CODEC_ERROR("invalid get" + para);
        }
        return out;
    }

    @Override
    protected int get(int para, byte[] data) {
        int out = MEDIA_CODEC_OK;
        if (mInstance != null) {
            out = mInstance.get(para, data);
        } else {
            out = MEDIA_CODEC_ERROR("invalid get" + para);
        }
        return out;

    }

    @Override
    protected int release() {
        int out = MEDIA_CODEC_OK;
        // A front releases only its delegate. A codec-owning instance stops first, then rechecks
        // mOMX, since a failing stop may already have released it.
        if (mInstance != null) {
            out = mInstance.release();
        } else if (mOMX != null) {
            Log.i(TAG, "begin release");
            stopMediaCodec();
            if (mOMX != null) {
                mOMX.release();
                mOMX = null;
            }
            Log.i(TAG, "release OK");
        }
        return out;
    }

    @Override
    protected int reset(long ntm) {
        int out = MEDIA_CODEC_OK;
        if (mInstance != null) {
            out = mInstance.reset(ntm);
        } else {
            out = resetMediaCodec(ntm);
        }
        return out;
    }

    @Override
    protected int enqueue(ByteBuffer buf, int bufSize, long ntm, boolean isAU) {
        int out = MEDIA_CODEC_OK;
        if (mInstance != null) {
            // Without a delegate the format must have been given by startMediaCodec first.
            out = mInstance.enqueue(buf, bufSize, ntm, isAU);
        } else if (mInputFormat == null) {
            out = MEDIA_CODEC_ERROR("wait for input format");
        } else {
            // True only when the codec was started in this call; it selects the longer first input
            // timeout.
            boolean start = false;
            try {
                // mStarted is set before the codec is created. If creation, configure or start
                // throws, the catch below clears mStarted and mOMX so a later call starts the
                // codec again.
                if (!mStarted) {
                    mStarted = true;
                    {
                        Log.i(TAG, "begin start");
                        Log.i(TAG, mInputFormat.toString());
                        // Reuses a codec kept from an earlier stop; only a missing one is created.
                        if(mOMX == null) {
                            if (mInputFormat.containsKey(KEY_CODEC_NAME)) {
                                mOMX = MediaCodec.createByCodecName(mInputFormat.getString(KEY_CODEC_NAME));
                            } else {
                                String mime = mInputFormat.getString(MediaFormat.KEY_MIME);
                                if (isEncoder()) {
                                    mOMX = MediaCodec.createEncoderByType(mime);
                                } else {
                                    mOMX = MediaCodec.createDecoderByType(mime);
                                }
                            }
                        }
                        int startFlags = mInputFormat.getInteger(KEY_START_FLAGS);
                        mOMX.configure(mInputFormat, null, null, startFlags);
                        mOMX.start();
                        start = true;
                        mFirstOutput = true;
                        mKeyRequestCount = 0;
                        Log.i(TAG, "start OK");
                    }
                }
            } catch (Exception e) {
                if (mOMX != null) {
                    mOMX.release();
                }
                mOMX = null;
                mStarted = false;
                return MEDIA_CODEC_ERROR(e);
            }

            if (mOMX == null) {
                //not support or error
                return out;
            }
            // Only complete access units are accepted.
            if (!isAU) {
                out = MEDIA_CODEC_ERROR("invalid stream");
            } else {
                ByteBuffer inBuf;
                ByteBuffer outBuf;
                int outLen = 0;
                int bufIndex = -1;
                int timeoutUs;
                boolean tryAgain = false;
                // Up to five input dequeue attempts; an attempt is retried on a timeout or a
                // transient codec error.
                int count = 5;
                // Presentation time is ntm on the 90 kHz clock in µs. For example, ntm 9000
                // gives 100000 µs.
                long usec = ntm * 1000 / 90;
                do {
                    count--;
                    // Recomputed each pass, so every input attempt in a start call waits up to 1
                    // s.
                    timeoutUs = start ? START_DEQUEUE_BUFFER_TIMEOUT_US : DEQUEUE_BUFFER_TIMEOUT_US;
                    tryAgain = false;
                    try {
                        bufIndex = mOMX.dequeueInputBuffer(timeoutUs);
                        if (bufIndex < 0) {
                            tryAgain = true;
                            continue;
                        }
                        // Cleared so a flag left over from the previous output cannot leak into
                        // this input.
                        mBufferInfo.flags = 0;
                        buf = onInputBuffer(buf, mBufferInfo, mOMX);
                        if (buf == null) {
                            // Queues an empty buffer so the dequeued index goes back to the codec
                            // before failing.
                            mOMX.queueInputBuffer(bufIndex, 0, 0, 0, 0);
                            return MEDIA_CODEC_ERROR("onInputBuffer null");
                        } else {
                            // A sync-frame flag set by onInputBuffer on an encoder becomes a
                            // request for the encoder to emit a key frame.
                            if (isEncoder() && (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {         //key frame
                                Bundle param = new Bundle(1);
                                param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                                try {
                                    mKeyRequestCount++;
                                    mOMX.setParameters(param);
                                    Log.i(TAG, "KEY_REQUEST_SYNC_FRAME " + mKeyRequestCount);
                                } catch (Exception e) {
                                    mOMX.queueInputBuffer(bufIndex, 0, 0, 0, 0);
                                    return MEDIA_CODEC_ERROR(e);
                                }
                            }
                            inBuf = mOMX.getInputBuffer(bufIndex);
                            if (inBuf == null) {
                                mOMX.queueInputBuffer(bufIndex, 0, 0, 0, 0);
                                return MEDIA_CODEC_ERROR("getInputBuffer null");
                            } else {
                                // Data is written at the buffer's current position. The queued
                                // size comes from mBufferInfo.size as left by onInputBuffer, not
                                // from the bytes copied.
                                mBufferInfo.offset = inBuf.position();
                                inBuf.put(buf);
                                mOMX.queueInputBuffer(bufIndex, mBufferInfo.offset, mBufferInfo.size, usec, mBufferInfo.flags);
                            }
                        }
                    } catch (MediaCodec.CodecException e) {
                        if (e.isTransient()) {
                            tryAgain = true;
                        } else {
                            return MEDIA_CODEC_ERROR(e);
                        }
                    }
                } while (tryAgain && count > 0);

                // A retry still pending after the last attempt also counts as failure.
                if (bufIndex < 0 || tryAgain) {
                    out = MEDIA_CODEC_ERROR("null InputBuffer");
                } else {
                    // Up to three output dequeue attempts. Each held buffer below resets this to
                    // one, granting exactly one more dequeue.
                    count = 3;
                    int index;
                    // Size of the output copied into mOutBuf and not yet emitted; zero means
                    // nothing is held.
                    int bufSize2 = 0;
                    do {
                        count--;
                        tryAgain = false;
                        try {
                            mBufferInfo.flags = 0;
                            bufIndex = mOMX.dequeueOutputBuffer(mBufferInfo, DEQUEUE_BUFFER_TIMEOUT_US);
                        } catch (MediaCodec.CodecException e) {
                            if (e.isTransient()) {
                                tryAgain = true;
                                continue;
                            }
                            return MEDIA_CODEC_ERROR(e);
                        }
                        if (bufIndex < 0) {
                            // Timeouts, format changes and buffer-set changes all use up an
                            // attempt and retry, and a format change is reported to
                            // onOutputFormatChanged first.
                            switch (bufIndex) {
                                case MediaCodec.INFO_TRY_AGAIN_LATER:   //输出缓冲区不可用
                                    tryAgain = true;
                                    continue;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    MediaFormat format = mOMX.getOutputFormat();
                                    onOutputFormatChanged(format);
                                    tryAgain = true;
                                    continue;
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    tryAgain = true;
                                    continue;
                                default:
                                    return MEDIA_CODEC_ERROR("unknown index:" + bufIndex);
                            }
                        }

                        outBuf = mOMX.getOutputBuffer(bufIndex);
                        if (outBuf == null) {
                            mOMX.releaseOutputBuffer(bufIndex, false);
                            return MEDIA_CODEC_ERROR("getOutputBuffer null");
                        } else {
                            outBuf = onOutputBuffer(outBuf, mBufferInfo, outLen);
                            // The buffer is held instead of emitted at once. For example, on the
                            // first output after a start, buffer A is held and one more dequeue
                            // runs. If it times out, the loop ends and A is emitted with isEnd
                            // true. If it yields B, A is emitted with isEnd false and B is held.
                            if (mFirstOutput || ((mBufferInfo.flags & BUFFER_FLAG_TRY_AGAIN) != 0)) {
                                index = 1;
                                count = 1;
                                tryAgain = true;
                            } else {
                                index = 0;
                            }
                            if (outBuf != null && mBufferInfo.size > 0) {
                                // The previously held buffer is emitted as not final, because a
                                // newer buffer has arrived.
                                if (bufSize2 > 0) {
                                    codecDone(mOutBuf, bufSize2, ntm, false);
                                }
                                if (index == 0) {   //直接输出
                                    codecDone(outBuf, mBufferInfo.size, ntm, true);
                                    bufSize2= 0;
                                } else {     //不能直接输出, copy到mOutBuf, 先输出已经在mOutBuf的缓冲区
                                    // The copy is needed because the codec buffer is released
                                    // below, before a held buffer is emitted.
                                    if (mOutBuf == null || mOutBuf.capacity() < outBuf.capacity()) {
                                        mOutBuf = ByteBuffer.allocateDirect(outBuf.capacity());
                                    }
                                    bufSize2 = mBufferInfo.size;
                                    mOutBuf.clear();
                                    mOutBuf.put(outBuf);
                                }
                            }
                            // Every dequeued buffer goes back to the codec, whether it was
                            // emitted, held or skipped.
                            mOMX.releaseOutputBuffer(bufIndex, false);
                            outLen++;
                        }
                    } while (tryAgain && (count > 0));
                    if (outLen == 0) {
                        out = MEDIA_CODEC_ERROR("null OutputBuffer");
                    } else {
                        // The last held buffer closes the call and is marked as the end.
                        if (bufSize2 > 0) {
                            codecDone(mOutBuf, bufSize2, ntm, true);
                        }
                        mFirstOutput = false;
                    }
                }
            }
        }
        return out;
    }
}
