/*
 * Shows a live room's graphic-and-text feed in one of two views: a list of posts, or a
 * three-column grid of their images. Either view can be sorted newest first or oldest first. Posts
 * arrive in pages from the room's request call, and the feed then changes through pushed new and
 * delete messages. Every path stores the shared data model through updateDataModel, which strips
 * markup from the items that just arrived and redraws them in the current order. The order and
 * layout renderers all go through updateViewHasDataOrNot, which also turns load-more on or off.
 * The host avatar loads alongside the first request, and when it finishes it requests or redraws
 * the content, but only while the config status is 1.
 */
package com.baijiayun.liveuibase.graphiclive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.glide.Glide
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.glide.request.target.SimpleTarget
import com.baijiayun.glide.request.transition.Transition
import com.baijiayun.livebase.widgets.dialog.preview.PictureWatcherFragment
import com.baijiayun.livecore.models.graphiclive.LPGraphicDeleteMessageModel
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentGraphicLiveBinding
import com.baijiayun.liveuibase.databinding.BjyBaseItemGridGraphicContentBinding
import com.baijiayun.liveuibase.databinding.BjyBaseItemLinearGraphicContentBinding
import com.google.android.flexbox.FlexboxLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Locale

class GraphicLiveFragment : BasePadFragment() {

    /**
     * Every view update goes through this nullable binding, so callbacks that arrive after
     * onDestroyView touch no views.
     */
    var binding: BjyBaseFragmentGraphicLiveBinding? = null

    /**
     * The content and page number shared by the first request, the load-more handler and the push
     * subscriptions; page holds the most recently loaded page, which load-more steps down from.
     */
    private var lpDataModel: LPGraphicLiveDataModel? = null
    /**
     * Kept so that a new request can cancel one that is still pending.
     */
    private var disposeOfRequestContentList: Disposable? = null
    var disposableOfConfigChange: Disposable? = null
    var disposableOfNewMessage: Disposable? = null
    var disposableOfDeleteMessage: Disposable? = null
    /**
     * The avatar drawn on each post; it starts as the bundled default and is replaced by the
     * host's picture once that loads.
     */
    lateinit var defaultDrawable: Drawable
    /**
     * When true, posts are sorted newest first.
     */
    private var isReverseOrder = true
    /**
     * When true, the post list is shown; when false, the image grid is.
     */
    private var isLinear = true

    /**
     * Parses each post's createTime for sorting; text that does not match this pattern makes parse
     * throw, and the !! at each call site expects a non-null Date.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_graphic_live
    }

    override fun init(view: View) {
        binding = BjyBaseFragmentGraphicLiveBinding.bind(view)
        // Must be set before anything reads it, because accessing an unset lateinit throws and the
        // adapters take this drawable when they are built.
        defaultDrawable =
                ContextCompat.getDrawable(contextReference, R.drawable.bjy_base_ic_live_default_avatar)!!
        updateAvatarDrawable()

        binding?.let { b ->
            b.sequenceIv.setOnClickListener {
                // Flips the order: from newest first this renders oldest first, and the flag then
                // records the new state.
                if (isReverseOrder) {
                    updateOrderView(lpDataModel?.list)
                } else {
                    updateReverseOrderView(lpDataModel?.list)
                }
                isReverseOrder = !isReverseOrder
            }
            b.placeIv.setOnClickListener {
                // Sorts here by the current order because switching layouts builds a new adapter
                // straight from this list and bypasses the order renderers.
                val sortedList = if (isReverseOrder) {
                    lpDataModel?.list?.sortedByDescending { simpleDateFormat.parse(it.createTime)!!.time }
                } else {
                    lpDataModel?.list?.sortedBy { simpleDateFormat.parse(it.createTime)!!.time }
                }
                // Switches to the other layout and then flips the flag, so isLinear always names
                // the layout on screen.
                if (isLinear) {
                    updateGridImageView(sortedList)
                } else {
                    updateLinearGraphicView(sortedList)
                }
                isLinear = !isLinear
            }
            // First render: with no model yet, this shows the empty state and turns load-more off
            // until data arrives.
            if (isReverseOrder) {
                updateReverseOrderView(lpDataModel?.list)
            } else {
                updateOrderView(lpDataModel?.list)
            }
            // Posted to the view's message queue, so the first request starts after init returns.
            b.graphicContentRecycler.post {
                requestData()
            }
            // 默认不可刷新
            b.smartRefreshLayout.setEnableRefresh(false)
            b.smartRefreshLayout.setOnLoadMoreListener {
                lpDataModel?.let {
                    // When the loaded page is 1 there is no earlier page, so the pull ends as
                    // failed; otherwise the next lower page is fetched, e.g. with page 5 loaded
                    // this requests page 4.
                    if (it.page == 1) {
                        showToastMessage("无法加载更多")
                        b.smartRefreshLayout.finishLoadMore(false)
                    } else {
                        requestData(it.page - 1)
                    }
                    // Load-more stays off until updateViewHasDataOrNot turns it back on after new
                    // data is shown, or a failed request does, so a second pull cannot start while
                    // one is pending.
                    b.smartRefreshLayout.setEnableLoadMore(false)
                }
            }
        }
    }

    /** The host's nickname, or the default label where the room sets none. */
    private fun publisherName() = if (TextUtils.isEmpty(routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname)) getString(
        R.string.bjy_base_graphic_live_item_publisher
    ) else routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname

    /**
     * Stores the model and re-renders it. newItems defaults to the whole list, which suits a fresh
     * first page; other callers pass only the appended or pushed items, or null when nothing new
     * arrived.
     */
    private fun updateDataModel(dataModel: LPGraphicLiveDataModel, newItems: List<LPGraphicLiveContentModel>? = dataModel.list) {
        lpDataModel = dataModel
        // Strips HTML markup in place from the content of the items that just arrived only. The
        // same model is passed through here again after pages are appended or messages arrive,
        // and items already converted must not be parsed a second time.
        newItems?.forEach {
            it.content = Html.fromHtml(it.content).toString()
        }

        // Sorts again on every update, so a pushed post inserted at the front still lands in the
        // right place for the current order.
        if (isReverseOrder) {
            updateReverseOrderView(lpDataModel?.list)
        } else {
            updateOrderView(lpDataModel?.list)
        }
    }

    /**
     * Loads the host avatar as a bitmap; on success it replaces defaultDrawable and re-renders, so
     * posts drawn before the picture arrived pick it up.
     */
    private fun updateAvatarDrawable() {
        Glide.with(contextReference)
                .asBitmap()
                .load(routerViewModel.liveRoom.liveEEVM.graphicConfig.hostAvatarUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        defaultDrawable = BitmapDrawable(contextReference.resources, resource)
                        updateDataWhetherLoadSuccessful()
                    }

                    // When an error drawable is supplied, this returns at once and nothing is
                    // refreshed; only a null one leads on to the update below.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        errorDrawable?.let {
                            return@onLoadFailed
                        }
                        updateDataWhetherLoadSuccessful()
                    }

                    fun updateDataWhetherLoadSuccessful() {
                        // Content is requested or redrawn only while the graphic config status is
                        // 1, which means the live session is on.
                        if (routerViewModel.liveRoom.liveEEVM.graphicConfig.status == 1) {
                            // 开启直播才加载图文内容
                            lpDataModel?.let {
                                // With no content yet, the first request is made; otherwise the
                                // existing items are redrawn with null as the new items, so text
                                // already converted is not parsed again.
                                if (it.list.isNullOrEmpty()) {
                                    // 先请求数据
                                    requestData()
                                } else {
                                    updateDataModel(it, null)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Page 0 is the first request and replaces the whole model; the page number it returns is
     * where load-more starts counting down.
     */
    private fun requestData(page: Int = 0) {
        // Cancels any request still pending, so an older response cannot overwrite a newer one.
        disposeOfRequestContentList?.dispose()
        disposeOfRequestContentList =
                (routerViewModel.liveRoom.liveEEVM.requestGraphicLiveData(page)).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({ dataModel ->
                    binding?.smartRefreshLayout?.finishLoadMore(true)
                    if (page == 0) {
                        maxPage = dataModel.page
                        updateDataModel(dataModel)
                    } else {
                        // Appends the older page to the shared list and records its number,
                        // converting only the appended items.
                        lpDataModel?.apply {
                            this.page = dataModel.page
                            if (list == null) {
                                list = mutableListOf()
                            }
                            list.addAll(dataModel.list)
                            updateDataModel(this, dataModel.list)
                        }
                    }
                }, {
                    it.printStackTrace()
                    showToastMessage("加载失败")
                    binding?.smartRefreshLayout?.finishLoadMore(false)
                    // Load-more comes back only if some content is already shown, which matches
                    // the rule in updateViewHasDataOrNot.
                    binding?.smartRefreshLayout?.setEnableLoadMore(!lpDataModel?.list.isNullOrEmpty())
                })
    }

    /**
     * Newest-first rendering: the comparator compares o2 with o1, so posts at 10:00 and 11:00 come
     * out with the 11:00 one first.
     */
    private fun updateReverseOrderView(list: List<LPGraphicLiveContentModel>?) {
        binding?.let { b ->
            b.sequenceIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_reverse_order
                )
            )
            b.sequenceTv.text = getString(R.string.bjy_base_graphic_live_reverse_order)
            updateViewHasDataOrNot(list.isNullOrEmpty()) {
                val sortedList = list!!.sortedWith { o1, o2 ->
                    val date1 = simpleDateFormat.parse(o2.createTime)!!
                    val date2 = simpleDateFormat.parse(o1.createTime)!!
                    compareValues(date1.time, date2.time)
                }
                if (isLinear) {
                    // Reuses the current adapter only when it is the list kind and just replaces
                    // its data; when no adapter is set, or a grid adapter is installed, a new list
                    // adapter takes its place.
                    if (b.graphicContentRecycler.adapter != null && b.graphicContentRecycler.adapter !is GraphicLiveGridAdapter) {
                        (b.graphicContentRecycler.adapter as GraphicLiveLinearAdapter).setContentModels(
                            sortedList,
                            publisherName(),
                            defaultDrawable
                        )
                    } else {
                        // 更新为图文布局
                        updateLinearGraphicView(sortedList)
                    }
                } else {
                    // Same rule for the grid: an installed grid adapter only receives the new
                    // URLs, and anything else is replaced by a fresh grid adapter.
                    if (b.graphicContentRecycler.adapter != null && b.graphicContentRecycler.adapter !is GraphicLiveLinearAdapter) {
                        val urls = getImageUrls(sortedList)
                        (b.graphicContentRecycler.adapter as GraphicLiveGridAdapter).setUrls(urls)
                    } else {
                        // 更新为九宫格
                        updateGridImageView(sortedList)
                    }
                }
            }
        }
    }

    /**
     * Oldest-first rendering; it matches updateReverseOrderView except that the comparator takes
     * o1 before o2 and the order icon and label differ.
     */
    private fun updateOrderView(list: List<LPGraphicLiveContentModel>?) {
        binding?.let { b ->
            b.sequenceIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_order
                )
            )
            b.sequenceTv.text = getString(R.string.bjy_base_graphic_live_order)
            updateViewHasDataOrNot(list.isNullOrEmpty()) {
                val sortedList = list!!.sortedWith { o1, o2 ->
                    val date1 = simpleDateFormat.parse(o1.createTime)!!
                    val date2 = simpleDateFormat.parse(o2.createTime)!!
                    compareValues(date1.time, date2.time)
                }
                if (isLinear) {
                    if (b.graphicContentRecycler.adapter != null && b.graphicContentRecycler.adapter !is GraphicLiveGridAdapter) {
                        (b.graphicContentRecycler.adapter as GraphicLiveLinearAdapter).setContentModels(
                            sortedList,
                            publisherName(),
                            defaultDrawable
                        )
                    } else {
                        // 更新为图文布局
                        updateLinearGraphicView(sortedList)
                    }
                } else {
                    if (b.graphicContentRecycler.adapter != null && b.graphicContentRecycler.adapter !is GraphicLiveLinearAdapter) {
                        val urls = getImageUrls(sortedList)
                        (b.graphicContentRecycler.adapter as GraphicLiveGridAdapter).setUrls(urls)
                    } else {
                        // 更新为九宫格
                        updateGridImageView(sortedList)
                    }
                }
            }
        }
    }

    /**
     * Always installs a new list adapter and linear layout manager, and sets the layout toggle's
     * icon and label.
     */
    private fun updateLinearGraphicView(sortedList: List<LPGraphicLiveContentModel>?) {
        binding?.let { b ->
            b.placeIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_linear_layout
                )
            )
            b.placeTv.text = getString(R.string.bjy_base_graphic_live_linear_layout)
            updateViewHasDataOrNot(sortedList.isNullOrEmpty()) {
                b.graphicContentRecycler.apply {
                    adapter = GraphicLiveLinearAdapter(
                        contextReference,
                        publisherName(),
                        defaultDrawable,
                        sortedList.orEmpty()
                    )
                    layoutManager = LinearLayoutManager(contextReference)
                }
            }
        }
    }

    /**
     * Builds a three-column grid of every image URL across the posts, in post order.
     */
    private fun updateGridImageView(sortedList: List<LPGraphicLiveContentModel>?) {
        binding?.let { b ->
            b.placeIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_nine_grid
                )
            )
            b.placeTv.text = getString(R.string.bjy_base_graphic_live_grid_layout)
            updateViewHasDataOrNot(sortedList.isNullOrEmpty()) {
                // The !! holds because this block runs only for a non-empty list; a list whose
                // posts carry no images gives an empty grid rather than the empty-state view.
                val urls = getImageUrls(sortedList!!)
                b.graphicContentRecycler.apply {
                    adapter = GraphicLiveGridAdapter(contextReference, urls)
                    layoutManager = GridLayoutManager(contextReference, 3)
                }
            }
        }
    }

    // 获取图文内容中的全部图片地址
    private fun getImageUrls(sortedList: List<LPGraphicLiveContentModel>): List<String> {
        // Flattens each post's images in order; for posts with 2 and 3 images the result holds 5
        // URLs, the first post's coming first.
        val urls = mutableListOf<String>()
        sortedList.forEach {
            urls.addAll(it.imageUrls.orEmpty())
        }
        return urls
    }

    /**
     * 根据图文内容列表 控件是否隐藏业务
     * @param isEmpty 当前图文内容是否为空
     * @param funWhenNotEmpty 当前图文不为空时执行的业务
     */
    private fun updateViewHasDataOrNot(isEmpty: Boolean, funWhenNotEmpty: () -> Unit = {}) {
        // When empty, shows the empty-state views and disables load-more. Otherwise it runs the
        // render callback first and only then enables load-more, which is what reopens load-more
        // after a page is appended.
        binding?.let { b ->
            if (isEmpty) {
                b.graphicContentRecycler.visibility = View.GONE
                b.graphicNoContentIv.visibility = View.VISIBLE
                b.graphicNoContentTv.visibility = View.VISIBLE
                b.smartRefreshLayout.setEnableLoadMore(false)
            } else {
                b.graphicContentRecycler.visibility = View.VISIBLE
                b.graphicNoContentIv.visibility = View.GONE
                b.graphicNoContentTv.visibility = View.GONE
                funWhenNotEmpty()
                b.smartRefreshLayout.setEnableLoadMore(true)
            }
        }
    }

    /**
     * Subscribes to pushed config changes, new posts and deletions, each delivered on the main
     * thread where the views and the shared list are changed.
     */
    override fun observeActions() {
        super.observeActions()
        disposableOfConfigChange =
                routerViewModel.liveRoom.liveEEVM.observableOfGraphicLiveConfigChange
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ graphicLiveConfigModel: LPGraphicLiveConfigModel ->
                            routerViewModel.liveRoom.roomInfo.graphicLiveConfig = graphicLiveConfigModel
                            // Reloading the avatar also requests or redraws the content once it
                            // finishes, provided the status is 1.
                            updateAvatarDrawable()
                        }, { it.printStackTrace() })

        disposableOfNewMessage =
                routerViewModel.liveRoom.liveEEVM.observableOfGraphicLiveNewMessage
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ newMessageModel: LPGraphicLiveContentModel? ->
                            if (lpDataModel == null) {
                                // A pushed post that arrives before any request creates a model at
                                // page 1, so a later load-more reports that there is nothing more.
                                lpDataModel = LPGraphicLiveDataModel()
                                lpDataModel?.page = 1
                            }
                            lpDataModel?.apply {
                                if (list == null) {
                                    list = mutableListOf()
                                }
                                // New posts go to the front of the list, and only this one is
                                // converted from HTML.
                                list.add(0, newMessageModel)
                                updateDataModel(this, listOfNotNull(newMessageModel))
                            }
                        }, { it.printStackTrace() })
        disposableOfDeleteMessage =
                routerViewModel.liveRoom.liveEEVM.observableOfGraphicLiveDeleteMessage
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ deleteMessageModel: LPGraphicDeleteMessageModel ->
                            lpDataModel?.apply {
                                if (list != null) {
                                    if (list.isEmpty()) return@apply
                                    // Removes only the first post with a matching id; breaking
                                    // right after the removal keeps the iterator from advancing
                                    // over a list that has changed. The redraw below runs even
                                    // when no id matched.
                                    val iterator = list.iterator()
                                    while (iterator.hasNext()) {
                                        val next = iterator.next()
                                        if (next.graphicId == deleteMessageModel.graphicId) {
                                            list.remove(next)
                                            break
                                        }
                                    }
                                }
                                updateDataModel(this, null)
                            }
                        }, { it.printStackTrace() })
    }

    /**
     * Disposes the pending request and every subscription, and resets the view modes so a
     * recreated view starts as a newest-first list. Dropping the binding makes late callbacks find
     * no views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RxUtils.dispose(disposeOfRequestContentList)
        RxUtils.dispose(disposableOfConfigChange)
        RxUtils.dispose(disposableOfNewMessage)
        RxUtils.dispose(disposableOfDeleteMessage)
        isLinear = true
        isReverseOrder = true
        maxPage = 0
        binding = null
    }

    /**
     * Grid of image URLs; setUrls replaces the whole list and redraws every cell.
     */
    inner class GraphicLiveGridAdapter(
        private val context: Context,
        private var list: List<String>
    ) :
        RecyclerView.Adapter<GraphicLiveGridAdapter.GridViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
            return GridViewHolder(
                BjyBaseItemGridGraphicContentBinding.bind(
                    LayoutInflater.from(context)
                        .inflate(R.layout.bjy_base_item_grid_graphic_content, parent, false)
                )
            )
        }

        override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
            holder.itemView.setOnClickListener {
                // Opens the picture viewer on the whole URL list, starting at the tapped position.
                showDialogFragment(
                    PictureWatcherFragment.newInstance(
                        list,
                        position,
                        false
                    )
                )
            }
            // Loads the URL straight into the cell, with no placeholder or error image, unlike the
            // list rows.
            Glide.with(context).load(list.get(position))
                    .into(holder.binding.itemGraphicIv)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        fun setUrls(urls: List<String>) {
            list = urls
            notifyDataSetChanged()
        }

        inner class GridViewHolder(val binding: BjyBaseItemGridGraphicContentBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    private var maxPage: Int = 0

    inner class GraphicLiveLinearAdapter(
        private val context: Context,
        private var hostNickname: String,
        private var hostAvatar: Drawable,
        private var list: List<LPGraphicLiveContentModel>
    ) :
        RecyclerView.Adapter<GraphicLiveLinearAdapter.GraphicViewHolder>() {

        /**
         * Shown while each image in a row loads, and in place of any image that fails.
         */
        private val placeHolderDrawable =
                ContextCompat.getDrawable(context, R.drawable.common_crop_image_placeholder)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GraphicViewHolder {
            return GraphicViewHolder(
                BjyBaseItemLinearGraphicContentBinding.bind(
                    LayoutInflater.from(context)
                        .inflate(R.layout.bjy_base_item_linear_graphic_content, parent, false)
                )
            )
        }

        /**
         * Time and text come from the post; the name and avatar are the host's and are the same on
         * every row.
         */
        override fun onBindViewHolder(holder: GraphicViewHolder, position: Int) {
            val model = list[position]
            holder.binding.itemPublisherAvatar.setImageDrawable(hostAvatar)
            holder.binding.itemPublisherName.text = hostNickname
            holder.binding.itemPublishTime.text = model.createTime
            holder.binding.itemPublishContent.text = model.content

            // Holders are recycled, so images left from the previously bound post are cleared
            // before this post's images are added.
            holder.binding.flexboxLayout.removeAllViews()
            if (!model.imageUrls.isNullOrEmpty()) {
                for (index in model.imageUrls.indices) {
                    val item = LayoutInflater.from(context)
                            .inflate(
                                R.layout.bjy_base_item_grid_graphic_content, null
                            ) as ImageFilterView

                    Glide.with(context)
                            .load(model.imageUrls[index])
                            .apply(
                                RequestOptions().placeholder(placeHolderDrawable)
                                        .error(placeHolderDrawable)
                            )
                            .into(item)
                    item.setOnClickListener {
                        showDialogFragment(
                            PictureWatcherFragment.newInstance(
                                model.imageUrls,
                                index,
                                false
                            )
                        )
                    }
                    // Each image is a fixed square whose side is the bjy_base_graphic_pic_side
                    // dimension.
                    FlexboxLayout.LayoutParams(
                        context.resources.getDimension(R.dimen.bjy_base_graphic_pic_side).toInt(),
                        context.resources.getDimension(R.dimen.bjy_base_graphic_pic_side).toInt()
                    ).apply {
                        // Order groups the images into rows of three: indices 0 to 2 get order 1,
                        // 3 to 5 get order 2, and 6 to 8 get order 3.
                        this.order = (index / 3) + 1
                        holder.binding.flexboxLayout.addView(item, this)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Replaces the posts, name and avatar together and redraws all rows, so a newly loaded
         * avatar also reaches rows already shown.
         */
        fun setContentModels(
            models: List<LPGraphicLiveContentModel>,
            name: String,
            avatar: Drawable
        ) {
            this.list = models
            this.hostNickname = name
            this.hostAvatar = avatar
            notifyDataSetChanged()
        }

        inner class GraphicViewHolder(val binding: BjyBaseItemLinearGraphicContentBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
