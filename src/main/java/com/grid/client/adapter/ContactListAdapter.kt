/*
 * Binds contact records into rows that show a name, a grid name, a role label and a call button.
 * convert maps the numeric user_role, refined by is_grid_leader, to a fixed label. It wires the
 * call button to dial the contact's mobile through CallUtil with the hosting activity.
 */
package com.grid.client.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.response.GetContactResponse
import com.grid.client.util.CallUtil

class ContactListAdapter(internal var mActivity:Activity, data: List<GetContactResponse.DataBean>?) : BaseQuickAdapter<GetContactResponse.DataBean, BaseViewHolder>(R.layout.layout_contact_list_item,data){

    override fun convert(helper: BaseViewHolder, item: GetContactResponse.DataBean) {

        helper.setText(R.id.real_name,item.real_name)
        // The view with id mobile shows grid_name; the phone number itself is only used by the
        // call button below.
        helper.setText(R.id.mobile,item.grid_name)
        // Role codes not listed here, such as 7, set no label, so the recycled icon view keeps
        // whatever text it last had.
        when(item.user_role){
            //1:总队，2：支队，3：大队，4：大网格，5：中网格，6：小网格
            1 ->{
                helper.setText(R.id.icon,"总队")
            }
            2 ->{
                if(item.is_grid_leader == 1){
                    helper.setText(R.id.icon,"支队长")
                }else{
                    helper.setText(R.id.icon,"支队监督员")
                }
            }
            3 ->{
                if(item.is_grid_leader == 1){
                    helper.setText(R.id.icon,"大队长")
                }else{
                    helper.setText(R.id.icon,"大队监督员")
                }
            }
            4 ->{
                // For role 4 the general label is set first and then replaced when is_grid_leader
                // is 1, so leaders end up with the second label.
                helper.setText(R.id.icon,"大网格员")
                if(item.is_grid_leader == 1){
                    helper.setText(R.id.icon,"安监员")
                }
            }
            5 ->{
                helper.setText(R.id.icon,"中网格员")
            }
            6 ->{
                helper.setText(R.id.icon,"小网格员")
            }
            9->{
                helper.setText(R.id.icon,"民警")
            }
            102->{
                helper.setText(R.id.icon,"安保期网格员")
            }

        }
        val imgCall = helper.getView<ImageView>(R.id.call)
        // An empty or null mobile hides the call button, and the click listener is attached only
        // when there is a number to dial.
        if (TextUtils.isEmpty(item.mobile)){
            imgCall.visibility = View.GONE
        }else{
            imgCall.visibility = View.VISIBLE
            imgCall.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    CallUtil.call(mActivity,item.mobile)
                }

            })
        }

    }

}
