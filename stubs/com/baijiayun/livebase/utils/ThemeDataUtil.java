// Stand-in for the live UI base library's theme helper: plain rounded backgrounds and the colour of
// a resource (the room theme's configured colours are not had here).
package com.baijiayun.livebase.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ThemeDataUtil {
    public static int getColorFromThemConfigByColorId(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getCustomLabelBg(Context context, int color) {
        return rounded(context, color, 2);
    }

    public static Drawable getCommonWindowBg(Context context) {
        return rounded(context, Color.WHITE, 8);
    }

    private static Drawable rounded(Context context, int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /** The colour that the theme gives the attribute, grey where it gives none. */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(attrId, value, true)) {
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return Color.GRAY;
    }

    /** A window background with its top corners rounded. */
    public static Drawable getBiggerHalfCornerWindowBg(Context context) {
        return getBiggerHalfCornerWindowBg(context, false);
    }

    /** A window background with its top corners rounded, or its left ones for a window at the side (landscape). */
    public static Drawable getBiggerHalfCornerWindowBg(Context context, boolean landscape) {
        GradientDrawable drawable = (GradientDrawable) rounded(context, Color.WHITE, 0);
        float r = 12 * context.getResources().getDisplayMetrics().density;
        drawable.setCornerRadii(landscape ? new float[]{r, r, 0, 0, 0, 0, r, r} : new float[]{r, r, r, r, 0, 0, 0, 0});
        return drawable;
    }

    /** The room theme: the room's custom colour, or null for the default theme. */
    public static class ThemeConfig {
        public final Integer customColor;

        ThemeConfig(Integer customColor) {
            this.customColor = customColor;
        }
    }

    private static ThemeConfig themeConfig = new ThemeConfig(null);

    /** Takes the room's custom colour ("#RRGGBB"); an empty or unreadable one keeps the default. */
    public static void initThemeConfig(String customColor) {
        Integer color = null;
        try {
            color = customColor == null || customColor.isEmpty() ? null : Color.parseColor(customColor);
        } catch (IllegalArgumentException ignored) {
        }
        themeConfig = new ThemeConfig(color);
    }

    public static ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    /** White text that turns to the main text colour (black here) when checked or selected. */
    public static ColorStateList getColorCheckWhite2MainText(Context context) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_selected}, {}},
                new int[]{Color.BLACK, Color.BLACK, Color.WHITE});
    }
}
