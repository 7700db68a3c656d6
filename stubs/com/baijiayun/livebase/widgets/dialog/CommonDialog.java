// Stand-in for the live UI base library's common dialog: an AlertDialog with a main text, a
// subtitle and one (Single) or two buttons; a button calls its listener with this dialog, then
// the dialog closes.
package com.baijiayun.livebase.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends AlertDialog {
    public enum ChoiceMode {
        Single, Double_Blue, Double_Red
    }

    private final ChoiceMode mode;
    private final LinearLayout root;
    private final TextView mainText;
    private final TextView subtitle;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Drawable windowBackground;
    private Integer negativeTextColor;
    private Drawable positiveBackground;
    private Drawable negativeBackground;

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
        mainText = new TextView(context);
        subtitle = new TextView(context);
        subtitle.setVisibility(TextView.GONE);
        root.addView(mainText);
        root.addView(subtitle);
        setView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            params.height = height;
            getWindow().setAttributes(params);
            if (windowBackground != null) {
                getWindow().setBackgroundDrawable(windowBackground);
            }
        }
        Button positive = getButton(BUTTON_POSITIVE);
        Button negative = getButton(BUTTON_NEGATIVE);
        if (negativeTextColor != null && negative != null) {
            negative.setTextColor(negativeTextColor);
        }
        if (positiveBackground != null && positive != null) {
            positive.setBackground(positiveBackground);
        }
        if (negativeBackground != null && negative != null) {
            negative.setBackground(negativeBackground);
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
        windowBackground = background;
        return this;
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** The negative button; a Single dialog shows none. */
    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        if (mode != ChoiceMode.Single) {
            setButton(BUTTON_NEGATIVE, text, listener);
        }
        return this;
    }

    public CommonDialog setNegativeButtonTextColor(int color) {
        negativeTextColor = color;
        return this;
    }

    public CommonDialog setCustomButtonBg(Drawable positiveBackground, Drawable negativeBackground) {
        this.positiveBackground = positiveBackground;
        this.negativeBackground = negativeBackground;
        return this;
    }
}
