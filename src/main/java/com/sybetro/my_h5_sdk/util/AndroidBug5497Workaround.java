/*
 * Watches every global layout of the content view's first child. Whenever the bottom of the
 * visible window area moves, it sets that child's height to that bottom and asks for a new layout.
 * The listener holds the instance, so nothing else needs to keep a reference. Call assistActivity
 * after setContentView, since the constructor reads the content's first child at that moment.
 */
package com.sybetro.my_h5_sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * In full screen the window does not resize for the soft keyboard, so the content view is given
 * the height that stays visible above it.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        // The first pass always resizes, because the stored height starts at 0. The comparison
        // also keeps the requestLayout from retriggering a resize on every following layout.
        if (usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            params.height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
