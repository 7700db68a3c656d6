// Stand-in for the live UI base library's dialog fragment: inflates getLayoutId() as contentView,
// calls init once the view is made, and lets subclasses set the window's parameters.
package com.baijiayun.livebase.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;

    public abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, Bundle arguments);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState, getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            setWindowParams(params);
            getDialog().getWindow().setAttributes(params);
        }
    }

    /** The dialog shows no title bar of its own; this keeps a title from being set on it. */
    protected BaseDialogFragment hideTitleBar() {
        if (getDialog() != null) {
            getDialog().setTitle(null);
        }
        return this;
    }

    /** The colour behind the content. */
    public BaseDialogFragment contentBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
        return this;
    }

    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
    }
}
