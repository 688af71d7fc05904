/*
 * Shows one saved small-unit check record as a read-only screen. onCreate reads a SmallCheckInfo
 * from the intent extra "data" and fills the signature, result, deadline, remark, task and photo
 * views from it. It also marks the record's position on a Baidu map, then starts two server
 * requests: getCheckList feeds initCheckItem, which pairs each check item with its saved pick
 * result, and getGridBorder feeds showGrid, which draws the unit's border polygon. smallCheckInfo
 * is set first in onCreate, and every later method dereferences it with !!, so it must be set
 * before any of them run. photoInfos is shared by the adapter, the delete callback, onTakeSuccess
 * and initView, and an empty Photo() serves as the add slot while fewer than three photos are
 * held.
 */
package com.grid.client.ui.unit

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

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
import com.grid.client.api.response.GridBorderResp
import com.grid.client.api.response.UnitCheckItemListResp
import com.grid.client.api.response.UnitCheckItemListResp.PickItemResult
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.util.Utils
import com.grid.client.view.CheckItemTitleView
import com.grid.client.view.UnitCheckItemView

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.loaction.android.BaseMapActivity

import kotlinx.android.synthetic.main.activity_unit_small_check.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Of the map callbacks here, only getMapView returns anything; the others are empty overrides.
 */
class UnitCheckDetailActivity : BaseMapActivity() {

    private var stateListener: UnitCheckItemView.StateListener? = null

    override fun onMarkClick(marker: Marker?) {
    }


    override fun getMapView(): TextureMapView {
        return my_map_view3
    }


    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
    }

    override fun mapLoaded() {
    }

    override fun mapClick(latLng: LatLng?) {
    }

    /**
     * Only locate2 is handled: it adds the marker again at the saved check coordinates, so the map
     * returns to the record's position.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.locate2 -> {

                addPoint(LatLng(Utils.parseDouble(smallCheckInfo!!.lat), Utils.parseDouble(smallCheckInfo!!.lng)), true)

            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Drops the last entry, which is expected to be the blank add slot, and appends mPhotoList.
     * For example, [a, blank] with one new photo c becomes [a, c], and a blank slot is then
     * re-added because the size is 2; [a, b, blank] plus c becomes [a, b, c] with no slot.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)

        // The blank entry is found through Photo's own equality against a fresh Photo().
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returning false means no message is consumed by this screen.
     */
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }


    /**
     * The record comes from the intent extra "data"; if it is missing, the first !! in onCreate
     * throws.
     */
    private var smallCheckInfo: SmallCheckInfo? = null
    fun setClick() {
        btn_unit_recheck_submit.setOnClickListener(this)
        locate2.setOnClickListener(this)
    }

    private var photoAdapter: AddPhotoAdapter? = null
    private val photoInfos = ArrayList<Photo>()
    private var curLocation: String? = null
    private var device_id = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // setContentView runs before super.onCreate, so the layout views, including my_map_view3
        // returned by getMapView, already exist when the base class's onCreate runs.
        setContentView(R.layout.activity_unit_small_check)
        super.onCreate(savedInstanceState)

        lly_bottom1.visibility = View.GONE
        tv_icon.visibility = View.GONE
        arrow.visibility = View.GONE

        tv_photo1.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0);
        tv_photo1.text = "照片"
        // The check-item container and the result view are made non-clickable, which keeps the
        // shown record read-only.
        lly_small_unit_content.setChildClickable(false)
        smallCheckInfo = intent.getSerializableExtra("data") as SmallCheckInfo?
        if (!TextUtils.isEmpty(smallCheckInfo!!.small_pic)) {
            lly_signature.visibility = View.VISIBLE
            img_signature.visibility = View.VISIBLE
            Glide.with(this)
                    .load(ApiProvider.getImageUrl(smallCheckInfo!!.small_pic))
                    .into(img_signature)
        } else {
            refuse_signature.visibility = View.VISIBLE
        }
        addPoint(LatLng(Utils.parseDouble(smallCheckInfo!!.lat), Utils.parseDouble(smallCheckInfo!!.lng)), true)
        var dead=""
        // A stored deadline in "yyyy-MM-dd HH:mm:ss" form is cut to "yyyy-MM-dd"; text in another
        // form makes parse throw ParseException. Without a deadline, the value shown is today plus
        // 7 days from Utils.dayAddNum.
        if (!TextUtils.isEmpty(smallCheckInfo!!.rectify_deadline)){
            val fms=SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val flyMd=SimpleDateFormat("yyyy-MM-dd")
            val date=fms.parse(smallCheckInfo!!.rectify_deadline)
            dead=flyMd.format(date);
        }else{
            val ccc = Calendar.getInstance()
            dead=Utils.dayAddNum(ccc.time, 7)
        }


        getCheckList(smallCheckInfo!!.sunit_id)



        // Result 1 shows the result panel with fv_result1 checked; result 2 shows the panel
        // unchecked. In both cases the deadline view ends up holding the formatted value dead.
        if (smallCheckInfo!!.patrol_result == 1) {
            lly_result1.visibility = View.VISIBLE
            fv_result1.setCheck()
            tv_dead_time2.text=dead
        }
        if (smallCheckInfo!!.patrol_result == 2) {
            lly_result1.visibility = View.VISIBLE
            tv_dead_time2.text=smallCheckInfo!!.rectify_deadline
            tv_dead_time2.text=dead
        }
        fv_result1.setChildClickable(false)
        edt_small_unit_remark.setText(smallCheckInfo!!.memo)
        edt_small_unit_remark.isFocusable = false
        // The remark field is hidden when memo is null or empty.
        if (smallCheckInfo!!.memo != null) {
            if (smallCheckInfo!!.memo.length == 0)
                edt_small_unit_remark.visibility = View.GONE
        } else {
            edt_small_unit_remark.visibility = View.GONE
        }
        fv_result1.setViews("检查意见", "经现场检查督促，已完成整改", "已检查不合格，需上报并通知到被检查单位", false)
        // Top padding equal to the status bar height keeps the header below the status bar.
        tb_header5.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        setClick()

        // After a delete, a blank add slot is put back only if none exists and fewer than three
        // entries remain.
        photoAdapter = AddPhotoAdapter(this, photoInfos, 1 , object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(index: Int) {
                photoInfos.removeAt(index)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        rlv_small_unit_photo!!.setHasFixedSize(true);
        val gridLayoutManager = GridLayoutManager(applicationContext, 3)
        rlv_small_unit_photo!!.layoutManager = gridLayoutManager
        rlv_small_unit_photo!!.adapter= photoAdapter
        // Only entries with a thumb open the viewer. A thumb containing "/" is treated as a local
        // file path and turned into a file URI; any other thumb is a server key resolved by
        // ApiProvider.getImageUrl. Blank entries are skipped, so the adapter position passed to
        // setPosition matches imgUrls as long as the blank slot stays after the real photos.
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            val bean = photoInfos[position]
            if (bean.getThumb() != null) {
                val imgUrls = ArrayList<String?>()
                for (i in photoInfos.indices) {
                    if (photoInfos[i]==Photo()) continue
                    if(photoInfos[i].thumb.contains("/")){
                        imgUrls.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                    }else{
                        imgUrls.add(ApiProvider.getImageUrl(photoInfos[i].thumb));
                    }

                }
                var bundle = Bundle()
                bundle.putSerializable("data", imgUrls)

                PhotoPagerConfig.Builder(this@UnitCheckDetailActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(imgUrls)//大图片url
                        .setSavaImage(true)//是否保存图片
                        .setBundle(bundle)//传递额外的值
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()//启动图片浏览器
            }
        }
        // initView must run after photoAdapter is built, because it calls notifyDataSetChanged on
        // it.
        initView()
        getGridBorder();
    }

    /**
     * Sends the login token and the unit id. The request runs on the io scheduler and the response
     * is delivered on the main thread. A response without data passes null, which draws nothing.
     */
    fun getGridBorder() {
        val params = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(this)
        params["token"] = loginUser.access_token
        params["id"] = smallCheckInfo!!.unit_info.id
        ApiProvider.getInstance().gridService
                .getGridBorder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp?>(this) {
                    override fun onNext(t: GridBorderResp?) {
                        showGrid(t!!.data?.unit_grid_border);
                    }
                })
    }

    /**
     * 展示网格范围
     */
    private fun showGrid(grids: String?) {
        // Runs 300 ms later. The border is "lng,lat" pairs separated by "|", and each pair is
        // swapped into LatLng(lat, lng): "120.1,30.2|120.3,30.4" gives LatLng(30.2, 120.1) and
        // LatLng(30.4, 120.3). Trailing empty pieces are dropped, and with no points nothing is
        // drawn.
        Handler().postDelayed({
            val points: MutableList<LatLng> = ArrayList()
            val sTokens = grids?.split("\\|".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            if (sTokens != null) {
                for (token in sTokens) {
                    val sDd = token.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    points.add(LatLng(sDd[1].toDouble(), sDd[0].toDouble()))
                }
            }
            if (points.size == 0) {
                return@postDelayed
            }
            addPolygon(points, 5, 0xFF7FBBEA.toInt(), 0x4475BFF7.toInt(), true)
        }, 300)
    }

    /**
     * Holds one pick result per displayed check item, in display order.
     */
    private var pickResults = arrayListOf<PickItemResult>()
    fun initView() {
        ll_hint.visibility = View.GONE
        lly_task3.visibility = View.VISIBLE
        tv_creator_name.text = smallCheckInfo!!.creator_info.real_name
        // The commit time prefers updated_at and falls back to created_at when that is null.
        tv_commit_time.text = smallCheckInfo!!.updated_at?:smallCheckInfo!!.created_at
        tv_small_unit_name.text = smallCheckInfo!!.unit_info.sunit_name
        // The task block appears only when the record has a task id.
        if (!TextUtils.isEmpty(smallCheckInfo!!.task_info.id)) {
            lly_child_task.visibility = View.VISIBLE
            tv_task_name1.text = smallCheckInfo!!.task_info.task_name
            tv_deadtime1.text = smallCheckInfo!!.task_info.deadline_time
        }
        if (!TextUtils.isEmpty(smallCheckInfo!!.pic)) {
            if (!TextUtils.isEmpty(smallCheckInfo!!.pic)) {
                // pic is split on commas and replaces the list. Empty pieces are skipped, but ids
                // keep the 1-based position in the string, so "a,,b" gives ids 1 and 3. No blank
                // add slot is added here.
                photoInfos.clear()
                val splitPhotos = smallCheckInfo!!.pic.split(",")
                var i = 0
                while (i < splitPhotos.size) {
                    if (!TextUtils.isEmpty(splitPhotos[i])) {
                        val photo = Photo()
                        photo.thumb = splitPhotos[i]
                        photo.thumb = splitPhotos[i]
                        photo.id = i + 1
                        photoInfos.add(photo)
                    }
                    i++
                }
            }
        }
        photoAdapter!!.notifyDataSetChanged()
    }


    /**
     * Sends the token and unit_id. onNext calls super before building the item views.
     */
    fun getCheckList(unit_id: String) {
        val params = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(this)
        params["token"] = loginUser.access_token
        params["unit_id"] = unit_id
        ApiProvider.getInstance().gridService
                .appFindUnitTypeCheckItemList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<UnitCheckItemListResp?>(this) {
                    override fun onNext(t: UnitCheckItemListResp?) {
                        super.onNext(t)
                        initCheckItem(t)
                    }
                })

    }

    /**
     * For each group, a title is added, preceded by a grey spacer y20 high unless the container is
     * still empty, so the first group has no spacer. Item numbers run on across groups: groups of
     * 2 and 3 items are numbered 1 to 5. Each item takes the saved pick whose item_id matches, or
     * a fresh PickItemResult when none matches.
     */
    fun initCheckItem(t: UnitCheckItemListResp?) {
        var index = 1
        for (checkItemBean in t!!.data.check_item_list) {
            val textView = CheckItemTitleView(this)
            textView.setTitle(checkItemBean.type_name)
            if (lly_small_unit_content.childCount > 0) {
                val view = View(this)
                view.setBackgroundColor(Color.parseColor("#eeeeee"))
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.height = resources.getDimensionPixelOffset(R.dimen.y20)
                lly_small_unit_content.addView(view, params)
            }
            lly_small_unit_content.addView(textView)

            for (itemBean in checkItemBean.item_list) {
                itemBean.index = index++
                var pickItem = PickItemResult()
                for (pi in smallCheckInfo!!.pickItems) {
                    if (pi.item_id == itemBean.id) {
                        pickItem = pi
                        break
                    }
                }
                pickResults.add(pickItem)
                val checkItemView = UnitCheckItemView(this)
                checkItemView.setViews(itemBean, pickItem, stateListener, false)
                lly_small_unit_content.addView(checkItemView)
            }
        }
    }

    protected val REQUEST_CODE_SELECT_ADDRESS = 1
}
