// Stand-in for the vendor's repackaged image loader: hands on to Glide 4.12.0.
package com.baijiayun.glide.load.engine

typealias DiskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy
