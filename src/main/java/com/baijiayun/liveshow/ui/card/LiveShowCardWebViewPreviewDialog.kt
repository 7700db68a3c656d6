/*
 * Loads a card's link in a WebView dialog that toggles between a 532 dp bottom panel and full
 * screen. The card arrives through the fragment arguments, set by newInstance. The only mutable
 * state is isFullMode: generateWindowParams reads it, and setFullMode stores the new value before
 * regenerating params and pushing them to the live window.
 */
package com.baijiayun.liveshow.ui.card

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.widgets.view.webview.BJWebViewImpl
import com.baijiayun.livecore.models.httpresponse.LPLiveCardModel
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjyShowCardWebviewPreviewDialogBinding

class LiveShowCardWebViewPreviewDialog : BaseDialogFragment2<BjyShowCardWebviewPreviewDialogBinding>() {

    companion object {
        fun newInstance(cardModel: LPLiveCardModel): LiveShowCardWebViewPreviewDialog {
            val dialog = LiveShowCardWebViewPreviewDialog()
            val bundle = Bundle()
            bundle.putSerializable("cardModel", cardModel)
            dialog.arguments = bundle
            return dialog
        }
    }

    private lateinit var cardModel: LPLiveCardModel

    /**
     * It starts false, so the first generated layout is the 532 dp panel anchored to the bottom.
     */
    private var isFullMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cardModel = arguments?.getSerializable("cardModel") as LPLiveCardModel
        setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cardNameTv.text = cardModel.name

        binding.cardCloseIv.setOnClickListener {
            dismiss()
        }

        binding.cardScaleIv.setOnClickListener {
            // The icon is chosen from the mode before toggling. Leaving full mode shows the
            // scale-to-full icon, and entering it shows scale-to-half, so the icon always offers
            // the opposite action.
            if (isFullMode)
                binding.cardScaleIv.setImageResource(R.drawable.bjy_show_ic_scale_to_full)
            else
                binding.cardScaleIv.setImageResource(R.drawable.bjy_show_ic_scale_to_half)
            setFullMode(!isFullMode)
        }

        // The client is installed before loadUrl, so the first page load is already handled by it.
        binding.cardPreviewWebview.setWebViewClient(BJWebViewImpl.BJWebViewClient())
        binding.cardPreviewWebview.loadUrl(cardModel.link)
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): BjyShowCardWebviewPreviewDialogBinding {
        return BjyShowCardWebviewPreviewDialogBinding.bind(
            inflater.inflate(
                R.layout.bjy_show_card_webview_preview_dialog,
                container
            )
        )
    }

    /**
     * Width is always MATCH_PARENT; only height and gravity follow the mode, for example false
     * gives 532 dp at BOTTOM.
     */
    override fun generateWindowParams(): WindowManager.LayoutParams? {
        return super.generateWindowParams()?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            if (isFullMode) {
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            } else {
                height = 532.getDp()
                gravity = Gravity.BOTTOM
            }
        }
    }

    private fun setFullMode(isFullMode: Boolean) {
        this.isFullMode = isFullMode
        // If the dialog or its window is null, only the flag changes, and the new layout waits
        // until params are next generated.
        dialog?.window?.let {
            it.attributes = generateWindowParams()
        }
    }

}
