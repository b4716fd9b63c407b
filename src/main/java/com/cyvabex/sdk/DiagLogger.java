/*
 * Sends diagnostic logs to the engine's archive service. Automatic logs (type 0) are buffered:
 * each write appends to one pending string and restarts a 3-second timer on a main-looper Handler,
 * so a burst is committed as one archive once input stops. Any other type is archived at once
 * under a manual name. Both paths name the archive from the app name, version code and a
 * minute-resolution time, then commit a JSON profile that points at the log directory.
 */
package com.cyvabex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcAcv;
import com.cyvabex.cloud.lemon.MtcDiagConstants;
import com.cyvabex.helper.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DiagLogger implements MtcDiagConstants {

    private static String pendingLog;
    private static Handler diagHandler;

    private static String lastArchive = null;

    public static int writeDiagLog(int type, String log) {
        if (type != 0) {
            return archiveDiagLogs(type, log);
        }

        if (diagHandler == null) {
            // Created on the first type-0 write; it runs on the main thread, so buffered text is
            // archived there.
            diagHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            archiveDiagLogs(0, pendingLog);
                            pendingLog = null;
                            break;
                    }
                }
            };
        }

        // collect logs and archive them together after 3 seconds without new input
        if (pendingLog != null) {
            pendingLog = pendingLog + log;
        } else {
            pendingLog = log;
        }

        // Removing the queued message before sending again pushes the deadline back on each write:
        // writes at 0 s and 2 s archive once, at about 5 s.
        diagHandler.removeMessages(1);
        diagHandler.sendEmptyMessageDelayed(1, 3000);

        // Reports only that the text was buffered; the later archive result is returned to no
        // caller.
        return Mtc.ZOK;
    }

    public static int archiveDiagLogs(int type, String log) {
        final boolean isManual = (type != 0);
        final String appName = AccountManager.appName;
        final String appVer = AndroidUtils.getVersionCode(AccountManager.context);
        // HH is a 24-hour clock, so 02:30 and 14:30 produce different stamps.
        final String time = (new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US)).format(new Date());
        // Two archives of the same type made within the same minute get the same name.
        String name;
        if (isManual) {
            name = appName + "_" + appVer + "_" + time + "_a_manual.tgz";
        } else {
            name = appName + "_" + appVer + "_" + time + "_a.tgz";
        }
        return commitArchive(type, log, name, AccountManager.getLogDir());
    }

    private static int commitArchive(int type, String log, String name, String dir) {
        int ret;
        JSONObject profile = new JSONObject();
        try {
            profile.put("ArchiveName", name);
            profile.put("DeviceId", AccountManager.getDeviceId());
            profile.put("Memo", log);
            profile.put("Paths", new JSONArray().put(dir));
        } catch (Exception e) {
            e.printStackTrace();
            // A JSON failure returns ZFAILED without reaching the engine.
            return Mtc.ZFAILED;
        }
        ret = MtcAcv.Mtc_AcvCommitJ(type, profile.toString());
        return ret;
    }

    public static int writeDiagLogSimple(String text) {
        return writeDiagLog(0, text);
    }

}
