// Stand-in for the vendor's repackaged Glide: hands on to Glide 4.12.0.
package com.baijiayun.glide.request

typealias RequestOptions = com.bumptech.glide.request.RequestOptions
