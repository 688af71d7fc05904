/*
 * Lets the user enter extra building details for a unit and hands them back to the screen that
 * opened it. An optional UnitMoreInfoModel arrives in the "info" extra, and setView fills the name
 * and height fields and three picker rows from it: superior administrative unit, other tag and
 * building structure. Tapping a picker row fetches its list from gridService on the io scheduler,
 * then shows a bottom popup on the main thread whose confirm callback stores the choice in the
 * matching selected* field. The toolbar's right button writes the text fields and the three
 * selections into the model and returns it with RESULT_OK under the same "info" key.
 */
package com.grid.client.ui.unit

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View

import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.UnitDetailBean
import com.grid.client.api.response.GetStructureResponse
import com.grid.client.api.response.OtherTagInfo
import com.grid.client.api.response.UnitAdminOrgResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.UnitMoreInfoModel

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.view.SelectPicPopupWindow

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_unit_add_input_more.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 录入更多信息
 */
class UnitAddInputMoreActivity:BaseActivity(),View.OnClickListener{

    /**
     * =====================页面传参数====================
     */
    private var info:UnitMoreInfoModel?=null
    //上级主管单位
    var selectedAdminOrg:UnitAdminOrgResp.DataBean.AdminOrgListBean?=null
    //其他标签
    var selectedOtherInfo: OtherTagInfo.DataBean.UnitTagListBean?=null

    //建筑结构
    var selectedStructure: UnitDetailBean.BuildingStructureInfoBean?=null
    /**
     * Taken from the "unittype" extra, falling back to 1 when the caller passed none.
     */
    private var unitType=1//重点单位类型

    /**
     * Always returns false, so every message passed here is declined.
     */
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_add_input_more)
        // Null when the caller sent no "info" extra; the nullable cast lets that case through, and
        // setView then leaves every field blank.
        info=intent.getSerializableExtra("info") as UnitMoreInfoModel?
        unitType=intent.getIntExtra("unittype", 1)

        // 其他标签统一显示
        lly_tags.visibility = View.VISIBLE
        // Pads the header's top by getStatusHeight(this) so its content starts below that height.
        tb_head.setPadding(0,getStatusHeight(this),0,0)
        tb_head.setRightLayoutClickListener(View.OnClickListener {

            // Reuses the intent that started this activity as the result, so any other extras the
            // caller put on it go back along with "info".
            val intent = intent
            if (info== null) {
                // A fresh model is created when none was passed in, so a result is returned even
                // on a first entry.
                info= UnitMoreInfoModel()
            }
            info!!.buildingHeight= tv_height!!.text.toString()
            info!!.buildingName=tv_build_name!!.text.toString()
            // The selections are copied as they stand, so a choice cleared through the id-0 check
            // in a confirm callback is stored as null and replaces any earlier value.
            info!!.parentUnit=selectedAdminOrg
            info!!.otherTags=selectedOtherInfo
            info!!.buildingStructure=selectedStructure
            intent.putExtra("info", info as Serializable)

            setResult(Activity.RESULT_OK, intent)

            hintKeyBoard()
            finish()
        })
        parent_unit_layout1.setOnClickListener(this)
        lly_other_tag.setOnClickListener(this)
        building_structure_layout1.setOnClickListener(this)

        // Must run after info is read and the layout is set, since it reads the model and writes
        // into the inflated views.
        setView()
    }

    /**
     * Seeds the selected* fields from the model so that pickers can mark the current choice and a
     * save without opening a picker keeps the earlier values.
     */
    private fun setView(){
        if(info!=null){
            selectedAdminOrg=info!!.parentUnit
            selectedOtherInfo=info!!.otherTags
            selectedStructure=info!!.buildingStructure
            // With a null selection the safe call passes null text to the view.
            parent_unit_value1.setText(selectedAdminOrg?.org_name)
            tv_other_tag.setText(selectedOtherInfo?.tag_name)
            tv_build_name.setText(info!!.buildingName)
            tv_height.setText(info!!.buildingHeight)
            building_structure_value1.setText(selectedStructure?.building_structure)
        }

    }

    // 请求后台上级主管单位数据
    private fun appUnitAdminOrgList(){
        // The dialog is dismissed in onNext, onError and onCompleted, so a successful request
        // reaches dismissProgressDialog twice.
        showProgressDialog()
        val params = HashMap<String, String>()
        // The token of the logged-in user is the only request parameter.
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        ApiProvider.getInstance()
                .gridService
                .appUnitAdminOrgList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<UnitAdminOrgResp>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(response: UnitAdminOrgResp) {
                        super.onNext(response)
                        dismissProgressDialog()
                        val data=ArrayList<SelectModel<Any>>()
                        // The "请选择" row with key "-1" and an empty bean always comes first, so the
                        // popup has a row even when the server returns no items.
                        data.add(SelectModel("-1","请选择",false, UnitAdminOrgResp.DataBean.AdminOrgListBean()))
                        if(response.data!=null){
                            response.data?.admin_org_list?.let {
                                it.forEach {
                                    // A row is pre-checked when its id equals the current
                                    // selection's id; with no selection the left side is null and
                                    // no row matches.
                                    data.add(SelectModel(it.id.toString(),it.org_name,selectedAdminOrg?.id==it.id,it))
                                }
                            }
                        }

                        val pop= SelectPicPopupWindow(this@UnitAddInputMoreActivity,object:SelectPicPopupWindow.OnConfirmListener{
                            override fun onConfirm(result: List<SelectModel<Any>>) {
                                // Only the first entry of the confirmed list is read.
                                parent_unit_value1.setContent(result[0].showValue)
                                selectedAdminOrg=result[0].obj as UnitAdminOrgResp.DataBean.AdminOrgListBean?
                                if (selectedAdminOrg!!.id==0) {
                                    selectedAdminOrg=null
                                    parent_unit_value1.setContent("")
                                }
                            }
                        },"选择上级主管单位",data, false)
                        // Shown anchored to the bottom of the root layout lly_main1.
                        pop.showAtLocation(lly_main1,Gravity.BOTTOM,0,0)
                    }
                })
    }



    /**
     * APP 应用模块重点单位其他标签接口
     */
    private fun appUnitTagList() {
        showProgressDialog()
        val params = HashMap<String, String>()

        params["token"] = GlobalVariable.getLoginUser(this).access_token

        ApiProvider.getInstance()
                .gridService
                .appUnitTagList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<OtherTagInfo>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(response: OtherTagInfo) {
                        super.onNext(response)
                        dismissProgressDialog()
                        val data=ArrayList<SelectModel<Any>>()
                        // Same placeholder scheme as the administrative unit list: the empty-bean
                        // row comes first and the confirm callback treats id 0 as no tag.
                        data.add(SelectModel("-1","请选择",false, OtherTagInfo.DataBean.UnitTagListBean()))
                        if(response.data!=null){
                            response.data.unit_tag_list?.forEach{
                                // A null unit_tag_list skips the loop, leaving only the
                                // placeholder.
                                data.add(SelectModel(it.id.toString(),it.tag_name,selectedOtherInfo?.id==it.id,it))

                            }
                        }

                        val pop= SelectPicPopupWindow(this@UnitAddInputMoreActivity,object:SelectPicPopupWindow.OnConfirmListener{
                            override fun onConfirm(result: List<SelectModel<Any>>) {
                                tv_other_tag.setContent(result[0].showValue)
                                selectedOtherInfo = result[0].obj as OtherTagInfo.DataBean.UnitTagListBean?
                                if (selectedOtherInfo!!.id==0) {
                                    selectedOtherInfo=null
                                    tv_other_tag.setContent("")
                                }
                            }
                        },"选择场所性质",data, false)
                        pop.showAtLocation(lly_main1,Gravity.BOTTOM,0,0)
                    }
                })
    }



    /**
     * 建筑结构
     */
    private fun getBuildingStructureData() {
        // Unlike the other two fetches, this request shows no progress dialog, so onCompleted and
        // onError only call the base handlers.
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        ApiProvider.getInstance()
            .gridService
            .getStructure(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseSubscriber<GetStructureResponse>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                    }

                    override fun onNext(response: GetStructureResponse) {
                        super.onNext(response)

                        val data = ArrayList<SelectModel<Any>>()
                        data.add(
                            SelectModel(
                                "-1",
                                "请选择",
                                false,
                                UnitDetailBean.BuildingStructureInfoBean()
                            )
                        )
                        // A null data or a null building_structure_list leaves the popup with just
                        // the placeholder row.
                        response.data?.building_structure_list?.forEach {
                            data.add(
                                SelectModel(
                                    it.id.toString(),
                                    it.building_structure,
                                    selectedStructure?.id == it.id,
                                    it
                                )
                            )
                        }

                        val pop = SelectPicPopupWindow(this@UnitAddInputMoreActivity,object: SelectPicPopupWindow.OnConfirmListener {
                                override fun onConfirm(result: List<SelectModel<Any>>) {
                                    building_structure_value1.setContent(result[0].showValue)
                                    selectedStructure =
                                        result[0].obj as UnitDetailBean.BuildingStructureInfoBean?
                                    if (selectedStructure!!.id == 0) {
                                        selectedStructure = null
                                        building_structure_value1.setContent("")
                                    }
                                }
                            },"选择建筑结构",data,false)
                        // The popup is rebuilt from fresh data on each tap, so the list always
                        // reflects the latest server response.
                        pop.showAtLocation(lly_main1, Gravity.BOTTOM, 0, 0)
                    }
                })

    }

    /**
     * Each of the three picker rows starts its own server request on every tap; no list is cached
     * between taps.
     */
    override fun onClick(v: View?) {
        when(v!!.id){

            R.id.parent_unit_layout1->{
                appUnitAdminOrgList()
            }
            R.id.lly_other_tag->{
                appUnitTagList()
            }
            R.id.building_structure_layout1->getBuildingStructureData()

        }
    }
}
