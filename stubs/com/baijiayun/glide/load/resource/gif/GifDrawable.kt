// Stand-in for the vendor's repackaged image loader: hands on to Glide 4.12.0.
package com.baijiayun.glide.load.resource.gif

typealias GifDrawable = com.bumptech.glide.load.resource.gif.GifDrawable
