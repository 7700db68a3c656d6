package com.baijiayun.liveuibase.speaklist

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * Keeps the speak items in their order (the presenter first, then the others as they came) and
 * works out what the speakers strip does when one changes: the actions that add, remove or clear
 * items. An item is shown while it has audio or video, or is kept alive; the presenter's item is
 * the main item, so adding it puts it in the main video slot.
 */
class ItemPositionHelper {

    enum class ActionType {
        ADD, REMOVE, CLEAR, FULLSCREEN
    }

    /** What to do with an item; for ADD, value is its index in the strip (-1 appends). */
    class ItemAction(val speakItem: SpeakItem, val action: ActionType, val value: Int = -1)

    /**
     * The presenter's item is kept at index 0, and the others follow in the order they came.
     */
    val speakItems = ArrayList<SpeakItem>()

    private var presenterItem: SpeakItem? = null

    private var routerViewModel: RouterViewModel? = null

    fun setRouterListener(routerViewModel: RouterViewModel) {
        this.routerViewModel = routerViewModel
    }

    fun getSpeakItemByIdentity(identity: String): SpeakItem? = speakItems.firstOrNull { it.identity == identity }

    fun getPlayableItemByUserNumber(number: String): Playable? =
        speakItems.firstOrNull { it is Playable && it.user?.number == number } as Playable?

    /** Adds an item that came on (audio, video or kept alive) and removes one that went off. */
    fun processItemActions(item: SpeakItem): List<ItemAction> {
        // An item that is not Playable counts as off. It is never added here, and it is removed if
        // already known.
        val shown = item is Playable && (item.hasAudio() || item.hasVideo() || item.isKeepAlive)
        val known = speakItems.contains(item)
        // An item that is known and on, or unknown and off, gets no action, so repeats are
        // ignored.
        return when {
            shown && !known -> {
                if (item.itemType == SpeakItemType.Presenter) {
                    speakItems.add(0, item)
                    presenterItem = item
                } else {
                    speakItems.add(item)
                }
                listOf(ItemAction(item, ActionType.ADD))
            }
            !shown && known -> removeSpeakItem(item)
            else -> emptyList()
        }
    }

    /**
     * The presenter changed to the given item (null: nobody presents). The former presenter's item
     * goes to the strip while it plays, else it is removed; the new one goes to the main video slot.
     */
    fun processPresenterChangeItemActions(item: SpeakItem?): List<ItemAction> {
        val actions = ArrayList<ItemAction>()
        val former = presenterItem
        presenterItem = item
        // When the same presenter comes again, the former's item is neither moved nor re-added.
        if (former != null && former !== item) {
            speakItems.remove(former)
            if (former is Playable && (former.hasAudio() || former.hasVideo() || former.isKeepAlive)) {
                speakItems.add(former)
                (former as? Switchable)?.switchableStatus = SwitchableStatus.SpeakList
                actions.add(ItemAction(former, ActionType.ADD))
            } else {
                actions.add(ItemAction(former, ActionType.REMOVE))
            }
        }
        if (item != null) {
            // Removed first so the new presenter is never listed twice before it goes to index 0.
            speakItems.remove(item)
            speakItems.add(0, item)
            actions.add(ItemAction(item, ActionType.ADD))
        }
        return actions
    }

    /** The current user became presenter before their camera or mic is on. */
    fun processUnActiveLocalPresenterItemActions(item: SpeakItem): List<ItemAction> = processPresenterChangeItemActions(item)

    fun removeSpeakItem(item: SpeakItem): List<ItemAction> {
        speakItems.remove(item)
        if (presenterItem === item) {
            presenterItem = null
        }
        return listOf(ItemAction(item, ActionType.REMOVE))
    }

    /** The user closed a remote video: the item leaves the strip; its audio plays on. */
    fun processUserCloseAction(item: SpeakItem): List<ItemAction> {
        // An item not in the list gets no action, so a repeated close does nothing.
        if (!speakItems.contains(item)) {
            return emptyList()
        }
        return removeSpeakItem(item)
    }

    /**
     * The strip index where an item goes back (from max or full screen): after the items before it
     * that are in the strip.
     */
    fun getItemSwitchBackPosition(item: SpeakItem): Int {
        val index = speakItems.indexOf(item)
        if (index < 0) {
            // An unknown item goes to the front.
            return 0
        }
        // Counts only the earlier items that are in the strip now. Example: with items A, B, C and
        // B in max screen, C goes back at index 1.
        return speakItems.subList(0, index).count {
            it is Switchable && it.switchableStatus == SwitchableStatus.SpeakList && it.view.parent != null
        }
    }

    fun removeAllItem() {
        // Returns no actions, unlike removeSpeakItem.
        speakItems.clear()
        presenterItem = null
    }
}
