/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Shrinks its text to fit its width; never grows it. */
public class AutoShrinkTextView extends AutoResizeTextView {

    public AutoShrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllowGrow(false);
    }
}
