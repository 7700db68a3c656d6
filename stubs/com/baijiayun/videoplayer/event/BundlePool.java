// Stand-in for the vendor player SDK's event bundles: "bool_data" and "int_data" carry the value.
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

public class BundlePool {
    public static Bundle obtain() {
        return new Bundle();
    }

    public static Bundle obtain(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", value);
        return bundle;
    }

    public static Bundle obtain(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("int_data", value);
        return bundle;
    }
}
