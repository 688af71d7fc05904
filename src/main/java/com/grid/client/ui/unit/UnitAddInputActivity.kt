/*
 * Collects and submits a unit record through a form with up to three photos. The record is either
 * new, from a scanned code, or an edit of a passed UnitDetailBean. Picker screens and server lists
 * fill in the type, grid, location, management department and extra fields, and each result comes
 * back through onActivityResult or a bottom-sheet callback into fields of the activity. Submitting
 * runs preSubmit validation, then uploadPic sends photos one at a time to OSS. MyHandler receives
 * each outcome, appends the returned name to picBf, advances currentIndex and calls uploadPic
 * again until submit builds a UnitBaseInfo and posts it. currentIndex and picBf are shared between
 * that upload chain and the photo delete listener, which resets both.
 */
package com.grid.client.ui.unit

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.mapapi.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.UnitDetailBean
import com.grid.client.api.model.UnitTypeBean
import com.grid.client.api.response.BuildingTypeResp
import com.grid.client.api.response.ScanResp
import com.grid.client.api.response.GetAdminDeptResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.model.UnitBaseInfo
import com.grid.client.model.UnitMoreInfoModel
import com.grid.client.ui.UnitDeviceActivity
import com.grid.client.ui.map.LocationActivity
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.mining.app.zxing.MipcaActivityCapture

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.view.AutoHiddenHintEditText

import java.io.File

import kotlinx.android.synthetic.main.activity_unit_add_input.*

import me.texy.treeview.GridNode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Overrides the base class hooks onTakeSuccess, commit, goBack and handleMessage, and gets routed
 * taps through onClick.
 */
class UnitAddInputActivity : BaseTakePhotoActivity() {

    /**
     * Unit code from the "code" extra; it is shown in unit_code, and submit reads it back from
     * that view rather than from this field.
     */
    private var code: String? = null
    /**
     * Optional task; when set, the task panel is shown and submit adds its id as task_id.
     */
    private var taskInfo: ScanResp.DataBean.TaskBean? = null// 任务
    /**
     * Grid the unit is filed under, set from the edited unit, from the login user's grid for role
     * 6, or from SelectGridActivity (request 111). preSubmit stops while it is null, and its
     * gps_border drives the in-grid check.
     */
    private var smallGrid: GridNode? = null//小网格
    /**
     * Photo slots, at most three. A blank Photo() with no thumb sits after the pictures as the
     * "add" tile while fewer than three pictures are present, so one picture gives [picture,
     * blank]. A thumb containing "/" is a local path; any other thumb is a server key.
     */
    private val photoInfos = ArrayList<Photo>()
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Non-null means edit mode: fields are prefilled from it, and its id is sent so the server
     * updates that unit.
     */
    private var unitBean: UnitDetailBean? = null//单位信息
    /**
     * A parent_type_id of 1 shows lly_focus and makes building type and the fire safety people
     * required. A parent_type_id of 0 marks a top-level type, which submit maps differently.
     */
    private var selectedUnitType:UnitTypeBean? = null
    internal var selectedBuildType: BuildingTypeResp.DataBean.BuildingTypeListBean? = null
    internal var selectedManageUnit: UnitDetailBean.AdminDepartmentInfoBean? = null
    /**
     * Uploader built by initOSS; it reports each upload outcome to handler as a message.
     */
    var ossService: OssUploadService? = null
    /**
     * Index of the next photo slot to upload; MyHandler advances it on success, and deleting a
     * photo resets it to 0.
     */
    var currentIndex = 0
    val handler = MyHandler()
    /**
     * Uploaded object names, each followed by a comma, e.g. "k1,k2," after two uploads; sent as
     * pic. Cleared on photo delete so the upload chain starts over.
     */
    var picBf = StringBuffer()

    /**
     * Extra fields exchanged with UnitAddInputMoreActivity through the "info" extra (request 104).
     */
    private var moreInfo =  UnitMoreInfoModel()

    /**
     * 0.0 for both coordinates means no location has been chosen yet, and preSubmit rejects that
     * case.
     */
    private var curLat: Double = 0.toDouble()
    private var curLng: Double = 0.toDouble()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_add_input)
        // With no logged-in user the screen closes at once, because later steps read the user's
        // token and role.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
        code = intent.getStringExtra("code")
        if(intent.getSerializableExtra("taskInfo") != null){
            taskInfo= intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean
        }
        if(intent.getSerializableExtra("data") != null){
            unitBean= intent.getSerializableExtra("data") as UnitDetailBean
        }
        // The task panel is shown only when a task came with the intent.
        if (taskInfo != null) {
            lly_task1.visibility = View.VISIBLE
            tv_task_name1.text = taskInfo!!.task_name
            tv_dead_time1.text = taskInfo!!.deadline_time
        } else {
            lly_task1.visibility = View.GONE
        }
        unit_code.text = code
        // Built here so uploads have a client before any submit; handler is already set, because
        // property initializers run before onCreate.
        ossService = initOSS(handler)
        tb_header.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        // Starts with a single blank slot so the grid shows one "add" tile.
        photoInfos.add(Photo())
        photoAdapter = AddPhotoAdapter(this, photoInfos, 0, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                // Removing a photo invalidates any partial upload, so currentIndex and picBf
                // restart. A blank is added back only when contains(Photo()) finds none and fewer
                // than three items remain, e.g. deleting one of three pictures gives [p1, p2,
                // blank].
                photoInfos.removeAt(position)
                currentIndex = 0
                picBf.setLength(0)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        rlv_photo1.setHasFixedSize(true)
        // Three columns, so the three slots fill one row.
        rlv_photo1.layoutManager = GridLayoutManager(applicationContext, 3)
        rlv_photo1.adapter = photoAdapter
        photoAdapter!!.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (photoInfos[position].getThumb() == null) {
                // The blank slot counts in size, so this asks for the free room: with [p1, blank]
                // the limit is 3 - 2 + 1 = 2 pictures.
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                // Builds viewable URLs for the pager and skips blank slots: local paths become
                // file URIs, and server keys go through ApiProvider.getImageUrl.
                val imgUrls = ArrayList<String>()
                for (i in photoInfos.indices) {
                    if(photoInfos[i]!=Photo()){
                        if(photoInfos[i].getThumb().contains("/")){
                            imgUrls.add(Uri.fromFile(File(photoInfos[i].getThumb())).toString())
                        }else{
                            imgUrls.add(ApiProvider.getImageUrl(photoInfos[i].getThumb()))
                        }

                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", imgUrls)
                // The tapped position is passed as is; the blank slot sits after the pictures, so
                // the position indexes the same picture in imgUrls.
                PhotoPagerConfig.Builder(this, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(imgUrls)
                        .setSavaImage(true)
                        .setBundle(bundle)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()
            }
        })

        // setOnClickListener makes a view clickable, so setUnitView must run after setClick for
        // the role 6 isClickable=false on the grid row to stay in effect.
        setClick()
        setUnitView()

        // Only warns when the phone field loses focus; preSubmit repeats the check and blocks the
        // submit.
        tv_man1_tel.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val tv_man1_tel_str = tv_man1_tel.text.toString()
                if (!Utils.isMobileNO(tv_man1_tel_str)) {
                    ToastUtil.showShort(this, "请输入正确的手机号码")
                }

            }
        }

    }
    //当有信息传到activity的时候
    private fun setUnitView() {
        // Role 6 users are tied to one grid: the grid row stops reacting to taps here, and for a
        // new unit their own grid is preset in the else branch below.
        var loginUser=GlobalVariable.getLoginUser(this)
        if(loginUser.getUser_role()==6)
            lly_small_grid.isClickable=false
        if (unitBean != null) {
            // Joins the access-info ids into tags, e.g. ids 3 and 7 give "3,7", which submit later
            // sends as unit_system_type_ids.
            if(!unitBean!!.getSunit_system_access_info().isEmpty()){
               //表示有内容
                tv_tags.text="已选择"
                var oldTags = ""
                for (i in unitBean!!.getSunit_system_access_info()) {
                    if (TextUtils.isEmpty(oldTags)) {
                        oldTags = i.id.toString()
                    } else {
                        val currTag = i.id.toString()
                        oldTags = oldTags + "," + currTag
                    }
                }
                tags=oldTags
            }
            tb_header.setTitle("编辑单位信息")
            unit_code.text = unitBean!!.sunit_code
            unit_name1.setText(unitBean!!.sunit_name)
            // Copies the unit's grid into a GridNode, so edit mode uses the same fields as a
            // SelectGridActivity result and the in-grid check.
            smallGrid = GridNode()
            smallGrid!!.grid_name = unitBean!!.grid_info.grid_name
            smallGrid!!.id = unitBean!!.grid_info.id
            smallGrid!!.gps_border = unitBean!!.grid_info.gps_border
            tv_grid.text = unitBean!!.grid_info.grid_name
            curLat = Utils.parseDouble(unitBean!!.gps_lat)
            curLng = Utils.parseDouble(unitBean!!.gps_lng)
            unit_location1.setText(unitBean!!.address)
            unit_location1.isEnabled =true
            tv_man1.setText(unitBean!!.unit_man)
            tv_man1_tel.setText(unitBean!!.unit_man_tel)
            tv_man2.setText(unitBean!!.responsible_man_name)
            tv_man2_tel.setText(unitBean!!.responsible_man_tel)
            tv_man3.setText(unitBean!!.manager)
            tv_man3_tel.setText(unitBean!!.manager_tel)
            selectedBuildType = unitBean!!.building_type_info
            if (selectedBuildType != null)
                tv_build_value.setContent(selectedBuildType!!.building_type)
            // Prefills moreInfo so UnitAddInputMoreActivity opens with the existing values; only
            // the first tag is kept.
            moreInfo.parentUnit=unitBean!!.admin_org_info
            if(unitBean!!.sunit_tag_info.size>0) {
                moreInfo.otherTags=unitBean!!.sunit_tag_info.get(0)
            }
            selectedManageUnit = unitBean!!.admin_department_info
            hy_unit_value1.text = selectedManageUnit?.department
            selectedUnitType = unitBean!!.sunit_sub_type_info
            // Visibility is decided from the sub-type's own parent_type_id before the next block
            // overwrites it.
            if (selectedUnitType != null && selectedUnitType!!.parent_type_id == 1) {
                lly_focus.visibility = View.VISIBLE
            } else {
                lly_focus.visibility = View.GONE
            }
            // Replaces the parent id and name with the unit's type info, so the label reads
            // "parent-sub" and submit uses this parent id.
            if(unitBean!!.sunit_type_info!=null && selectedUnitType != null){
                selectedUnitType!!.parent_type_id = unitBean!!.sunit_type_info.id
                selectedUnitType!!.parent_type_name = unitBean!!.sunit_type_info.sunit_type_name
                if (selectedUnitType!!.parent_type_name == null)
                    unit_type_value1.setContent(selectedUnitType!!.sunit_type_name)
                else
                    unit_type_value1.setContent(selectedUnitType!!.parent_type_name + "-" + selectedUnitType!!.sunit_type_name)
            }
            edt_org_code.setText(unitBean!!.org_code)
            moreInfo.buildingName=unitBean!!.building_name
            if(unitBean!!.getHeight()!=null)
                moreInfo.buildingHeight=unitBean!!.getHeight().toString()

            area_num1.setText(unitBean!!.getArea().toString())
            floor_num1.setText(unitBean!!.building_level.toString())
            use_floor1.setText(unitBean!!.use_level?:"")
            moreInfo.buildingStructure =unitBean!!.building_structure_info
            remark1.setText(unitBean!!.memo)
            if (!TextUtils.isEmpty(unitBean!!.pic)) {
                if (!TextUtils.isEmpty(unitBean!!.pic)) {
                    photoInfos.clear()
                    // Server keys are comma-separated, and empty pieces are skipped: "a,b," yields
                    // photos with ids 1 and 2, then a blank slot, since fewer than three are
                    // present.
                    val pics = unitBean!!.pic.split(",")
                    for (i in pics.indices) {
                        if (!TextUtils.isEmpty(pics[i])) {
                            val p = Photo()
                            p.setThumb(pics[i])
                            p.setThumb(pics[i])
                            p.id = (i + 1)
                            photoInfos.add(p)
                        }
                    }
                    if (photoInfos.size < 3) {
                        photoInfos.add(Photo())
                    }
                }
            }
            // Refreshes the grid after the photo list has been replaced.
            photoAdapter!!.notifyDataSetChanged()
        } else {
            // New unit for a role 6 user: the grid comes from the login user's own auth info.
            if (GlobalVariable.getLoginUser(this).getUser_role() === 6) {
                smallGrid = GridNode()
                smallGrid!!.id = GlobalVariable.getLoginUser(this).getAuth_info().grid_info.id
                smallGrid!!.grid_name = GlobalVariable.getLoginUser(this).getAuth_info().grid_info.grid_name
                smallGrid!!.gps_border=GlobalVariable.getLoginUser(this).getAuth_info().grid_info.getGps_border()
                tv_grid.text = smallGrid!!.grid_name
            }
        }
    }

    /**
     * Sends each row and button tap on this screen to onClick; btn_submit1 is registered through
     * the single-argument setOnClickListener call instead.
     */
    private fun setClick() {
        unit_type_layout1.setOnClickListener(this)
        lly_unit_more.setOnClickListener(this)
        lly_to_unit_device.setOnClickListener(this)
        setOnClickListener(btn_submit1)
        location1.setOnClickListener(this)
        hy_unit_layout.setOnClickListener(this)
        build_type_layout.setOnClickListener(this)
        lly_small_grid.setOnClickListener(this)
        btn_scan1.setOnClickListener(this)
    }

    /**
     * Dispatches taps by view id. Each picker screen is started with its own request code, which
     * onActivityResult uses to route the result: 1 address, 103 unit type, 104 more info, 10000
     * device archive, 111 grid, 100 scan.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            com.gsgrid.client.R.id.location1 -> {//更改地址
                // isFastClick drops rapid repeat taps, so two map screens or two submits are not
                // started.
                if(Utils.isFastClick())
                    return
                val locationIntent = Intent(applicationContext, LocationActivity::class.java)
                // Current coordinates and address are passed only when a location is already set,
                // so the map can open there.
                if (curLat != 0.0) {
                    locationIntent.putExtra("lat", curLat)
                    locationIntent.putExtra("lng", curLng)
                    locationIntent.putExtra("addr", unit_location1!!.text.toString())
                }
                startActivityForResult(locationIntent, REQUEST_CODE_SELECT_ADDRESS)
            }
            com.gsgrid.client.R.id.btn_submit1 -> {//提交单位
                if(Utils.isFastClick())
                    return
                // Validation runs first; only a passing form reaches the upload chain.
                preSubmit()
            }
            com.gsgrid.client.R.id.unit_type_layout1 -> {//更改单位类型
                val unitTypeIntent = Intent(Intent(applicationContext, UnitTypeActivity::class.java))
                startActivityForResult(unitTypeIntent, 103)
            }
            com.gsgrid.client.R.id.lly_unit_more -> {//更多绑定信息
                val unitTypeIntent = Intent(Intent(applicationContext, UnitAddInputMoreActivity::class.java))
                unitTypeIntent.putExtra("info", moreInfo)
                // The parent type id goes along as "unittype" and is null when no type has been
                // chosen.
                unitTypeIntent.putExtra("unittype", selectedUnitType?.parent_type_id)
                startActivityForResult(unitTypeIntent, 104)
            }
            com.gsgrid.client.R.id.lly_to_unit_device -> {//设备档案
                val intent=Intent(this@UnitAddInputActivity,UnitDeviceActivity::class.java)
                // In edit mode the unit is passed along; the selected ids come back in the "datas"
                // extra.
                if(unitBean!=null){
                    intent.putExtra("data",unitBean)
                }
                startActivityForResult(intent,10000)
            }
            com.gsgrid.client.R.id.hy_unit_layout -> {//管理单位
                // A null id makes getManagerUnitData show the progress dialog.
                getManagerUnitData(null)
            }
            com.gsgrid.client.R.id.build_type_layout -> appBuildingTypeList()
            com.gsgrid.client.R.id.lly_small_grid ->
                startActivityForResult(Intent(this, SelectGridActivity::class.java), 111)
            // The capture callback starts the scanner for request 100, whose result goes to
            // getScanCodeInfo.
            com.gsgrid.client.R.id.btn_scan1 -> MipcaActivityCapture.getIntent(this, object : MipcaActivityCapture.Callback {
                override fun onSuccess(intent: Intent) {
                    this@UnitAddInputActivity.startActivityForResult(Intent(this@UnitAddInputActivity, MipcaActivityCapture::class.java), 100)
                }//界面跳转
            })
        }
    }

    /**
     * Runs the base class's own commit handling, then starts the photo upload chain, which ends in
     * submit.
     */
    override fun commit() {
        super.commit()
        uploadPic()
    }

    /**
     * Replaces the trailing blank slot with the newly picked photos and then re-adds a blank if
     * room remains: [p1, blank] plus one pick gives [p1, p2, blank], and plus two picks gives [p1,
     * p2, p3]. Removing the last item relies on it being the blank, since the gallery is opened
     * from that tile.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returns false here; upload messages go to MyHandler instead.
     */
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    /**
     * Lets the user edit the address returned by the map screen before it fills unit_location1.
     * The dialog ignores back and outside taps, so only the confirm button closes it.
     */
    private fun showLocation(add: String) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.location_dialog, null)
        val dialog = Dialog(this, R.style.customDialog)
        dialog.setContentView(contentView)
        val edt = contentView.findViewById(R.id.edt_addr) as AutoHiddenHintEditText
        edt.setText(add)
        edt.setSelection(add.length)
        val rightBtn = contentView.findViewById(R.id.btn_enter) as Button
        rightBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                unit_location1.setText(edt.text.toString())
                unit_location1.isEnabled=true
                dialog.dismiss()
            }
        })
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Only RESULT_OK results are handled, and super is called only in that case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode){
                111 -> {//选择小网格
                    smallGrid = data!!.getSerializableExtra("grid_info") as GridNode
                    tv_grid.setContent(smallGrid!!.grid_name)
                }

                // Request 10 closes this screen.
                10 ->
                    if (resultCode == Activity.RESULT_OK) {
                        finish()
                    }



                REQUEST_CODE_SELECT_ADDRESS -> {
                    if (resultCode === Activity.RESULT_OK) {
                        // Coordinates are stored before the dialog opens; a missing "addr" extra
                        // throws at the !! below.
                        curLat = data!!.getDoubleExtra("lat", 0.0)
                        curLng = data.getDoubleExtra("lng", 0.0)
                        val addr = data.getStringExtra("addr")
                        showLocation(addr!!)
                    }
                }
                103 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // A picked unit type updates the label ("parent-sub" when a parent name
                        // exists) and the fire safety section visibility.
                        val unittype = data?.getSerializableExtra("data") as UnitTypeBean
                        if (unittype != null) {
                            if (unittype!!.parent_type_name == null)
                                unit_type_value1.setContent(unittype.sunit_type_name)
                            else
                                unit_type_value1.setContent(unittype.parent_type_name + "-" + unittype.sunit_type_name)
                            selectedUnitType = unittype
                            if (selectedUnitType!!.parent_type_id == 1)
                                lly_focus.visibility = View.VISIBLE
                            else
                                lly_focus.visibility = View.GONE

                        }
                    }
                }
                104 ->
                    moreInfo = data?.getSerializableExtra("info") as UnitMoreInfoModel
                100 -> {
                    // A scanned code is looked up on the server.
                    val code = data!!.getStringExtra("code")
                    getScanCodeInfo(code)
                }
                10000->{
                    // Device screen result; an empty string means no system types are chosen.
                    tags=data!!.getStringExtra("datas")
                    if(tags!!.isNotEmpty())
                        tv_tags.text="已选择"
                    else
                        tv_tags.text="未选择"
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 扫码返回的数据
     *
     * @param code
     */
    private fun getScanCodeInfo(code: String) {
        // An empty code is ignored. For type 1 with a task, a unique code (uniqness 1) shows a
        // not-submitted dialog, and any other uniqness reopens this screen for the new code and
        // task and closes the current one. Error 999 shows a busy message, and other errors show
        // the server's text.
        if (!TextUtils.isEmpty(code)) {
            showProgressDialog()
            val params = HashMap<String, String>()
            val access_token = GlobalVariable.getLoginUser(this).getAccess_token()
            params["token"] = access_token
            params["code"] = code

            ApiProvider.getInstance().gridService.appScanCode(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<ScanResp>(this) {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun onNext(resp: ScanResp?) {
                    super.onNext(resp)
                    if (resp!!.errno == 0) {
                        if (resp.type == 1) {
                            if (resp.data!!.uniqness == 1) {
                                if(resp.data!!.task!=null){
                                    showNotSubmitDialg(this@UnitAddInputActivity, resp.data!!)
                                }

                            } else {
                                if(resp.data!!.task!=null){
                                    val intent=Intent(this@UnitAddInputActivity,UnitAddInputActivity::class.java)
                                    intent.putExtra("code",code).putExtra("taskInfo",resp.data!!.task)
                                    startActivity(intent)
                                    finish()
                                }

                            }
                        }
                    } else if (resp.errno === 999) {
                        ToastUtil.showShort(applicationContext, "系统繁忙，请稍后重试！")
                    } else {
                        ToastUtil.showShort(applicationContext, resp.error)
                    }
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onCompleted() {
                    super.onCompleted()
                }
            })
        }
    }

    /**
     * Fetches building types and shows their names in a bottom sheet. The picked index maps back
     * into the same list, because names were added in list order. A non-zero errno shows no
     * message here.
     */
    private fun appBuildingTypeList() {
        showProgressDialog()
        val params = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).getAccess_token()
        params["token"] = access_token

        ApiProvider.getInstance().gridService.appBuildingTypeList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<BuildingTypeResp>(applicationContext) {
            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun onNext(resp: BuildingTypeResp?) {
                super.onNext(resp)
                if (resp!!.getErrno() == 0) {
                    val typeNames = ArrayList<String>()
                    for (b in resp.getData().getBuilding_type_list()) {
                        typeNames.add(b.getBuilding_type())
                    }
                    if (typeNames.size > 0) {
                        BottomSheetBeautyPicker.Builder(this@UnitAddInputActivity, object : BottomSheetBeautyPicker.OnButtonClickListener {
                            override fun onClick(result: String, index: Int) {
                                tv_build_value.setContent(result)
                                selectedBuildType = resp.getData().getBuilding_type_list()[index]
                            }
                        }).create(typeNames, 2)
                    } else {
                        ToastUtil.showShort(this@UnitAddInputActivity, "未获取到建筑类型")
                    }
                }
            }

        })
    }

    /**
     * admin_department_id only decides whether the progress dialog is shown (null shows it) and is
     * not sent. The picked index maps back into admin_department_list. An empty list or a non-zero
     * errno shows the not-found toast.
     */
    private fun getManagerUnitData(admin_department_id: Int?) {
        if (admin_department_id == null)
            showProgressDialog()
        val params = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).getAccess_token()
        params["token"] = access_token
        ApiProvider.getInstance().gridService.getAdminDept(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<GetAdminDeptResponse>(applicationContext) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(resp: GetAdminDeptResponse?) {
                super.onNext(resp)
                if (resp!!.errno == 0) {
                    val typeNames = ArrayList<String>()
                    for (b in resp.data!!.admin_department_list) {
                        typeNames.add(b.department)
                    }
                    if (typeNames.size > 0) {
                        BottomSheetBeautyPicker.Builder(this@UnitAddInputActivity, object : BottomSheetBeautyPicker.OnButtonClickListener {
                            override fun onClick(result: String, index: Int) {
                                hy_unit_value1.text = result
                                selectedManageUnit = resp.data!!.admin_department_list[index]
                            }
                        }).create(typeNames, 2)
                    } else
                        ToastUtil.showShort(this@UnitAddInputActivity, "未获取到管理单位")
                } else
                    ToastUtil.showShort(this@UnitAddInputActivity, "未获取到管理单位")
            }

        })
    }

    /**
     * The header back button and the system back button both go through the exit confirmation
     * dialog.
     */
    override fun goBack(view: View) {
        showExitDialg(this)
    }

    /**
     * Builds UnitBaseInfo from the form and the selections, then posts it. smallGrid and
     * selectedUnitType are dereferenced with !!, and preSubmit checks both before the upload chain
     * gets here.
     */
    fun submit() {
        val baseInfo = UnitBaseInfo()
        val unit_code_str = unit_code.text.toString()
        if (unitBean != null) {
            baseInfo.id = unitBean!!.id
        }
        baseInfo.sunit_code = unit_code_str
        baseInfo.grid_id = smallGrid!!.id
        baseInfo.sunit_name = unit_name1.text.toString()

        baseInfo.org_code = edt_org_code.text.toString()
        // Coordinates are set only when their integer part is nonzero; toInt truncates, so 30.5 is
        // sent but 0.4 is not.
        if (curLat.toInt() != 0) {
            baseInfo.gps_lat = curLat
        }
        if (curLng.toInt() != 0) {
            baseInfo.gps_lng = curLng
        }
        baseInfo.address = unit_location1.text.toString()
        val tv_man1_str = tv_man1.text.toString()
        val tv_man1_tel_str = tv_man1_tel.text.toString()
        baseInfo.unit_man = tv_man1_str
        baseInfo.unit_man_tel = tv_man1_tel_str
        val tv_man2_str = tv_man2.text
        val tv_man2_tel_str = tv_man2_tel.text
        val tv_man3_str = tv_man3.text
        val tv_man3_tel_str = tv_man3_tel.text
        baseInfo.responsible_man_name = tv_man2_str.toString()
        baseInfo.responsible_man_tel = tv_man2_tel_str.toString()
        baseInfo.area = area_num1.text.toString()
        baseInfo.building_level = Utils.parseInt(floor_num1.text.toString())
        baseInfo.use_level = Utils.parseInt(use_floor1.text.toString())
        baseInfo.manager = tv_man3_str.toString()
        baseInfo.manager_tel = tv_man3_tel_str.toString()

        if (moreInfo != null && moreInfo.parentUnit != null) {
            baseInfo.supervise_org_id = moreInfo.parentUnit!!.id
        }
        if (selectedManageUnit != null)
            baseInfo.admin_department_id = selectedManageUnit!!.id
        // Example: a sub-type {id 12, parent 1} sends type 1 and sub 12, while a top-level {id 5,
        // parent 0} sends type 5 and sub 0.
        baseInfo.sunit_sub_type_id = selectedUnitType!!.id
        baseInfo.sunit_type_id = selectedUnitType!!.parent_type_id

        if (selectedUnitType!!.parent_type_id == 0) {
            baseInfo.sunit_sub_type_id = 0
            baseInfo.sunit_type_id = selectedUnitType!!.id
        }

        if (moreInfo != null && moreInfo.otherTags != null) {
            baseInfo.sunit_tag_ids = moreInfo.otherTags!!.id
        }
        baseInfo.building_name = moreInfo.buildingName
        baseInfo.height = moreInfo.buildingHeight

        // Building type is sent only for parent type 1, where preSubmit has already required it.
        if (selectedUnitType != null && selectedUnitType!!.parent_type_id == 1) {
            baseInfo.building_type_id = selectedBuildType!!.id
        }

        if (moreInfo != null && moreInfo.buildingStructure != null) {
            baseInfo.building_structure_id = moreInfo.buildingStructure!!.id
        }

        baseInfo.memo = remark1.text.toString()
        // pic keeps picBf's trailing comma, e.g. "k1,k2,".
        baseInfo.pic = picBf.toString()
        val params = HashMap<String, String>()
        val bean = GlobalVariable.getLoginUser(this)
        val access_token = bean.getAccess_token()
        params["token"] = access_token
        // The unit goes out as whatever UnitBaseInfo.toString produces.
        params["unit"] = baseInfo.toString()
        params["grid_id"] = smallGrid!!.id
        if (taskInfo != null) {
            params["task_id"] = taskInfo!!.id
        }
        // rational is "0" when the location lies inside the grid border and "1" when it does not.
        params["rational"] = if (Utils.isInGrid(smallGrid!!.gps_border, LatLng(curLat, curLng))) "0" else "1"
        params["unit_system_type_ids"]=tags
        ApiProvider.getInstance().gridService.appAddUnit(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BaseResponse>(this) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissProgressDialog()
                        btn_submit1.isEnabled = true
                    }

                    override fun onNext(t: BaseResponse?) {
                        super.onNext(t)
                        // The button is re-enabled on both the success and error paths. On errno
                        // 0, RefreshBean is posted, RESULT_OK is set and the screen finishes.
                        btn_submit1.isEnabled = true
                        if (t!!.errno === 0) {
                            EventManager.post(RefreshBean())
                            ToastUtil.showShort(this@UnitAddInputActivity, "操作成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        dismissProgressDialog()
                    }

                    override fun onStart() {
                        super.onStart()
                    }
                })
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: unit type, a first
     * photo, name (non-empty, at most 50 characters), building type for parent type 1, grid,
     * location, area, floors, fire safety people for parent type 1, then contact name and mobile
     * number.
     */
    private fun preSubmit() {
        if (selectedUnitType == null) {
            ToastUtil.showShort(this, "请选择单位类型")
            return
        }
        // The first slot must hold a picture; with only the blank slot, the check falls through to
        // the "choose pictures" toast at the end.
        if (!photoInfos.isEmpty() && !TextUtils.isEmpty(photoInfos[0].getThumb())) {
            val unit_name_str = unit_name1.text.toString()
            if (TextUtils.isEmpty(unit_name_str)) {
                ToastUtil.showShort(this, "请输入单位名称")
                return
            }
            if (unit_name_str.length > 50) {
                ToastUtil.showShort(this, "单位名称过长")
                return
            }
            if (selectedUnitType != null && selectedUnitType!!.parent_type_id == 1 && selectedBuildType == null) {
                ToastUtil.showShort(this, "请选择建筑类型")
                return
            }
            if (smallGrid == null) {
                ToastUtil.showShort(this, "请选择小网格")
                return
            }
            // Both coordinates at 0.0 means no location was set.
            if (curLat == 0.0 && curLng == 0.0) {
                ToastUtil.showShort(this, "请设置位置")
                return
            }


            if (TextUtils.isEmpty(area_num1.text.toString())) {
                ToastUtil.showShort(this, "请输入面积")
                return
            }
            if (TextUtils.isEmpty(floor_num1.text.toString())) {
                ToastUtil.showShort(this, "请输入楼层")
                return
            }
            if (TextUtils.isEmpty(use_floor1.text.toString())) {
                ToastUtil.showShort(this, "请输入使用楼层")
                return
            }

            val tv_man1_str = tv_man1.text.toString()
            val tv_man1_tel_str = tv_man1_tel.text.toString()

            if (selectedUnitType != null && selectedUnitType!!.parent_type_id == 1) {//当单位为消防时
                val tv_man2_str = tv_man2.text
                val tv_man2_tel_str = tv_man2_tel.text
                val tv_man3_str = tv_man3.text
                val tv_man3_tel_str = tv_man3_tel.text
                if (TextUtils.isEmpty(tv_man2_str)) {
                    ToastUtil.showShort(this, "请输入消防安全责任人")
                    return
                }
                if (TextUtils.isEmpty(tv_man2_tel_str)) {
                    ToastUtil.showShort(this, "请输入消防安全责任人电话")
                    return
                }
                if (TextUtils.isEmpty(tv_man3_str)) {
                    ToastUtil.showShort(this, "请输入消防安全管理人")
                    return
                }
                if (TextUtils.isEmpty(tv_man3_tel_str)) {
                    ToastUtil.showShort(this, "请输入消防安全管理人电话")
                    return
                }
            }


            if (TextUtils.isEmpty(tv_man1_str)) {
                ToastUtil.showShort(this, "请输入联系人")
                return
            }
            if (TextUtils.isEmpty(tv_man1_tel_str)) {
                ToastUtil.showShort(this, "请输入联系人号码")
                return
            }
            if (!Utils.isMobileNO(tv_man1_tel_str)) {
                ToastUtil.showShort(this, "请输入正确的负责人手机号码")
                return
            }

            // With an empty grid border, a warning is shown and the upload goes ahead directly,
            // skipping the in-grid dialog.
            if (TextUtils.isEmpty(smallGrid!!.gps_border)) {
                ToastUtil.showShort(this, "请尽快完善网格轮廓，否则会影响统计结果");
                uploadPic()
                return
            }

            // A new unit outside its grid gets a confirmation dialog. Edits and units inside the
            // grid go straight to the upload.
            if (!Utils.isInGrid(smallGrid!!.gps_border, LatLng(curLat, curLng)) && unitBean == null) {
                showLocationIsInGridDialg(this)
            } else
                uploadPic()
        } else {
            ToastUtil.showShort(this, "请选择图片")
        }
    }

    /**
     * One step of the upload chain. The progress dialog is shown and the button disabled only when
     * the dialog exists and is not already showing, so the repeated calls from MyHandler do not
     * show it again.
     */
    fun uploadPic() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            btn_submit1.isEnabled = false
            showProgressDialog()
        }
        // Example with [p1, p2, blank]: p1 and p2 upload in turn, then index 2 hits the blank
        // slot, whose empty thumb leads straight to submit.
        if (currentIndex >= photoInfos.size) {
            submit()
        } else {
            if (photoInfos[currentIndex].getThumb() == null || TextUtils.isEmpty(photoInfos[currentIndex].getThumb())) {
                submit()
            } else {
                // The object key is the current time in milliseconds as a string; the outcome
                // arrives at MyHandler.
                ossService!!.asyncPutImage(System.currentTimeMillis().toString() + "", photoInfos[currentIndex].getThumb())
            }
        }
    }

    /**
     * Builds an OSS client whose credentials come from the STS server URL with the user's token. A
     * NullPointerException or IllegalStateException while building the provider is swallowed,
     * leaving the provider null.
     */
    fun initOSS(handler: Handler): OssUploadService {
        var credentialProvider: OSSCredentialProvider? = null
        try {
            credentialProvider = OSSAuthCredentialsProvider(OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).getAccess_token())
        } catch (e: NullPointerException) {
        } catch (e: IllegalStateException) {
        }

        val conf = ClientConfiguration()
        // 2.5 minutes, i.e. 150000 ms, for both the connection and socket timeouts.
        conf.connectionTimeout = (2.5 * 60 * 1000).toInt()
        conf.socketTimeout = (2.5 * 60 * 1000).toInt()
        // At most 5 concurrent requests, each retried up to 2 times on error.
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        val oss = OSSClient(applicationContext, OssConfig.endpoint("http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()
        // The bucket name and handler are given to the uploader so results come back as messages.
        return OssUploadService(oss, "grid-gs", handler)
    }

    /**
     * Created as a field on the main thread, so the no-argument Handler constructor binds it to
     * the main looper and its messages may touch views.
     */
    inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                // On failure the UI is reset, but currentIndex and picBf are kept, so the next
                // submit resumes at the failed photo.
                101 -> {
                    dismissProgressDialog()
                    btn_submit1.isEnabled = true
                    ToastUtil.showShort(this@UnitAddInputActivity, "图片上传失败")
                }
                100 -> {
                    // On success the returned name is appended and the index advances; with three
                    // pictures, the third success makes the index 3 and submit runs directly.
                    picBf.append(msg.obj).append(",")
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        showExitDialg(this)
    }

    /**
     * Request code for the map location screen.
     */
    protected val REQUEST_CODE_SELECT_ADDRESS = 1//地址定位
    /**
     * Comma-separated system type ids sent as unit_system_type_ids; an empty string means none.
     */
    private var tags = ""
}
