/*
 * onCreateView inflates the shared frame and calls onCreateContainerView to fill complexContainer.
 * The constructor then sets the title bar from the subclass's answers (back and refresh
 * visibility, default title). It then calls setExitListener, setBackListener and initView, in that
 * order. These overridable methods run inside the constructor chain, before a subclass's own field
 * initializers, so they can rely only on what the base classes have set.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baijiayun.bjyutils.screen.DisplayUtils;
import com.baijiayun.liveuibase.R;

/**
 * A window with a title bar (back, title, refresh, close) over a container whose content a
 * subclass makes (onCreateContainerView) and fills with fragments of mFragmentManager.
 */
public abstract class BaseComplexWindow extends BaseWindow {
    protected FragmentManager mFragmentManager;
    protected ViewGroup complexContainer;
    protected boolean isLiveEE;
    protected boolean isPortrait;

    public BaseComplexWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        // Assigned only after the base constructor returns, so anything that constructor runs sees
        // it null.
        mFragmentManager = fragmentManager;
        setBackBtnVisibility(isShowBackBtn() ? View.VISIBLE : View.GONE);
        $.id(R.id.tv_complex_window_refresh).visibility(isShowRefreshBtn() ? View.VISIBLE : View.GONE);
        ((TextView) $.id(R.id.tv_complex_window_title).view()).setText(getDefaultWindowTitle());
        setExitListener();
        setBackListener();
        initView();
    }

    @Override
    protected View onCreateView(Context context) {
        // False while there is no router view model.
        isLiveEE = mRouterViewModel != null && mRouterViewModel.isLiveEE();
        // Orientation is read once, when the view is made, and is not updated on rotation.
        isPortrait = DisplayUtils.isPortrait(context);
        View view = View.inflate(context, R.layout.uibase_complex_window, null);
        complexContainer = view.findViewById(R.id.complex_window_container);
        // complexContainer is assigned before this call, so the subclass can add its content to
        // it.
        onCreateContainerView(context);
        return view;
    }

    protected abstract void onCreateContainerView(Context context);

    protected abstract String getDefaultWindowTitle();

    // A window of one page needs none of these; the settings window, which has several, does.
    protected void initView() {
    }

    protected void setExitListener() {
    }

    protected void setBackListener() {
    }

    protected void showFragment(Fragment fragment) {
    }

    protected void removeFragment(Fragment fragment) {
    }

    /**
     * By default the back button shows; a subclass returns false to hide it (GONE).
     */
    protected boolean isShowBackBtn() {
        return true;
    }

    /**
     * By default the refresh button shows; a subclass returns false to hide it (GONE).
     */
    protected boolean isShowRefreshBtn() {
        return true;
    }

    /**
     * GONE also frees the button's space in the title bar; INVISIBLE would keep it.
     */
    protected void setBackBtnVisibility(int visibility) {
        $.id(R.id.iv_complex_window_back).visibility(visibility);
    }

    protected void setTitle(int resId) {
        $.id(R.id.tv_complex_window_title).text(resId);
    }
}
