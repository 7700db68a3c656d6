package androidx.databinding;

import android.view.View;

import com.baijiayun.liveshow.ui.databinding.BjyShowLayoutItemUserBinding;

/**
 * The app's data binding mapper, which a data binding build would generate: the binding of each
 * data-binding layout (there is one, bjy_show_layout_item_user).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == com.baijiayun.liveshow.ui.R.layout.bjy_show_layout_item_user) {
            return BjyShowLayoutItemUserBinding.bind(view);
        }
        // Every other layout has no data binding here, so callers get null instead of a binding.
        return null;
    }
}
