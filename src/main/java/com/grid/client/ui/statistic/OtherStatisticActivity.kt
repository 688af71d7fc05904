/*
 * Shows statistics for one chosen month as a list of unit rows plus two chart pages (pie and bar)
 * in a ViewPager switched by two tabs. onCreate stores the current month in `time` as yyyy-MM,
 * fills the date label, creates the list adapter and calls getData. Picking a month in the time
 * picker updates `time` and calls getData again. getData sends the token, year and month to the
 * grid statistics service on an IO thread and hands the result, on the main thread, to
 * initDataSource. initDataSource refreshes the list, the update-time text and both chart
 * fragments, while the progress dialog closes on completion or error.
 */
package com.grid.client.ui.statistic

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.TimePickerView
import com.grid.client.adapter.StatisticAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.StatisticResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.CheckItemUnitInfoBean
import com.grid.client.ui.fragment.BarChartFragment
import com.grid.client.ui.fragment.PieChartFragment
import com.gsgrid.client.R

import framework.hz.salmon.base.BaseActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_other_statistic.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OtherStatisticActivity : BaseActivity() {
    /**
     * Starts empty and is replaced by the unit list of each response.
     */
    private var datas: List<CheckItemUnitInfoBean> = ArrayList()
    private var adapter: StatisticAdapter? = null
    /**
     * Month being shown, in yyyy-MM form; getData splits it into the year and month parameters.
     */
    private var time: String = ""
    /**
     * Created lazily on the first calendar tap and reused after that.
     */
    private var pvTime: TimePickerView? = null
    /**
     * Created on the first response; later responses only swap its fragments.
     */
    private var viewpageAdater: MyViewPagerAdapter? = null


    override fun onClick(p0: View?) {
        // Assumes a non-null view; a null one throws here.
        when(p0!!.id) {
            R.id.iv_calendar1 -> {
                if (pvTime == null) {
                    initTimePicker()
                }
                pvTime!!.show(p0)
            }
            R.id.lly_left_tab -> {
                // Tab highlight is set by hand, and both tabs are toggled so that only one shows
                // as selected.
                lly_left_tab.isSelected = true
                lly_right_tab.isSelected = false
                viewpager_chart.currentItem = 0
            }
            R.id.lly_right_tab -> {
                lly_left_tab.isSelected = false
                lly_right_tab.isSelected = true
                viewpager_chart.currentItem = 1
            }
        }
    }

    override fun handleMessage(msg: Message?): Boolean {
       return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.grid.client.R.layout.activity_other_statistic)
        // Without a login user the activity closes, and the return skips the setup that needs the
        // user's token.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        tb_header1.setPadding(0, BaseActivity.getStatusHeight(this),0,0)
        tv_last_label.text = "涉及单位(个)"
        // One pattern builds the request value in `time` and the other builds the visible label;
        // both start from the same current date.
        val format = SimpleDateFormat("yyyy-MM")
        val format1 = SimpleDateFormat("yyyy年MM月")
        var curDate = Calendar.getInstance()
        time = format.format(curDate.time)
        tv_date1.text = format1.format(curDate.time)
        setAdapter()
        getData()
        setOnClickListener(iv_calendar1)
        setOnClickListener(lly_left_tab)
        setOnClickListener(lly_right_tab)
        // The left tab starts selected, matching chart page 0.
        lly_left_tab.isSelected = true

    }

    private fun setAdapter() {
        rlv_data1.layoutManager = LinearLayoutManager(this)
        adapter = StatisticAdapter(datas)
        rlv_data1.adapter = adapter
    }

    private fun getData() {
        showProgressDialog()
        val param = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(this)
        val access_token = loginUser.access_token
        param.put("token", access_token)
        // Splits only when a dash is present, which holds for every value set here; the month is
        // parsed to an Int and back, so "03" is sent as "3".
        if (time.contains("-")) {
            param.put("year", time.split("-")[0])
            param.put("month", time.split("-")[1].toInt().toString())
        }
        ApiProvider.getInstance().gridService.appGridStatistics(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<StatisticResp>(this){
                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    // Assumes a non-null response, because t!! throws on null.
                    override fun onNext(t: StatisticResp?) {
                        super.onNext(t)
                        initDataSource(t!!.data)
                    }
                })

    }

    /**
     * Turns both null and the literal text "null" into an empty string, so the label never shows
     * "null".
     */
    private fun getTime(time: String?): String {
        if (time == null || TextUtils.equals("null", time)) {
            return ""
        } else {
            return time
        }
    }
    private fun initDataSource(data: StatisticResp.DataBean) {
        datas = data.check_item_unit_info
        adapter!!.setNewData(datas)
        val loginUser = GlobalVariable.getLoginUser(this)
        val role = loginUser.user_role
        // For user_role 4, 5 or 6 the update-time line is blank; every other role sees it with the
        // server's time.
        if (role == 4 || role == 5 || role == 6) {
            tv_update_time.text = ""
        } else {
            tv_update_time.text = "更新时间：" + getTime(data.update_time)
        }

        // New chart fragments are built from each response's data.
        val pieChart = PieChartFragment.getInstance(data)
        val pieChart1 = BarChartFragment.getInstance(data)

        // The first response creates and binds the adapter; later ones replace its array and
        // notify it, and because getItemPosition returns POSITION_NONE the pager drops the old
        // pages and calls getItem again.
        if (viewpageAdater == null) {
            viewpageAdater = MyViewPagerAdapter(supportFragmentManager)
            viewpageAdater!!.fragments= arrayOf(pieChart, pieChart1)
            viewpager_chart.setAdapter(viewpageAdater)
        } else {
            viewpageAdater!!.fragments= arrayOf(pieChart, pieChart1)
            viewpageAdater!!.notifyDataSetChanged()
        }

    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months count from 0, so month 0 is January; the selectable range runs from this
        // start to the current moment held in endDate.
        startDate.set(2012, 0, 1)
        val endDate = Calendar.getInstance()

        pvTime = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                val format = SimpleDateFormat("yyyy-MM")
                // `time` must be set before getData runs, because getData reads it to build the
                // year and month parameters.
                time = format.format(date)
                getData()
                val format1 = SimpleDateFormat("yyyy年MM月")
                val deadline = format1.format(date)
                tv_date1.text = deadline
            }
        })
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setSubmitColor(Color.parseColor("#008cff"))
                .setCancelColor(Color.parseColor("#008cff"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build()
    }

    private inner class MyViewPagerAdapter : FragmentStatePagerAdapter {

        /**
         * Empty until initDataSource assigns it, and the adapter is bound to the pager only after
         * that first assignment.
         */
        var fragments = arrayOf<Fragment>()

        constructor(fm: FragmentManager) : super(fm)

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            // Fixed at 2, matching the two-element array that initDataSource always assigns.
            return 2
        }

        // Makes the pager rebuild its pages after notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

    }
}
