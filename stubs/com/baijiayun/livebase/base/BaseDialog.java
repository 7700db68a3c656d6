// Stand-in for the live UI base library's dialog: a plain android Dialog in the given style.
package com.baijiayun.livebase.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
