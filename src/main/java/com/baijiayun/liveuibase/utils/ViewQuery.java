/*
 * Wraps a root view for chained calls: id() picks a current view under the root, and each setter
 * acts on that view and returns this. Found views are cached by id until clearRefCache.
 */
package com.baijiayun.liveuibase.utils;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The `$` view helper of the windows and dialogs: id(...) picks a view under the root (looked up
 * once and kept until clearRefCache), and each call sets something on it.
 */
public class ViewQuery {
    private final View root;
    /**
     * A view replaced under root is still returned from here until clearRefCache empties the
     * cache.
     */
    private final Map<Integer, View> cache = new HashMap<>();
    private View view;

    public ViewQuery(View root) {
        this.root = root;
    }

    public ViewQuery id(int id) {
        view = cache.get(id);
        // A missing id stores null, which reads as a miss, so it is looked up again on each call.
        if (view == null) {
            view = root.findViewById(id);
            cache.put(id, view);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        return (T) view;
    }

    /**
     * Every setter needs id() to have been called first; before that the current view is null and
     * the call throws.
     */
    public ViewQuery clicked(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public ViewQuery visibility(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

    public ViewQuery visible() {
        return visibility(View.VISIBLE);
    }

    public ViewQuery gone() {
        return visibility(View.GONE);
    }

    public ViewQuery enable(boolean enabled) {
        view.setEnabled(enabled);
        return this;
    }

    public ViewQuery text(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    public ViewQuery text(int resId) {
        ((TextView) view).setText(resId);
        return this;
    }

    /** The text colour of a colour resource. */
    public ViewQuery textColor(int colorRes) {
        ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        return this;
    }

    public ViewQuery check(boolean checked) {
        ((CompoundButton) view).setChecked(checked);
        return this;
    }

    public void clearRefCache() {
        cache.clear();
    }

    public ViewQuery setTextColor(int color) {
        ((TextView) view).setTextColor(color);
        return this;
    }
}
