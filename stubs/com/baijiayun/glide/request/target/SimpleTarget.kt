// Stand-in for the vendor's repackaged Glide: hands on to Glide 4.12.0.
package com.baijiayun.glide.request.target

@Suppress("DEPRECATION")
typealias SimpleTarget<Z> = com.bumptech.glide.request.target.SimpleTarget<Z>
