/*
 * Shows a setting as text that cycles on each click. With no sub options it toggles between on
 * (index 0, selected) and off (index 1). With a list it steps through the list's entries and wraps
 * around. Each click updates the text first, then tells the listener the new index.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.baijiayun.liveuibase.R;

import java.util.List;

/**
 * A setting's switch: on (index 0) or off (index 1), or, given sub options, one of them. A click
 * moves to the next and tells the listener.
 */
public class SettingSwitch extends AppCompatTextView {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View buttonView, int checkedIndex);
    }

    private List<String> subOptions;
    /**
     * Starts at off (1), and the constructor applies it so the off text shows at once.
     */
    private int checkedIndex = 1;
    private OnCheckedChangeListener listener;

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // For example, with three options at index 2, (2+1)%3 = 0 goes back to the first
            // option. An empty list makes the modulus zero, and the division throws.
            int next = (checkedIndex + 1) % (subOptions == null ? 2 : subOptions.size());
            setCheckedPosition(next);
            if (listener != null) {
                listener.onCheckedChanged(this, next);
            }
        });
        setCheckedPosition(checkedIndex);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setSubOptionList(List<String> subOptions) {
        this.subOptions = subOptions;
        // Setting a list resets the switch to its first entry without telling the listener.
        setCheckedPosition(0);
    }

    public void setCheckedStatus(boolean checked) {
        setCheckedPosition(checked ? 0 : 1);
    }

    /** As setCheckedStatus(checked), telling the listener too when notify. */
    public void setCheckedStatus(boolean checked, boolean notify) {
        setCheckedStatus(checked);
        if (notify && listener != null) {
            listener.onCheckedChanged(this, checkedIndex);
        }
    }

    public void setCheckedPosition(int position) {
        checkedIndex = position;
        if (subOptions != null) {
            // An index outside the list shows empty text instead of throwing.
            setText(position >= 0 && position < subOptions.size() ? subOptions.get(position) : "");
        } else {
            setText(position == 0 ? R.string.bjy_base_setting_switch_on : R.string.bjy_base_setting_switch_off);
            setSelected(position == 0);
        }
    }

    public boolean isChecked() {
        return checkedIndex == 0;
    }
}
