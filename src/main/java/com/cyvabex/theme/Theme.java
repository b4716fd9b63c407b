/*
 * Supplies the app's colours, colour state lists and state-dependent drawables from one theme
 * loaded at startup. initialize must run first: it stores the Context and Resources and builds the
 * ThemeConfig from Theme_Default, and nearly every other method reads these statics, so an earlier
 * call fails with a NullPointerException. Colours are derived with withAlpha, which replaces a
 * colour's alpha with a fraction of 255, and most backgrounds are put together with
 * DrawableBuilder. Many backgrounds depend on the platform version: from Lollipop on they use a
 * platform ripple, and on older versions a colour set on the pressed() builder is used instead.
 */
package com.cyvabex.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.widget.ColorStates;
import com.cyvabex.widget.DrawableBuilder;

public final class Theme implements ColorStates {
    /**
     * Assigned only by initialize, so every accessor returns the values of the Theme_Default
     * style.
     */
    private static ThemeConfig currentTheme;

    /**
     * Held statically from initialize onward; the DrawableBuilder instances, the radius lookups,
     * getCallBackground and getTransparentColor all depend on these two fields.
     */
    private static Context context;
    private static Resources resources;

    /**
     * Must be called before any method that reads currentTheme, context or resources; calling it
     * again replaces all three and reloads the default theme.
     */
    public static void initialize(Context context) {
        Theme.context = context;
        Theme.resources = context.getResources();
        currentTheme = new ThemeConfig(context, ResourceIds.StyleRes.Theme_Default);
    }

    public static ThemeConfig getCurrentTheme() {
        return currentTheme;
    }

    public static int getCallIconColor() {
        return currentTheme.callIconColor;
    }

    /**
     * Works without initialize, since it uses the given context; the drawable is wrapped so that
     * the call_button_tint state list can be applied to it.
     */
    public static Drawable createTintedDrawable(Context context, int drawableId) {
        final ColorStateList colorStateList = AppCompatResources.getColorStateList(context, ResourceIds.ColorRes.call_button_tint);
        final Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableId));
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }

    /**
     * Rounded rectangle whose corner radius and white stroke width both equal the display density
     * truncated to whole pixels: 3.0 gives 3 px and 1.5 gives 1 px. Pressing shows a 26% white
     * overlay (0x42FFFFFF), as a ripple from Lollipop on or as the pressed() builder's colour
     * before that; backgroundColor goes on the builder returned by disabled().
     */
    public static Drawable createRoundedBackground(int backgroundColor) {
        final int radius = (int) AndroidUtils.getDensity(context);
        final int color = withAlpha(0xffffff, 0.26f);
        final DrawableBuilder builder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.RECTANGLE);
        builder.cornerRadius = radius;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final DrawableBuilder pressed = builder.pressed();
            pressed.color = color;
            pressed.setStroke(color, 0);
        } else {
            builder.rippleColor = color;
        }
        final DrawableBuilder disabled = builder.disabled();
        disabled.color = backgroundColor;
        return disabled.setStroke(0xffffffff, radius)
                .build();
    }

    private static int getThemeColorWithAlpha(float alpha) {
        return withAlpha(currentTheme.themeColor, alpha);
    }

    /**
     * Keeps only the red, green and blue of color and sets alpha to alpha × 255, truncated:
     * withAlpha(0xFF3366CC, 0.26f) gives 0x423366CC, because 255 × 0.26 = 66.3 and 66 is 0x42. The
     * input colour's own alpha is ignored, and the product goes to Color.argb unclamped, so alpha
     * must lie between 0 and 1.
     */
    public static int withAlpha(int color, float alpha) {
        final int a = (int) (0xFF * alpha);
        final int r = (color >> 16) & 0xFF;
        final int g = (color >>  8) & 0xFF;
        final int b = color & 0xFF;
        return Color.argb(a, r, g, b);
    }

    /**
     * Vertical gradient from the theme colour at the top to a copy with each channel scaled by 0.8
     * and full alpha at the bottom; for 0xFF3366CC the channels 51, 102 and 204 become 40, 81 and
     * 163. Here topColor, bottomColor and endColor hold the red, green and blue channels.
     */
    public static Drawable getThemeBackground() {
        final int base = currentTheme.themeColor;
        final int topColor = (int) (0.8 * ((base >> 16) & 0xFF));
        final int bottomColor = (int) (0.8 * ((base >>  8) & 0xFF));
        final int endColor = (int) (0.8 * (base & 0xFF));
        final int[] container = new int[2];
        container[0] = base;
        container[1] = Color.argb(0xFF, topColor, bottomColor, endColor);
        return new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                container);
    }

    /**
     * The color argument is a colour resource id, resolved through the stored context and set on
     * the builder returned by disabled().
     */
    public static Drawable createTintedBackground(int resId, int color) {
        final DrawableBuilder builder = new DrawableBuilder(context)
                .setDrawableResource(resId)
                .disabled();
        builder.color = context.getResources().getColor(color);
        return builder.build();
    }

    /**
     * Same as createTintedBackground, but with a fixed Color.GRAY instead of a colour resource.
     */
    public static Drawable createDisabledBackground(int resId) {
        final DrawableBuilder builder = new DrawableBuilder(context)
                .setDrawableResource(resId)
                .disabled();
        builder.color = Color.GRAY;
        return builder.build();
    }

    /**
     * ColorStateList uses the first state set that matches, so pressed and disabled both give the
     * theme colour at alpha 127, and the empty set placed last makes the full theme colour the
     * default.
     */
    public static ColorStateList createButtonColorStates() {
        int disabled = getThemeColorWithAlpha(0.50f);
        int normal = currentTheme.themeColor;
        return new ColorStateList(new int[][] {
                PRESSED_STATE_SET,
                DISABLED_STATE_SET,
                EMPTY_STATE_SET},
                new int[] {disabled, disabled, normal}
        );
    }

    /**
     * The theme colour is set while the builder returned by focused() holds bg_textfield_focused;
     * bg_textfield_default is then set on that same builder before disabled() and build().
     */
    public static Drawable createTextFieldBackground() {
        final DrawableBuilder builder = new DrawableBuilder(context)
                .setDrawableResource(ResourceIds.DrawableRes.bg_textfield_focused)
                .focused();
        builder.color = currentTheme.themeColor;
        return builder.setDrawableResource(ResourceIds.DrawableRes.bg_textfield_default)
                .disabled()
                .build();
    }

    /**
     * Both the shown-password drawable, on the builder from selected(), and the hidden-password
     * drawable, on the builder from disabled(), get the theme colour.
     */
    public static Drawable createPasswordToggleIcon() {
        final DrawableBuilder selected = new DrawableBuilder(context)
                .setDrawableResource(ResourceIds.DrawableRes.ic_login_password_show)
                .selected();
        selected.color = currentTheme.themeColor;
        final DrawableBuilder disabled = selected
                .setDrawableResource(ResourceIds.DrawableRes.ic_login_password_hide)
                .disabled();
        disabled.color = currentTheme.themeColor;
        return disabled.build();
    }

    /**
     * The divider is the theme colour at 12% alpha (0x1E), and the highlight below is at 10%
     * (0x19).
     */
    public static int getDividerColor() {
        return getThemeColorWithAlpha(0.12f);
    }

    public static int getHighlightColor() {
        return getThemeColorWithAlpha(0.1f);
    }

    /**
     * Reads through the static resources, so it also needs initialize to have run.
     */
    private static int getTransparentColor() {
        return resources.getColor(android.R.color.transparent);
    }

    /**
     * These getters return raw ThemeConfig values; a resource id is 0 when the theme style does
     * not set that attribute.
     */
    public static int getThemeBackgroundIdOrDefault() {
        return currentTheme.themeBackground;
    }

    public static int getLoginBackground() {
        return currentTheme.loginBackground;
    }

    public static int getAboutBackground() {
        return currentTheme.aboutBackground;
    }

    public static int getThemeColor() {
        return currentTheme.themeColor;
    }

    /**
     * A zero callBackground means the theme set no call background, so the generated theme
     * gradient is used instead.
     */
    public static Drawable getCallBackground() {
        int callBackground = currentTheme.callBackground;
        if (callBackground != 0) {
            return resources.getDrawable(callBackground);
        } else {
            return getThemeBackground();
        }
    }

    public static int getListSectionColor() {
        return currentTheme.listSectionColor;
    }


    public static int getAccountKitTheme() {
        return currentTheme.accountKitTheme;
    }


    /**
     * Rounded rectangle with the raised_button_corner radius, a 50% white press effect
     * (0x7FFFFFFF) and the given colour on the disabled() builder; no stroke is set here.
     */
    public static Drawable createStrokedButtonBackground(int color) {
        final int radius = resources.getDimensionPixelSize(ResourceIds.DimenRes.raised_button_corner);
        final int rippleColor = withAlpha(0xffffff, 0.5f);
        final DrawableBuilder builder = new DrawableBuilder(context);
        builder.setShapeType(GradientDrawable.RECTANGLE).cornerRadius = radius;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        builder.disabled().color = color;
        return builder.build();
    }
    /**
     * Same shape pattern with the verifyhelp radius, a 26% theme-colour press effect and opaque
     * white on the disabled() builder.
     */
    public static Drawable createVerifyHelpButtonBackground(){
        final int radius = resources.getDimensionPixelSize(ResourceIds.DimenRes.verifyhelp_button_background_radius_size);
        final int rippleColor = getThemeColorWithAlpha(0.26f);
        final DrawableBuilder builder = new DrawableBuilder(context);
        builder.setShapeType(GradientDrawable.RECTANGLE).cornerRadius = radius;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        builder.disabled().color = 0xffffffff;
        return builder.build();
    }

    /**
     * Like createStrokedButtonBackground, except that the press effect is the theme colour at 26%
     * instead of white at 50%.
     */
    public static Drawable createTranslucentButtonBackground(int color) {
        final int radius = resources.getDimensionPixelSize(ResourceIds.DimenRes.raised_button_corner);
        final int rippleColor = getThemeColorWithAlpha(0.26f);
        final DrawableBuilder builder = new DrawableBuilder(context);
        builder.setShapeType(GradientDrawable.RECTANGLE).cornerRadius = radius;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        builder.disabled().color = color;
        return builder.build();
    }

    /**
     * Adds black at 12% (0x1E000000) on the checked() builder next to the 50% white press effect,
     * and the theme colour on the disabled() builder.
     */
    public static Drawable createElevatedButtonBackground() {
        final int radius = resources.getDimensionPixelSize(ResourceIds.DimenRes.raised_button_corner);
        final int rippleColor = withAlpha(0xffffff, 0.5f);
        final int disabledColor = withAlpha(0x000000, 0.12f);
        final DrawableBuilder builder = new DrawableBuilder(context);
        builder.setShapeType(GradientDrawable.RECTANGLE).cornerRadius = radius;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        builder.checked().color = disabledColor;
        builder.disabled().color = currentTheme.themeColor;
        return builder.build();
    }

    /**
     * From Lollipop on, this is a real ripple with no fill, bounded by a theme-colour mask. Older
     * versions get a state list where pressed, focused and checked share the 26% overlay and the
     * last entry is transparent.
     */
    public static Drawable createRippleBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ColorStateList rippleColor = ColorStateList.valueOf(Theme.getThemeColorWithAlpha(0.26f));
            final Drawable content = new ColorDrawable(currentTheme.themeColor);
            return new RippleDrawable(rippleColor, null, content);
        } else {
            final int color = getThemeColorWithAlpha(0.26f);
            final DrawableBuilder builder = new DrawableBuilder(context);
            // drawableType is set on the root builder before the chain is built, each builder
            // taken from the one before it; the transparent end colour is read from resources, so
            // initialize is needed here too.
            builder.drawableType = 2;
            final DrawableBuilder pressed = builder.pressed();
            pressed.color = color;
            final DrawableBuilder focused = pressed.focused();
            focused.color = color;
            final DrawableBuilder checked = focused.checked();
            checked.color = color;
            final DrawableBuilder disabled = checked.disabled();
            disabled.color = getTransparentColor();
            return disabled.build();
        }
    }

    /**
     * Only the ripple takes the given colour; the Lollipop mask is still the theme colour, and
     * there is no fill.
     */
    public static Drawable createTintedRippleBackground(int color) {
        // Only the RGB of color is kept: withAlpha(0xFFFF0000, 0.26f) gives 0x42FF0000.
        int rippleColor = withAlpha(color, 0.26f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ColorStateList rippleStates = ColorStateList.valueOf(rippleColor);
            final Drawable content = new ColorDrawable(currentTheme.themeColor);
            return new RippleDrawable(rippleStates, null, content);
        } else {
            final DrawableBuilder builder = new DrawableBuilder(context);
            builder.drawableType = 2;
            final DrawableBuilder pressed = builder.pressed();
            pressed.color = rippleColor;
            final DrawableBuilder focused = pressed.focused();
            focused.color = rippleColor;
            final DrawableBuilder checked = focused.checked();
            checked.color = rippleColor;
            final DrawableBuilder disabled = checked.disabled();
            disabled.color = getTransparentColor();
            return disabled.build();
        }

    }

    /**
     * Returns null before Lollipop, so callers must handle null. From Lollipop on, the ripple has
     * neither content nor a mask, so this drawable sets no bounds for it.
     */
    public static Drawable createRippleMask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ColorStateList rippleColor = ColorStateList.valueOf(Theme.getThemeColorWithAlpha(0.26f));
            return new RippleDrawable(rippleColor, null, null);
        } else {
            return null;
        }
    }

    /**
     * Built like createTintedRippleBackground, with white at 50% (0x7FFFFFFF) as the ripple
     * colour; the Lollipop mask is still the theme colour.
     */
    public static Drawable createWhiteRippleBackground() {
        int rippleColor = withAlpha(0xffffff, 0.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ColorStateList rippleStates = ColorStateList.valueOf(rippleColor);
            final Drawable content = new ColorDrawable(currentTheme.themeColor);
            return new RippleDrawable(rippleStates, null, content);
        } else {
            final DrawableBuilder builder = new DrawableBuilder(context);
            builder.drawableType = 2;
            final DrawableBuilder pressed = builder.pressed();
            pressed.color = rippleColor;
            final DrawableBuilder focused = pressed.focused();
            focused.color = rippleColor;
            final DrawableBuilder checked = focused.checked();
            checked.color = rippleColor;
            final DrawableBuilder disabled = checked.disabled();
            disabled.color = getTransparentColor();
            return disabled.build();
        }
    }

    /**
     * Rounded rectangle filled with login_button_color and stroked in login_button_stroke_color,
     * with the stroke one density unit wide truncated to pixels; the press effect is that stroke
     * colour at 50% alpha.
     */
    public static Drawable createLoginButtonBackground() {
        int rippleColor = withAlpha(context.getResources().getColor(ResourceIds.ColorRes.login_button_stroke_color), 0.50f);
        final int radius = resources.getDimensionPixelSize(ResourceIds.DimenRes.verifyhelp_button_background_radius_size);
        final DrawableBuilder builder = new DrawableBuilder(context);
        builder.setShapeType(GradientDrawable.RECTANGLE).cornerRadius = radius;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        final DrawableBuilder disabled = builder.disabled();
        disabled.color = context.getResources().getColor(ResourceIds.ColorRes.login_button_color);
        disabled.setStroke(context.getResources().getColor(ResourceIds.ColorRes.login_button_stroke_color),(int)AndroidUtils.getDensity(context));
        return builder.build();
    }

    /**
     * Disabled text is black at 26% (0x42000000); every other state gets the full theme colour.
     */
    public static ColorStateList createLoginTextColors() {
        int disabledColor = withAlpha(0x000000, 0.26f);
        int normal = currentTheme.themeColor;
        return new ColorStateList(new int[][] {
                DISABLED_STATE_SET,
                EMPTY_STATE_SET},
                new int[] {disabledColor,normal}
        );
    }

    /**
     * A corner radius of 1000 on the rectangle gives fully round ends when the view's shorter side
     * is at most 2000 px. The press effect is white at 50%, and color goes on the disabled()
     * builder.
     */
    public static Drawable createCircleBackground(int color){
        final int rippleColor = withAlpha(0xffffff, 0.5f);
        DrawableBuilder builder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.RECTANGLE);
        builder.cornerRadius = 1000f;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        final DrawableBuilder disabled = builder.disabled();
        disabled.color = color;
        return disabled.build();
    }

    /**
     * Same as createCircleBackground, plus a stroke of strokeColor and strokeWidth set on the
     * disabled() builder.
     */
    public static Drawable createStrokedCircleBackground(int color, int strokeColor, int strokeWidth){
        final int rippleColor = withAlpha(0xffffff, 0.5f);
        DrawableBuilder builder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.RECTANGLE);
        builder.cornerRadius = 1000f;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        final DrawableBuilder disabled = builder.disabled();
        disabled.color = color;
        return disabled.setStroke(strokeColor, strokeWidth)
                .build();
    }

    /**
     * strokeColor goes on the disabled() builder as its colour and no stroke is set; centerColor
     * only supplies the 50% press effect, with its own alpha dropped.
     */
    public static Drawable createOutlinedCircleBackground(int strokeColor, int centerColor){
        final int rippleColor = withAlpha(centerColor, 0.5f);
        DrawableBuilder builder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.RECTANGLE);
        builder.cornerRadius = 1000f;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color = rippleColor;
        } else {
            builder.rippleColor = rippleColor;
        }
        final DrawableBuilder disabled = builder.disabled();
        disabled.color = strokeColor;
        return disabled.build();
    }

}
