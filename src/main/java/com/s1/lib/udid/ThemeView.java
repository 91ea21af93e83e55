/*
 * Builds UI resources for the udid dialogs: state lists that show a pressed color or drawable on
 * press, focus or selection, and pixel sizes scaled from a 1.5 base density. dpToPx reads a static
 * context that only the constructor sets, so a ThemeView must be constructed before dpToPx is
 * called. createCenteredLayoutParams constructs one itself, then sizes a centered box by screen
 * orientation.
 */
package com.s1.lib.udid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RelativeLayout;

public final class ThemeView extends View
{
    /**
     * Sizes given to dpToPx are measured for a 1.5 density screen; dividing by this scales them to
     * the device.
     */
    private static final float BASE_DENSITY = 1.5f;
    /**
     * Each constructor call overwrites this and dpToPx reads it; before any ThemeView exists it is
     * null and dpToPx throws NullPointerException.
     */
    private static Context appContext;
    
    public ThemeView(final Context context) {
        super(context);
        ThemeView.appContext = context;
    }
    
    /**
     * Pressed and focused states use pressedColor, every other state normalColor; the empty set must
     * stay last since the first matching entry wins.
     */
    private static ColorStateList createColorStateList(final int normalColor, final int pressedColor) {
        return new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused }, new int[0] }, new int[] { pressedColor, pressedColor, normalColor });
    }
    
    /**
     * The first matching entry wins, so pressed, focused or selected views get pressed and all
     * other views get normal; EMPTY_STATE_SET also catches disabled views.
     */
    public static StateListDrawable createPressedStateList(final Drawable normal, final Drawable pressed) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
        stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, pressed);
        stateListDrawable.addState(View.FOCUSED_STATE_SET, pressed);
        stateListDrawable.addState(View.SELECTED_STATE_SET, pressed);
        stateListDrawable.addState(View.ENABLED_STATE_SET, normal);
        stateListDrawable.addState(View.EMPTY_STATE_SET, normal);
        return stateListDrawable;
    }
    
    public static StateListDrawable createThreeStateDrawable(final Drawable normal, final Drawable pressed, final Drawable disabled) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
        stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, pressed);
        stateListDrawable.addState(View.ENABLED_STATE_SET, normal);
        // Disabled state is listed after ENABLED_STATE_SET, which still matches first for enabled
        // views, so the disabled drawable shows only when the view is disabled.
        stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabled);
        stateListDrawable.addState(View.FOCUSED_STATE_SET, pressed);
        stateListDrawable.addState(View.EMPTY_STATE_SET, normal);
        return stateListDrawable;
    }
    
    public static int dpToPx(final float size) {
        // Adding 0.5 before truncation rounds to nearest: 446 at density 2.0 gives 446/1.5*2 =
        // 594.67, plus 0.5 is 595.17, cast to 595.
        return (int)(size / BASE_DENSITY * ThemeView.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    private static RelativeLayout.LayoutParams createCenteredLayoutParams(final Context context) {
        // Stores the context statically so the dpToPx calls below can read its display metrics.
        new ThemeView(context);
        final int portraitHeight = dpToPx(380.0f);
        final int portraitWidth = dpToPx(446.0f);
        final int landscapeHeight = dpToPx(380.0f);
        final int landscapeWidth = dpToPx(546.0f);
        int width;
        // Only the width depends on orientation, 546 in landscape and 446 otherwise; the height is
        // 380 in both.
        if (!DeviceInfo.isLandscape(context)) {
            width = portraitWidth;
        }
        else {
            width = landscapeWidth;
        }
        int height;
        if (DeviceInfo.isLandscape(context)) {
            height = landscapeHeight;
        }
        else {
            height = portraitHeight;
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }
}
