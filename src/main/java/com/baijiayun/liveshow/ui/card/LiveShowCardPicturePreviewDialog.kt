/*
 * Shows a centered dialog with a card's image, name and description, plus one action button whose
 * behavior depends on the card's type. The card travels through the fragment arguments under the
 * key "cardModel": newInstance writes it and onCreate reads it back, so the dialog has to be built
 * through newInstance. The view model is taken from the activity scope in onAttach. For non-"0"
 * cards, the button closes this dialog and sets a flag on that view model, leaving whoever
 * observes the flag to open the web preview.
 */
package com.baijiayun.liveshow.ui.card

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.glide.Glide
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.utils.LiveBaseUtils
import com.baijiayun.livecore.models.httpresponse.LPLiveCardModel
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjyShowCardPicturePreviewDialogBinding
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.disposables.Disposable

class LiveShowCardPicturePreviewDialog : BaseDialogFragment2<BjyShowCardPicturePreviewDialogBinding>() {

    companion object {
        fun newInstance(cardModel: LPLiveCardModel): LiveShowCardPicturePreviewDialog {
            val dialog = LiveShowCardPicturePreviewDialog()
            val bundle = Bundle()
            bundle.putSerializable("cardModel", cardModel)
            dialog.arguments = bundle
            return dialog
        }
    }

    private lateinit var routerViewModel: RouterViewModel

    private lateinit var cardModel: LPLiveCardModel

    private var disposableOfSavePicture: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is a non-null cast, so missing arguments or a missing key throw here rather than
        // later.
        cardModel = arguments?.getSerializable("cardModel") as LPLiveCardModel
        setCanceledOnTouchOutside(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Shared with the hosting activity
        routerViewModel = ViewModelProvider(activity!!, BaseViewModelFactory { RouterViewModel() })
            .get(RouterViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cardNameTv.text = cardModel.name
        binding.cardDescribeTv.text = cardModel.desc
        Glide.with(binding.cardPreviewIv).load(cardModel.img).into(binding.cardPreviewIv)

        binding.cardCloseIv.setOnClickListener {
            dismiss()
        }

        // Only the exact string "0" selects saving the picture; every other type, including empty
        // or unknown ones, gets the open-link action.
        if (cardModel.type == "0") {
            binding.cardActionTv.text = getString(R.string.bjy_show_card_save_picture)
            binding.cardActionTv.setOnClickListener {
                // The subscription is kept in a field so the subscriber can dispose it after the
                // save emits; each click starts a new save and overwrites the field.
                disposableOfSavePicture = LiveBaseUtils.savePictureToGallery(activity, cardModel.img)
                    .subscribe {
                        RxUtils.dispose(disposableOfSavePicture)
                    }

            }
        } else {
            binding.cardActionTv.text = getString(R.string.bjy_show_card_open_url)
            binding.cardActionTv.setOnClickListener {
                // The dialog dismisses itself before signaling, so this picture preview and the
                // web preview are not both on screen.
                dismiss()
                routerViewModel.showCardWebViewPreviewDialog.value = true
            }
        }
    }

    /**
     * The window is a fixed 300 by 372 dp, centered with 50% dimming; these values apply only when
     * the base class returns non-null params.
     */
    override fun generateWindowParams(): WindowManager.LayoutParams? {
        return super.generateWindowParams()?.apply {
            dimAmount = 0.5f
            width = 300.getDp()
            height = 372.getDp()
            gravity = Gravity.CENTER
        }
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): BjyShowCardPicturePreviewDialogBinding {
        return BjyShowCardPicturePreviewDialogBinding.bind(
            inflater.inflate(
                R.layout.bjy_show_card_picture_preview_dialog,
                container
            )
        )
    }

}
