/*
 * A base for the room's overlay windows, each a view built by its subclass. The constructor picks
 * up the room activity as RouterListener and its RouterViewModel when the context is such an
 * activity. It then asks the subclass for the view, tags the view with the window and wraps it in
 * a ViewQuery. The shadow, touch and destroyed flags are only stored here, for the code that lays
 * out or closes the window to read.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.utils.ViewQuery;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A window of the room screen: a view that the room activity lays over its parts (see
 * RouterListener). The view is made on construction; its tag is the window. routerListener and
 * mRouterViewModel are the room activity's when the context is one.
 */
public abstract class BaseWindow {
    /**
     * The meanings a remote's keys are reduced to; KEY_EVENT_ACTIONS maps Android key codes onto
     * them.
     */
    public enum KeyEventSymbolize {
        BACK, UP, DOWN, LEFT, RIGHT, ENTER
    }

    /** What the remote's keys stand for. */
    public static final Map<Integer, KeyEventSymbolize> KEY_EVENT_ACTIONS = new HashMap<>();

    static {
        // Six keys are mapped; get returns null for any other key code, such as a volume key.
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BACK, KeyEventSymbolize.BACK);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_UP, KeyEventSymbolize.UP);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_DOWN, KeyEventSymbolize.DOWN);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_LEFT, KeyEventSymbolize.LEFT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEventSymbolize.RIGHT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_CENTER, KeyEventSymbolize.ENTER);
    }

    protected final Context context;
    protected RouterListener routerListener;
    protected RouterViewModel mRouterViewModel;
    /** Whether touches pass through the window's empty parts to the views below. */
    protected boolean allowTouch;
    protected final ViewQuery $;
    private final View view;
    private boolean needShowShadow;
    private boolean isDestroy;

    public BaseWindow(Context context) {
        this.context = context;
        // Both lookups run before onCreateView, so a subclass's view code can already use
        // routerListener and mRouterViewModel; either stays null for a plain Context.
        if (context instanceof RouterListener) {
            routerListener = (RouterListener) context;
        }
        if (context instanceof FragmentActivity) {
            mRouterViewModel = new ViewModelProvider((FragmentActivity) context).get(RouterViewModel.class);
        }
        // onCreateView runs inside this constructor, before the subclass's own field initializers,
        // so it can rely only on the context and the fields set above; $ is not built yet.
        view = onCreateView(context);
        view.setTag(this);
        $ = new ViewQuery(view);
    }

    protected abstract View onCreateView(Context context);

    public View getView() {
        return view;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    public boolean isNeedShowShadow() {
        return needShowShadow;
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /** Whether the window follows a drag. */
    public void setAllowMove(boolean allowMove) {
        // Passing false clears the listener; each true installs a fresh listener with its own last
        // position.
        view.setOnTouchListener(!allowMove ? null : new View.OnTouchListener() {
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // A move shifts the view by the raw distance since the last event, and every event
                // records its position. Example: down at rawX 100, move to 130, translationX grows
                // by 30 and lastX becomes 130.
                if (event.getActionMasked() == android.view.MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return false;
            }
        });
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void onDestroy() {
        // Only the flag is set here; an override should call this so isDestroy reports the window
        // as gone.
        isDestroy = true;
    }
}
