package com.baijiayun.liveuibase.base

import androidx.lifecycle.ViewModel

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A view model that subscribes to the room's events in subscribe() and drops them when cleared. */
abstract class BaseViewModel : ViewModel() {

    protected val compositeDisposable = CompositeDisposable()

    abstract fun subscribe()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /** An observer whose subscription goes with the view model's. */
    abstract inner class DisposingObserver<T> : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }
}
