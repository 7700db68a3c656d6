// Stand-in for the live UI base library's common dialog: a plain AlertDialog with a main text, a
// subtitle and up to two buttons.
package com.baijiayun.livebase.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonDialog {
    public enum ChoiceMode {
        Single, Double_Blue
    }

    private final AlertDialog.Builder builder;
    private String main = "";
    private String subtitle;

    public CommonDialog(Context context, ChoiceMode mode) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialog setMainDisplayText(String text) {
        main = text;
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String text) {
        subtitle = text;
        return this;
    }

    /** The subtitle shows in the dialog's own text colour here. */
    public CommonDialog setSubtitleTextColor(int color) {
        return this;
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog show() {
        builder.setMessage(subtitle == null ? main : main + "\n" + subtitle);
        return builder.show();
    }
}
