/*
 * Supplies the Facebook-facing hooks that subclasses override, plus the shared pieces: a
 * cached-file lookup under the current profile's facebook folder, a stored call nickname, a
 * bound-account check and a list of listeners. Friend results reach listeners only through
 * notifyFriendsResult. It posts the callbacks to AccountManager.handler and clears friendsBusy
 * once they have run. Here refreshFriends and loadFriendsFromRemote both report failure straight
 * away.
 */
package com.cyvabex.appbase;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.share.SocialShare;

import java.io.File;
import java.util.ArrayList;

/**
 * Base helper with no-op hooks, except the Facebook share, which SocialShare opens. It tracks
 * listeners and reports friend update and load results.
 */
public class BaseFacebookHelper {
	
	/**
	 * True on API 15 (ICE_CREAM_SANDWICH_MR1) or later. It is fixed at construction and read
	 * through getSdkSupported.
	 */
	protected final boolean sdkSupported;

	protected final boolean enabled;

	/**
	 * Cleared in the posted runnable only after every listener has heard the friend result.
	 */
	protected boolean friendsBusy;

	public interface FacebookHelperListener {
		void onFacebookChanged();

		void onFriendsUpdated();

		void onFriendsUpdateFailed();

		void onFriendsLoaded();

		void onFriendsLoadFailed();
	}

	protected ArrayList<FacebookHelperListener> listeners = new ArrayList<FacebookHelperListener>();

	public static File getCachedFile(final String fileName) {
		// The path is the current profile directory plus "/facebook". A missing or zero-length
		// file gives null, so callers treat an empty cache file as absent.
		final String cacheDir = AccountManager.getCurrentProfileDir().concat(
			"/facebook");
		final File file = new File(cacheDir, fileName);
		if (file.exists() && file.length() > 0) {
			return file;
		}
		else {
			return null;
		}
	}

	public BaseFacebookHelper() {
		this.sdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
		this.enabled = true;

		this.friendsBusy = false;
	}

	public void logEvent(final Context context, final String eventName, final Bundle parameters) {

	}

	public static void saveCallNickname(final String nick) {
		MtcProfDb.Mtc_ProfDbSetExtParm("call_nickname", nick);
		// The provision is saved after the parameter is set, so the new nickname persists.
		MtcProf.Mtc_ProfSaveProvision();
	}

	public void refreshFriends() {
		// Passes update=true, ok=false, so listeners get onFriendsUpdateFailed.
		notifyFriendsResult(true, false);
	}

	public void loadFriendsFromRemote() {
		// Passes update=false, ok=false, so listeners get onFriendsLoadFailed.
		notifyFriendsResult(false, false);
	}

	public void shareToFacebook(Activity activity, final String title, final String caption, final String linkUrl) {
		SocialShare.shareToFacebook(activity);
	}

	public boolean canShare() {
		return true;
	}

	public void shareToMessenger(Activity activity, final String title, final String caption, final String linkUrl) {
	}

	public void logOut() {

	}

	public static boolean isFacebookBound() {
		// A null or empty stored Facebook value counts as unbound.
		return !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetFacebook());
	}

	public final void addListener(final FacebookHelperListener listener) {
		// A listener added twice is kept once, so it is notified once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeListener(final FacebookHelperListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public final boolean getSdkSupported() {
		return sdkSupported;
	}

	public final boolean getEnabled() {
		return enabled;
	}

	public void tryImportProfile() {

	}

	protected final void notifyFriendsResult(final boolean update, final boolean ok) {
		// Posting runs the callbacks on the handler's thread, after this call returns, not inside
		// the caller's stack.
		AccountManager.handler.post(new Runnable() {
			@Override
			public final void run() {
				if (update) {
					if (ok) {
						Logger.logInfo("BaseFacebookHelper", "notifyFriendsUpdateOk");
						for (final FacebookHelperListener listener : listeners) {
							listener.onFriendsUpdated();
						}
					} else {
						Logger.logInfo("BaseFacebookHelper", "notifyFriendsUpdateDidFail");
						for (final FacebookHelperListener listener : listeners) {
							listener.onFriendsUpdateFailed();
						}
					}
				}
				else {
					if (ok) {
						Logger.logInfo("BaseFacebookHelper", "notifyFriendsLoadOk");
						for (final FacebookHelperListener listener : listeners) {
							listener.onFriendsLoaded();
						}
					} else {
						Logger.logInfo("BaseFacebookHelper", "notifyFriendsLoadDidFail");
						for (final FacebookHelperListener listener : listeners) {
							listener.onFriendsLoadFailed();
						}
					}
				}
				friendsBusy = false;
			}
		});
	}

	public final void notifyFacebookChanged() {
		for (final FacebookHelperListener listener : listeners) {
			listener.onFacebookChanged();
		}
	}

}
