/*
 * Singleton implementation of the moment callbacks. It loads profile, avatar and relation data
 * once per login and runs a one-time cleanup of unblocked data. A manual-login type recorded
 * beforehand decides how avatar and profile state is prepared. A static flag lets onNeedLoadData
 * do its work only until onEveryLogoutOk clears the flag, so each logged-in session loads once.
 */
package com.cyvabex.app;

import android.text.TextUtils;
import android.util.Log;

import com.cyvabex.avatar.AvatarDownloader;
import com.cyvabex.avatar.AvatarState;
import com.cyvabex.avatar.ProfileManager;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.data.DeleteUnblockedTransaction;
import com.cyvabex.data.RealmManager;
import com.cyvabex.relation.RelationManager;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;

public final class MomentCatcherImpl implements MomentCatcher {

    /**
     * Static and shared by every caller; only onEveryLogoutOk resets it.
     */
    private static boolean initialized;
    private static MomentCatcherImpl INSTANCE = new MomentCatcherImpl();
    /**
     * Stays 0 until recordManualLogin sets it, and the registry always passes 1. Logout does not
     * reset it.
     */
    private int type = 0;

    private MomentCatcherImpl(){}

    public static MomentCatcherImpl getInstance(){
        return INSTANCE;
    }

    @Override
    public final void recordManualLogin(int type) {
        Log.d("MomentCatcher", "recordManualLogin");
        this.type = type;
    }

    @Override
    public final void tryUpdateUnblockData() {
        // The crash reporter gets the user id as id type and id joined by a colon, and only when
        // debug logging is off.
        if (!Logger.debugEnabled) {
            CrashReport.setUserId(MtcUeDb.Mtc_UeDbGetIdTypeX() + ":" + MtcUeDb.Mtc_UeDbGetId());
        }
        ServerFriendManager.init();
        // The stored flag makes this a one-time job. While it is empty, the unblocked records are
        // deleted, then "true" is written and provisioning is saved, so later calls skip the
        // block.
        String value = MtcProfDb.Mtc_ProfDbGetExtParm("KEY_BLOCK_UPDATE_2");
        if (TextUtils.isEmpty(value)) {
            Realm realm = RealmManager.getRealm();
            realm.executeTransaction(new DeleteUnblockedTransaction());
            realm.close();
            MtcProfDb.Mtc_ProfDbSetExtParm("KEY_BLOCK_UPDATE_2", "true");
            MtcProf.Mtc_ProfSaveProvision();
            Logger.logInfo("RealmBlockUtils", "tryUpdateUnblockDataByFalseValue update done");
        }
    }

    @Override
    public final void onNeedLoadData() {
        Log.d("MomentCatcher", "onNeedLoadData, type=" + type);
        if (!initialized) {
            // Type 0 only makes sure avatar state exists, 1 also clears it, and 2 imports a
            // profile; any other value goes straight to the shared loading below.
            switch (type) {
                case 0:
                    AvatarState.getInstance();
                    break;
                case 1:
                    AvatarState.getInstance();
                    AvatarState.clear();
                    break;
                case 2:
                    JApplication.instance.getAppBase().tryImportProfile();
                    break;
            }
            ProfileManager.getInstance().getProfile();
            AvatarDownloader.getInstance().checkDownloadQueue();
            // Relations are queried only for a logged-in account that is bound to Facebook.
            if (AccountManager.isLoggedIn()
                    && JApplication.instance.getAppBase().isFacebookBound()) {
                RelationManager.getInstance().queryRelations(null);
            }
            // Set only after the loading calls above, so an exception among them leaves the flag
            // clear and the next call tries again.
            initialized = true;
            ServerFriendManager.onLoginOk();
        }
    }

    /**
     * Resets per-session state so that the next login's onNeedLoadData loads again.
     */
    public static void onEveryLogoutOk() {
        Log.d("MomentCatcher", "onEveryLogoutOk");
        ProfileManager.getInstance().currentProfile = null;
        AvatarState.getInstance().ready = false;
        initialized = false;
        ServerFriendManager.onLogoutOk();
    }

    @Override
    public final void onEveryOpen() {
        Log.d("MomentCatcher", "onEveryOpen");
    }
}
