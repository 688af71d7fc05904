/*
 * Binds map markers into rows with a type icon, a name, an address and a check button; each marker
 * is a MyItem wrapping either a unit record or a facility record. convert branches on the runtime
 * type of the wrapped data. Units get a score-based icon, a manager name and a call row, while
 * facilities get a status icon and a location with the phone area hidden. For both kinds, the
 * check button posts the wrapped record through EventManager.
 */
package com.grid.client.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.response.GetGridMapInfoResponse
import com.grid.client.event.EventManager
import com.grid.client.ui.map.MyItem
import com.grid.client.util.CallUtil

import java.io.Serializable

class MapUnitDeviceAdapter(internal var mActivity: Activity, data: List<MyItem>?) : BaseQuickAdapter<MyItem, BaseViewHolder>(R.layout.map_unit_devie_item,data){
    override fun convert(helper: BaseViewHolder, item: MyItem) {
        val itemData = item.getData()
        val icon = helper.getView<ImageView>(R.id.img_type)
        val tv_unit_device_name = helper.getView<TextView>(R.id.tv_unit_device_name)
        val tv_unit_manager_name = helper.getView<TextView>(R.id.tv_unit_manager_name)
        val tv_unit_device_address = helper.getView<TextView>(R.id.tv_unit_device_address)

        val lly_phone_main = helper.getView<LinearLayout>(R.id.lly_phone_main)
        val lly_phone = helper.getView<LinearLayout>(R.id.lly_phone)

        val btn_unit_check = helper.getView<Button>(R.id.btn_unit_check)

        if (itemData is GetGridMapInfoResponse.DataBean.UnitInfoBean.UnitListBean) {
            lly_phone_main.visibility = View.VISIBLE
            // Score 0 shows the normal icon and 1 or 2 the middle one. Any other value, including
            // negatives and values above 2, shows the high one.
            when (itemData.getScore()) {
                0 ->icon.setImageResource(R.drawable.unit_normal)

                1,2 -> icon.setImageResource(R.drawable.unit_mid)

                else -> icon.setImageResource(R.drawable.unit_heigh)
            }
            tv_unit_manager_name.text = itemData.getUnit_man()
            tv_unit_device_name.text = itemData.getSunit_name()
            tv_unit_device_address.text = itemData.getAddress()

            // An empty or null manager phone hides the call row. The click listener is still
            // attached below, but a view set to GONE receives no clicks.
            if(TextUtils.isEmpty(itemData.getUnit_man_tel())){
                lly_phone.visibility = View.GONE
            }else{
                lly_phone.visibility = View.VISIBLE
            }
            lly_phone.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    CallUtil.call(mActivity,itemData.getUnit_man_tel())
                }

            })

        }
        else if (itemData is GetGridMapInfoResponse.DataBean.FacilityInfoBean.FacilityListBean) {
            // check_status 0 selects the normal device icon, and every other value selects the
            // abnormal one.
            icon.setImageResource(if (itemData.check_status == 0) R.drawable.device_normal else R.drawable.device_abnormal)
            tv_unit_device_name.text = itemData.name
            tv_unit_device_address.text = itemData.getLocation()
            // Facilities hide the whole phone area, and tv_unit_manager_name is not set in this
            // branch.
            lly_phone_main.visibility = View.GONE
        }

        // Data of neither type updates no view above, yet the button still gets this listener.
        btn_unit_check.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // The cast succeeds for null or Serializable data and throws ClassCastException
                // otherwise, at the moment of the click.
                EventManager.post(itemData as Serializable?)
            }

        })
    }

}
