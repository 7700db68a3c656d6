// Stand-in for the vendor permission helper: answers whether the permissions are granted now
// (it shows no request dialog of its own).
package com.baijiahulian.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class AppPermissions {
    private final Activity activity;

    private AppPermissions(Activity activity) {
        this.activity = activity;
    }

    public static AppPermissions newPermissions(Activity activity) {
        return new AppPermissions(activity);
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
