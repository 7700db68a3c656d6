package com.baijiayun.liveuibase.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** The base of the room activities: it owns the RouterViewModel that the room's parts share. */
open class LiveRoomBaseActivity : AppCompatActivity() {

    /**
     * Scoped to this activity, so every window and fragment that asks the same activity gets the
     * same instance.
     */
    val routerViewModel: RouterViewModel by lazy { ViewModelProvider(this).get(RouterViewModel::class.java) }
}
