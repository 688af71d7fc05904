/*
 * Applies the confirmed building-type choice to the unit-entry activity by showing its label in
 * the building field and storing its attached object as the selected type.
 */
package com.grid.client.ui.unit

import com.grid.client.R
import com.grid.client.api.response.BuildingTypeResp
import com.grid.client.view.HintTextView

import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.view.SelectPicPopupWindow

class BuildingTypeConfirmListener(val subscriber: BuildingTypeListSubscriber):SelectPicPopupWindow.OnConfirmListener {

    override fun onConfirm(result: MutableList<SelectModel<Any>>?) {
        // Only the first entry is used, and the non-null assertion throws if the popup passes
        // null.
        subscriber.unitActivity.findViewById<HintTextView>(R.id.tv_build_value).setContent(result!![0].showValue)
        subscriber.unitActivity.selectedBuildType = result[0].obj as BuildingTypeResp.DataBean.BuildingTypeListBean
    }
}
