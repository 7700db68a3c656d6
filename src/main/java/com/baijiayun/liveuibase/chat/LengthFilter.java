/*
 * Wraps the platform length filter and shows a toast with the limit each time that filter cuts
 * input.
 */
package com.baijiayun.liveuibase.chat;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.baijiayun.liveuibase.R;

/** Caps a text at max characters, and tells the user when input was cut. */
public class LengthFilter extends InputFilter.LengthFilter {
    private final Context context;
    private final int max;

    public LengthFilter(Context context, int max) {
        super(max);
        this.context = context;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // super returns null when the edit fits and otherwise the part that fits. Example: with
        // max 5 and text "abcd", typing "xy" keeps "x" and shows the toast.
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && context != null) {
            Toast.makeText(context, context.getString(R.string.bjy_base_chat_input_text_max_length, max), Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
