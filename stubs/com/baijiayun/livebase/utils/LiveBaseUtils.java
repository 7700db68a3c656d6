// Stand-in for the live UI base library's helpers: saves a picture to the gallery and answers
// whether it did (never an error, so callers need no error handler).
package com.baijiayun.livebase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LiveBaseUtils {
    public static Observable<Boolean> savePictureToGallery(Context context, String url) {
        return Observable.fromCallable(() -> {
            try {
                Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
                return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "picture", url) != null;
            } catch (Exception e) {
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
