/*
 * Shows one month of grid work statistics over a satellite map with the logged-in user's grid
 * border drawn on it. Two toggle buttons pick the scope in curType (1 for the user's own grid, 2
 * for the whole grid), and the date dialog sets curDate as year-month. Each change calls
 * getGridMapInfo, which sends token, month and type to the grid service. The response is kept in
 * data and rendered by initView, which picks the layout by curType.
 */
package com.grid.client.ui.statistic

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetSmallStatisticInfoResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.view.HomeClickableButton
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay

import framework.loaction.android.BaseMapActivity

import java.util.Calendar
import java.util.Date

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StatisticActivity : BaseMapActivity() {

    /**
     * Last statistics response; the show methods read it, and it stays null until the first
     * request succeeds.
     */
    private var data: GetSmallStatisticInfoResponse? = null
    /**
     * Month as year-month text chosen in the dialog; null means the current month is sent.
     */
    private var curDate: String? = null
    /**
     * Created on the first tap of the right button and reused for later taps.
     */
    private var mRxDialogWheelYearMonthDay: RxDialogWheelYearMonthDay? = null
    /**
     * Sent as the request type and used by initView to choose the layout: 1 is my grid, 2 is the
     * whole grid.
     */
    private var curType = 1

    override fun onTakeSuccess() {

    }

    /**
     * The layout is set and bound before super.onCreate, so getMapView's findViewById can find the
     * map if the base class looks it up during its own onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_statistic)
        ButterKnife.bind(this)
        super.onCreate(savedInstanceState)
        setMapType(BaseMapActivity.SATELLITE)
        disableControlUI()

        // Each toggle unchecks the other, switches curType and fetches again; the checked argument
        // is ignored, so every change event triggers a request.
        findViewById<HomeClickableButton>(R.id.my_grid).init("我的", true, true, object : HomeClickableButton.StateOnChangeListener {
            override fun onChange(checked: Boolean) {
                findViewById<HomeClickableButton>(R.id.whole_grid).changeChecked(false)
                curType = 1
                getGridMapInfo()
            }
        }, 0xff575757.toInt(), 0xff0094ff.toInt())

        findViewById<HomeClickableButton>(R.id.whole_grid).init("全网格", true, false, object : HomeClickableButton.StateOnChangeListener {
            override fun onChange(checked: Boolean) {
                findViewById<HomeClickableButton>(R.id.my_grid).changeChecked(false)
                curType = 2
                getGridMapInfo()
            }
        }, 0xff575757.toInt(), 0xff0094ff.toInt())


        // Both buttons send taps to this activity's onClick.
        with(findViewById<ImageView>(R.id.left_btn)) {
            this.setOnClickListener(this@StatisticActivity)
        }
        with(findViewById<ImageView>(R.id.right_image_btn)) {
            this.setOnClickListener(this@StatisticActivity)
        }

        // First load uses curType 1 and the current month.
        getGridMapInfo()
    }

    /**
     * 初始化

     */
    private fun initWheelYearMonthDayDialog() {
        // The dialog's year range runs from the fixed lower bound up to the current calendar year.
        val c = Calendar.getInstance()
        c.time = Date()
        val year = 2012
        mRxDialogWheelYearMonthDay = RxDialogWheelYearMonthDay(this, year, c.get(Calendar.YEAR))
        mRxDialogWheelYearMonthDay!!.setMonthType(true)
        // Confirming stores the picked year and month, without zero padding, then fetches again
        // and closes the dialog.
        mRxDialogWheelYearMonthDay!!.sureView.setOnClickListener {
            curDate = mRxDialogWheelYearMonthDay!!.selectorYear.toString() + "-" + mRxDialogWheelYearMonthDay!!.selectorMonth
            getGridMapInfo()
            mRxDialogWheelYearMonthDay!!.cancel()
        }
        mRxDialogWheelYearMonthDay!!.cancleView.setOnClickListener {
            mRxDialogWheelYearMonthDay!!.cancel()
        }
    }

    override fun onMarkClick(marker: Marker?) {

    }

    override fun mapClick(latLng: LatLng?) {
    }

    override fun mapLoaded() {

        // The border is text of points split by "|" and coordinates split by ","; trailing empty
        // pieces are dropped, and a null border gives an empty point list.
        val user = GlobalVariable.getLoginUser(this)
        val gps_border = user.auth_info.grid_info.gps_border

        val points = mutableListOf<LatLng>()
        gps_border?.split("\\|".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.forEach {

            val points1 = it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Each point lists longitude first, so "120.1,30.2" becomes LatLng(30.2, 120.1).
            val pt = LatLng(points1[1].toDouble(), points1[0].toDouble())
            points.add(pt)
        }

        // The polygon uses the map view's current width and height, each less 35 pixels.
        addPolygon(points, 5, 0xff7fbbea.toInt(), 0x4475bff7, true, findViewById<TextureMapView>(R.id.map_view).width - 35, findViewById<TextureMapView>(R.id.map_view).height - 35)

    }


    override fun getMapView(): TextureMapView {
        return findViewById<TextureMapView>(R.id.map_view)
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
    }

    private fun getGridMapInfo() {

        // Without a picked month, the current month is built; Calendar.MONTH 0 becomes "-1".
        var date = curDate

        if (date == null) {
            date = with(Calendar.getInstance()) {
                this.time = Date()
                // Calendar.MONTH is zero-based
                this.get(Calendar.YEAR).toString() + "-" + (this.get(Calendar.MONTH) + 1)
            }
        }

        // The dialog is dismissed in onCompleted or onError, whichever ends the stream.
        showProgressDialog()
        val params = HashMap<String, String>()
        var user = GlobalVariable.getLoginUser(this)
        params.put("token", user.access_token)
        params.put("month", date)
        params.put("type", curType.toString())
        // The request runs on the IO scheduler, and results come back on the main thread, so
        // onNext can touch views.
        ApiProvider.getInstance().gridService.getSmallStatisticInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<GetSmallStatisticInfoResponse>(applicationContext) {
            override fun onNext(data: GetSmallStatisticInfoResponse) {
                super.onNext(data)
                this@StatisticActivity.data = data
                initView()
            }

            // On success the dialog closes only after onNext has already rendered the data.
            override fun onCompleted() {
                dismissProgressDialog()
                super.onCompleted()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dismissProgressDialog()
            }
        })
    }

    private fun initView() {
        // Any curType other than 1 or 2 leaves the screen unchanged.
        when (curType) {
            1 -> showMyGridStatistic()
            2 -> showWholeGridStatistic()
        }
    }

    private fun showMyGridStatistic() {

        // The my-grid view hides the whole-grid check sections and shows the completion percent
        // line.
        findViewById<LinearLayout>(R.id.whole_grid_unit_check).visibility = View.GONE
        findViewById<LinearLayout>(R.id.my_grid_work_percent_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.whole_grid_device_check).visibility = View.GONE

        // A null response or field turns into the text "null", because toString is called on a
        // nullable value.
        findViewById<TextView>(R.id.unit_add_num).text = data?.data?.unit_input_count.toString()
        findViewById<TextView>(R.id.device_add_num).text = data?.data?.facility_input_count.toString()
        findViewById<TextView>(R.id.publicity_add_num).text = data?.data?.publicity_count.toString()
        findViewById<TextView>(R.id.device_check_num).text = data?.data?.facility_check_count.toString()
        findViewById<TextView>(R.id.unit_check_num).text = data?.data?.unit_check_count.toString()
        findViewById<TextView>(R.id.unit_add_abnormal).text = data?.data?.find_unit_fault_count.toString()
        findViewById<TextView>(R.id.fix_abnormal).text = data?.data?.fix_unit_fault_count.toString()
        findViewById<TextView>(R.id.upload_device_abnormal).text = data?.data?.find_facility_fault_count.toString()


        // A missing total counts as 1 and a missing completed count as 0, so with no data the line
        // reads 0.0%; 3 completed of 4 gives 100f * 3 / 4 = 75.0.
        val totalTask = data?.data?.task_total ?: 1
        val completedTask = data?.data?.comp_task_total ?: 0

        findViewById<TextView>(R.id.my_grid_work_percent).text = "本月我完成了本网格工作的${100f * completedTask / totalTask}%"
    }

    private fun showWholeGridStatistic() {

        // The whole-grid view shows both check sections and hides the percent line; the counters
        // are filled the same way as for my grid.
        findViewById<LinearLayout>(R.id.whole_grid_unit_check).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.my_grid_work_percent_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.whole_grid_device_check).visibility = View.VISIBLE

        findViewById<TextView>(R.id.unit_add_num).text = data?.data?.unit_input_count.toString()
        findViewById<TextView>(R.id.device_add_num).text = data?.data?.facility_input_count.toString()
        findViewById<TextView>(R.id.publicity_add_num).text = data?.data?.publicity_count.toString()
        findViewById<TextView>(R.id.device_check_num).text = data?.data?.facility_check_count.toString()
        findViewById<TextView>(R.id.unit_check_num).text = data?.data?.unit_check_count.toString()
        findViewById<TextView>(R.id.unit_add_abnormal).text = data?.data?.find_unit_fault_count.toString()
        findViewById<TextView>(R.id.fix_abnormal).text = data?.data?.fix_unit_fault_count.toString()
        findViewById<TextView>(R.id.upload_device_abnormal).text = data?.data?.find_facility_fault_count.toString()
    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    override fun onClick(v: View) {
        // The left button closes the screen, and the right button opens the month picker.
        when (v.id) {
            R.id.left_btn -> {
                finish()
            }
            R.id.right_image_btn -> {
                // The dialog is built on the first tap, then shown on this tap and every later
                // one.
                if (mRxDialogWheelYearMonthDay == null) {
                    initWheelYearMonthDayDialog()
                }
                mRxDialogWheelYearMonthDay?.show()
            }
        }
    }
}
