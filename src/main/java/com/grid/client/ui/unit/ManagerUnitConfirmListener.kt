/*
 * Applies the confirmed supervising-department choice by showing its name in the unit field and
 * storing its department object as the activity's selected manage unit.
 */
package com.grid.client.ui.unit

import com.grid.client.R
import com.grid.client.api.model.UnitDetailBean
import com.grid.client.view.HintTextView

import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.view.SelectPicPopupWindow

class ManagerUnitConfirmListener(val subscriber: ManagerUnitSubscriber):SelectPicPopupWindow.OnConfirmListener {

    override fun onConfirm(result: MutableList<SelectModel<Any>>?) {
        subscriber.unitActivity.findViewById<HintTextView>(R.id.hy_unit_value1).setContent(result!![0].showValue)
        subscriber.unitActivity.selectedManageUnit = result[0].obj as UnitDetailBean.AdminDepartmentInfoBean
    }
}
