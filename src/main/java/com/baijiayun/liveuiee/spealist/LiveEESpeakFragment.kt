/*
 * Shows up to six speaker video tiles in a flexbox strip on the home screen, with a pair of icons
 * that hide the strip and show it again. The base speak fragment places items through addView and
 * removeSwitchable. This fragment caps the strip at MAX_SIZE children and refills it from
 * positionHelper when a slot frees up. After each removal the child count goes to
 * routerViewModel.speakListCount, and a count of zero makes the observer reattach and show the
 * strip. interactiveIndex hides the strip and the open icon whenever its first value is not 0.
 */
package com.baijiayun.liveuiee.spealist

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.baijiayun.bjyutils.kt.removeViewFromParent
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.liveuibase.panel.BaseSpeakFragment
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.SpeakItemType
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuiee.R
import com.baijiayun.liveuiee.databinding.BjyEeFragmentPadSpeakersBinding
import com.google.android.flexbox.FlexboxLayout

//ee首页简易轻量级的展示连麦视频列表的view
class LiveEESpeakFragment : BaseSpeakFragment() {

    companion object {

        /**
         * Upper bound on child views in the flexbox; addView refuses views past it and the refill
         * in removeSwitchable stops at it.
         */
        const val MAX_SIZE = 6

        fun newInstance(): LiveEESpeakFragment {
            return LiveEESpeakFragment()
        }
    }


    private var _binding: BjyEeFragmentPadSpeakersBinding? = null
    /**
     * Valid only between init and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * The same container instance is detached and re-added by the toggle handlers rather than
     * recreated.
     */
    private val container by lazy { getSpeakContainer() }

    private val speakParams by lazy {
        // Each tile is 2/9 of the screen width with a 16:9 height; on a 1080 px wide screen that
        // gives 240 by 135.
        val w = DisplayUtils.getScreenWidthPixels(contextReference) * 2 / 9
        ConstraintLayout.LayoutParams(w, (w / (16f / 9f)).toInt())
    }

    override fun getLayoutId(): Int = R.layout.bjy_ee_fragment_pad_speakers

    override fun getSpeakContainer(): FlexboxLayout = binding.fragmentSpeakersContainer

    override fun getSpeakLayoutParams(): ConstraintLayout.LayoutParams {
        return speakParams
    }

    /**
     * Read by the interactiveIndex observer to choose between showing the container or the open
     * icon when index 0 becomes active.
     */
    private var showVideo = true

    override fun supportExtMedia(): Boolean {
        return false
    }

    override fun init(view: View) {
        super.init(view)
        _binding = BjyEeFragmentPadSpeakersBinding.bind(view)

        // Once initSuccess registers its observer, the observer receives this 0 and runs
        // resetSwitchStatus, which places the container.
        routerViewModel.speakListCount.value = 0


        binding.speaksSwitchIvClose.setOnClickListener {
            it.isSelected = false
            showVideo = false
            container.visibility = GONE
            // The container is detached, not only hidden, so the open handler must re-add it with
            // fresh constraints.
            container.removeViewFromParent()
            binding.speaksSwitchIvOpen.apply {
                visibility = VISIBLE
                isSelected = true
            }
            it.visibility = GONE
        }
        binding.speaksSwitchIvOpen.setOnClickListener {
            it.isSelected = true
            showVideo = true
            val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Pins the container to the top-end corner; this works only because the close handler
            // detached it, since adding a view that already has a parent throws.
            binding.speakContainer.addView(container, lp)
            container.visibility = VISIBLE
            it.visibility = GONE
            binding.speaksSwitchIvClose.visibility = VISIBLE
        }
    }

    private fun resetSwitchStatus() {
        binding.speaksSwitchIvOpen.isSelected = true
        showVideo = true
        val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        // Detach first, because addView on a view that still has a parent throws
        // IllegalStateException.
        container.removeViewFromParent()
        binding.speakContainer.addView(container, lp)
        container.visibility = VISIBLE
        binding.speaksSwitchIvOpen.visibility = GONE
        binding.speaksSwitchIvClose.visibility = VISIBLE
    }

    override fun initSuccess() {
        super.initSuccess()
        routerViewModel.speakListCount.observe(viewLifecycleOwner) {
            // With no speakers left, the strip returns to its open state so the next speaker is
            // visible.
            if (it == 0)
                resetSwitchStatus()
        }

        routerViewModel.interactiveIndex.observe(viewLifecycleOwner) {
            it?.let { pair ->
                if (pair.first == 0) {
                    if (showVideo)
                        container.visibility = VISIBLE
                    else
                        binding.speaksSwitchIvOpen.visibility = VISIBLE
                } else {
                    container.visibility = GONE
                    binding.speaksSwitchIvOpen.visibility = GONE
                }
            }
        }
    }

    override fun notifyLocalPlayableChange(isVideoOn: Boolean, isAudioOn: Boolean?) {
        var localItem = positionHelper.getSpeakItemByIdentity(routerViewModel.liveRoom.currentUser.userId)
        // A null isAudioOn falls back to whether the recorder has audio attached.
        val openMic = isAudioOn ?: routerViewModel.liveRoom.recorder.isAudioAttached
        // The local item is created only when none exists and either video or mic is on.
        if (localItem == null && (isVideoOn
                        || openMic)) {
            localItem = createLocalPlayableItem()
        }
        localItem?.takeIf { it is LocalItem }
                ?.apply {
                    var localItem = this as LocalItem
                    localItem.setShouldStreamVideo(isVideoOn)

                    // The queue limit is one higher when the main video is not a PlaceholderItem;
                    // for example, a queue of 6 passes only in that case, and the container must
                    // also have fewer than MAX_SIZE children.
                    val maxSize = if (routerViewModel.mainVideoItem is PlaceholderItem) MAX_SIZE else MAX_SIZE + 1
                    val itemActions = positionHelper.processItemActions(localItem)
                    if (routerViewModel.liveRoom.speakQueueVM.getSpeakQueueList().size < maxSize && container.childCount < MAX_SIZE) {
                        takeItemActions(itemActions)
                    }
                    if (isAudioOn == null) {
                        localItem.refreshPlayable()
                    } else {
                        localItem.refreshPlayable(isVideoOn, isAudioOn)
                    }
                }
    }

    override fun addView(child: View, index: Int, switchable: Switchable) {
        LPLogger.d(TAG, "addView speakContainer:${switchable.switchableType}---${switchable.switchableStatus}---${switchable.identity}")
        // Extra views are dropped with an error log, not queued.
        if (container.childCount >= MAX_SIZE) {
            LPLogger.e(TAG, "error, most $MAX_SIZE children")
            return
        }
        // An index of -1 appends; an index past the end is clamped, so index 4 with 2 children
        // inserts at 2.
        if (index == -1) container.addView(child, speakParams)
        else container.addView(child, if (container.childCount < index) container.childCount else index, speakParams)
    }

    override fun removeSwitchable(switchable: Switchable) {
        LPLogger.d(TAG, "removeSwitchable:" + switchable.identity + "--type:" + switchable.switchableType)
        // A view that is not in the strip lives elsewhere, so it is detached directly and posted
        // to removeMainVideo.
        if (container.indexOfChild(switchable.view) == -1) {
            switchable.removeSwitchableFromParent()
            routerViewModel.removeMainVideo.value = switchable
        } else {
            container.removeView(switchable.view)
            // 检查是否有位置空余出来了
            if (container.childCount != 0 && positionHelper.speakItems.size > MAX_SIZE) {
                // When more items exist than slots, the strip is rebuilt in speakItems order up to
                // MAX_SIZE, skipping the presenter if it is the main video; an emptied strip is
                // not refilled.
                container.removeAllViews()
                positionHelper.speakItems.forEach {
                    if (it.getItemType() == SpeakItemType.Presenter && routerViewModel.mainVideoItem == it) {
                        return@forEach
                    }
                    if (container.childCount < MAX_SIZE) container.addView(it.view, speakParams)
                }
            }
        }
        // Published on every path; a value of zero triggers resetSwitchStatus through the
        // observer.
        routerViewModel.speakListCount.value = container.childCount
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so views are not held after the view is destroyed.
        _binding = null
    }
}
