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
     * Sizes passed to dpToPx are given for a 1.5 density screen, not for standard dp.
     */
    private static final float BASE_DENSITY = 1.5f;
    /**
     * Set by each constructor call; dpToPx throws NullPointerException until a ThemeView has been
     * created.
     */
    private static Context appContext;
    
    public ThemeView(final Context context) {
        super(context);
        ThemeView.appContext = context;
    }
    
    /**
     * Pressed and focused states use n2, every other state n; the empty set must stay last since
     * the first matching entry wins.
     */
    private static ColorStateList createColorStateList(final int n, final int n2) {
        return new ColorStateList(new int[][] { new int[] { 16842919 }, new int[] { 16842908 }, new int[0] }, new int[] { n2, n2, n });
    }
    
    public static StateListDrawable createPressedStateList(final Drawable drawable, final Drawable drawable2) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, drawable2);
        stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, drawable2);
        stateListDrawable.addState(View.FOCUSED_STATE_SET, drawable2);
        stateListDrawable.addState(View.SELECTED_STATE_SET, drawable2);
        stateListDrawable.addState(View.ENABLED_STATE_SET, drawable);
        stateListDrawable.addState(View.EMPTY_STATE_SET, drawable);
        return stateListDrawable;
    }
    
    public static StateListDrawable createThreeStateDrawable(final Drawable drawable, final Drawable drawable2, final Drawable drawable3) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, drawable2);
        stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, drawable2);
        stateListDrawable.addState(View.ENABLED_STATE_SET, drawable);
        // Disabled state is listed after ENABLED_STATE_SET, which still matches first for enabled
        // views, so drawable3 shows only when disabled.
        stateListDrawable.addState(new int[] { -16842910 }, drawable3);
        stateListDrawable.addState(View.FOCUSED_STATE_SET, drawable2);
        stateListDrawable.addState(View.EMPTY_STATE_SET, drawable);
        return stateListDrawable;
    }
    
    public static int dpToPx(final float n) {
        // Example: 380 on a density 3.0 screen gives 380 / 1.5 * 3.0 + 0.5 = 760.5, truncated to
        // 760 px.
        return (int)(n / 1.5f * ThemeView.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    private static RelativeLayout.LayoutParams createCenteredLayoutParams(final Context context) {
        // Built only to store the context for dpToPx.
        new ThemeView(context);
        final int dpToPx = dpToPx(380.0f);
        final int dpToPx2 = dpToPx(446.0f);
        final int dpToPx3 = dpToPx(380.0f);
        final int dpToPx4 = dpToPx(546.0f);
        int width;
        // Landscape gives 546 by 380, portrait 446 by 380, both in 1.5 density units.
        if (!DeviceInfo.isLandscape(context)) {
            width = dpToPx2;
        }
        else {
            width = dpToPx4;
        }
        int height;
        if (DeviceInfo.isLandscape(context)) {
            height = dpToPx3;
        }
        else {
            height = dpToPx;
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Rule 13 centres the view in its parent RelativeLayout.
        layoutParams.addRule(13);
        return layoutParams;
    }
}
