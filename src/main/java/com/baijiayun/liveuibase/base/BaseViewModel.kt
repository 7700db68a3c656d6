package com.baijiayun.liveuibase.base

import androidx.lifecycle.ViewModel

import com.uber.autodispose.ScopeProvider

import io.reactivex.CompletableSource
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject

/**
 * A room part's view model: subscribe starts its subscriptions, which end when it is cleared, both
 * those in compositeDisposable and those bound to it through AutoDispose (it is their scope).
 */
abstract class BaseViewModel : ViewModel(), ScopeProvider {
    val compositeDisposable = CompositeDisposable()
    /**
     * Completes on clear, which ends every AutoDispose subscription using this scope.
     */
    private val cleared = CompletableSubject.create()

    abstract fun subscribe()

    override fun requestScope(): CompletableSource = cleared

    override fun onCleared() {
        super.onCleared()
        // Once disposed, anything added later is disposed at once.
        compositeDisposable.dispose()
        cleared.onComplete()
    }

    /** An observer whose subscription goes with the view model's. */
    abstract inner class DisposingObserver<T> : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            // The subscription joins compositeDisposable, so it ends in onCleared.
            compositeDisposable.add(d)
        }

        /**
         * Errors are ignored unless a subclass overrides this.
         */
        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }
}
