/*
 * Shows one grid's details on a Baidu map screen, using the grid id passed in the launching
 * intent. Once the map has loaded, the activity requests the grid detail with the logged-in user's
 * token. The request runs on an IO thread and the result comes back on the main thread, where it
 * is stored in data and drawn: the border becomes a polygon, and the names, address, phone, scores
 * and counts fill the views. The "more" row opens GridMoreInfoActivity with the same grid id, and
 * the remaining map callbacks do nothing here.
 */
package com.grid.client.ui.grid

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GridDetailResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.util.CallUtil

import framework.hz.salmon.base.BaseActivity
import framework.loaction.android.BaseMapActivity

import kotlinx.android.synthetic.main.activity_grid_detail.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GridDetailActivity : BaseMapActivity() {
    override fun getMapView(): TextureMapView {
        return map_view
    }

    /**
     * Loading starts only when the map reports it is loaded, so the border polygon is added to a
     * ready map.
     */
    override fun mapLoaded() {
        getGridInfo()
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {

    }

    override fun onMarkClick(marker: Marker?) {

    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, p1: Int) {

    }

    override fun mapClick(latLng: LatLng?) {

    }

    override fun onTakeSuccess() {

    }


    /**
     * initView reads this with !!, so it must be set first, which the onNext below does before
     * calling initView.
     */
    private var data: GridDetailResp? = null
    private var grid_id: String = ""

    override fun handleMessage(p0: Message?): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_grid_detail)
        // The same id goes into the detail query and into the extra passed to
        // GridMoreInfoActivity.
        grid_id = intent.getStringExtra("grid_id")
        super.onCreate(savedInstanceState)
        // With no logged-in user the screen closes, because the request and initView both read the
        // user's token and role.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        // Top padding equal to the status bar height keeps the header content out from under the
        // status bar.
        tb_header1.setPadding(0, BaseActivity.getStatusHeight(this), 0, 0)
        disableControlUI()
        setOnClickListener(lly_more)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.lly_more ->
                startActivity(Intent(this, GridMoreInfoActivity::class.java).apply {
                    putExtra("grid_id", grid_id)
                })
        }
    }

    private fun getGridInfo() {
        showProgressDialog()
        val queryMap = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).access_token
        queryMap.put("token", access_token)
        queryMap.put("grid_id", grid_id)
        ApiProvider.getInstance().gridService.appGridDetail(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridDetailResp>(this) {
                    // observeOn puts this on the main thread, so the views can be updated
                    // directly.
                    override fun onNext(t: GridDetailResp?) {
                        super.onNext(t)
                        dismissProgressDialog()
                        data = t
                        initView()
                    }
                })
    }

    private fun initView() {
        val loginUser = GlobalVariable.getLoginUser(this)
        // Role 6 gets the plain "this month's grid tasks" label. Every other role gets a label
        // saying only child-grid tasks are counted.
        if (loginUser.user_role == 6) {
            gh_title.setLabel("本月网格任务")
        } else {
            gh_title.setLabel("本月网格任务（仅统计子级网格任务）")
        }

        // gps_border holds "lng,lat" pairs separated by "|"
        data?.data?.grid_info?.gps_border
                ?.let {
                    // For "120.1,30.2|120.3,30.4|", splitting on "|" leaves a trailing "" that
                    // dropLastWhile removes. Each pair then becomes LatLng(30.2, 120.1), so the
                    // latitude comes from index 1.
                    val listOf = ArrayList<LatLng>()
                    it
                            .split("|")
                            .dropLastWhile { it.isEmpty() }
                            .forEach {
                                it.split(",")
                                        .dropLastWhile { it.isEmpty() }
                                        .let { listOf.add(LatLng(it[1].toDouble(), it[0].toDouble())) }
                            }

                    // 0xFF7FBBEA is larger than Int.MAX_VALUE, so Kotlin types it as a Long, and
                    // toInt() below keeps its low 32 bits.
                    val color = 0xFF7FBBEA
                    val strokeColor = 0x4475BFF7
                    addPolygon(listOf, 5, color.toInt(), strokeColor.toInt(), true)

                }
        tv_grid_name1.text = data!!.data.grid_info.grid_name
        tv_grid_address1.text = data!!.data.grid_info.address
        // The phone row is shown only for a non-empty number. Its click listener reads data again
        // when tapped.
        if (!TextUtils.isEmpty(data!!.data.grid_info.manager_tel)) {
            lly_grid_phone1.visibility = View.VISIBLE
            lly_grid_phone1.setOnClickListener {
                CallUtil.call(this@GridDetailActivity, data!!.data.grid_info.manager_tel)
            }
        } else {
            lly_grid_phone1.visibility = View.GONE
        }
        tv_grid_manager_name1.text = data!!.data.grid_info.manager_name

        utv_work.setText("${data!!.data.score_info.work_score}")
        utv_safe.setText("${data!!.data.score_info.safe_score}")
        utv_todo.setText("${data!!.data.uncompleted_count}")
        utv_overdue.setText("${data!!.data.completed_count}")
        utv_finish.setText("${data!!.data.overdue_completed_count}")

        utv_high.setText("${data!!.data.resource_info.high_risk_unit_count}")
        utv_mid.setText("${data!!.data.resource_info.mid_risk_unit_count}")
        utv_low.setText("${data!!.data.resource_info.low_risk_unit_count}")
        utv_device_abnormal.setText("${data!!.data.resource_info.fault_facilities_count}")
        utv_device_normal.setText("${data!!.data.resource_info.normal_facilities_count}")

    }
}
