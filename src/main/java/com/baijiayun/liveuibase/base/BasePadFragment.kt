package com.baijiayun.liveuibase.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.widget.Toast
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

import io.reactivex.disposables.CompositeDisposable

/**
 * A part of a room screen: inflates getLayoutId(), then calls init and observeActions once its view
 * is made. routerViewModel is the room activity's.
 */
abstract class BasePadFragment : Fragment() {

    protected val routerViewModel: RouterViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RouterViewModel::class.java)
    }

    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        observeActions()
    }

    open fun init(view: View) {}

    open fun observeActions() {}

    protected val contextReference: Context
        get() = requireContext()

    /** Subscriptions cleared when the view goes. */
    protected val compositeDisposable = CompositeDisposable()

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    fun showToastMessage(message: String) {
        Toast.makeText(contextReference, message, Toast.LENGTH_SHORT).show()
    }

    fun showDialogFragment(dialogFragment: DialogFragment) {
        dialogFragment.show(childFragmentManager, dialogFragment.javaClass.simpleName)
    }

    /** A background that outlines the view while it has the focus (for a remote's keys). */
    fun getCommonFocusableDrawable(radius: Int): Drawable = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
            setStroke(2 * resources.displayMetrics.density.toInt(), Color.WHITE)
            cornerRadius = radius.toFloat()
        })
        addState(intArrayOf(), GradientDrawable().apply { setColor(Color.TRANSPARENT) })
    }

    /** The remote's back key. */
    open fun handleBackKey() {}

    /** Whether the part takes the focus of a remote's keys. */
    open fun isFocusable(): Boolean = false
}
