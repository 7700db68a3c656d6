// Stand-in for the live UI base library's dialog fragment over a view binding: the subclass makes
// the binding, and may change the window's parameters.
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
import androidx.viewbinding.ViewBinding;

public abstract class BaseDialogFragment2<VB extends ViewBinding> extends DialogFragment {
    private VB binding;
    private boolean canceledOnTouchOutside = true;

    protected abstract VB initViewBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected VB getBinding() {
        return binding;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = initViewBinding(inflater, container, savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = generateWindowParams();
        if (params != null && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setAttributes(params);
        }
    }

    /** The window's parameters; a subclass changes what it needs on a copy of the current ones. */
    @Nullable
    protected WindowManager.LayoutParams generateWindowParams() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return null;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        return params;
    }
}
