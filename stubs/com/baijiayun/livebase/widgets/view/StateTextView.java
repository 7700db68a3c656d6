// Stand-in for the live UI base library's state text view: a plain text view.
package com.baijiayun.livebase.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StateTextView extends AppCompatTextView {
    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
