package com.baijiayun.liveuibase.widgets.chat

import android.graphics.Bitmap
import android.widget.ImageView

import com.baijiayun.bjyutils.kt.dp
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * Shows a chat picture scaled to fit maxWidth x maxHeight dp, keeping its ratio; the view takes
 * the picture's scaled size.
 */
class BitmapCropTarget(view: ImageView, private val maxWidth: Int, private val maxHeight: Int) : BitmapImageViewTarget(view) {

    override fun setResource(resource: Bitmap?) {
        // An empty or zero-sized bitmap leaves the view at its current size.
        if (resource != null && resource.width > 0 && resource.height > 0) {
            // The smaller ratio fits both sides. A 400x200 px picture in 100x100 dp at density 2
            // gives min(0.5, 1) = 0.5, so 200x100 px.
            val scale = minOf(maxWidth.dp.toFloat() / resource.width, maxHeight.dp.toFloat() / resource.height)
            view.layoutParams = view.layoutParams?.apply {
                width = (resource.width * scale).toInt()
                height = (resource.height * scale).toInt()
            }
        }
        super.setResource(resource)
    }
}
