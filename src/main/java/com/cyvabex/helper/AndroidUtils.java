/*
 * Android helpers for app version and meta-data, window and system-bar styling, process identity,
 * locale, phone-number checks, file deletion, view enabling and display size. Two static caches,
 * the launcher icon and the display metrics, are filled on first use and never refreshed. Some
 * helpers chain together: setTranslucentStatusBar goes through setStatusBarColor, applyLocale
 * takes its locale from getLocale, which reads LanguagePrefs, and getProcessName falls back to
 * readProcessName.
 */
package com.cyvabex.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.res.R;
import com.cyvabex.sdk.Logger;
import com.cyvabex.settings.LanguagePrefs;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class AndroidUtils {

    /**
     * Launcher icon decoded by the first getAppIcon call and handed back on every later call;
     * filling it is not synchronized.
     */
    private static Bitmap cachedIcon = null;
    /**
     * Metrics captured by the first getDensity call; later display or configuration changes are
     * not picked up.
     */
    private static DisplayMetrics cachedMetrics;

    private AndroidUtils() {
    }

    /**
     * Returns the integer versionCode as decimal text, or "" when the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionCode = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = Integer.toString(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode == null ? "" : versionCode;
    }

    /**
     * Same lookup as getVersionCode; gives "" both when the lookup fails and when the package has
     * no versionName.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName == null ? "" : versionName;
    }

    /**
     * Only the FLAG_FULLSCREEN bit is set or cleared and other window flags keep their values;
     * setAttributes is what applies the edited params to the window.
     */
    public static void setFullScreen(Activity activity, boolean fullscreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (fullscreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
        }
    }

    /**
     * Takes the height from the system-bar tint library and returns 0 when it finds no navigation
     * bar. The developer-setting branch below is the only case that replaces that 0.
     */
    public static int getNavigationBarHeight(Activity activity) {
        SystemBarTintManager.SystemBarConfig tintConfig = new SystemBarTintManager(activity).getConfig();
        int height = tintConfig.getNavigationBarHeight();
        // navigation bar forced on in the developer settings: read the system dimension
        if (height == 0 && !tintConfig.hasNavigtionBar()
                && Settings.Secure.getInt(activity.getContentResolver(), "dev_force_show_navbar", 0) != 0) {
            // getIdentifier returns 0 when the platform has no such dimension, so the height then
            // stays 0.
            final Resources res = activity.getResources();
            final int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = res.getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    /**
     * Finds its own pid among the running app processes and returns that name; when no entry
     * matches, it reads the name from /proc instead.
     */
    public static String getProcessName(Context context) {
        int myPid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == myPid) {
                return appProcess.processName;
            }
        }

        return readProcessName(myPid);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Returns "" when opening or reading throws, and
     * null when the file yields no line; the reader is closed in finally on every path.
     */
    private static String readProcessName(int pid) {
        BufferedReader cmdlineReader = null;
        String processName = "";
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String cmdline = cmdlineReader.readLine();
            // The check guards trim() against a null line, which is passed through unchanged.
            if (!TextUtils.isEmpty(cmdline)) {
                cmdline = cmdline.trim();
            }
            processName = cmdline;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    /**
     * Returns the string manifest meta-data stored under key, or null when there is no meta-data
     * bundle, the key is absent, or the lookup throws.
     */
    public static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        String value = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Any phone type other than PHONE_TYPE_NONE counts as telephony.
     */
    public static boolean hasTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. It stops at the
     * first failure and returns false, and whatever was deleted by then stays deleted; it also
     * returns false when listFiles gives null.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return false;
            for (File f : children) {
                if (!deleteRecursively(f)) return false;
            }
        }
        return file.delete();
    }

    /**
     * A throwing lookup, such as NameNotFoundException, is read as "not installed".
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Number of activities in the most recent running task; get(0) needs the task list to be
     * non-empty.
     */
    public static int getTopActivityCount(Context context) {
        ActivityManager.RunningTaskInfo task = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        return task.numActivities;
    }

    /**
     * Passing a null title keeps whatever title the action bar already has.
     */
    public static void setupToolbar(AppCompatActivity activity) {
        setupToolbarWithTitle(activity, null);
    }

    /**
     * The activity's layout must contain R.id.toolbar; it becomes the support action bar with the
     * home/up arrow shown.
     */
    public static void setupToolbarWithTitle(AppCompatActivity activity, String title) {
        Toolbar toolbar = (Toolbar)activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (title != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * From Lollipop on, the window colors the status bar itself. On KitKat the status bar is made
     * translucent and the tint library draws a colored view behind it. Below KitKat nothing
     * changes.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attrs);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * Lays the content out behind the status and navigation bars on KitKat and later, colors the
     * status bar with R.color.status_bar_color, and sets drawableRes as the window background so
     * it shows behind the bars.
     */
    @SuppressWarnings("deprecation")
    public static void setTranslucentStatusBar(Activity activity, int drawableRes) {
        final Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        int statusColor = activity.getResources().getColor(R.color.status_bar_color);
        AndroidUtils.setStatusBarColor(activity, statusColor);
        window.setBackgroundDrawableResource(drawableRes);
    }

    /**
     * Writes getLocale's result into this context's resource configuration, so strings loaded
     * afterwards through these resources follow the chosen language.
     */
    public static void applyLocale(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = AndroidUtils.getLocale(context);
        res.updateConfiguration(conf, dm);
    }

    /**
     * An empty or "auto" stored language gives the device default. Any other value must be
     * "language;country", e.g. "en;US" becomes Locale("en", "US"); a value without ";" throws at
     * items[1].
     */
    public static Locale getLocale(Context context) {
        String language = LanguagePrefs.getLanguage(context);
        Locale locale;
        if (!TextUtils.isEmpty(language) && !language.equals("auto")) {
            String[] items = language.split(";");
            locale = new Locale(items[0], items[1]);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * The null default region means only numbers in international form, with a leading '+', can
     * parse; a parse failure is printed and returns false.
     */
    public static boolean isValidNumber(String phoneNumber) {
        try {
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            return phoneUtil.isValidNumber(phoneUtil.parse(phoneNumber, (String) null));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads to end of stream in 1 KB chunks and decodes the bytes with the platform default
     * charset. On IOException it returns what was read so far; the stream is not closed here.
     */
    public static String readStream(InputStream in) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputStream.toString();
    }

    /**
     * Decodes R.drawable.ic_launcher only while cachedIcon is null, then serves the same Bitmap.
     */
    public static Bitmap getAppIcon(Context context) {
        if (cachedIcon == null) {
            cachedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        return cachedIcon;
    }

    /**
     * Descends into ViewGroups and sets enabled only on leaf views, so the groups keep their own
     * state; null views are skipped.
     */
    private static void setEnabledRecursive(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                setEnabledRecursive(viewGroup.getChildAt(i), enabled);
            }
        } else if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Uses exactly views[0] through views[3]: fewer than four arguments throws
     * ArrayIndexOutOfBoundsException and any beyond the fourth are ignored.
     */
    public static void setEnabledAll(boolean enabled, View... views) {
        setEnabledRecursive(views[0], enabled);
        setEnabledRecursive(views[1], enabled);
        setEnabledRecursive(views[2], enabled);
        setEnabledRecursive(views[3], enabled);
    }

    /**
     * Density of the default display, measured on the first call only.
     */
    public static float getDensity(Context context) {
        if (cachedMetrics == null) {
            cachedMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(cachedMetrics);
        }
        return cachedMetrics.density;
    }

    /**
     * Reports only when MtcUser rejects the uri, and then as a caught, non-fatal exception to the
     * crash reporter; the caller never sees an exception.
     */
    public static void reportInvalidUri(String uri) {
        if (!MtcUser.Mtc_UserIsValidUri(uri)) {
            CrashReport.postCatchedException(new IllegalArgumentException("Uri passed to call is invalid: " + uri));
        }
    }
    
    /**
     * Value of the R.bool.isPad resource, which varies with the resource qualifiers of the device.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isPad);
    }

    // validates a sample number on a background thread so the number metadata is loaded early
    public static void runNumberWorkaround() {
        try {
            // The outer catch covers failure to create or start the thread, and the inner one
            // covers failures inside the check. The elapsed time is logged only when the sample
            // number validates.
            new Thread() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        if (isValidNumber("+12015550123")) {
                            Logger.logInfo("MtcUtils", "workaroundForNumberValidation: " + (System.currentTimeMillis() - start));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the shorter screen side by height over the longer side, so orientation does not
     * matter, then rounds down to a multiple of 16. For a 1080x1920 screen and height 720:
     * 1080*720/1920 = 405, and 405/16*16 = 400.
     */
    public static int calculateScreenWidth(Context context, int height) {
        int width = 0;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int bigSide = Math.max(dm.widthPixels, dm.heightPixels);
        int smallSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Multiplying before dividing keeps precision; the integer division truncates.
        int newWidth = smallSide * height / bigSide;
        int x = 16;
        width = newWidth / x * x;

        Logger.logInfo("MtcUtils", "calculateScreenWidthFromHeight: height:" + height + " width:" + width);
        return width;
    }

    /**
     * Any nonzero result code returns false. A user-resolvable code other than 1 also posts the
     * library's error notification.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        boolean result = true;

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(context);
        if (resultCode != 0) {
            if (api.isUserResolvableError(resultCode)) {
                if (resultCode != 1) {
                    api.showErrorNotification(context, resultCode);
                }
            }
            result = false;
        }
        return result;
    }

}
