package com.cyvabex.call;

import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcMdm;

/**
 * One-line summary of the media device manager settings, for the log when call audio starts.
 */
public final class MdmStats {

    public static String getMdmStat() {
        return "enable:" + MtcCallDb.Mtc_CallDbGetMdmEnable()
                + " output:" + MtcMdm.Mtc_MdmGetAndroidAudioOutputDevice();
    }
}
