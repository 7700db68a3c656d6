// Stand-in for the live UI base library's dialog fragment: inflates getLayoutId() as contentView,
// calls init once the view is made, and lets subclasses set the window's parameters. A title bar
// (title, cross) over the content shows once a subclass sets a title or the cross.
package com.baijiayun.livebase.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    protected QueryHelper $;
    protected Context contextReference;
    private LinearLayout root;
    private LinearLayout titleBar;
    private TextView titleView;
    private TextView crossView;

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
        contextReference = inflater.getContext();
        $ = new QueryHelper(contentView);
        root = new LinearLayout(contextReference);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LinearLayout(contextReference);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * contextReference.getResources().getDisplayMetrics().density);
        titleBar.setPadding(padding, padding, padding, padding);
        titleBar.setVisibility(View.GONE);
        titleView = new TextView(contextReference);
        crossView = new TextView(contextReference);
        crossView.setText("×");
        crossView.setVisibility(View.GONE);
        crossView.setOnClickListener(v -> dismissAllowingStateLoss());
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(crossView);
        root.addView(titleBar);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    protected void title(String title) {
        titleView.setText(title);
        titleBar.setVisibility(View.VISIBLE);
    }

    protected void setTitleBackground(Drawable background) {
        titleBar.setBackground(background);
    }

    protected void setTitleTextColor(int color) {
        titleView.setTextColor(color);
        crossView.setTextColor(color);
    }

    /** The cross in the title bar closes the dialog. */
    protected void showCross() {
        crossView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    /** The colour behind the title bar and the content, in place of the window's own background. */
    public BaseDialogFragment contentBackgroundColor(int color) {
        root.setBackgroundColor(color);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    protected void showToast(String text) {
        Toast.makeText(contextReference, text, Toast.LENGTH_SHORT).show();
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
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        return this;
    }

    /** By default a sheet over the bottom half of the screen; subclasses change what they need. */
    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        windowParams.gravity = Gravity.BOTTOM;
    }
}
