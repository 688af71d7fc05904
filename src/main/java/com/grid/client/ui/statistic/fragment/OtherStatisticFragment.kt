/*
 * Shows grid statistics for one month as a list plus pie and bar charts. onActivityCreated sets
 * the current month into the shared time field and the label, builds the list adapter, then calls
 * getData. getData sends the login token with the year and month taken from time, and passes the
 * main-thread result to initDataSource. initDataSource refreshes the list and puts fresh chart
 * fragments into a two-page pager. The two tabs switch pager pages, and the calendar icon opens a
 * month picker that rewrites time and calls getData again. The single subscription field is
 * cancelled before each new request and in onDestroyView.
 */
package com.grid.client.ui.statistic.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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

import framework.hz.salmon.base.BaseFragment

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_other_statistic.*

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

//非我的图形化
class OtherStatisticFragment : BaseFragment() {
    override fun onClick(p0: View?) {
        // The left tab maps to page 0 and the right tab to page 1, the same order initDataSource
        // uses when it fills the pager (pie chart first, bar chart second). Each branch sets both
        // tabs, so only one looks selected.
        when (p0!!.id) {
            R.id.lly_left_tab -> {
                lly_left_tab.setSelected(true)
            lly_right_tab.setSelected(false)
                viewpager_chart.setCurrentItem(0)


            }
            R.id.lly_right_tab -> {


                lly_left_tab.setSelected(false)
                lly_right_tab.setSelected(true)
                viewpager_chart.setCurrentItem(1)
            }
            R.id.iv_calendar1 ->{

                // The picker is built on the first calendar click and kept in pvTime for every
                // later click.
                if (pvTime == null) {
                    initTimePicker()
                }
                pvTime!!.show(p0)
            }
        }
    }

    /**
     * Created in setAdapter before the first request; initDataSource only swaps its data, so it
     * must exist first.
     */
    private var adapter: StatisticAdapter? = null
    /**
     * Stays null until the first successful response arrives; initDataSource checks for that to
     * decide between attaching and refreshing.
     */
    private var viewpageAdater: MyViewPagerAdapter? = null


    private var pvTime: TimePickerView? = null


    override fun handleMessage(msg: Message?): Boolean {
        return false
    }




    /**
     * Month being queried, as a four-digit year, a dash and a two-digit month; getData splits it
     * on the dash.
     */
    private var time:String=""
    /**
     * Holds the request in flight, so it can be cancelled.
     */
    private var subscription: Subscription? = null

    override fun onDestroyView() {
        // Cancelled before super so a late response cannot reach views that are being torn down.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.grid.client.R.layout.activity_other_statistic, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        tv_last_label.text="涉及单位(个)"
        val format =  SimpleDateFormat("yyyy-MM")
        val format1 =  SimpleDateFormat("yyyy年MM月")
        var now =Calendar.getInstance()
        // Two formats are kept apart: time feeds the request, while tv_date1 shows the same month
        // in the display pattern.
        time =format.format(now.getTime())
        tv_date1.text= format1.format(Calendar.getInstance().getTime())
        // Order matters: initDataSource dereferences adapter with !!, so setAdapter has to run
        // before getData can deliver a result.
        setAdapter()
        getData()

        iv_calendar1.setOnClickListener(this)
        lly_left_tab.setOnClickListener(this)
        lly_right_tab.setOnClickListener(this)

        // Matches the pager's initial page 0 with the left tab.
        lly_left_tab.setSelected(true)
    }
    private fun setAdapter() {
        rlv_data1.layoutManager=LinearLayoutManager(context)
        adapter=StatisticAdapter(datas)
        rlv_data1.adapter=adapter
    }
    private var datas:List<CheckItemUnitInfoBean> = ArrayList()
    private  fun getData(){

        showProgressDialog()
        val param=HashMap<String,String>()
        val token: String = GlobalVariable.getLoginUser(context).access_token

        param["token"] = token
        // Without a dash, no year or month is sent and the request goes out with the token alone.
        if(time.contains("-")) {
            param["year"] = time.split("-").get(0)
            // The round trip through Int drops the leading zero, so "07" is sent as "7".
            param["month"] = (time.split("-").get(1).toInt()).toString()
        }
        // Cancelling first means a slow reply for an earlier month cannot arrive after, and
        // overwrite, the month just picked.
        subscription?.unsubscribe()
        subscription = ApiProvider.getInstance().gridService.appGridStatistics(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<StatisticResp>(context) {
                    // The progress dialog is dismissed on both completion and error, so it closes
                    // however the request ends.
                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(t: StatisticResp?) {
                        super.onNext(t)

                        // Each response replaces the list and the charts together.
                        initDataSource(t!!.data)
                    }

                })

    }

    private fun initDataSource(data: StatisticResp.DataBean) {

        // The field is reassigned as well as passed to the adapter, so datas always holds the rows
        // last shown.
        datas=data.check_item_unit_info
        adapter!!.setNewData(datas)
        val pieChart=PieChartFragment.getInstance(data)
        val barChart=BarChartFragment.getInstance(data)

        // The first response attaches a new pager adapter. Later ones only replace the fragment
        // array and notify, and getItemPosition returning POSITION_NONE makes the pager rebuild
        // both pages.
        if (viewpageAdater==null) {
            viewpageAdater=MyViewPagerAdapter(fragmentManager)
            viewpageAdater!!.fragments  = arrayOf(pieChart, barChart)
            viewpager_chart.setAdapter(viewpageAdater!!)
        }else{
            viewpageAdater!!.fragments = arrayOf(pieChart, barChart)
            viewpageAdater!!.notifyDataSetChanged()
        }
    }

    private fun initTimePicker() {
        //控制时间范围
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is the first month; this sets the earliest
        // selectable point, and endcalendar (left at now) sets the latest.
        calendar.set(2012, 0, 1)
        val endcalendar = Calendar.getInstance()
        pvTime = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                var format =  SimpleDateFormat("yyyy-MM")

                // The field is updated before getData, because getData reads its year and month
                // from time.
                time=format.format(date)
                getData()

                format = SimpleDateFormat("yyyy年MM月")
                // This local shadows the field and only sets the label, so the query value stays
                // in yyyy-MM form.
                val time = format.format(date)

                tv_date1.text = time
            }
        })
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setSubmitColor(Color.parseColor("#008cff"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#008cff"))//取消按钮文字颜色
                .setDate(Calendar.getInstance())
                .setRangDate(calendar, endcalendar)
                .setDecorView(null)
                .build()
    }

    private inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * POSITION_NONE tells the pager that every existing page is stale, so notifyDataSetChanged
         * recreates them from the new array.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        var fragments: Array<Fragment> = arrayOf()

        override fun getItem(position: Int): Fragment {
            return fragments.get(position)
        }

        override fun getCount(): Int {
            // Fixed at 2 to match the two-element array that initDataSource assigns.
            return 2
        }
    }


}
