package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.baijiayun.livecore.models.LPBonusPointsModel
import com.baijiayun.liveuibase.R

/** A small popup telling who got how many bonus points, shown by a view of the tools bar. */
class BonusPointsPopupWindow(context: Context, model: LPBonusPointsModel) :
    PopupWindow(View.inflate(context, R.layout.bjy_base_popup_bonus_points, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * The layout's root must be a TextView, since the content view is cast to one.
     */
    init {
        (contentView as TextView).text = context.getString(R.string.bjy_base_bonus_points_add, model.name, model.points)
    }

    fun show(anchor: View) {
        // Shown just below the anchor.
        showAsDropDown(anchor)
    }
}
