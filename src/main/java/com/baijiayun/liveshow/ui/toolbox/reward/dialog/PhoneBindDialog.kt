/*
 * Lets the viewer bind a phone number by requesting an SMS code, entering it and confirming, with
 * the outcome reported through BindPhoneCallback. setViewModel has to be called first, because
 * both requests go through the LiveShowVM and are skipped while it is null. onCreate inflates the
 * layout with view binding, sizes the window and wires the buttons, and the confirm button stays
 * disabled until both fields hold text. A successful code request starts a 60-second countdown
 * that locks the request button. onStop disposes all three subscriptions and clears the binding.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.kt.isMobileNumber
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.toast.ToastCompat
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.livebase.base.BaseDialog
import com.baijiayun.livecore.viewmodels.LiveShowVM
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjyShowPhoneBindDialogBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PhoneBindDialog(context: Context, val bindCallback: BindPhoneCallback) : BaseDialog(context, R.style.BJYBaseUIDialogFragmentStyle) {

    private var _binding: BjyShowPhoneBindDialogBinding ?= null
    /**
     * Valid only between onCreate and onStop; reading it at any other time throws because _binding
     * is null.
     */
    private val binding: BjyShowPhoneBindDialogBinding
        get() = _binding!!

    private var liveShowVM: LiveShowVM? = null

    /**
     * Each request keeps its own Disposable so a repeated tap can cancel the previous call and
     * onStop can cancel whatever is still running.
     */
    private var disposableOfSMSVerifyCode: Disposable? = null
    private var disposableOfCheckPhoneCode: Disposable? = null
    private var countDownSubscription: Disposable? = null

    fun setViewModel(liveShowVM: LiveShowVM) {
        this.liveShowVM = liveShowVM
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.bjy_show_phone_bind_dialog, null)
        _binding = BjyShowPhoneBindDialogBinding.bind(view)
        setContentView(binding.root)
        val layoutParams = window?.attributes
        layoutParams?.width = getDp(345)
        layoutParams?.height = getDp(292)
        window?.attributes = layoutParams

        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvGetVerifyCode.setOnClickListener {
            sendVerifyCode(binding.etPhone.text.toString())
        }

        binding.tvConfirm.setOnClickListener {
            if (binding.etPhone.text.isEmpty() || binding.etVerifyCode.text.isEmpty()) return@setOnClickListener

            liveShowVM?.also { viewModel ->
                val phone = binding.etPhone.text.toString()

                // Cancels any earlier check still in flight, so only the latest confirm reports to
                // bindCallback.
                RxUtils.dispose(disposableOfCheckPhoneCode)
                disposableOfCheckPhoneCode = viewModel.checkPhoneCode(
                    phone,
                    binding.etVerifyCode.text.toString()
                ).subscribe({ token ->
                    bindCallback.bindSucceed(phone, token)
                    // The dialog closes only on success; on failure it stays open and bindFailed
                    // gets the error message, or an empty string if there is none.
                    dismiss()
                }, { err -> bindCallback.bindFailed(err.message ?: "") })
            }
        }

        // Both fields start empty, so confirm starts disabled; the watchers added next enable it
        // once both have text.
        binding.tvConfirm.isEnabled = false
        startCheckInput()
    }

    private fun startCheckInput() {
        binding.etPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The edited field is checked through s and the other field is read directly, so
                // the result is the same whichever field is filled last.
                binding.tvConfirm.isEnabled = (s?.isNotEmpty() ?: false) && binding.etVerifyCode.text.isNotEmpty() ?: false
            }
        })

        binding.etVerifyCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tvConfirm.isEnabled = (s?.isNotEmpty() ?: false) && binding.etPhone.text.isNotEmpty() ?: false
            }
        })
    }

    private fun sendVerifyCode(phoneStr: String) {
        // An invalid number only shows a toast; a valid one replaces any pending request, and the
        // countdown starts only when the request emits true.
        if (isMobileNumber(phoneStr)) {
            liveShowVM?.also {
                RxUtils.dispose(disposableOfSMSVerifyCode)
                disposableOfSMSVerifyCode = it.getVerificationCode(phoneStr)
                    .subscribe({ result ->
                        if (result) {
                            startCountDown()
                        }
                    }, { err -> ToastCompat.showToast(context, "发送验证码失败：${err.message}", Toast.LENGTH_SHORT)})
            }
        } else ToastCompat.showToast(context, "请输入正确的手机号", Toast.LENGTH_SHORT)
    }

    private fun startCountDown() {
        // Ticks immediately and then once a second; tick n shows 60 - n, so the label runs 60, 59
        // … 1, and at tick 60 the subscription is disposed and 0 restores the button.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ countDown ->
                (60 - countDown.toInt()).also {
                    if (it == 0) RxUtils.dispose(countDownSubscription)
                    showCountDown(it)
                }
            }, { err -> err.printStackTrace() })
    }

    private fun showCountDown(countDown: Int) {
        // Zero makes the button clickable again and restores its label and blue color; any other
        // value blocks clicks and shows the seconds in grey.
        if (countDown == 0) binding.tvGetVerifyCode.apply {
            isClickable = true
            text = "获取验证码"
            setTextColor(ContextCompat.getColor(context, R.color.live_blue))
        } else binding.tvGetVerifyCode.apply {
            isClickable = false
            text = context.getString(R.string.bjy_show_phone_bind_count_down, countDown)
            setTextColor(Color.parseColor("#FF9E9E9E"))
        }
    }

    /**
     * Subscriptions are disposed before _binding is cleared, since their callbacks, such as
     * countdown ticks, read binding and would throw once it is null.
     */
    override fun onStop() {
        super.onStop()
        disposableOfSMSVerifyCode?.dispose()
        disposableOfCheckPhoneCode?.dispose()
        countDownSubscription?.dispose()

        _binding = null
    }

    /**
     * Implemented by the caller; bindSucceed receives the phone number together with the token
     * emitted by checkPhoneCode.
     */
    interface BindPhoneCallback {
        fun bindSucceed(phone: String, token: String)
        fun bindFailed(errMessage: String)
    }

}
