/*
 * Holds the values of one theme style: colours as ARGB ints and drawables or styles as resource
 * ids, with 0 meaning unset. The no-argument constructor gives an all-zero config with an empty
 * name, and the Context constructor reads every value from the style's Theme attributes. Theme
 * builds one from Theme_Default and reads the package-private fields directly.
 */
package com.cyvabex.theme;

import android.content.Context;
import android.content.res.TypedArray;

import com.cyvabex.resources.ResourceIds;

public final class ThemeConfig {
    /**
     * themeColor, callIconColor, listSectionColor and the three accent fields hold resolved ARGB
     * colours; every other int field holds a resource id.
     */
    public int appTheme;
    int themeColor;
    int callIconColor;
    int accountKitTheme;
    int themeBackground;
    private int themeBackgroundThumbnail;
    int aboutBackground;
    int callBackground;
    int loginBackground;
    private int loginMaskBackground;
    int listSectionColor;
    private int accentColor;
    private int accentIconColor;
    private int accentTextColor;
    public ThemeConfig() {
        themeId = 0;
        themeColor = 0;
        themeName = "";
        callIconColor = 0;
        themeBackground = 0;
        themeBackgroundThumbnail = 0;
        aboutBackground = 0;
        callBackground = 0;
        listSectionColor = 0;
        appTheme = 0;
        loginBackground = 0;
        loginMaskBackground = 0;
        accountKitTheme = 0;
        accentColor = 0;
        accentIconColor = 0;
        accentTextColor = 0;
    }
    public ThemeConfig(Context context, int styleId) {
        // Values come from the given style resource, not from the context's current theme; any
        // attribute the style leaves out falls back to 0, and themeName becomes null, because
        // getString has no default.
        TypedArray themeAttributes = context.obtainStyledAttributes(styleId, ResourceIds.StyleableRes.Theme);
        this.themeId = themeAttributes.getInt(ResourceIds.StyleableRes.Theme_themeId, 0);
        this.themeColor = themeAttributes.getColor(ResourceIds.StyleableRes.Theme_themeColor, 0);
        this.themeName = themeAttributes.getString(ResourceIds.StyleableRes.Theme_themeName);
        this.callIconColor = themeAttributes.getColor(ResourceIds.StyleableRes.Theme_callIconColor, 0);
        this.themeBackground = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_themeBackground, 0);
        this.themeBackgroundThumbnail = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_themeBackgroundThumbnail, 0);
        this.aboutBackground = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_aboutBackground, 0);
        this.callBackground = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_callBackground, 0);
        this.listSectionColor = themeAttributes.getColor(ResourceIds.StyleableRes.Theme_listSectionColor, 0);
        this.appTheme = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_appTheme, 0);
        this.loginBackground = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_loginBackground, 0);
        this.loginMaskBackground = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_loginMaskBackground, 0);
        this.accountKitTheme = themeAttributes.getResourceId(ResourceIds.StyleableRes.Theme_accountKitTheme, 0);
        this.accentColor = themeAttributes.getColor(ResourceIds.StyleableRes.Theme_accentColor, 0);
        this.accentIconColor =themeAttributes.getColor(ResourceIds.StyleableRes.Theme_accentIconColor, 0);
        this.accentTextColor =themeAttributes.getColor(ResourceIds.StyleableRes.Theme_accentTextColor, 0);
        // The TypedArray goes back to the system pool here and must not be read after this call.
        themeAttributes.recycle();
    }
    /**
     * Private with no accessor in this class; both constructors assign it.
     */
    private int themeId;
    private String themeName;
}
