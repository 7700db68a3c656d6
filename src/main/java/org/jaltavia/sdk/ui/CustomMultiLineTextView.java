package org.jaltavia.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The debug panel's statistics text: shows every line it is given.
 */
public class CustomMultiLineTextView extends TextView {
    public CustomMultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single-line mode is off, so the text wraps and each newline starts a new line.
        setSingleLine(false);
    }
}
