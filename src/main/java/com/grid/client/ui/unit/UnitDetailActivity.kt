/*
 * Shows one unit's record fetched from the server by the id passed in the intent. The record is
 * drawn into a photo banner, a risk label, a contact row, a static map marker and two key/value
 * sections. Pull-to-refresh, a RESULT_OK from the edit or recheck screens, and a RefreshUnitDetail
 * event all run getUnitDetail. Its onNext stores the response in unitDetailBean and calls
 * initView. The menu, click, delete and check actions all read that bean, so onClick and the popup
 * handlers do nothing until a load has succeeded. The check button asks the server for a task
 * through appScanById or getScanCodeInfo, and both of those open the matching screen through
 * toTask.
 */
package com.grid.client.ui.unit

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.ButterKnife

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.adapter.BannerViewAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.UnitDetailBean
import com.grid.client.api.response.DeleteUnitResponse
import com.grid.client.api.response.GetUnitDetailResponse
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.event.RefreshUnitDetail
import com.grid.client.model.BaseKeyValueModel
import com.grid.client.ui.device.DeviceCheckActivity
import com.grid.client.ui.map.ShowLocationActivity
import com.grid.client.util.CallUtil
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.EditOrDeletePopWindow
import com.grid.client.view.FindSmallUnitView
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_unit_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A map screen built on BaseMapActivity that also acts as the click listener for its own views;
 * the map is only used to show where the unit is.
 */
class UnitDetailActivity : BaseMapActivity(), OnRefreshListener {


    /**
     * Reloads the unit, the same as the anonymous refresh listener set up in onCreate.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        getUnitDetail()
    }

    override fun onTakeSuccess() {

    }

    /**
     * Read from the "type" intent extra in onCreate, and 0 when the extra is missing.
     */
    private var type: Int = 0
    /**
     * Marker for the unit's GPS position. initView hides the previous marker before adding a new
     * one, so repeated refreshes do not leave several markers showing.
     */
    var curMarker: GridMarker? = null

    /**
     * initView calls disableMapViewEvent, which leaves the map as a static picture, so map clicks,
     * status changes and marker clicks have no handling here.
     */
    override fun mapClick(latLng: LatLng?) {

    }

    override fun onMapStatusChangeStart(status: MapStatus?) {
    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
    }

    override fun onMapStatusChange(status: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {

    }

    override fun onMarkClick(marker: Marker?) {

    }

    /**
     * Null until the first successful getUnitDetail, then replaced on every refresh; the edit,
     * delete, click and check paths all read it.
     */
    var unitDetailBean: UnitDetailBean? = null
    /**
     * Comes from the "unitId" intent extra and is sent as unit_id on every detail request.
     */
    private var unitId: String? = null
    /**
     * Wires up listeners and the top-bar menu, then reads the intent. A missing unit id finishes
     * the screen before any request is sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_unit_info)
        ButterKnife.bind(this)

        super.onCreate(savedInstanceState)
        // Only pull-to-refresh is used; the detail screen has no paged content to load more of.
        smart_refresh_layout.setEnableLoadmore(false)
        smart_refresh_layout.setLoadmoreFinished(false)
        smart_refresh_layout.setEnableLoadmoreWhenContentNotFull(true)
        smart_refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getUnitDetail()
            }
        })
        // The activity itself is the listener for these views, and onClick tells them apart by
        // view id.
        rly_more.setOnClickListener(this)
        map_click_view.setOnClickListener(this)
        // Registered here and unregistered in onDestroy, so RefreshUnitDetail events reach
        // onMessageEvent only while the screen exists.
        EventBus.getDefault().register(this)
        detect_record.setOnClickListener(this)
        // Moves the top bar's contents down by the status bar height so they do not sit under the
        // status bar.
        top_bar4.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        // The right-hand button opens a popup whose choice 1 edits the unit and choice 2 deletes
        // it. Both choices need a loaded unitDetailBean.
        top_bar4.rightLayoutClickListener = View.OnClickListener { v ->
            var pop = EditOrDeletePopWindow(this@UnitDetailActivity, object : EditOrDeletePopWindow.OnSelectedListener {
                override fun onSelected(type: Int) {
                    when (type) {
                        1 -> {//编辑
                            if (unitDetailBean != null) {
                                // The whole bean is passed to the edit screen under "data".
                                // Request code 1001 makes onActivityResult refresh the page when
                                // the edit returns RESULT_OK.
                                val intent = Intent(this@UnitDetailActivity, UnitAddInputActivity::class.java)
                                intent.putExtra("data", unitDetailBean as Serializable)
                                startActivityForResult(intent, 1001)
                            }

                        }

                        2 -> {//删除
                            if (unitDetailBean != null) {
                                // Deleting needs confirmation in a custom dialog: cancel only
                                // closes it, while confirm starts delete() and then closes the
                                // dialog.
                                val v = LayoutInflater.from(this@UnitDetailActivity).inflate(R.layout.delete_unit_dialog, null)
                                var dialog = Dialog(this@UnitDetailActivity, R.style.customDialog)
                                dialog.setContentView(v)

                                var leftBtn = v.findViewById<Button>(R.id.btn_cancel)
                                leftBtn.setOnClickListener { dialog.dismiss() }

                                var rightBtn = v.findViewById<Button>(R.id.btn_enter)
                                rightBtn.setOnClickListener {

                                    delete()
                                    dialog.dismiss()
                                }

                                dialog.setCancelable(true)
                                dialog.show()
                            }


                        }
                    }
                }
            }).createPopup()
            // Dims the root layout behind the popup while it is showing.
            pop.setDimView(findViewById<LinearLayout>(R.id.main)).setDimColor(0x66666666)
            pop.showAtAnchorView(top_bar4.rightLayout, 2, 2)

        }
        var stringExtra = intent.getStringExtra("unitId")
        unitId = stringExtra
        type = intent.getIntExtra("type", 0)
        if (unitId == null) {
            finish()
            return
        }

        // With a delay of 0 the refresh starts at once, and it goes through the refresh listener
        // to getUnitDetail for the first load.
        smart_refresh_layout.autoRefresh(0)


    }

    /**
     * Asks the server to delete the current unit. It needs a non-null unitDetailBean, which both
     * callers check first. The progress dialog is closed in onCompleted or onError.
     */
    fun delete() {
        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["unit_id"] = unitDetailBean!!.id.toString()
        ApiProvider.getInstance().gridService
                .deleteUnit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<DeleteUnitResponse>(applicationContext) {
                    override fun onCompleted() {
                        dismissProgressDialog()
                        super.onCompleted()

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(response: DeleteUnitResponse) {
                        super.onNext(response)
                        // A data value of 1 means the delete worked. The screen then returns
                        // RESULT_OK to its caller and closes; any other value shows a failure
                        // toast and the screen stays open.
                        if (response.getData() == 1) {
                            Toast.makeText(applicationContext, "删除单位成功",
                                    Toast.LENGTH_SHORT).show()
                            setResult(Activity.RESULT_OK)

                            finish()
                        } else {
                            Toast.makeText(applicationContext, "删除单位失败",
                                    Toast.LENGTH_SHORT).show()
                        }



                    }
                })


    }

    /**
     * Fetches the unit by unitId. The refresh spinner is stopped in onNext and in onError, and a
     * successful response replaces unitDetailBean and redraws the screen through initView.
     */
    private fun getUnitDetail() {
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["unit_id"] = unitId.toString()
        ApiProvider.getInstance().gridService
                .getUnitDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetUnitDetailResponse>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted()

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        smart_refresh_layout.finishRefresh()
                    }

                    override fun onNext(response: GetUnitDetailResponse) {
                        super.onNext(response)
                        smart_refresh_layout.finishRefresh()
                        this@UnitDetailActivity.unitDetailBean = response.getData().unitInfo
                        initView()
                    }
                })
    }


    override fun mapLoaded() {

    }

    /**
     * Gives BaseMapActivity the map view from this layout.
     */
    override fun getMapView(): TextureMapView {
        return map_view
    }

    /**
     * Clears unit_info and fills it with a vertical block: a title line, then one row per entry
     * with a grey key and a darker, indented value. A width of 0 lets each key take only the space
     * it needs. A non-zero width fixes every key at that many pixels so the values line up; width
     * 200 gives every key a 200 px column. An empty list shows the title alone.
     */
    private fun addContentToInfo(unit_info: ViewGroup, title: String, value: ArrayList<BaseKeyValueModel>, width: Int = 0) {
        unit_info.removeAllViews()
        val container = LinearLayout(applicationContext)
        val containerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        container.layoutParams = containerLayoutParams
        container.orientation = LinearLayout.VERTICAL

        val mTitleName = View.inflate(this, R.layout.info, null) as TextView

        mTitleName.text = title
        val mTitleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTitleName.layoutParams = mTitleParams
        mTitleName.setPadding(resources.getDimensionPixelSize(R.dimen.px24),
                resources.getDimensionPixelSize(R.dimen.px12),
                resources.getDimensionPixelSize(R.dimen.px24),
                resources.getDimensionPixelSize(R.dimen.px12))
        mTitleName.setTextColor(0xFF565656.toInt())
        container.addView(mTitleName)

        value.forEach {
            val lin = LinearLayout(applicationContext)
            val linParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linParams.gravity = Gravity.CENTER_VERTICAL
            linParams.setMargins(resources.getDimensionPixelSize(R.dimen.px24), 0, 0, resources.getDimensionPixelSize(R.dimen.px24))
            lin.layoutParams = linParams
            lin.orientation = LinearLayout.HORIZONTAL

            val mCompanyName = View.inflate(this, R.layout.info, null) as TextView
            mCompanyName.text = it.key
            // Plain ViewGroup.LayoutParams are used for the key, so it gets no margins; the gap
            // before the value comes from the value's left padding.
            val mCompanyParams = ViewGroup.LayoutParams(if (width == 0) ViewGroup.LayoutParams.WRAP_CONTENT else width, ViewGroup.LayoutParams.WRAP_CONTENT)
            mCompanyName.layoutParams = mCompanyParams
            mCompanyName.setTextColor(0xFF999999.toInt())

            val mCompany = View.inflate(this, R.layout.info, null) as TextView
            mCompany.text = it.value
            val mCompanyParams2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mCompany.layoutParams = mCompanyParams2
            mCompany.setTextColor(0xFF343434.toInt())
            mCompany.setPadding(applicationContext.resources.getDimensionPixelSize(R.dimen.px24), 0, 0, 0)
            lin.addView(mCompanyName)
            lin.addView(mCompany)
            container.addView(lin)
        }
        unit_info.addView(container)

    }

    /**
     * Redraws the whole screen from unitDetailBean, which must not be null. Each container it
     * fills is cleared or replaced first, so every refresh replaces the earlier content rather
     * than adding to it.
     */
    private fun initView() {

        // The call button is shown, and gets its click listener, only when a phone number is
        // present.
        if (TextUtils.isEmpty(unitDetailBean!!.unit_man_tel)) {
            call.visibility = View.GONE
        } else {
            call.visibility = View.VISIBLE
            call.setOnClickListener(this)

        }

        // A value of 0 shows a grey notice with no check action. A value of 1 shows a blue button
        // that starts a check. Any other value leaves lly_check as it was.
        is_completed = unitDetailBean!!.is_completed
        when (is_completed) {
            0 -> {
                lly_check.visibility = View.VISIBLE
                tv_check.setBackgroundColor(Color.parseColor("#eeeeee"))
                tv_check.text = "单位信息未完善，不可进行主动检查"
                tv_check.setTextColor(Color.BLACK)
            }
            1 -> {
                lly_check.visibility = View.VISIBLE
                tv_check.setBackgroundColor(ContextCompat.getColor(this, R.color.app_blue))
                tv_check.setTextColor(Color.WHITE)
                // A last_check_result of 2 changes the button label to say that a found hazard is
                // waiting for a recheck.
                if (unitDetailBean!!.last_check_result == 2) {
                    tv_check.text = "有隐患，待复查"
                } else {
                    tv_check.text = "检查"
                }
                // A unit without a code is looked up by its id, and a unit with a code is looked
                // up by that code. Both lookups end in toTask.
                tv_check.setOnClickListener {
                    if (unitDetailBean!!.sunit_code.length == 0) {

                        appScanById(unitDetailBean!!.id)
                    } else {
                        getScanCodeInfo(unitDetailBean!!.sunit_code)
                    }

                }
            }
        }

        // The last-check block appears only when a check time is present. A check_status of 0, 1
        // or 2 picks the result text; any other value leaves the earlier text in place.
        if (!TextUtils.isEmpty(unitDetailBean?.last_check_time)) {
            tv_time.text = unitDetailBean?.last_check_time
            lly_last_check.visibility = View.VISIBLE
            when (unitDetailBean?.check_status) {
                0 -> {
                    tv_result.text = "正常"
                }
                1 -> {
                    tv_result.text = "隐患已现场整改"
                }
                2 -> {
                    tv_result.text = "隐患已上报"
                }
            }
        } else {
            lly_last_check.visibility = View.GONE
        }
        // Each access-info entry becomes a FindSmallUnitView that is set to be non-clickable and
        // then filled. The list is cleared first so refreshes do not repeat entries.
        if (unitDetailBean?.sunit_system_access_info!!.isEmpty()) {
            lly_device.visibility = View.GONE
            tv_title.visibility = View.GONE
        } else {
            lly_device.removeAllViews()
            lly_device.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE

            unitDetailBean?.sunit_system_access_info?.forEach {
                val view = FindSmallUnitView(this@UnitDetailActivity)
                view.hind()
                view.setChildClickable(false)
                view.setViews(it)
                lly_device.addView(view)
                view.setCheck()
            }
        }

        findViewById<LinearLayout>(R.id.unit_info).removeAllViews()


        // pic is a comma-separated list of image paths, and trailing empty parts are dropped. For
        // example, "a.jpg,b.jpg," splits into three parts, the last one empty, which leaves two
        // image URLs built by ApiProvider.getImageUrl.
        val images = ArrayList<String>()
        if (!TextUtils.isEmpty(unitDetailBean!!.pic)) {

            val small_pic = unitDetailBean!!.pic.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            small_pic.forEach {
                images.add(ApiProvider.getImageUrl(it))
            }
        }
        // The adapter is given mHandler, and handleMessage treats messages with what 1002 as a tap
        // on an image.
        val adapter = BannerViewAdapter(this, images, mHandler)
        banner.setAdapter(adapter)
        banner.setHintView(ColorPointHintView(this, Color.parseColor("#99ffffff"), Color.WHITE))

        device_name.text = unitDetailBean!!.sunit_name
        // Score sets the risk label: 0 is low (blue), 1 or 2 is medium (amber), and 3 or more is
        // high (red). For example, a score of 2 shows the amber medium label. A negative score
        // leaves the label as it was.
        val score = unitDetailBean!!.score
        if (score == 0) {
            status.setBackgroundColor(Color.parseColor("#FF008BFE"))
            status.setText("低风险")
        }

        if (score == 1 || score == 2) {
            status.setBackgroundColor(Color.parseColor("#FFFDB301"))
            status.setText("中风险")
        }
        if (score >= 3) {
            status.setBackgroundColor(Color.parseColor("#FFFD0001"))
            status.setText("高风险")
        }
        // The person-in-charge row is hidden when there is no name.
        if (unitDetailBean!!.unit_man != null && !TextUtils.isEmpty(unitDetailBean!!.unit_man)) {
            charger.text = unitDetailBean!!.unit_man
            charger_layout.visibility = View.VISIBLE
        } else {
            charger_layout.visibility = View.GONE
        }



        // The address row is shown only when an address exists. The map is then made static before
        // the marker is placed.
        if (unitDetailBean!!.address != null && !TextUtils.isEmpty(unitDetailBean!!.address)) {
            address.text = unitDetailBean!!.address
            disableMapViewEvent()
            location_layout.visibility = View.VISIBLE

            try {
                // The map is hidden only when both coordinates are empty. INVISIBLE keeps its
                // space in the layout, so the address block does not change height.
                if (TextUtils.isEmpty(unitDetailBean!!.gps_lat) && TextUtils.isEmpty(unitDetailBean!!.gps_lng)) {
                    mapView.visibility = View.INVISIBLE

                } else {
                    mapView.visibility = View.VISIBLE

                    // Hides the marker from the previous refresh before adding the new one.
                    if (curMarker != null) {
                        curMarker?.show = false
                    }
                    curMarker = addPoint(LatLng(Utils.parseDouble(unitDetailBean!!.gps_lat),
                            Utils.parseDouble(unitDetailBean!!.gps_lng)), true)
                    curMarker?.state = GridMarker.STATE_NORMAL_SELECTED
                }

            } catch (e: Exception) {
                // Any exception while parsing the coordinates or placing the marker hides the map,
                // and the rest of the page is still drawn.
                mapView.visibility = View.INVISIBLE

            }

        } else {
            location_layout.visibility = View.GONE
        }



        // Unit type text: a sub-type id of 0 shows only the main type. Otherwise the text is
        // "main-sub", or just the sub-type when the main type name is empty. For example, main "A"
        // and sub "B" give "A-B".
        val info = ArrayList<BaseKeyValueModel>()
        if (unitDetailBean!!.sunit_sub_type_info.id == 0) {
            info.add(BaseKeyValueModel("单位类型:", unitDetailBean!!.sunit_type_info.sunit_type_name))
        } else {
            var sunit_type_name: String = ""
            if (TextUtils.isEmpty(unitDetailBean!!.sunit_type_info.sunit_type_name)) {
                sunit_type_name = unitDetailBean!!.sunit_sub_type_info.sunit_type_name
            } else {
                sunit_type_name = unitDetailBean!!.sunit_type_info.sunit_type_name + "-" + unitDetailBean!!.sunit_sub_type_info.sunit_type_name
            }
            info.add(BaseKeyValueModel("单位类型:", sunit_type_name))
        }
        if (!TextUtils.isEmpty(unitDetailBean!!.sunit_code)) {
            info.add(BaseKeyValueModel("单位编码:", unitDetailBean!!.sunit_code))
        }


        if (!TextUtils.isEmpty(unitDetailBean!!.org_code)) {
            info.add(BaseKeyValueModel("统一社会信用代码:", unitDetailBean!!.org_code))
        }



        // The grid name and the creator name are always added. The managing department is added
        // only when it exists and has a non-zero id. An empty memo shows a placeholder instead of
        // being left out.
        info.add(BaseKeyValueModel("所属小网格:", unitDetailBean!!.grid_info.grid_name))
        if (unitDetailBean!!.admin_department_info != null && unitDetailBean!!.admin_department_info.id != 0)
            info.add(BaseKeyValueModel("行业主管部门:", unitDetailBean!!.admin_department_info.department))
        if (!TextUtils.isEmpty(unitDetailBean!!.memo)) {
            info.add(BaseKeyValueModel("备注:", unitDetailBean!!.memo))
        } else {
            info.add(BaseKeyValueModel("备注:", "无"))
        }


        info.add(BaseKeyValueModel("录入者:", unitDetailBean!!.creator_info.real_name))
        info.add(BaseKeyValueModel("录入时间:", unitDetailBean!!.created_at))



        // The rows are built into views right away, so the list can be cleared and reused for the
        // building section.
        addContentToInfo(findViewById<LinearLayout>(R.id.unit_info), "基本信息", info, 0);
        info.clear()

        if (!TextUtils.isEmpty(unitDetailBean!!.building_name)) {

            info.add(BaseKeyValueModel("建筑名称:", unitDetailBean!!.building_name))

        }
        // Height and area are read with Utils.parseFloat. A value above 0 is shown with its unit,
        // so a height of "24" shows "24m". Zero, empty or non-positive values show the not-entered
        // text.
        if (Utils.parseFloat(unitDetailBean!!.height) > 0) {

            info.add(BaseKeyValueModel("建筑高度:", unitDetailBean!!.height.toString() + "m"))


        } else {

            info.add(BaseKeyValueModel("建筑高度:", "未录入"))


        }
        if (Utils.parseFloat(unitDetailBean!!.area) > 0) {

            info.add(BaseKeyValueModel("建筑面积:", unitDetailBean!!.area.toString() + "㎡"))

        } else {
            info.add(BaseKeyValueModel("建筑面积:", "未录入"))

        }
        // building_level is read as an integer; empty or non-numeric text counts as not entered.
        if ((unitDetailBean!!.building_level?.toIntOrNull() ?: 0) > 0) {

            info.add(BaseKeyValueModel("建筑层数:", unitDetailBean!!.building_level.toString()))

        } else {

            info.add(BaseKeyValueModel("建筑层数:", "未录入"))

        }

        // use_level is shown as it is, without parsing it as a number.
        if (!TextUtils.isEmpty(unitDetailBean!!.use_level)) {

            info.add(BaseKeyValueModel("使用层数:", unitDetailBean!!.use_level))

        } else {
            info.add(BaseKeyValueModel("使用层数:", "未录入"))

        }
        // The building structure is added only when it exists and has a non-zero id; otherwise the
        // row is left out.
        if (unitDetailBean!!.building_structure_info != null && unitDetailBean!!.building_structure_info.id != 0) {
            info.add(BaseKeyValueModel("建筑结构:", unitDetailBean!!.building_structure_info.building_structure))
        }

        // The illegal-use names are joined with commas and no spaces, so two entries X and Y show
        // "X,Y". The row is left out when the list is empty or null.
        if (unitDetailBean!!.illegal_use_info != null && unitDetailBean!!.illegal_use_info.size > 0) {
            var sb = StringBuffer()
            unitDetailBean!!.illegal_use_info.forEachIndexed { index, illegalUseInfoBean ->
                if (index == 0) {
                    sb.append(illegalUseInfoBean.illegal_use)
                } else {

                    sb.append("," + illegalUseInfoBean.illegal_use)
                }
            }
            info.add(BaseKeyValueModel("违规使用:", sb.toString()))


        }
        // Uses the same layout as the basic section, but in the structure_info container.
        addContentToInfo(findViewById<LinearLayout>(R.id.structure_info), "建筑信息", info, 0)
        info.clear()



    }


    override fun onResume() {
        super.onResume()

    }

    /**
     * For message 1002, arg1 is the tapped position. The thumb URLs of the unit's photos are
     * collected and the photo pager opens at that position. Nothing opens when there are no
     * photos. The method always returns true, so every message counts as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1002 -> {//图片点击
                var index = msg.arg1
                val list = ArrayList<String>()
                for (x in 0..unitDetailBean!!.photos.size - 1) {

                    list.add(unitDetailBean!!.photos[x].thumb)

                }
                if (list.size > 0) {
                    val bundle = Bundle()
                    bundle.putSerializable("data", list as Serializable)
                    val builder = PhotoPagerConfig.Builder(this, MyPhotoPagerActivity::class.java)
                            .setBigImageUrls(list)
                            .setSavaImage(true)
                            .setBundle(bundle)
                            .setOpenDownAnimate(false)
                            .setPosition(index)
                    builder.build()
                }
            }

        }
        return true
    }

    /**
     * Does nothing until a unit has loaded, because every branch reads unitDetailBean.
     */
    override fun onClick(v: View) {
        if (unitDetailBean == null) return
        when (v.id) {
            R.id.rly_more -> {

                val intent = Intent(applicationContext, UnitMoreActivity::class.java)
                intent.putExtra("unit_info", unitDetailBean!! as Serializable)
                startActivity(intent)
            }
            R.id.call -> {
                // This check is repeated here because the call listener is set only when initView
                // finds a number.
                if (unitDetailBean!!.unit_man_tel != null && !TextUtils.isEmpty(unitDetailBean!!.unit_man_tel)) {
                    CallUtil.call(this, unitDetailBean!!.unit_man_tel)
                } else {
                    Toast.makeText(this, "未录入号码", Toast.LENGTH_SHORT).show()
                }

            }
            R.id.map_click_view -> {
                // The location screen opens only when a latitude string is present; both
                // coordinates are passed as parsed doubles.
                if (!TextUtils.isEmpty(unitDetailBean?.gps_lat)) {
                    val intent = Intent(applicationContext, ShowLocationActivity::class.java)
                    intent.putExtra("lat", Utils.parseDouble(unitDetailBean?.gps_lat))
                    intent.putExtra("lng", Utils.parseDouble(unitDetailBean?.gps_lng))
                    startActivity(intent)
                }
            }
            R.id.detect_record -> {

                val intent = Intent(applicationContext, UnitCheckHistoryActivity::class.java)
                // The check history screen receives the unit's id as text under "unitId".
                intent.putExtra("unitId", unitDetailBean!!.id.toString())
                startActivity(intent)
            }

        }
    }


    /**
     * Only RESULT_OK results are handled. Code 1001 comes from the edit screen or the small-unit
     * recheck screen and reloads the page. Code 1002 carries a scanned "code"; a non-empty code
     * that differs from the unit's own code shows a toast and stops, and otherwise the code is
     * looked up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        smart_refresh_layout.autoRefresh()

                    }
                }
                1002 -> {
                    val code = data!!.getStringExtra("code")
                    if (!TextUtils.isEmpty(code)) {
                        if (!unitDetailBean!!.sunit_code.equals(code)) {
                            ToastUtil.showShort(this, "编码不一致")
                            return
                        }
                    }

                    getScanCodeInfo(code)
                }

            }
            super.onActivityResult(requestCode, resultCode, data)
        }

    }


    /**
     * Copy of the bean's completion flag, set in initView and used to choose how the check button
     * is shown.
     */
    private var is_completed: Int = 0


    /**
     * Asks the server for this unit's check task by unit id. An empty unit_id in the reply shows a
     * not-found toast. A recheck record with an id sends the user to the recheck flow (type 4);
     * otherwise the normal unit check (type 2) is used.
     */
    private fun appScanById(id: String) {

        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["id"] = id
        ApiProvider.getInstance().gridService
                .appScanById(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<ScanResp>(this) {
                    override fun onNext(scanResp: ScanResp) {
                        super.onNext(scanResp)
                        if (TextUtils.isEmpty(scanResp.data.unit_id)) {
                            ToastUtil.showShort(this@UnitDetailActivity, "单位不存在")
                        } else {


                            // Repeats the check from the branch above, so this condition always
                            // holds at this point.
                            if (!TextUtils.isEmpty(scanResp.data.unit_id)) {
                                if (!TextUtils.isEmpty(scanResp.data.need_recheck_small_check_info.id)) {
                                    toTask(4, scanResp.data)
                                } else {
                                    toTask(2, scanResp.data)

                                }
                            }
                        }


                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }
                })
    }

    /**
     * Does the same as appScanById, but looks the unit up by its code; it is reached from the
     * check button and from a scan result with code 1002.
     */
    private fun getScanCodeInfo(code: String) {

        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["code"] = code
        ApiProvider.getInstance().gridService
                .appScanCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<ScanResp>(this) {
                    override fun onNext(scanResp: ScanResp) {
                        super.onNext(scanResp)
                        if (TextUtils.isEmpty(scanResp.data.unit_id)) {
                            ToastUtil.showShort(this@UnitDetailActivity, "单位不存在")
                        } else {
                            if (!TextUtils.isEmpty(scanResp.data.unit_id)) {
                                if (!TextUtils.isEmpty(scanResp.data.need_recheck_small_check_info.id)) {
                                    toTask(4, scanResp.data)
                                } else {
                                    toTask(2, scanResp.data)

                                }
                            }
                        }


                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }
                })
    }


    /**
     * 0 添加单位
     * 1 添加设施
     * 2 自查单位
     * 3 巡检设施
     * 4 小单位主动检查 复检
     *
     * */
    private fun toTask(type: Int, data: ScanResp.DataBean) {
        // Only types 2 and 4 are used within this screen; the other branches open add or facility
        // screens using other parts of the scan reply.
        if (type == 0) {//添加单位
            val intent = Intent(this, UnitAddInputActivity::class.java)
            intent.putExtra("taskInfo", data.unit_add_task as Serializable)
            startActivity(intent)
        } else if (type == 1) {//添加设施
            val intent = Intent(this, FacilityAddInputActivity::class.java)
            intent.putExtra("taskInfo", data.facility_add_task as Serializable)
            startActivity(intent)

        } else if (type == 2) {//巡检单位
            val intent = Intent(this, UnitCheckActivity::class.java)
            // The check task is attached only when it has an id, while the unit id and name are
            // always sent.
            if (!TextUtils.isEmpty(data.unit_check_task.id)) {
                intent.putExtra("taskInfo", data.unit_check_task as Serializable)
            }
            intent.putExtra("unit_id", data.unit_id)
            intent.putExtra("unit_name", data.unit_name)
            startActivity(intent)

        } else if (type == 3) {//巡检设备
            //设施检查界面
            var intent = Intent(this, DeviceCheckActivity::class.java)
            intent.putExtra("device_id", data!!.facility_id)
            intent.putExtra("device_name", data!!.facility_name)
            intent.putExtra("taskInfo", data!!.facility_check_task as Serializable)
            startActivity(intent)
        } else if (type == 4) {

            // The recheck record shadows the parameter. The screen is started with request code
            // 1001, so returning RESULT_OK reloads this page.
            val data = data!!.need_recheck_small_check_info
            val intent = Intent(this@UnitDetailActivity, UnitSmallCheckActivity::class.java)
            intent.putExtra("data", data as Serializable?)
            startActivityForResult(intent, 1001)

        }
    }


    /**
     * Unregistering here matches the register call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Runs on the main thread because it touches the refresh layout. It reloads the page through
     * the same refresh path as a pull-down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshUnitDetail) {

        smart_refresh_layout.autoRefresh()

    }


}
