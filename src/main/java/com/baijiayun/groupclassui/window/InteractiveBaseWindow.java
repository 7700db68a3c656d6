package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.View;

import com.baijiayun.liveuibase.utils.ViewQuery;

/**
 * A window over the group class room. The room adds getView() to its window layer and calls
 * onRoomStatusChange(true); it calls onDestroy when it takes the window away.
 */
public abstract class InteractiveBaseWindow {
    protected Context context;
    protected ViewQuery $;
    private View view;
    private boolean active;

    public InteractiveBaseWindow(Context context) {
        this.context = context;
    }

    public abstract View onCreateView(Context context);

    public View getView() {
        // Built once, with $ alongside it; $ stays null until the first getView.
        if (view == null) {
            view = onCreateView(context);
            $ = new ViewQuery(view);
        }
        return view;
    }

    /** A window that allows touch keeps the touches on it from reaching the room below. */
    public void setAllowTouch(boolean allowTouch) {
        getView().setClickable(allowTouch);
    }

    /** Returns whether the status changed; a subclass acts only then. */
    public boolean onRoomStatusChange(boolean isActive) {
        // Makes sure the view and $ exist before a subclass uses $.
        getView();
        if (active == isActive) {
            return false;
        }
        active = isActive;
        return true;
    }

    public void onDestroy() {
        // Reset, so a later onRoomStatusChange(true) counts as a change again.
        active = false;
        if ($ != null) {
            $.clearRefCache();
        }
    }
}
