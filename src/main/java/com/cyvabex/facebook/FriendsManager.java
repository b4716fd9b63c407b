package com.cyvabex.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.i;
import com.facebook.login.n;
import com.facebook.q;
import com.facebook.share.b_2;
import com.facebook.t;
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

/**
 * Singleton. Every public hook does nothing while sdkSupported is false.
 */
public class FriendsManager extends BaseFacebookHelper {

    private static FriendsManager instance = new FriendsManager();

    public static FriendsManager getInstance() {
        return instance;
    }

    private static final String TAG = FriendsManager.class.getSimpleName();

    private static WeakHashMap<String, Object> cache = new WeakHashMap<>();

    @Override
    public void updateFriendsFailed() {
        Logger.logInfo(TAG, "refreshFriends");
        if (sdkSupported) {
            // A refresh reports its result (notify true); loadFriendsFailed below loads without
            // notifying.
            loadFriends(true);
        }
    }

    @Override
    public void loadFriendsFailed() {
        Logger.logInfo(TAG, "loadFriendsFromRemote");
        if (sdkSupported) {
            loadFriends(false);
        }
    }

    @Override
    public void onLoginSucceeded(Activity activity, String title, String caption, String logoUrl) {
        if (sdkSupported) {
            com.facebook.share.b.c shareContent = new com.facebook.share.b.c.a_2()
                    .a(Uri.parse(logoUrl))
                    .b(title)
                    .a(caption)
                    .a();
            new com.facebook.share.widget.a_2(activity).a(com.facebook.f.a_2.a(), new i<b_2.a_2>() {
                @Override
                public void a() {}
                @Override
                public void b() {}
                @Override
                public void c() {}
            });
            // The dialog is shown only when this content type is supported; otherwise nothing is
            // shared.
            if (com.facebook.share.widget.a_2.a(shareContent.getClass())) {
                com.facebook.share.widget.a_2.a(activity, shareContent);
            }
        }
    }

    @Override
    public void onLoginFailed(Activity activity, String title, String caption, String logoUrl) {
        if (sdkSupported) {
            com.facebook.share.b.c shareContent = new com.facebook.share.b.c.a_2()
                    .a(Uri.parse(logoUrl))
                    .b(title)
                    .a(caption)
                    .a();
            new com.facebook.share.widget.c(activity).a(com.facebook.f.a_2.a(), new i<b_2.a_2>() {
                @Override
                public void a() {}
                @Override
                public void b() {}
                @Override
                public void c() {}
            });
            // Unlike onLoginSucceeded, an unsupported content type falls back to SocialShare
            // instead of doing nothing.
            if (!com.facebook.share.widget.c.a(shareContent.getClass())) {
                SocialShare.shareToFacebook(activity);
            } else {
                com.facebook.share.widget.c.a(activity, shareContent);
            }
        }
    }

    @Override
    public void onShareStarted() {
        if (sdkSupported) {
            n loginManager = n.b();
            loginManager.c();
        }
    }

    @Override
    public void onLoginStarted(Context context, String eventName, Bundle parameters) {
        if (!sdkSupported || context == null) {
            return;
        }
        // A failure to create the logger is swallowed, and the event is simply not logged.
        AppEventsLogger logger = null;
        try {
            logger = AppEventsLogger.newLogger(context);
        } catch (Exception ignore) {
        }

        if (logger != null) {
            Logger.logInfo(TAG, eventName + " " + parameters);
            logger.a(eventName, parameters);
        }
    }

    @Override
    public void onReset() {
        FacebookImporter.tryImportProfile();
    }

    @Override
    public boolean canShare() {
        // Empty content is built only to test whether its type can be shared.
        return sdkSupported && com.facebook.share.widget.a_2.a(new com.facebook.share.b.c.a_2().a().getClass());
    }

    private void loadFriends(final boolean notify) {
        // With no network, failure is reported at once. When no account is bound or a load is
        // already running, the method returns without reporting anything.
        if (AccountManager.getNetType() == -2) {
            Logger.logInfo(TAG, "startLoadFriendsFromRemote networkUnavailable");
            notifyFriendsResult(notify, false);
            return;
        }

        if (!isFacebookBound()) {
            return;
        }
        // friendsBusy keeps at most one friends request in flight, and every exit of the request
        // clears it.
        if (this.friendsBusy) {
            return;
        }
        this.friendsBusy = true;

        Logger.logInfo(TAG, "startLoadFriendsFromRemote");
        q.a(com.facebook.a_2.a(), new q.c() {
            @Override
            public void a(final JSONArray array, t response) {
                // An error or a missing list reports failure and clears the busy flag so that a
                // later call can retry.
                if (response.a() != null || array == null) {
                    friendsBusy = false;
                    notifyFriendsResult(notify, false);
                    return;
                }
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        if (array != null) {
                            // Friends are saved and reported before the logos load. friendsBusy is
                            // cleared here, so a new load may start during the downloads.
                            // notifyFriendsResult runs on the background thread.
                            RealmManager.executeTransaction(new FriendsTransaction(FriendsManager.this, array));
                        }
                        friendsBusy = false;
                        notifyFriendsResult(notify, true);

                        // load friend logo.
                        if (array != null) {
                            FileOutputStream out = null;
                            // One failing friend (bad JSON, network or file error) stops the
                            // remaining logos and skips the refresh post.
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject f = array.getJSONObject(i);
                                    String friendFbId = f.getString("id");
                                    String logoUrl = "https://graph.facebook.com/" + friendFbId + "/picture?type=large";
                                    URL url = new URL(logoUrl);
                                    InputStream in = url.openConnection().getInputStream();
                                    Bitmap bmp = BitmapFactory.decodeStream(in);
                                    if (bmp != null) {
                                        String dir = AccountManager.getCurrentProfileDir().concat("/facebook");
                                        (new File(dir)).mkdirs();
                                        // The picture is stored in the profile's facebook
                                        // directory, named by the friend id, and replaces any
                                        // earlier file.
                                        File logo = new File(dir, friendFbId);
                                        out = new FileOutputStream(logo);
                                        // PNG is lossless, so the quality value 80 has no effect.
                                        bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
                                        out.close();
                                    }
                                    if (in != null) {
                                        in.close();
                                    }
                                }
                                // This is posted only after every logo is written, so the change
                                // notice follows all the downloads.
                                AccountManager.handler.post(new RefreshRunnable(FriendsManager.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the last stream when an exception interrupted a write.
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
                android.support.v4.d.a_2.a(task, new Void[0]);
            }
        }).b();
    }

}
