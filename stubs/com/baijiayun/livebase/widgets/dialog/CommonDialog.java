// Stand-in for the live UI base library's common dialog: a main text, a subtitle and one
// (Single) or two buttons, laid out in code; a button calls its listener with this dialog, then closes it.
package com.baijiayun.livebase.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livebase.base.BaseDialog;

public class CommonDialog extends BaseDialog {
    public enum ChoiceMode {
        Single, Double_Blue, Double_Red
    }

    private final ChoiceMode mode;
    private final LinearLayout root;
    private final TextView mainText;
    private final TextView subtitle;
    private final TextView negative;
    private final TextView positive;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public CommonDialog(Context context, ChoiceMode mode) {
        this(context, mode, 0);
    }

    public CommonDialog(Context context, ChoiceMode mode, int themeResId) {
        super(context, themeResId);
        this.mode = mode;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mainText = text(context);
        subtitle = text(context);
        LinearLayout buttons = new LinearLayout(context);
        negative = text(context);
        positive = text(context);
        negative.setPadding(pad, pad / 2, pad, pad / 2);
        positive.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(mainText);
        root.addView(subtitle);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(buttons);
        subtitle.setVisibility(TextView.GONE);
        negative.setVisibility(TextView.GONE);
        positive.setVisibility(TextView.GONE);
    }

    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(root);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            params.height = height;
            getWindow().setAttributes(params);
        }
    }

    public CommonDialog setMainDisplayText(String text) {
        mainText.setText(text);
        return this;
    }

    public CommonDialog setMainTextSize(int sp) {
        mainText.setTextSize(sp);
        return this;
    }

    public CommonDialog setMainTextColor(int color) {
        mainText.setTextColor(color);
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String text) {
        subtitle.setText(text);
        subtitle.setVisibility(TextView.VISIBLE);
        return this;
    }

    public CommonDialog setSubtitleTextColor(int color) {
        subtitle.setTextColor(color);
        return this;
    }

    public CommonDialog setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public CommonDialog setWindowBackground(Drawable background) {
        root.setBackground(background);
        return this;
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        return button(positive, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    /** The negative button; a Single dialog shows none. */
    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        return mode == ChoiceMode.Single ? this : button(negative, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    private CommonDialog button(TextView button, String text, DialogInterface.OnClickListener listener, int which) {
        button.setText(text);
        button.setVisibility(TextView.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        return this;
    }

    public CommonDialog setNegativeButtonTextColor(int color) {
        negative.setTextColor(color);
        return this;
    }

    public CommonDialog setCustomButtonBg(Drawable positiveBackground, Drawable negativeBackground) {
        positive.setBackground(positiveBackground);
        negative.setBackground(negativeBackground);
        return this;
    }
}
