/*
 * Drives Android MediaCodec as an H.264 encoder or decoder inside ZmfMediaCodec, taking I420
 * frames and Annex B NAL units. Callers push SPS/PPS and runtime controls through the numbered
 * set/get methods. resetMediaCodec then configures an encoder from config keys, or a decoder from
 * the stored SPS/PPS. For each buffer, onInputBuffer tags NAL types, applies pending bitrate and
 * keyframe requests, and converts I420 to semi-planar where needed. onOutputBuffer converts
 * decoder output back to I420 and records whether encoder output was a keyframe. isSupported must
 * run before encoder setup, because it fills the static list that resetH264Encoder reads.
 */
package com.cyvabex.cloud.zmf;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;

import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("NewApi")
class H264Codec extends ZmfMediaCodec {

    public H264Codec() {
        super("H264");
    }

    @Override 
    protected int set(int name, byte[] value) {
        int res = 0;
        switch (name) {
        case 10:
            // The 4-byte start code goes in front of the SPS. clear() rewinds the position to 0,
            // so the whole buffer, header included, is read as csd-0.
            mSps = ByteBuffer.allocate(ANNEXB_HEAD.length + value.length);
            mSps.put(ANNEXB_HEAD).put(value);
            mSps.clear();
            break;
        case 11:
            mPps = ByteBuffer.allocate(ANNEXB_HEAD.length + value.length);
            mPps.put(ANNEXB_HEAD).put(value);
            mPps.clear();
            break;
        default:
            res = MEDIA_CODEC_ERROR("invalid param" + name);
            break;
        }
        return res;
    }

    @Override 
    protected int set(int name, int value) {
        int res = 0;
        switch (name) {
        case 0:
            // The next input buffer gets the sync flag, and then the request clears.
            mNextKeyframe = true;
            break;
        case 1:
        {
            // The value is stored as pending and applied in onInputBuffer. It is ignored in CQ
            // mode; since BITRATE_MODE_CQ is 0, it is also ignored before any encoder reset and
            // when no mode was found.
            if (mBitrateMode != MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)
                mNextBitRateKbps = value;
            break;
        }
        case 2:
            mSetFrameRate = value;
            break;
        // These names are accepted without effect and return 0.
        case 6:
        case 7:
            break;
        default:
            res = MEDIA_CODEC_ERROR("invalid param" + name);
            break;
        }
        return res;
    }

    @Override 
    protected int get(int name) {
        int res = 0;
        switch (name) {
        case 0:
            // onInputBuffer clears this on every input, so it reflects only output produced since
            // the last input.
            res = mKeyframe ? 1 : 0;
            break;
        case 8:
            res = 0;
            break;
        case 9:
            res = 1;
            break;
        case 4:
            return mWidth;
        case 5:
            return mHeight;
        default:
            res = MEDIA_CODEC_ERROR("invalid param" + name);
            break;
        }
        return res;
    }

    @Override 
    protected int resetMediaCodec(long config) {
        int res;
        if (config == 0) {
            // Dropping SPS/PPS makes a later decoder reset return -1 until both are set again.
            mSps = null;
            mPps = null;
            res = stopMediaCodec();
        } else {
            res = isEncoder() ? resetH264Encoder(config) : resetH264Decoder(config);
        }
        return res;
    }

    @Override 
    protected void onOutputFormatChanged(MediaFormat format) {
        // Only keys present in the new format overwrite state. Missing keys keep their setup
        // values; for example, the decoder's stride stays at the width.
        if (format.containsKey(MediaFormat.KEY_WIDTH)) 
            mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        if (format.containsKey(MediaFormat.KEY_HEIGHT)) 
            mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) 
            mColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        if (format.containsKey(MediaFormat.KEY_STRIDE)) 
            mStride = format.getInteger(MediaFormat.KEY_STRIDE);
        if (format.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) 
            mSliceHeight = format.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
        Log.i(TAG, String.format("%dx%d,color=%d,stride=%dx%d", mWidth, mHeight, mColorFormat, mStride, mSliceHeight));
    }

    @Override 
    protected ByteBuffer onInputBuffer(ByteBuffer buf, MediaCodec.BufferInfo info, MediaCodec codec) {
        mKeyframe = false;
        if (!isEncoder()) {
            info.size = buf.capacity();
            // The NAL type is the low 5 bits of the byte after a 4-byte start code, so input must
            // begin with 0,0,0,1. For example, 0x65 & 0x1f = 5, which is IDR.
            int nalt = buf.get(ANNEXB_HEAD.length) & 0x1f;
            if (mNextKeyframe || nalt == kNALTypeIDR) {
                info.flags |= MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            } else if (nalt == kNALTypeSPS || nalt == kNALTypePPS) {
                info.flags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
            }
            mNextKeyframe = false;
        } else {
            // The pending bitrate is retried on every frame. A call that is rate-limited leaves
            // mBitRateKbps unchanged, so the two values still differ.
            if (mBitRateKbps != mNextBitRateKbps) 
                setBitrate(codec, mNextBitRateKbps);
            if (mNextKeyframe)
                info.flags |= MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            mNextKeyframe = false;
            switch (mColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                // do nothing
                info.size = buf.capacity();
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                info.size = buf.capacity();
                // The direct buffer is reused and grows only when it is too small. A failed
                // conversion, or a format other than these two, returns null for this frame.
                if (mBufI420 == null || mBufI420.capacity() < info.size) 
                    mBufI420 = ByteBuffer.allocateDirect(info.size);
                mBufI420.clear();
                mBufI420.limit(info.size);
                if (ZmfVideo.convertFromI420(mBufI420, 14, buf, mSetWidth, mSetHeight) < 0) 
                    buf = null;
                else 
                    buf = mBufI420;
                break;
            default:
                buf = null;
                break;
            }
        }
        return buf;
    }

    @Override 
    protected ByteBuffer onOutputBuffer(ByteBuffer buf, MediaCodec.BufferInfo info, int id) {
        ByteBuffer res = null;
        if (!isEncoder()) {
            switch (mColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                // do nothing
                res = buf;
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                // Conversion uses the size reported by the output format. A failure, or an
                // unlisted format, leaves res null.
                if (mBufI420 == null || mBufI420.capacity() < info.size) 
                    mBufI420 = ByteBuffer.allocateDirect(info.size);
                mBufI420.clear();
                mBufI420.limit(info.size);
                if (ZmfVideo.convertToI420(mBufI420, 14, buf, mWidth, mHeight, 0, null) >= 0) 
                    res = mBufI420;
                break;
            default:
                break;
            }
        } else {
            int nalt = buf.get(ANNEXB_HEAD.length) & 0x1f;
            // SPS, PPS and IDR NAL types also count as keyframes, so a buffer carrying only
            // parameter sets is flagged too.
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 || 
                nalt == kNALTypeSPS || nalt == kNALTypePPS || 
                nalt == kNALTypeIDR) 
                mKeyframe = true;
            // SPS/PPS buffers under 64 bytes get the extra flag bit 0x1000.
            if (info.size < 64 && (nalt == kNALTypeSPS || nalt == kNALTypePPS)) 
                info.flags |= 0x1000;
            res = buf;
        }
        return res;
    }

    private int setBitrate(MediaCodec codec, int kbps) {
        long now = SystemClock.elapsedRealtime();
        // Only one change is allowed per 1000 ms. An earlier call returns 0 without any effect, so
        // the caller retries later.
        if (now - mLastTimeAdjustBr <= 1000) {
            return 0;
        } else {
            mLastTimeAdjustBr = now;
        }
        mBitRateKbps = kbps;
        int bitrate = kbps * 1000;
        // The target scales by max over set frame rate. For example, 500 kbps with 30 max and 15
        // set gives 500000·30/15 = 1,000,000 bps, which is then clamped to the codec's range.
        if (mAdjustBr) 
            bitrate = bitrate * mMaxFrameRate / mSetFrameRate;
        if (mBitrateRange != null) 
            bitrate = mBitrateRange.clamp(bitrate);
        Bundle params = new Bundle(1);
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        try {
            codec.setParameters(params);
        } catch (Exception ex) {
            return MEDIA_CODEC_ERROR(ex);
        }
        Log.d(TAG, "BitRate=" + kbps);
        return 0;
    }

    private int resetH264Encoder(long config) {
        int width = configGetInt(config, "video.width");
        int height = configGetInt(config, "video.height");
        int framerate = configGetInt(config, "video.maxFramerate");
        int bitrate = configGetInt(config, "video.startBitrate");
        int res = 0;
        // The codec is rebuilt only when size, max frame rate or start bitrate changed; otherwise
        // the running codec is kept. The first encoder from isSupported is always used, so that
        // list must hold at least one entry.
        if (mSetWidth != width || mSetHeight != height || mMaxFrameRate != framerate || mBitRateKbps != bitrate) {
            MediaCodecInfo codecInfo = H264_CODEC_INFO_LIST[0];
            String codecName = codecInfo.getName();
            // Depending on a name check, the old instance is released or just stopped. A nonzero
            // result aborts.
            res = codecName.contains("sprd") ? release() : stopMediaCodec();
            if (res != 0) 
                return res;
            mAdjustBr = !codecName.contains("qcom");
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo.VideoCapabilities videoCap = cap.getVideoCapabilities();
            MediaCodecInfo.EncoderCapabilities encoderCap = cap.getEncoderCapabilities();
            format.setString("codec-name", codecInfo.getName());
            // An unsupported size/rate pair is rescued by clamping the frame rate into the range
            // for this size. A null range means the size itself is unsupported.
            if (!videoCap.areSizeAndRateSupported(width, height, framerate)) {
                Range<Double> supportedFramerates = videoCap.getSupportedFrameRatesFor(width, height);
                if (supportedFramerates == null) 
                    return MEDIA_CODEC_ERROR("don't supprot size and rate!");
                framerate = (int)supportedFramerates.clamp((double)framerate).doubleValue();
            }
            mBitrateRange = videoCap.getBitrateRange();
            if (mBitrateRange != null) 
                bitrate = mBitrateRange.clamp(bitrate * 1000) / 1000;
            mWidth = mSetWidth = width;
            mHeight = mSetHeight = height;
            mMaxFrameRate = framerate;
            mBitRateKbps = mNextBitRateKbps = bitrate;
            // The first planar or semi-planar format listed wins. If none matches, mColorFormat
            // keeps its earlier value.
            for (int color : cap.colorFormats) {
                if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar || 
                    color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    mColorFormat = color;
                    break;
                }
            }
            int profile;
            // Only the first letter of the profile string matters; anything other than M, E or H
            // selects Baseline.
            switch (configGetString(config, "video.H264.profile").charAt(0)) {
            case 'M': // Main
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain; 
                break;
            case 'E': // Extended
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileExtended; 
                break;
            case 'H': // High
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh; 
                break;
            default: 
                // Baseline
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline; 
                break;
            }
            // This interval is in seconds, so 65535 makes periodic keyframes practically absent.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0xFFFF);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
            format.setInteger(MediaFormat.KEY_STRIDE, mSetWidth);
            format.setInteger(MediaFormat.KEY_SLICE_HEIGHT, mSetHeight);
            format.setFloat(MediaFormat.KEY_FRAME_RATE, mMaxFrameRate);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRateKbps * 1000);
            int level;
            // The target level comes from the pixel count. For example, 640x360 = 230400 ≤ 307200
            // gives Level 3, and anything above 1280x720 gives Level 4.
            int size = mSetWidth * mSetHeight;
            if (size <= 320 * 240) {
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel13;
            } else if (size <= 640 * 480) {
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel3;
            } else if (size <= 1280 * 720) {
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
            } else {
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
            }
            // Takes the first advertised entry whose profile and level constants both reach the
            // targets. If none does, profile and level stay unset.
            for (MediaCodecInfo.CodecProfileLevel e : cap.profileLevels) {
                if (e.profile >= profile && e.level >= level) {
                    format.setInteger(MediaFormat.KEY_PROFILE, e.profile);
                    format.setInteger(MediaFormat.KEY_LEVEL, e.level);
                    break;
                }
            }
            // Modes are preferred in the order CBR_FD, VBR, CBR, CQ. The 0 left when none is
            // supported equals BITRATE_MODE_CQ.
            mBitrateMode = 0;
            if (encoderCap.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR_FD)) {
                mBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR_FD;
            } else if (encoderCap.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                mBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
            } else if (encoderCap.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                mBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
            } else if (encoderCap.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
                mBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
            }
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, mBitrateMode);
            format.setInteger("store-metadata-in-buffers", 0);
            if (!codecInfo.getName().equals("OMX.MS.AVC.Encoder"))
                format.setInteger(MediaFormat.KEY_PREPEND_HEADER_TO_SYNC_FRAMES, 1);
            format.setInteger("VideoMinQP", configGetInt(config, "video.qpMin"));
            format.setInteger("VideoMaxQP", configGetInt(config, "video.qpMax"));
            mNextKeyframe = false;
            // Starting the rate-limit clock here defers any bitrate change requested in the first
            // second.
            mLastTimeAdjustBr = SystemClock.elapsedRealtime();
            res = startMediaCodec(format, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        return res;
    }

    private int resetH264Decoder(long config) {
        int res = 0;
        // The decoder needs both SPS and PPS, set through names 10 and 11. It is rebuilt only when
        // the size changes.
        if (mSps == null || mPps == null) {
            res = -1;
        } else {
            int width = configGetInt(config, "video.width");
            int height = configGetInt(config, "video.height");
            if (mSetWidth != width || mSetHeight != height) {
                res = stopMediaCodec();
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                format.setByteBuffer("csd-0", mSps);
                format.setByteBuffer("csd-1", mPps);
                mWidth = mSetWidth = width;
                mHeight = mSetHeight = height;
                mStride = width;
                mSliceHeight = height;
                // Planar output with stride equal to width is assumed until onOutputFormatChanged
                // reports real values.
                mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                res = startMediaCodec(format, 0);
            }
        }
        return res;
    }

    static boolean isSupported() {
        // The scan runs once and is cached statically. Only encoders whose AVC capability offers
        // planar or semi-planar input are kept, up to 64. Codecs without AVC throw
        // IllegalArgumentException and are skipped.
        if (H264_CODEC_INFO_LIST == null) {
            MediaCodecInfo[] temp = new MediaCodecInfo[64];
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder()) {    
                    try {
                        MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        for (int color : cap.colorFormats) {
                            if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar || 
                                color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                if (H264_CODEC_INFO_COUNT < temp.length) 
                                    temp[H264_CODEC_INFO_COUNT++] = info;
                                break;
                            }
                        }
                    } catch (IllegalArgumentException ex) {
                        continue;
                    }
                }
            }
            H264_CODEC_INFO_LIST = Arrays.copyOf(temp, H264_CODEC_INFO_COUNT);
        }
        return H264_CODEC_INFO_COUNT > 0;
    }

    protected static final byte[] ANNEXB_HEAD = {0, 0, 0, 1};
    protected static final int kNALTypeBad = -1;
    protected static final int kNALTypeIDR = 5;
    protected static final int kNALTypeSPS = 7;
    protected static final int kNALTypePPS = 8;

    int mBitrateMode = 0;
    Range<Integer> mBitrateRange = null;
    boolean mNextKeyframe;
    boolean mKeyframe;
    boolean mAdjustBr;
    /**
     * Pending bitrate from set(1); mBitRateKbps holds the last value actually applied.
     */
    int mNextBitRateKbps;
    int mBitRateKbps;
    int mWidth;
    int mHeight;
    int mStride;
    int mSliceHeight;
    int mColorFormat;
    int mMaxFrameRate;
    /**
     * The configured size; mWidth and mHeight follow the codec's reported output format instead.
     */
    int mSetWidth;
    int mSetHeight;
    int mSetFrameRate;
    long mLastTimeAdjustBr;
    ByteBuffer mSps;
    ByteBuffer mPps;
    ByteBuffer mBufI420;
    static MediaCodecInfo[] H264_CODEC_INFO_LIST = null;
    static int H264_CODEC_INFO_COUNT = 0;
}
