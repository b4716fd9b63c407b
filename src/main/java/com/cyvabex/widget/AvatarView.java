/*
 * Draws a circular avatar with a background color picked from the name, and shows exactly one of
 * four child views on top: a driving icon, a missed icon, a one-letter abbreviation or a default
 * icon. Every setter stores its value and calls updateView, which rebuilds the background and
 * reselects the visible child from the current fields. The child view references are filled in by
 * initViews in every constructor, so they exist before any setter runs. colorForName is static and
 * loads the color array into a shared cache on its first call.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.app.JApplication;
import com.cyvabex.theme.Theme;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.pinyin.PinyinSegmenter;

import java.util.ArrayList;

public class AvatarView extends FrameLayout {
    /**
     * In thumb mode the background gets the thumb stroke, the thumb icon is used, and the driving
     * and missed icons are never shown.
     */
    private boolean isThumb = false;
    private TextView nameView;
    private ImageView missedIcon;
    private ImageView drivingIcon;
    private ImageView avatarIcon;
    /**
     * Name, missed and driving are read only by updateView, so changing them through their setters
     * redraws at once.
     */
    private String name;
    private boolean missed;
    private boolean driving;

    public AvatarView(Context context) {
        super(context);

        // Every constructor ends in initViews; updateView dereferences the child views it assigns.
        initViews(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    public void setName(String name) {
        this.name = name;
        updateView();
    }

    public void setDriving(boolean driving) {
        this.driving = driving;
        updateView();
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
        updateView();
    }

    public void setIsThumb(boolean isThumb) {
        this.isThumb = isThumb;
        updateView();
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled-pixel units; updateView is not called
     * because the size does not affect which child is shown.
     */
    public void setTextSize(float textSizeInDp) {
        nameView.setTextSize(textSizeInDp);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views to this FrameLayout and
        // returns this, so the lookups below search the whole avatar.
        View topView = inflater.inflate(ResourceIds.LayoutRes.avatar_item, this);

        nameView = (TextView)topView.findViewById(ResourceIds.IdRes.tv_avatar);

        missedIcon = (ImageView)topView.findViewById(ResourceIds.IdRes.iv_missed);
        drivingIcon = (ImageView)topView.findViewById(ResourceIds.IdRes.iv_driving_mode);

        avatarIcon = (ImageView)topView.findViewById(ResourceIds.IdRes.iv_default_avatar);

        // initialize the driving icon
        Resources resources = JApplication.instance.getResources();
        // These colors and sizes come from the application's resources and are applied once, so
        // the driving icon keeps a primary fill with a fixed stroke whatever the name.
        int primary = resources.getColor(ResourceIds.ColorRes.theme_default_primary);
        int width = resources.getDimensionPixelSize(ResourceIds.DimenRes.avatar_driving_mode_stroke_width);
        int strokeColor = resources.getColor(ResourceIds.ColorRes.avatar_driving_mode_stroke_color);
        Drawable strokedCircleBackground = Theme.createStrokedCircleBackground(primary, strokeColor, width);
        drivingIcon.setBackgroundDrawable(strokedCircleBackground);

        // initialize the missed icon
        Drawable circleBackground = Theme.createCircleBackground(resources.getColor(ResourceIds.ColorRes.avatar_missed_background_color));
        missedIcon.setBackgroundDrawable(circleBackground);
    }

    /**
     * A new background drawable is built on every call, because its color depends on the name and
     * its stroke depends on isThumb.
     */
    private void updateView() {
        Drawable backgroundDrawable;
        if (isThumb) {
            Resources resources = getResources();
            String name = this.name;
            int width = resources.getDimensionPixelSize(ResourceIds.DimenRes.avatar_thumb_stroke_width);
            int strokeColor = resources.getColor(ResourceIds.ColorRes.avatar_thumb_stroke_color);
            backgroundDrawable = Theme.createStrokedCircleBackground(colorForName(resources, name), strokeColor, width);
            avatarIcon.setImageResource(ResourceIds.DrawableRes.ic_avatar_thumb);
        } else {
            backgroundDrawable = Theme.createCircleBackground(colorForName(getResources(), name));
            avatarIcon.setImageResource(ResourceIds.DrawableRes.ic_avatar);
        }
        setBackgroundDrawable(backgroundDrawable);

        // All four children are hidden first, so each branch below makes exactly one of them
        // visible.
        nameView.setVisibility(INVISIBLE);
        avatarIcon.setVisibility(INVISIBLE);

        drivingIcon.setVisibility(INVISIBLE);
        missedIcon.setVisibility(INVISIBLE);

        // Driving wins over missed when both are set.
        if (driving && !isThumb) {
            drivingIcon.setVisibility(VISIBLE);
        } else if (missed && !isThumb) {
            missedIcon.setVisibility(VISIBLE);
        } else {
            String abbr = "";
            // A null or empty name leaves abbr empty, so the default icon is shown. When the first
            // segment is not of type 2, a name starting with a digit or symbol also falls through
            // to the icon, while "alice" gives "a".
            if (!TextUtils.isEmpty(name)) {
                ArrayList<PinyinSegmenter.SearchResult> list = PinyinSegmenter.getInstance().segment(name);
                // a first segment of type 2 is abbreviated by the last character, a letter by the first
                if (list.size() > 0 && list.get(0).type == 2) {
                    abbr = name.substring(name.length() - 1);
                } else if (Character.isUpperCase(name.charAt(0)) || Character.isLowerCase(name.charAt(0))) {
                    abbr = name.substring(0, 1);
                }
            }

            if (!TextUtils.isEmpty(abbr)) {
                nameView.setText(abbr);
                nameView.setVisibility(VISIBLE);
            } else {
                avatarIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Filled from the Resources passed to the first colorForName call and reused by every later
     * call, whichever Resources they pass.
     */
    private static int[] avatarColors;

    /**
     * Sums the character codes and uses the sum modulo the array length as the index. For example,
     * "ab" gives 97 + 98 = 195, and with 8 colors 195 % 8 = 3 selects the fourth color. A null or
     * empty name gives hash 0 and the first color, and the same name always gets the same color.
     */
    public static int colorForName(Resources resources, String name) {
        if (avatarColors == null) {
            avatarColors = resources.getIntArray(ResourceIds.ArrayResourceIds.avatar_colors);
        }

        int hash = 0;
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < name.length(); i++) {
                hash += name.charAt(i);
            }
        }
        return avatarColors[hash % avatarColors.length];
    }
}
