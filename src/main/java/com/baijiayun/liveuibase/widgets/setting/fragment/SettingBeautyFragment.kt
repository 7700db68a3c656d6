package com.baijiayun.liveuibase.widgets.setting.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import com.baijiayun.bjyutils.drawable.StateListDrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.enableVideoPreviewBeforeClass
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

class SettingBeautyFragment : BaseSettingFragment() {
  private var beautySwitch: SettingSwitch? = null
  private var whitenessSeekbar: AppCompatSeekBar? = null
  private var beautySeekbar: AppCompatSeekBar? = null
  private var beautyIcon: AppCompatImageView? = null
  private var whitenessIcon: AppCompatImageView? = null

  override fun getLayoutId() = R.layout.bjy_base_layout_setting_beauty
  override fun init(savedInstanceState: Bundle?) {
    initBeautyContainer()
    arguments?.let {
      if (it.getBoolean(IS_SMALL_SIZE)) {
        `$`.id(R.id.bjy_base_setting_beauty_seekbar).view<View>().layoutParams.run {
          width = 200.dp
        }
        `$`.id(R.id.bjy_base_setting_whiteness_seekbar).view<View>().layoutParams.run {
          width = 200.dp
        }
      }
    }
  }

  private fun initBeautyContainer() {
    `$`.clearRefCache()
    context?.run ctx@{
      beautySwitch = `$`.id(R.id.bjy_base_setting_beauty_switch).view() as SettingSwitch?

      beautyIcon = `$`.id(R.id.bjy_base_setting_beauty_icon).view() as AppCompatImageView?
      beautyIcon?.setImageDrawable(StateListDrawableBuilder()
          .normal(AppCompatResources.getDrawable(this, R.drawable.bjy_base_vector_beauty_off)!!)
          .selected(AppCompatResources.getDrawable(this, R.drawable.bjy_base_vector_beauty_on))
          .build())

      whitenessIcon = `$`.id(R.id.bjy_base_setting_whiteness_icon).view() as AppCompatImageView?
      whitenessIcon?.setImageDrawable(StateListDrawableBuilder()
          .normal(AppCompatResources.getDrawable(this, R.drawable.bjy_base_vector_whiteness_off)!!)
          .selected(AppCompatResources.getDrawable(this, R.drawable.bjy_base_vector_whiteness_on))
          .build())
      beautySeekbar = `$`.id(R.id.bjy_base_setting_beauty_seekbar).view() as AppCompatSeekBar?
      beautySeekbar?.run {
        thumb = AppCompatResources.getDrawable(this@ctx, R.drawable.bjy_base_seekbar_thumb)
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
          override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
          }

          override fun onStartTrackingTouch(seekBar: SeekBar) {

          }

          override fun onStopTrackingTouch(seekBar: SeekBar) {
            setBeautyLevel(1.0f * seekBar.progress / seekBar.max)
            lastBeautyLevel = getBeautyLevel()
          }
        })
      }
      whitenessSeekbar = `$`.id(R.id.bjy_base_setting_whiteness_seekbar).view() as AppCompatSeekBar?
      whitenessSeekbar?.run {
        thumb = AppCompatResources.getDrawable(this@ctx, R.drawable.bjy_base_seekbar_thumb)
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
          override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

          }

          override fun onStartTrackingTouch(seekBar: SeekBar) {

          }

          override fun onStopTrackingTouch(seekBar: SeekBar) {
            setWhitenessLevel(1.0f * seekBar.progress / seekBar.max)
            lastWhitenessLevel = getWhitenessLevel()
          }
        })
      }
      // 视频未开启且不允许课前预览时禁用美颜
      if (!isVideoAttached && !routerViewModel.enableVideoPreviewBeforeClass()) {
        beautySwitch?.setCheckedStatus(false)
        beautySwitch?.setEnabled(false)
        updateBeautyStatus(false)
      } else {
        beautySwitch?.setEnabled(true)
        if (lastEnableBeauty()) {
          beautySwitch?.setCheckedStatus(true)
          beautySeekbar?.setProgress((lastBeautyLevel * 100).toInt())
          setBeautyLevel(lastBeautyLevel)
          whitenessSeekbar?.setProgress((lastWhitenessLevel * 100).toInt())
          setWhitenessLevel(lastWhitenessLevel)
          updateBeautyStatus(true)
        } else {
          beautySwitch?.setCheckedStatus(false)
          updateBeautyStatus(false)
        }
      }

      beautySwitch?.setOnCheckedChangeListener { _, status ->
        if (status == 0) {
          beautySeekbar?.setProgress((lastBeautyLevel * 100).toInt())
          setBeautyLevel(lastBeautyLevel)
          whitenessSeekbar?.setProgress((lastWhitenessLevel * 100).toInt())
          setWhitenessLevel(lastWhitenessLevel)
        } else {
          beautySeekbar?.run {
            setProgress(0)
            setBeautyLevel(0f)
          }
          whitenessSeekbar?.run {
            setProgress(0)
            setWhitenessLevel(0f)
          }
        }
        updateBeautyStatus(status == 0)
        setEnableBeauty(status == 0)
      }
    }
  }

  private fun updateBeautyStatus(enable: Boolean) {
    whitenessIcon!!.isSelected = enable
    beautyIcon!!.isSelected = enable
    beautySeekbar!!.isEnabled = enable
    whitenessSeekbar!!.isEnabled = enable
    context?.let {
      if (enable) {
        beautySeekbar!!.thumb = AppCompatResources.getDrawable(it, R.drawable.bjy_base_seekbar_thumb)
        whitenessSeekbar!!.thumb = AppCompatResources.getDrawable(it, R.drawable.bjy_base_seekbar_thumb)
      } else {
        beautySeekbar!!.thumb = ColorDrawable(Color.TRANSPARENT)
        whitenessSeekbar!!.thumb = ColorDrawable(Color.TRANSPARENT)
      }
    }
  }

  override fun dispose() = Unit

  companion object {
    private const val IS_SMALL_SIZE = "is_small_size"

    fun newInstance(isSmallSize: Boolean = false): SettingBeautyFragment {
      val bundle = Bundle()
      bundle.putBoolean(IS_SMALL_SIZE, isSmallSize)
      val fragment = SettingBeautyFragment()
      fragment.arguments = bundle
      return fragment
    }

    var lastBeautyLevel = 0.5f
    var lastWhitenessLevel = 0.5f
  }
}
