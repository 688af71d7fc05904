/*
 * Shows one fire-facility record and lets the user edit it, delete it, view its check history or
 * start a check on it. getUnitDetail is the only loader: its onNext stores deviceDetailBean and
 * calls initView, which rebuilds the banner, status, location and info sections. Pull-to-refresh
 * and a successful return from the edit screen both rerun that path. Delete, edit, history and
 * check all read deviceDetailBean, so they depend on the first load having finished. A check first
 * asks the server for the facility by code, or by id when there is no code, and opens
 * DeviceCheckActivity only when a facility id comes back.
 */
package com.grid.client.ui.device

import android.annotation.TargetApi
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.adapter.BannerViewAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.FacilityDeviceDetailBean
import com.grid.client.api.response.DeleteDeviceResponse
import com.grid.client.api.response.GetDeviceDetailResponse
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.BaseKeyValueModel
import com.grid.client.ui.map.ShowLocationActivity
import com.grid.client.ui.unit.FacilityAddInputActivity
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.EditOrDeletePopWindow
import com.jude.rollviewpager.hintview.ColorPointHintView

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_device_info.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Extends BaseMapActivity, which supplies the map hooks overridden below. Clicks on the map
 * overlay, call and history views are routed to onClick here.
 */
class FacilityDeviceDetailActivity : BaseMapActivity() {

    /**
     * Marker for the facility's coordinates; initView sets show false on the previous marker
     * before adding a new one on each reload.
     */
    var curMarker: GridMarker? = null

    /**
     * Read from the "unitId" extra and sent as facility_id when loading the record.
     */
    private var deviceId: String? = null

    private var type: Int = 0

    /**
     * Null until the first getUnitDetail response arrives; each later response replaces it
     * wholesale.
     */
    internal var deviceDetailBean: FacilityDeviceDetailBean? = null

    /**
     * When false, onCreate calls setHeader with a back action that only finishes the screen.
     */
    private var editable = true

    /**
     * Copied from the record in initView: 0 hides the check row and 1 shows it; any other value
     * leaves its visibility unchanged.
     */
    private var is_completed = 0

    /**
     * The map callbacks from here down are empty because this screen only shows a fixed marker and
     * turns off map gestures in initView.
     */
    override fun onTakeSuccess() {}

    override fun mapClick(latLng: LatLng?) {}

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {}

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, i: Int) {

    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {

    }

    override fun onMarkClick(marker: Marker?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so the views, including map_view that
        // getMapView looks up, already exist while the base class initialises.
        setContentView(R.layout.activity_device_info)
        super.onCreate(savedInstanceState)
        top_bar4.setTitle("消防设施详情")
        // Pushes the top bar below the status bar by that bar's height.
        top_bar4.setPadding(0,Utils.getStatusHeight(this),0,0)
        // The right button opens a popup whose selection type 1 means edit and type 2 means
        // delete.
        top_bar4.setRightLayoutClickListener(View.OnClickListener {
            val pop = EditOrDeletePopWindow(this, object : EditOrDeletePopWindow.OnSelectedListener {
                override fun onSelected(type: Int) {
                    when {
                        type == 1 -> {
                            var intent = Intent(this@FacilityDeviceDetailActivity, FacilityAddInputActivity::class.java)
                            // The current record is handed to the edit screen as a Serializable;
                            // request 1001 is matched in onActivityResult to reload after a save.
                            intent.putExtra("data", deviceDetailBean as Serializable)
                            startActivityForResult(intent, 1001)
                        }
                        type == 2 -> {
                            // The delete confirmation dialog calls delete only from its confirm
                            // button; cancel and back just dismiss it.
                            val contentView = LayoutInflater.from(this@FacilityDeviceDetailActivity).inflate(R.layout.delete_device_dialog, null)
                            val dialog = Dialog(this@FacilityDeviceDetailActivity, R.style.customDialog)
                            dialog.setContentView(contentView)
                            val leftBtn = contentView.findViewById<Button>(R.id.btn_cancel)
                            leftBtn.setOnClickListener { dialog.dismiss() }
                            val rightBtn = contentView.findViewById<Button>(R.id.btn_enter)
                            rightBtn.setOnClickListener {
                                delete()
                                dialog.dismiss()
                            }
                            dialog.setCancelable(true)
                            dialog.show()
                        }
                    }
                }
            }).createPopup()
            // Dims the root view `main` with a translucent grey while the popup is shown.
            pop.setDimView(main as LinearLayout).setDimColor(0x66666666)
            pop.showAtAnchorView(top_bar4.rightLayout, 2, 2)
        })
        // Paging is off; a pull only reloads the same record through getUnitDetail.
        smart_refresh_layout.setEnableLoadmore(false)
        smart_refresh_layout.setEnableLoadmoreWhenContentNotFull(true)
        smart_refresh_layout.setOnRefreshListener { getUnitDetail() }
        map_click_view.setOnClickListener(this)
        call.setOnClickListener(this)
        detect_record.setOnClickListener(this)


        // A missing id calls finish.
        deviceId = intent.getStringExtra("unitId");
        type = intent.getIntExtra("type", 0)
        if (deviceId == null) {
            finish()
        }

        editable = intent.getBooleanExtra("editable", true)


        if (!editable) {
            setHeader(DEFAULT_LEFT_DRAWABLE, object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            }, "消防设施详情", null, 0, 0, null)
        }

        // Initial load; every view that shows record data is filled only after this response.
        getUnitDetail();
        tv_check.setOnClickListener({
            // Chooses the lookup: a record with a non-empty code is looked up by code, otherwise
            // by its id. Both paths end in toTask(3) when the server knows the facility.
            if (deviceDetailBean?.code != null && deviceDetailBean!!.code.isNotEmpty()) {
                getScanCodeInfo(deviceDetailBean!!.code)
            } else {
                appScanById(deviceDetailBean!!.id)
            }
        })


    }

    /**
     * Sends the token and the record id. A response data of 1 counts as success: it sets RESULT_OK
     * so the caller can tell a deletion happened, then finishes. Any other value shows a failure
     * toast and keeps the screen open.
     */
    fun delete() {
        showProgressDialog()
        val params = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).access_token
        params["token"] = access_token
        params["facility_id"] = deviceDetailBean!!.id.toString()

        ApiProvider.getInstance().gridService.deleteDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<DeleteDeviceResponse>(applicationContext) {
                    override fun onCompleted() {
                        dismissProgressDialog()
                        super.onCompleted()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(response: DeleteDeviceResponse) {
                        super.onNext(response)

                        if (response.data == 1) {
                            Toast.makeText(applicationContext, "删除消防设施成功", Toast.LENGTH_SHORT).show()
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            Toast.makeText(applicationContext, "删除消防设施失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }


    /**
     * Sends deviceId as facility_id. Both onNext and onError stop the pull-refresh animation, so a
     * failed reload does not leave the spinner running.
     */
    private fun getUnitDetail() {

        showProgressDialog()
        val params = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).access_token
        params["token"] = access_token
        params["facility_id"] = deviceId.toString()


        ApiProvider.getInstance().gridService.getDeviceDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetDeviceDetailResponse>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                        smart_refresh_layout.finishRefresh()
                    }

                    override fun onNext(response: GetDeviceDetailResponse) {
                        super.onNext(response)
                        dismissProgressDialog()
                        smart_refresh_layout.finishRefresh()
                        // Replaces the record before initView, which reads only deviceDetailBean
                        // and not the response.
                        deviceDetailBean = response.data
                        initView();
                    }
                })
    }

    override fun mapLoaded() {

    }

    /**
     * initView hides this view when the record has no coordinates or placing the marker throws.
     */
    override fun getMapView(): TextureMapView {
        return findViewById(R.id.map_view)
    }

    /**
     * Appends one section to unit_info: a title, then one horizontal row per key/value pair, then
     * a grey spacer as tall as the px24 dimension. A width of 0 lets each key wrap its text. Any
     * other value fixes the key column in pixels, so with width 200 every value starts at the same
     * x offset.
     */
    private fun addContentToInfo(title: String, value: ArrayList<BaseKeyValueModel>, width: Int = 0) {
        var container = LinearLayout(applicationContext)
        container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.orientation = LinearLayout.VERTICAL
        var titleView = View.inflate(this, R.layout.info, null) as TextView
        titleView.text = title
        titleView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleView.setPadding(resources.getDimensionPixelSize(R.dimen.px24), resources.getDimensionPixelSize(R.dimen.px12), resources.getDimensionPixelSize(R.dimen.px24), resources.getDimensionPixelSize(R.dimen.px12))
        titleView.setTextColor(0xFF565656.toInt())
        container.addView(titleView)
        // Each row gets a px24 left and bottom margin, and the value a px24 left padding, to
        // separate it from its key.
        for (item in value) {
            var lin = LinearLayout(applicationContext)
            var linParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            linParams.gravity = Gravity.CENTER_VERTICAL
            linParams.setMargins(resources.getDimensionPixelSize(R.dimen.px24), 0, 0, resources.getDimensionPixelSize(R.dimen.px24))
            lin.layoutParams = linParams
            lin.orientation = LinearLayout.HORIZONTAL
            var titleView = View.inflate(this, R.layout.info, null) as TextView
            titleView.text = item.key
            titleView.layoutParams = ViewGroup.LayoutParams(if (width == 0) LinearLayout.LayoutParams.WRAP_CONTENT else width, LinearLayout.LayoutParams.WRAP_CONTENT)
            titleView.setTextColor(0xFF999999.toInt())
            var valueView = View.inflate(this, R.layout.info, null) as TextView
            valueView.text = item.value
            var valueParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            valueView.layoutParams = valueParams
            valueView.setTextColor(0xFF343434.toInt())
            valueView.setPadding(applicationContext.resources.getDimensionPixelSize(R.dimen.px24), 0, 0, 0)
            lin.addView(titleView)
            lin.addView(valueView)
            container.addView(lin)
        }
        // The spacer is added after the section, so consecutive calls stack sections with a gap
        // between them.
        unit_info.addView(container)
        var divider = TextView(applicationContext)
        var dimensionPixelSize = applicationContext.resources.getDimensionPixelSize(R.dimen.px24)
        divider.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimensionPixelSize)
        divider.setBackgroundColor(0xFFF2F2F2.toInt())
        unit_info.addView(divider)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initView() {
        is_completed = deviceDetailBean!!.is_completed
        when (is_completed) {
            0 -> {
                lly_check.visibility = View.GONE
            }
            1 -> {
                lly_check.visibility = View.VISIBLE
            }
        }
        // Clearing first keeps a refresh from appending a second copy of the info sections.
        unit_info.removeAllViews()

        var images = java.util.ArrayList<String>()
        if (!TextUtils.isEmpty(deviceDetailBean!!.pic)) {
            var containers = deviceDetailBean!!.pic.split(Regex(","))
            // drop trailing empty entries
            containers = containers.subList(0, containers.indexOfLast { it.isNotEmpty() } + 1)
            // Example: "a.jpg,b.jpg," splits into three entries, the last non-empty index is 1,
            // and subList(0, 2) leaves two names. An empty entry between commas, as in
            // "a.jpg,,b.jpg", is kept and passed on. A pic of only commas gives index -1 and an
            // empty list.
            for (con in containers) {
                images.add(ApiProvider.getImageUrl(con))
            }
        }


        // The adapter receives mHandler, so image taps come back through handleMessage; an empty
        // list gives an empty banner.
        val pagerAdapter = BannerViewAdapter(this, images, mHandler)
        banner.setAdapter(pagerAdapter)
        banner.setHintView(ColorPointHintView(this, Color.parseColor("#99ffffff"), Color.WHITE))


        device_name.text = deviceDetailBean?.name;


        // Only check_status 1 shows the fault label in amber; any other value, including null,
        // shows the normal label in blue.
        if (deviceDetailBean?.check_status == 1)
        {
            status.text = "故障"
            status.setBackgroundColor(Color.parseColor("#FFFDB301"))
        } else {
            status.text = "正常"
            status.setBackgroundColor(Color.parseColor("#FF008BFE"))
        }
        charger_layout.visibility = View.GONE

        // The location block appears only for a non-empty location text, and map gestures are
        // disabled so the map acts as a static preview.
        if (deviceDetailBean?.location != null && !TextUtils.isEmpty(deviceDetailBean?.location)) {
            address.text = deviceDetailBean?.location
            disableMapViewEvent()
            location_layout.visibility = View.VISIBLE
            try {
                // The map is hidden only when both lat and lng are empty; if either is present
                // both are parsed and a marker is placed. Any exception while parsing or placing
                // the marker also hides the map.
                if (TextUtils.isEmpty(deviceDetailBean?.lat) && TextUtils.isEmpty(deviceDetailBean?.lng)) {
                    getMapView().visibility = View.INVISIBLE
                } else {

                    curMarker?.show = false
                    LatLng.CREATOR
                    // The true argument and the selected state are passed to addPoint and
                    // GridMarker as they stand.
                    curMarker = addPoint(LatLng(Utils.parseDouble(deviceDetailBean?.lat), Utils.parseDouble(deviceDetailBean?.lng)), true)
                    curMarker?.state = GridMarker.STATE_NORMAL_SELECTED
                }
            } catch (e: Exception) {
                getMapView().visibility = View.INVISIBLE
            }

        } else {
            location_layout.visibility = View.GONE

        }

        // Missing type, memo or creator values are shown with the same placeholder text.
        var info = ArrayList<BaseKeyValueModel>();
        info.add(BaseKeyValueModel("消防设施类型:", deviceDetailBean?.facility_type_info?.facility_type_name  ?: "未录入"))
        info.add(BaseKeyValueModel("备注:", deviceDetailBean?.memo ?: "未录入"))
        info.add(BaseKeyValueModel("录入者:", deviceDetailBean?.creator_info?.real_name ?: "未录入"))
        // An empty updated_at picks the first label and a placeholder for a missing created_at.
        // Otherwise the second label is used and created_at is passed through as is.
        if (TextUtils.isEmpty(deviceDetailBean!!.updated_at)) {
            info.add(BaseKeyValueModel("创建时间:", deviceDetailBean?.created_at ?: "未录入"))
        } else {
            info.add(BaseKeyValueModel("录入时间:", deviceDetailBean?.created_at))
        }
        // Width 0 lets each key column wrap its own text.
        addContentToInfo("基本信息", info, 0)
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Message 1002 is an image tap with the tapped index in arg1. The images come from photos
     * thumbnails, which getPhotos builds from the same pic string the banner shows.
     */
    override fun handleMessage(msg: Message): Boolean {
        // Messages other than 1002 are ignored but still reported as handled by returning true.
        when (msg.what) {
            1002 -> {
                var position = msg.arg1
                var images = ArrayList<String>()
                // An empty photos list gives the empty range 0..-1, so images stays empty and the
                // pager is not opened. getPhotos never returns null.
                for (i in 0..(deviceDetailBean?.photos!!.size - 1)) {
                    // Thumbnail URLs are what the full-screen pager shows as its big images.
                    images.add((deviceDetailBean?.photos!![i] as Photo).thumb)
                }

                // The tapped index from arg1 is passed to the pager unchanged, so the pager opens
                // on the same image the user tapped.
                if (images.size > 0) {
                    val bundle = Bundle()
                    // The same list is also put into the bundle under "data" for
                    // MyPhotoPagerActivity.
                    bundle.putSerializable("data", images)
                    PhotoPagerConfig.Builder(this, MyPhotoPagerActivity::class.java)
                            .setBigImageUrls(images)
                            .setSavaImage(true)
                            .setBundle(bundle)
                            .setOpenDownAnimate(false)
                            .setPosition(position).build()
                }
            }
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Handles the map overlay and history clicks registered in onCreate, plus the base class's
     * left button.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.left_btn -> {
                finish()
            }
            R.id.map_click_view -> {
                // The location screen opens only when lat is non-empty; lng is parsed even if it
                // is empty.
                if (!TextUtils.isEmpty(deviceDetailBean?.lat)) {
                    val googleIntent = Intent(applicationContext, ShowLocationActivity::class.java)

                    googleIntent.putExtra("lat", Utils.parseDouble(deviceDetailBean?.lat))
                    googleIntent.putExtra("lng", Utils.parseDouble(deviceDetailBean?.lng))
                    startActivity(googleIntent)
                }
            }
            R.id.detect_record -> {
                val achieveIntent = Intent(applicationContext, DeviceCheckHistoryActivity::class.java)
                // The history screen receives the record id under the "unitId" key.
                achieveIntent.putExtra("unitId", deviceDetailBean!!.id.toString())
                startActivity(achieveIntent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are dropped, and super.onActivityResult is called only for
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    if (resultCode == RESULT_OK) {
                        // autoRefresh triggers the refresh listener set in onCreate, which calls
                        // getUnitDetail and reloads the edited record.
                        smart_refresh_layout.autoRefresh()
                    }
                }
                1002 -> {
                    val code = data!!.getStringExtra("code")
                    // A scanned code must match the record's code. Example: a record with code
                    // "A1" scanned as "B2" shows a mismatch toast and stops, while "A1" goes on to
                    // getScanCodeInfo("A1"). An empty scanned code skips the check.
                    if (!TextUtils.isEmpty(code) && !deviceDetailBean!!.code.equals(code)) {
                        ToastUtil.showShort(this, "编码不一致")
                        return
                    }
                    getScanCodeInfo(code)
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Looks up the facility by record id and sends it as "id"; the response is handled the same
     * way as in getScanCodeInfo.
     */
    private fun appScanById(id: String) {

        showProgressDialog()
        val params = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).access_token
        params["token"] = access_token
        params["id"] = id
        ApiProvider.getInstance().gridService.appScanById(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<ScanResp>(this) {
                    override fun onNext(`object`: ScanResp) {
                        super.onNext(`object`)

                        // An empty facility_id in the response means the server has no such
                        // facility, so only a toast is shown.
                        if (TextUtils.isEmpty(`object`.data.facility_id)) {
                            ToastUtil.showShort(this@FacilityDeviceDetailActivity, "设施不存在")
                        } else {
                            toTask(3, `object`.data)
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
     * Looks up the facility by code and sends it as "code". A response naming a facility opens the
     * check screen through toTask(3).
     */
    private fun getScanCodeInfo(code: String) {

        showProgressDialog()
        val params = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).access_token
        params["token"] = access_token
        params["code"] = code
        ApiProvider.getInstance().gridService.appScanCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<ScanResp>(this) {
                    override fun onNext(`object`: ScanResp) {
                        super.onNext(`object`)

                        if (TextUtils.isEmpty(`object`.data.facility_id)) {
                            ToastUtil.showShort(this@FacilityDeviceDetailActivity, "设施不存在")
                        } else {
                            toTask(3, `object`.data)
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
     * Only type 3 does anything: it opens DeviceCheckActivity with the facility id and name.
     */
    private fun toTask(type: Int, taskInfo: ScanResp.DataBean) {
        when (type) {
            3 -> {
                var intent = Intent(this, DeviceCheckActivity::class.java)
                intent.putExtra("device_id", taskInfo.facility_id)
                intent.putExtra("device_name", taskInfo.facility_name)
                // The check task is attached only when it has a non-empty id, so
                // DeviceCheckActivity gets no "taskInfo" extra when there is no pending task.
                if (!TextUtils.isEmpty(taskInfo.facility_check_task.id)) {
                    intent.putExtra("taskInfo", taskInfo.facility_check_task as Serializable)
                }
                startActivity(intent)
            }
        }
    }


}
