/*
 * Shows a read-only view of one small-unit check record passed in as a serialized SmallCheckInfo:
 * its location pinned on a static map, the check items fetched from the server with their saved
 * answers, photos, remark, signature and a deadline colored by whether it has passed. onCreate
 * reads the intent extras, fills the views, starts the asynchronous check-item request and then
 * calls initView to load the photos. The request's callback builds one view per item by matching
 * it to the record's picked results. Tapping the bottom bar opens UnitSmallCheckActivity, either
 * directly when type is 1 or after a scanned code matches the unit's code. A RefreshBean posted on
 * the event bus finishes the screen; the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.grid.client.ui.unit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.bumptech.glide.Glide
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.response.UnitCheckItemListResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.CheckItemTitleView
import com.grid.client.view.ChildClickableLinearLayout
import com.grid.client.view.FindSmallUnitView
import com.grid.client.view.HintTextView
import com.grid.client.view.UnitCheckItemView
import com.mining.app.zxing.MipcaActivityCapture

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.TitleBar
import framework.loaction.android.BaseMapActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UnitSmallCheckPreActivity : BaseMapActivity() {
    /**
     * Handed unchanged to every UnitCheckItemView built in initCheckItem.
     */
    private var stateListener: UnitCheckItemView.StateListener? = null
    private var taskId: String? = null
    /**
     * Read from the "type" extra, defaulting to 0; the value 1 relabels the submit button and
     * makes the bottom bar open the check page without scanning.
     */
    private var type: Int = 0
    /**
     * Backing list of the photo adapter; an empty Photo() is used as the "add" slot and is kept at
     * the end while fewer than three entries exist.
     */
    private val photoInfos = ArrayList<Photo>()
    private var device_id = ""
    override fun onMarkClick(marker: Marker?) {

    }

    override fun mapLoaded() {

    }

    override fun mapClick(latLng: LatLng?) {

    }

    /**
     * Used by the map base class to obtain the map widget from this activity's layout.
     */
    override fun getMapView(): TextureMapView
        = findViewById(R.id.my_map_view4) as TextureMapView

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, gestureDetector: Int) {
    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {

    }

    protected val REQUEST_CODE_SELECT_ADDRESS = 1

    /**
     * Only the bottom bar is handled, since setClick registers this listener on that view alone; a
     * null view throws at v!!.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.lly_bottom -> when (type) {
                1 -> {
                    // Passes the record and the task id and waits for request 101.
                    val intent = Intent(this, UnitSmallCheckActivity::class.java)
                    intent.putExtra("data", smallCheckInfo)
                    intent.putExtra("task_id", taskId)
                    startActivityForResult(intent, 101)
                }
                else -> {
                    // Scan the unit code first, then open the check page
                    MipcaActivityCapture.getIntent(this, object :MipcaActivityCapture.Callback{
                        override fun onSuccess(data: Intent) {
                            // Starts the capture activity for request 1002, whose "code" result is
                            // compared with the unit code in onActivityResult.
                            startActivityForResult(Intent(this@UnitSmallCheckPreActivity, MipcaActivityCapture::class.java), 1002)
                        }
                    })
                }
            }
        }
    }
    private var curLat: Double = 0.toDouble()
    private var curLng: Double = 0.toDouble()
    private var curLocation: String? = null
    /**
     * Set in onCreate from the "data" extra; nearly every method dereferences it with !!, so the
     * extra must be present.
     */
    private var smallCheckInfo: SmallCheckInfo?=null
    /**
     * Results are handled, and also forwarded to the superclass, only when the result code is
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1002 -> {
                    // Requires a result intent; a null one throws here.
                    val code = data!!.getStringExtra("code")
                    if (!TextUtils.isEmpty(code)) {
                        val unitInfo = smallCheckInfo!!.unit_info
                        // A scanned code that differs from the unit's sunit_code shows a short
                        // toast and stops before the check page opens.
                        if (!unitInfo.sunit_code.equals(code)) {
                            ToastUtil.showShort(this, "编码不一致")
                            return
                        }
                        val intent = Intent(this, UnitSmallCheckActivity::class.java)
                        intent.putExtra("data", smallCheckInfo)
                        // This scan path sends only the record, with no "task_id" extra.
                        startActivityForResult(intent, 101)
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        EventManager.unregister(this)
        super.onDestroy()
    }

    /**
     * mPhotoList comes from the base class. The last entry (the add slot) is dropped, the picked
     * photos appended, and the slot re-added while under three entries. Example: [A, slot] plus
     * picked B gives [A, B], size 2, so the slot returns as [A, B, slot]. An empty list makes
     * removeAt(-1) throw. The contains(Photo()) test depends on how Photo defines equality.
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
     * Returning false reports the message as not handled here.
     */
    override fun handleMessage(message: Message?): Boolean {
        return false
    }

    private var photoAdapter: AddPhotoAdapter? = null

    fun setClick() {
        (findViewById(R.id.lly_bottom) as LinearLayout).setOnClickListener(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so any view lookup the base class makes there,
        // such as getMapView, finds inflated views.
        setContentView(R.layout.activity_unit_small_check_pre)
        super.onCreate(savedInstanceState)
        (findViewById(R.id.lly_small_unit_content1) as ChildClickableLinearLayout).setChildClickable(false)
        EventManager.register(this)
        // The cast is nullable, so a missing extra surfaces later as a throw at the first
        // smallCheckInfo!!.
        smallCheckInfo = intent.getSerializableExtra("data") as SmallCheckInfo?
        type = intent.getIntExtra("type", 0)
        taskId = intent.getStringExtra("task_id")
        // Type 1 swaps the submit label and reveals the tip text.
        if (type == 1) {
            val v = (findViewById(R.id.btn_unit_recheck_submit1)) as TextView
            v.setText("有隐患，待复查")
            val tip = (findViewById(R.id.btn_unit_recheck_tip)) as TextView
            tip.setVisibility(View.VISIBLE)
        }
        (findViewById(R.id.fv_result2) as FindSmallUnitView).setChildClickable(false)
        // Runs asynchronously; the item views appear only when the response arrives.
        getCheckList(smallCheckInfo!!.sunit_id)
        if (!TextUtils.isEmpty(smallCheckInfo!!.small_pic)) {
            (findViewById(R.id.lly_signature3) as LinearLayout).visibility = View.VISIBLE
            Glide.with(this).load(ApiProvider.getImageUrl(smallCheckInfo!!.small_pic)).into(findViewById(R.id.img_signature2) as ImageView)
        }

        // The record's coordinates become a single marker, and map gestures and controls are
        // switched off so the map only displays the point.
        val lat = Utils.parseDouble(smallCheckInfo!!.lat)
        val lng = Utils.parseDouble(smallCheckInfo!!.lng)
        val point2 = LatLng(lat, lng)
        addPoint(point2, true)
        disableMapViewEvent()
        disableControlUI()
        // Holds a date-only string: a deadline in "yyyy-MM-dd HH:mm:ss" is reformatted to its
        // "yyyy-MM-dd" part, and a deadline not matching that pattern makes parse throw
        // ParseException. Without a deadline, the value is seven days after the current time,
        // computed by Utils.dayAddNum.
        var dead_time: String?=null
        if (!TextUtils.isEmpty(smallCheckInfo!!.rectify_deadline)){
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val simpleDateFormat2 = SimpleDateFormat("yyyy-MM-dd")
            val date = simpleDateFormat.parse(smallCheckInfo!!.rectify_deadline)
            dead_time=simpleDateFormat2.format(date)
        }else{
            val calendar = Calendar.getInstance()
            dead_time=Utils.dayAddNum(calendar.time,7)
        }
        // Result 1 shows the result block and marks the result view checked; result 2 shows the
        // block unchecked; any other value leaves it as laid out.
        if (smallCheckInfo!!.patrol_result == 1) {
            val lly_result = (findViewById(R.id.lly_result2) as LinearLayout)
            lly_result.visibility = View.VISIBLE
            (findViewById(R.id.fv_result2) as FindSmallUnitView).setCheck()
            (findViewById(R.id.tv_dead_time4) as TextView).text = dead_time

        }
        if (smallCheckInfo!!.patrol_result == 2) {
            val lly_result = (findViewById(R.id.lly_result2) as LinearLayout)
            lly_result.visibility = View.VISIBLE
            (findViewById(R.id.tv_dead_time4) as TextView).text = dead_time
        }
        // initView later recolors the same view from the raw rectify_deadline, so that later
        // coloring is the one that remains.
        if (Utils.isAfter(dead_time)) {
            (findViewById(R.id.tv_dead_time3) as HintTextView).setTextColor(Color.parseColor("#ff0000"))
        } else {
            (findViewById(R.id.tv_dead_time3) as HintTextView).setTextColor(Color.parseColor("#333333"))
        }
        (findViewById(R.id.edt_small_unit_remark1) as AutoHiddenHintEditText).setText(smallCheckInfo!!.memo)
        (findViewById(R.id.edt_small_unit_remark1) as AutoHiddenHintEditText).setFocusable(false)
        // Together with the null check below, the remark box is hidden when memo is null or empty
        // and otherwise shown but not focusable.
        if (smallCheckInfo!!.memo != null && smallCheckInfo!!.memo!!.length == 0) {
            (findViewById(R.id.edt_small_unit_remark1) as AutoHiddenHintEditText).setVisibility(View.GONE)
        }
        if (smallCheckInfo!!.memo == null) {
            (findViewById(R.id.edt_small_unit_remark1) as AutoHiddenHintEditText).setVisibility(View.GONE)
        }
        (findViewById(R.id.fv_result2) as FindSmallUnitView).setViews("检查意见", "经现场检查督促，已完成整改", "已检查不合格，需上报并通知到被检查单位", false)
        (findViewById(R.id.tb_header6) as TitleBar).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        setClick()
        // On delete, the entry is removed and the add slot restored at the end while fewer than
        // three entries exist.
        photoAdapter= AddPhotoAdapter(this, photoInfos, 1, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                photoInfos.removeAt(position)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        })
        // Animation settings applied to the photo adapter.
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        (findViewById(R.id.rlv_small_unit_photo1) as RecyclerView).setHasFixedSize(true)
        (findViewById(R.id.rlv_small_unit_photo1) as RecyclerView).layoutManager =GridLayoutManager(applicationContext, 3)
        (findViewById(R.id.rlv_small_unit_photo1) as RecyclerView).adapter=photoAdapter
        // Tapping the slot (thumb null) opens the gallery for the remaining count: size includes
        // the slot, hence the +1, so [A, slot] allows 3-2+1=2 more.
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            val photo = photoInfos[position]
            if (photo.thumb == null) {
                this@UnitSmallCheckPreActivity.selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                // Otherwise every non-slot photo's URL is collected; the slot is only ever
                // appended at the end, so the tapped position still indexes the same photo in
                // urls.
                val urls = ArrayList<String>()
                for (i in photoInfos.indices) {
                    if (photoInfos[i] != Photo()) {
                        val url = photoInfos[i].thumb
                        // Paths containing "/" are local files, others are server image names
                        if (url!!.contains("/")) {
                            urls.add(Uri.fromFile(File(url)).toString())
                        } else {
                            urls.add(ApiProvider.getImageUrl(url))
                        }
                    }
                }
                // The bundle carries the same URL list under "data" for the pager activity.
                val args = Bundle()
                args.putSerializable("data", urls)
                PhotoPagerConfig.Builder(this@UnitSmallCheckPreActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(urls)
                        .setSavaImage(true)
                        .setBundle(args)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()
            }
        }
        // Must follow the adapter's creation, because initView notifies photoAdapter with !!.
        initView()
    }

    /**
     * Fills the header texts and replaces the photo list with the record's server images. The
     * deadline color is set here from the raw rectify_deadline.
     */
    fun initView() {
        (findViewById(R.id.tv_small_unit_name1) as HintTextView).setText(smallCheckInfo!!.unit_info.sunit_name)
        (findViewById(R.id.tv_creator) as HintTextView).setText(smallCheckInfo!!.creator_info.real_name)
        (findViewById(R.id.tv_check_time) as HintTextView).setText(smallCheckInfo!!.created_at)
        (findViewById(R.id.tv_dead_time3) as HintTextView).setText(smallCheckInfo!!.rectify_deadline)
        if (Utils.isAfter(smallCheckInfo!!.rectify_deadline)) {
            (findViewById(R.id.tv_dead_time3) as HintTextView).setTextColor(Color.parseColor("#ff0000"))
        } else {
            (findViewById(R.id.tv_dead_time3) as HintTextView).setTextColor(Color.parseColor("#333333"))
        }
        if (!TextUtils.isEmpty(smallCheckInfo!!.pic)) {
            if (!TextUtils.isEmpty(smallCheckInfo!!.pic)) {
                // When pic is empty, the list is left as is and no add slot is added here.
                photoInfos.clear()
                val photos = smallCheckInfo!!.pic
                // pic is a comma-separated list of image names; ids are the 1-based split index,
                // so "a,,b" keeps two photos with ids 1 and 3.
                val phtoArr = photos.split(",")
                for (i in phtoArr.indices) {
                    if (!TextUtils.isEmpty(phtoArr[i])) {
                        val image = Photo()
                        image.thumb=phtoArr[i]
                        image.thumb=phtoArr[i]
                        image.id=i+1
                        photoInfos.add(image)
                    }
                }
            }
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    fun submit() {

    }

    /**
     * The token of the logged-in user and the unit id form the request; the call runs on the io
     * scheduler and the result is delivered on the main thread.
     */
    fun getCheckList(unit_id: String) {
        val params = HashMap<String, String>()
        val user = GlobalVariable.getLoginUser(this)
        val token = user.access_token
        params.put("token", token)
        params.put("unit_id", unit_id)

        ApiProvider.getInstance().gridService.appFindUnitTypeCheckItemList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<UnitCheckItemListResp>(this) {
            override fun onNext(t: UnitCheckItemListResp?) {
                super.onNext(t)
                // Item views are built only after BaseSubscriber's own onNext has run.
                initCheckItem(t)
            }
        })
    }
    /**
     * One result per displayed item, in the order the views are added.
     */
    private var pickResults=ArrayList<UnitCheckItemListResp.PickItemResult>()
    /**
     * A null response throws at t!!. Each type group gets a title view, preceded by a separator of
     * height y20 whenever the container already has children. Items are numbered continuously
     * across groups: groups of 2 and 3 items are numbered 1–2 and 3–5.
     */
    fun initCheckItem(t: UnitCheckItemListResp?) {
        var index = 1
        val data = t!!.data
        val item_list = data.check_item_list
        for (typeGroup in item_list) {
            val fl = CheckItemTitleView(this)
            fl.setTitle(typeGroup.type_name)
            if ((findViewById(R.id.lly_small_unit_content1) as ChildClickableLinearLayout).childCount > 0) {
                val view = View(this)
                view.setBackgroundColor(Color.parseColor("#eeeeee"))
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.height = resources.getDimensionPixelOffset(R.dimen.y20)
                (findViewById(R.id.lly_small_unit_content1) as ChildClickableLinearLayout).addView(view, lp)
            }
            (findViewById(R.id.lly_small_unit_content1) as ChildClickableLinearLayout).addView(fl)

            val itemList = typeGroup.item_list
            for (itemBean in itemList) {
                itemBean.index = index++
                var pickResult=UnitCheckItemListResp.PickItemResult()
                for (itemResult in smallCheckInfo!!.pickItems){
                    if(itemResult.item_id==itemBean.id){
                        pickResult=itemResult
                        break
                    }
                }
                pickResults.add(pickResult)
                val ci = UnitCheckItemView(this)
                ci.setViews(itemBean, pickResult, stateListener, false)
                (findViewById(R.id.lly_small_unit_content1) as ChildClickableLinearLayout).addView(ci)
            }
        }
    }

    /**
     * Runs on the main thread and closes this screen on any RefreshBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(messageEvent: RefreshBean) {
        finish()
    }
}
