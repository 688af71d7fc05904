/*
 * Shows further details of a unit passed as a serialized UnitDetailBean in the "unit_info" extra.
 * It covers the responsible person, the manager, the superior unit and the first place tag. Each
 * empty text field falls back to a fixed "not entered" label.
 */
package com.grid.client.ui.unit

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.grid.client.R
import com.grid.client.api.model.UnitDetailBean

import framework.hz.salmon.base.BaseActivity

import kotlinx.android.synthetic.main.activity_unit_more_info.*

class UnitMoreActivity : BaseActivity() {

    private var unitDetailBean: UnitDetailBean? = null

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_more_info)
        tb_bar.setPadding(0, getStatusHeight(this), 0, 0)
        // The extra is required, because the non-null assertions that follow throw if it is
        // missing or of another type.
        unitDetailBean = intent.getSerializableExtra("unit_info") as UnitDetailBean?
        val sunit_type_info = unitDetailBean!!.getSunit_type_info()
        // The extra section lly_more is shown only for unit type id 1 and hidden for every other
        // type.
        if (sunit_type_info.getId() == 1) {
            lly_more.setVisibility(View.VISIBLE)
        } else {
            lly_more.setVisibility(View.GONE)
        }
        tv_responsible_man_name.setText("消防安全责任人：" + if (TextUtils.isEmpty(unitDetailBean!!.getResponsible_man_name())) "未录入" else unitDetailBean!!.getResponsible_man_name())
        tv_responsible_man_tel.setText("责任人电话：" + if (TextUtils.isEmpty(unitDetailBean!!.getResponsible_man_tel())) "未录入" else unitDetailBean!!.getResponsible_man_tel())
        tv_manager_name.setText("消防安全管理人：" + if (TextUtils.isEmpty(unitDetailBean!!.getManager())) "未录入" else unitDetailBean!!.getManager())
        tv_manager_tel.setText("管理人电话：" + if (TextUtils.isEmpty(unitDetailBean!!.getManager_tel())) "未录入" else unitDetailBean!!.getManager_tel())
        // An admin org id of 0 counts as no superior unit, and in that case its name is not read.
        tv_parent_unit.setText("上级主管单位：" + if (unitDetailBean!!.getAdmin_org_info().id == 0) "未录入" else unitDetailBean!!.getAdmin_org_info().org_name)
        // Only the first tag is shown, and the row is hidden both when the tag list is empty and
        // when the first tag's name is empty.
        if (unitDetailBean!!.getSunit_tag_info().size != 0) {
            if (!TextUtils.isEmpty(unitDetailBean!!.getSunit_tag_info().get(0).getTag_name())) {
                tv_tags.setVisibility(View.VISIBLE)
                tv_tags.setText("场所性质：" + unitDetailBean!!.getSunit_tag_info().get(0).getTag_name())
            } else {
                tv_tags.setVisibility(View.GONE)
            }
        } else {
            tv_tags.setVisibility(View.GONE)
        }
    }

    override fun onClick(v: View?) {

    }
}
