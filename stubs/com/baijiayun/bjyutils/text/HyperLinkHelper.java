// Stand-in for the vendor utilities' link helper: marks the web addresses of a text view as links,
// and lets a listener hear the clicks on the links of a text.
package com.baijiayun.bjyutils.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

public class HyperLinkHelper {
    public interface OnLinkClickListener {
        void onClick(View view, String url);
    }

    /** A link that tells its listener, if it has one, instead of opening the address. */
    public static class LinkSpan extends URLSpan {
        OnLinkClickListener listener;

        public LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget, getURL());
            } else {
                super.onClick(widget);
            }
        }
    }

    public static void applyUrlSpan(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            text.setSpan(new LinkSpan(matcher.group()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The links of the text (which share their spans with the text view they came from) tell the listener. */
    public static void setClickListener(Spannable text, OnLinkClickListener listener) {
        for (LinkSpan span : text.getSpans(0, text.length(), LinkSpan.class)) {
            span.listener = listener;
        }
    }
}
