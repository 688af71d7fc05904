/*
 * Binds grid member entries into rows showing the member's name and a call icon. The icon dials
 * the member's mobile through CallUtil using the hosting activity.
 */
package com.grid.client.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.response.GridMoreInfoResp
import com.grid.client.util.CallUtil

class GridMoreMemberAdapter(internal var mActivity:Activity, data: List<GridMoreInfoResp.DataBean.GridMemberBean>?) : BaseQuickAdapter<GridMoreInfoResp.DataBean.GridMemberBean, BaseViewHolder>(R.layout.layout_gridmore_member_item,data){
    override fun convert(helper: BaseViewHolder, item: GridMoreInfoResp.DataBean.GridMemberBean) {

        helper.setText(R.id.real_name,item.grid_member_name)
        // No check is made on grid_member_mobile here; the listener is attached for every row and
        // passes the value as stored.
        helper.getView<ImageView>(R.id.call).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                CallUtil.call(mActivity,item.grid_member_mobile)
            }

        })

    }

}
