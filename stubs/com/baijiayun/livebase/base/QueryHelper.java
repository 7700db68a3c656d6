// Stand-in for the live UI base library's view query of its dialogs (the `$` of
// BaseDialogFragment): id(...) picks a view under the root, and each call sets something on it.
package com.baijiayun.livebase.base;

import android.view.View;
import android.widget.TextView;

public class QueryHelper {
    private final View root;
    private View view;

    public QueryHelper(View root) {
        this.root = root;
    }

    public QueryHelper id(int id) {
        view = root.findViewById(id);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        return (T) view;
    }

    public QueryHelper clicked(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public QueryHelper visibility(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

    public QueryHelper text(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }
}
