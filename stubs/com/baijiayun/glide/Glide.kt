// Stand-in for the vendor's repackaged image loader: hands on to Glide 4.12.0, whose types these
// names stand for.
package com.baijiayun.glide

typealias Glide = com.bumptech.glide.Glide
