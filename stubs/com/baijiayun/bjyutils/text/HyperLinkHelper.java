// Stand-in for the vendor utilities' link helper: web addresses in a text become links.
package com.baijiayun.bjyutils.text;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class HyperLinkHelper {
    public static void applyUrlSpan(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
