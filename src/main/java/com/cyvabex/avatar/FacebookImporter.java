/*
 * Fills in missing profile fields and the avatar from the Facebook account bound to the app.
 * tryImportProfile reads the stored profile properties and sets the three static flags to mark
 * what is missing. If anything is missing, it sends a Graph me request. Its callback builds a
 * ProfileBean for ProfileManager when profile fields are needed. When the avatar is needed, it
 * starts an AvatarDownloadTask that saves the Facebook picture as a PNG and passes the file to
 * AvatarUploader. The flags are set by the property callback before the request is sent and are
 * read later in the Graph callback.
 */
package com.cyvabex.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.cyvabex.app.JApplication;
import com.cyvabex.media.PhotoPathHelper;
import com.cyvabex.util.CountryCodes;
import com.cyvabex.util.DateParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class FacebookImporter {

    /**
     * Static state shared between the property callback and the Graph callback that runs after it.
     */
    static boolean needsAvatar = false;
    static boolean needsProfile = false;
    static boolean needsBirthday = false;

    /**
     * Downloads in the background, then hands the file to the uploader from onPostExecute.
     */
    private static final class AvatarDownloadTask extends AsyncTask<Void, Void, String> {
        private String url;

        public AvatarDownloadTask(String avatarUrl) {
            url = avatarUrl;
        }

        private String downloadToFile() {
            String path = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                // The target path is created before the network fetch starts.
                path = PhotoPathHelper.createImagePath();
                input = new URL(url).openConnection().getInputStream();
                Bitmap bm = BitmapFactory.decodeStream(input);
                output = new FileOutputStream(new File(path));
                bm.compress(Bitmap.CompressFormat.PNG, 80, output);
            }
            catch (MalformedURLException e) {
                Log.d("FBImporter", "DownloadTask, MalformedURLException");
            }
            catch (FileNotFoundException e) {
                Log.d("FBImporter", "DownloadTask, FileNotFoundException");
            }
            catch (IOException e) {
                Log.d("FBImporter", "DownloadTask, IOException");
            }
            catch (Exception e) {
                // The final catch takes any other exception, so nothing propagates out of
                // doInBackground.
                Log.d("FBImporter", "DownloadTask, Exception:" + e);
            }
            finally {
                // Each stream is closed in its own try, so a failing close on one does not skip
                // the other.
                try { if (input != null) input.close(); } catch (IOException e) { }
                try { if (output != null) output.close(); } catch (IOException e) { }
            }
            return path;
        }

        @Override
        protected String doInBackground(Void... v) {
            return downloadToFile();
        }

        @Override
        protected void onPostExecute(String path) {
            // A null path is not passed to the uploader.
            if (path != null) {
                AvatarUploader.getInstance().uploadMyAvatar(path);
            }
        }
    }

    /**
     * Fetched together: the share URI decides needsAvatar, and the Basic fields decide
     * needsProfile and supply the ProfileBean values.
     */
    private static String[] profilePropertyKeys = new String[] {
        "user_avatar_share_uri",
        "Basic.NickName",
        "Basic.Birthday",
        "Basic.Gender",
        "Basic.Country",
        "Basic.Lang",
    };

    public static void tryImportProfile() {
        Log.d("FBImporter", "tryImportProfile");
        // Without a bound Facebook account nothing is read or imported.
        if (!JApplication.instance.getAppBase().isFacebookBound()) {
            return;
        }

        PropertyHelper.getProperties(profilePropertyKeys, new PropertyHelper.PropertyMapCallback() {

            @Override
            public void onSuccess(final HashMap<String, String> map) {
                needsAvatar = TextUtils.isEmpty(map.get("user_avatar_share_uri"));
                // An empty birthday, 1900-01-01 and 1990-01-01 all count as unset.
                needsBirthday = TextUtils.isEmpty(map.get("Basic.Birthday"))
                            || "1900-01-01".equals(map.get("Basic.Birthday"))
                            || "1990-01-01".equals(map.get("Basic.Birthday"));
                // A missing birthday alone is enough to set needsProfile.
                needsProfile = TextUtils.isEmpty(map.get("Basic.NickName"))
                        || TextUtils.isEmpty(map.get("Basic.Gender"))
                        || needsBirthday;
                // When nothing is missing, the avatar state is cleared and no Graph request is
                // sent.
                if (!needsAvatar && !needsProfile) {
                    if (!needsAvatar) {
                        AvatarState.getInstance();
                        AvatarState.clear();
                    }
                    Log.d("FBImporter", "tryImportProfile, no need to import");
                    return;
                }
                Log.d("FBImporter", "importProfile");
                GraphRequest req = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    public void onCompleted(JSONObject result, GraphResponse response) {
                        // A null result imports nothing.
                        if (result != null) {
                            Log.d("FBImporter", "importProfile: result: " + result.toString());
                            if (needsProfile) {
                                Log.d("FBImporter", "importProfileFields");
                                String name = result.optString("name");
                                String gender = result.optString("gender");
                                int ageMin = result.optJSONObject("age_range").optInt("min");
                                ProfileBean profileInfo = new ProfileBean();

                                String srcBirthday = map.get("Basic.Birthday");
                                // With a minimum age the birthday becomes 1 January of the current
                                // year minus ageMin, keeping the current time of day. With
                                // ageMin 18 the year is 18 years back. Otherwise the stored
                                // birthday is parsed again.
                                if (needsBirthday && ageMin != 0) {
                                    int pickedYear = Calendar.getInstance().get(Calendar.YEAR) - ageMin;
                                    Calendar cal = Calendar.getInstance();
                                    cal.set(pickedYear, Calendar.JANUARY, 1);
                                    profileInfo.birthday = cal.getTime().getTime();
                                } else {
                                    profileInfo.birthday = DateParser.parseDate(srcBirthday, "yyyy-MM-dd", Locale.ENGLISH);
                                }

                                // A non-empty Facebook name replaces the stored nickname, even
                                // when one is stored.
                                profileInfo.nickname = !TextUtils.isEmpty(name) ? name : map.get("Basic.NickName");

                                String srcGender = map.get("Basic.Gender");
                                // The stored gender wins when present ("M" gives 1, anything else
                                // 0); only when it is empty is the Facebook value used, so "male"
                                // gives 1 and anything else 0.
                                profileInfo.gender = TextUtils.isEmpty(srcGender)
                                        ? ("male".equalsIgnoreCase(gender) ? 1 : 0)
                                        : (srcGender.equalsIgnoreCase("M") ? 1 : 0);

                                String srcLang = map.get("Basic.Lang");
                                // The language stays unset in the bean when no entry's code
                                // matches the stored Basic.Lang, and the country loop below works
                                // the same way.
                                ArrayList<Language> languages = ProfileManager.getInstance().getLanguages();
                                for (int i = 0; i < languages.size(); ++i) {
                                    Language lang = languages.get(i);
                                    if (TextUtils.equals(lang.code, srcLang)) {
                                        profileInfo.language = lang;
                                        break;
                                    }
                                }

                                String srcCountry = map.get("Basic.Country");
                                for (CountryCodes.Country country : CountryCodes.getCountries(JApplication.instance)) {
                                    if (TextUtils.equals(srcCountry, country.isoCode)) {
                                        profileInfo.country = country;
                                        break;
                                    }
                                }

                                ProfileManager.getInstance().updateProfile(profileInfo);
                            }
                            if (needsAvatar) {
                                // Builds the large profile picture URL from the Facebook id in the
                                // result.
                                String url = "https://graph.facebook.com/" +
                                        result.optString("id") + "/picture?type=large";
                                Log.d("FBImporter", "importAvatar, url=" + url);
                                // executeParallel runs the task on the thread pool executor rather
                                // than the serial one, so it does not wait behind other
                                // AsyncTasks.
                                AsyncTaskCompat.executeParallel(new AvatarDownloadTask(url), new Void[0]);
                            }
                        }
                    }
                });
                Bundle params = new Bundle();
                // Of the requested fields, the callback reads id, name, gender and age_range.
                params.putString("fields", "id,name,link,gender,locale,age_range");
                req.setParameters(params);
                // The request runs asynchronously, and the property callback returns right after
                // sending it.
                req.executeAsync();
            }

            @Override
            public void onFailure() {
                Log.d("FBImporter", "tryImportProfile: onGetPropertiesFailed");
            }
        });

    }
}
