package com.baijiayun.liveuibase.speaklist

import android.app.Activity
import android.content.ContextWrapper
import android.view.ViewGroup

/** The activity that the placeholder's parent view is shown in. */
class PlaceholderItemContext(private val rootView: ViewGroup) : () -> Activity {
    override fun invoke(): Activity {
        var context = rootView.context
        // Unwraps ContextWrapper layers down to the Activity. A context with no Activity under it
        // ends in a ClassCastException.
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        return context as Activity
    }
}
