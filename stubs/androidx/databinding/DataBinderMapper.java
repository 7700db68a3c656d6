// Stand-in for the data binding library's mapper: the binding of a layout's inflated view. The
// app's mapper (generated in a real build, written by hand here) is androidx.databinding.DataBinderMapperImpl.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
