/*
 * Handles the building-type list request for UnitAddInputActivity. Completion, error and a
 * successful response each dismiss the activity's progress dialog. A successful response is turned
 * into picker entries and shown in a popup at the bottom of the main layout. Confirming the popup
 * hands the choice to BuildingTypeConfirmListener, which writes it back into the activity.
 */
package com.grid.client.ui.unit

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

import com.grid.client.R
import com.grid.client.api.response.BuildingTypeResp
import com.grid.client.api.subscriber.BaseSubscriber

import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.view.SelectPicPopupWindow

class BuildingTypeListSubscriber(val unitActivity: UnitAddInputActivity,context: Context):BaseSubscriber<BuildingTypeResp>(context) {

    override fun onCompleted() {
        super.onCompleted()
        unitActivity.dismissProgressDialog()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        unitActivity.dismissProgressDialog()
    }

    override fun onNext(response: BuildingTypeResp) {
        super.onNext(response)
        unitActivity.dismissProgressDialog()

        val select_model_list: MutableList<SelectModel<Any>> = ArrayList<SelectModel<Any>>()
        // Each type becomes an entry keyed by its id and labelled with its name, and it keeps the
        // bean itself for the confirm listener. The flag is true only when the id equals the
        // activity's current selection, so a reopened picker can mark the earlier choice. A null
        // data or list yields an empty picker.
        response.data?.building_type_list?.forEach({small_type: BuildingTypeResp.DataBean.BuildingTypeListBean ->
            select_model_list.add(SelectModel<Any>(small_type.id.toString(),small_type.building_type,unitActivity.selectedBuildType?.id==small_type.id,small_type))
        })

        val pop = SelectPicPopupWindow<Any>(unitActivity, BuildingTypeConfirmListener(this),"选择建筑类型",select_model_list,false)
        pop.showAtLocation(unitActivity.findViewById<LinearLayout>(R.id.lly_main), Gravity.BOTTOM, 0, 0)
    }
}
