/*
 * Handles the admin-department list response in two modes, chosen by admin_department_id. With a
 * null id, every outcome dismisses the progress dialog, and the departments are offered in a
 * bottom popup whose confirmation goes to ManagerUnitConfirmListener. With an id, it sets the
 * matching department directly without any popup. In that mode it never dismisses the progress
 * dialog.
 */
package com.grid.client.ui.unit

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

import com.grid.client.R
import com.grid.client.api.model.UnitDetailBean
import com.grid.client.api.response.GetAdminDeptResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.view.HintTextView

import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.view.SelectPicPopupWindow

class ManagerUnitSubscriber(val unitActivity: UnitAddInputActivity, val admin_department_id: Int?, context: Context) : BaseSubscriber<GetAdminDeptResponse>(context) {
    override fun onCompleted() {
        super.onCompleted()
        // Only the picker mode takes down the progress dialog; when preselecting by id, this
        // subscriber leaves it alone.
        if(admin_department_id == null) {
            unitActivity.dismissProgressDialog()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        if(admin_department_id == null) {
            unitActivity.dismissProgressDialog()
        }
    }

    override fun onNext(response: GetAdminDeptResponse) {
        super.onNext(response)
        if (admin_department_id == null) {
            unitActivity.dismissProgressDialog()
            val select_model_list: MutableList<SelectModel<Any>> = ArrayList<SelectModel<Any>>()
            // Entries are built as in the building-type picker: the id becomes the key, the
            // department name the label and the bean the payload. The flag is set for the
            // department whose id matches selectedManageUnit.
            response.data?.admin_department_list?.forEach { small_type: UnitDetailBean.AdminDepartmentInfoBean ->
                select_model_list.add(SelectModel<Any>(small_type.id.toString(), small_type.department, unitActivity.selectedManageUnit?.id == small_type.id, small_type))
            }
            val pop = SelectPicPopupWindow<Any>(unitActivity, ManagerUnitConfirmListener(this), "选择主管单位", select_model_list, false)
            pop.showAtLocation(unitActivity.findViewById<LinearLayout>(R.id.lly_main), Gravity.BOTTOM, 0, 0)
        } else {
            // Preselect the department matching the given id without showing the picker
            response.data?.admin_department_list?.forEach {
                // If no department matches, the selection and the field stay as they were. If
                // several share the id, the last one wins.
                if (it.id == admin_department_id)  {
                    unitActivity.selectedManageUnit = it
                    unitActivity.findViewById<HintTextView>(R.id.hy_unit_value1).setContent(it.department)
                }
            }
        }
    }
}
