package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The logic behind a window: the room activity binds it to its view (setRouter, then the view's
 * setPresenter); it subscribes to the room while the view shows, and unSubscribe ends that.
 */
interface BasePresenter {
    fun setRouter(routerViewModel: RouterViewModel)

    /**
     * Runs when the view shows and uses the router from setRouter, so it comes after that call.
     */
    fun subscribe()

    fun unSubscribe()
}

/** A window driven by a presenter. */
interface BaseView<T : BasePresenter> {
    fun setPresenter(presenter: T)
}
