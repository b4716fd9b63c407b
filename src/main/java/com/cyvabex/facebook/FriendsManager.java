/*
 * Provides the app's Facebook operations through one eager singleton: friend loading, link
 * sharing, logout, event logging and profile import. Each operation except profile import does
 * nothing unless sdkSupported. A friend load checks the network, the binding and a busy flag, then
 * sends a Graph friends request. On success a background task writes the friends to Realm through
 * FriendsTransaction, reports the result, saves each friend's picture under the current profile
 * directory, and posts RefreshRunnable to AccountManager.handler. The friendsBusy flag is shared
 * between the request callback and that background task.
 */
package com.cyvabex.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.avatar.FacebookImporter;
import com.cyvabex.data.RealmManager;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.share.SocialShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsManager extends BaseFacebookHelper {

    private static FriendsManager instance = new FriendsManager();

    public static FriendsManager getInstance() {
        return instance;
    }

    private static final String TAG = FriendsManager.class.getSimpleName();

    private static WeakHashMap<String, Object> cache = new WeakHashMap<>();

    @Override
    public void refreshFriends() {
        Logger.logInfo(TAG, "refreshFriends");
        // A refresh reports its result; the remote load below runs the same path but reports
        // nothing.
        if (sdkSupported) {
            // A refresh reports its result (notify true); loadFriendsFromRemote below loads
            // without notifying.
            loadFriends(true);
        }
    }

    @Override
    public void loadFriendsFromRemote() {
        Logger.logInfo(TAG, "loadFriendsFromRemote");
        if (sdkSupported) {
            loadFriends(false);
        }
    }

    @Override
    public void shareToMessenger(Activity activity, String title, String caption, String linkUrl) {
        if (sdkSupported) {
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(linkUrl))
                    .setContentTitle(title)
                    .setContentDescription(caption)
                    .build();
            new MessageDialog(activity).registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {}
                @Override
                public void onCancel() {}
                @Override
                public void onError(FacebookException error) {}
            });
            // When Messenger cannot show link content, the call quietly does nothing.
            if (MessageDialog.canShow(shareContent.getClass())) {
                MessageDialog.show(activity, shareContent);
            }
        }
    }

    @Override
    public void shareToFacebook(Activity activity, String title, String caption, String linkUrl) {
        if (sdkSupported) {
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(linkUrl))
                    .setContentTitle(title)
                    .setContentDescription(caption)
                    .build();
            new ShareDialog(activity).registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {}
                @Override
                public void onCancel() {}
                @Override
                public void onError(FacebookException error) {}
            });
            // Unlike shareToMessenger, an unsupported content type falls back to SocialShare
            // instead of doing nothing.
            if (!ShareDialog.canShow(shareContent.getClass())) {
                SocialShare.shareToFacebook(activity);
            } else {
                ShareDialog.show(activity, shareContent);
            }
        }
    }

    /**
     * Clears the SDK login only; any locally stored Facebook id is left as it is.
     */
    @Override
    public void logOut() {
        if (sdkSupported) {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.logOut();
        }
    }

    @Override
    public void logEvent(Context context, String eventName, Bundle parameters) {
        // Events are dropped when the SDK is unsupported or no context is given.
        if (!sdkSupported || context == null) {
            return;
        }
        AppEventsLogger logger = null;
        // A failure to create the logger is swallowed, and the event is then skipped without
        // logging.
        try {
            logger = AppEventsLogger.newLogger(context);
        } catch (Exception ignore) {
        }

        if (logger != null) {
            Logger.logInfo(TAG, eventName + " " + parameters);
            logger.logEvent(eventName, parameters);
        }
    }

    @Override
    public void tryImportProfile() {
        FacebookImporter.tryImportProfile();
    }

    @Override
    public boolean canShare() {
        // Only the content class matters to canShow, so an empty link content is built just to
        // obtain it.
        return sdkSupported && MessageDialog.canShow(new ShareLinkContent.Builder().build().getClass());
    }

    /**
     * Order matters: when getNetType returns -2, a failed result is reported even before the
     * binding is checked. When the account is unbound or a load is already running, it returns
     * without reporting anything.
     */
    private void loadFriends(final boolean notify) {
        if (AccountManager.getNetType() == -2) {
            Logger.logInfo(TAG, "startLoadFriendsFromRemote networkUnavailable");
            notifyFriendsResult(notify, false);
            return;
        }

        if (!isFacebookBound()) {
            return;
        }
        if (this.friendsBusy) {
            return;
        }
        // Set before the request so overlapping calls return early. Both the error path and the
        // background task clear it.
        this.friendsBusy = true;

        Logger.logInfo(TAG, "startLoadFriendsFromRemote");
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(final JSONArray array, GraphResponse response) {
                // A Graph error or a missing array ends the load: the busy flag is cleared and a
                // failure is reported.
                if (response.getError() != null || array == null) {
                    friendsBusy = false;
                    notifyFriendsResult(notify, false);
                    return;
                }
                // Runs off the request callback's thread because it does a Realm write and one
                // network download per friend.
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        if (array != null) {
                            RealmManager.executeTransaction(new FriendsTransaction(FriendsManager.this, array));
                        }
                        // Cleared and reported before the pictures download, so another load can
                        // start while pictures are still being saved.
                        friendsBusy = false;
                        notifyFriendsResult(notify, true);

                        // load friend logo.
                        if (array != null) {
                            FileOutputStream out = null;
                            try {
                                // The catch sits outside the loop, so one failed download or JSON
                                // read stops the remaining pictures and skips the refresh post.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject f = array.getJSONObject(i);
                                    String friendFbId = f.getString("id");
                                    String logoUrl = "https://graph.facebook.com/" + friendFbId + "/picture?type=large";
                                    URL url = new URL(logoUrl);
                                    InputStream in = url.openConnection().getInputStream();
                                    try {
                                        Bitmap bmp = BitmapFactory.decodeStream(in);
                                        if (bmp != null) {
                                            // Each picture lands in the current profile directory
                                            // under "facebook", named by the friend id, so a later
                                            // load overwrites it.
                                            String dir = AccountManager.getCurrentProfileDir().concat("/facebook");
                                            (new File(dir)).mkdirs();
                                            File logo = new File(dir, friendFbId);
                                            out = new FileOutputStream(logo);
                                            // PNG is lossless, so the quality argument of 80 has
                                            // no effect on the output.
                                            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
                                            out.close();
                                        }
                                    } finally {
                                        if (in != null) {
                                            in.close();
                                        }
                                    }
                                }
                                // Posted only after every picture is saved, so the change notice
                                // runs on the handler's thread with all files in place.
                                AccountManager.handler.post(new RefreshRunnable(FriendsManager.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return null;
                    }
                };
                // Run on the parallel executor so it does not queue behind other AsyncTasks on the
                // serial one.
                android.support.v4.os.AsyncTaskCompat.executeParallel(task, new Void[0]);
            }
        }).executeAsync();
    }

}
