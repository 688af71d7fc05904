/*
 * Shows a person's statistics as a list of eight labelled counts fetched from the server. The
 * layout is inflated in onCreateView, and onActivityCreated then calls getData. getData sends the
 * login token and the value of getType to dailyReport on an IO thread and handles the reply on the
 * main thread. addViews appends one inflated row per count into lly_contain. The shared
 * subscription field ties the request to the view's lifetime: it is cancelled before a new request
 * and again in onDestroyView.
 */
package com.grid.client.ui.statistic.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.PersonStatisResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import framework.hz.salmon.base.BaseFragment
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Open so subclasses can override getType and reuse the same screen and rows for another report
 * type.
 */
open class PersonStatisticsFragment : BaseFragment() {
    override fun onClick(v: View?) {
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    /**
     * Becomes the "type" request parameter. The default 0 is sent as "0", and a subclass returning
     * 1 sends "1".
     */
    open fun getType():Int = 0

    /**
     * Holds the in-flight dailyReport request. It is null before the first request and after the
     * view is destroyed.
     */
    private var subscription: Subscription? = null

    override fun onDestroyView() {
        // Unsubscribing stops onNext from running after the view is gone, where requireView()
        // would throw.
        subscription?.unsubscribe()
        subscription = null
        // Cleanup runs before the superclass tears down the view, so a reply cannot arrive halfway
        // through.
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_person_statistics, container, false)
    }

    /**
     * The request is cancelled in onDestroyView, so requireView() in the reply handler always finds
     * the view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getData()
    }

    /**
     * Builds the request parameters from the current login user and getType, then subscribes. It
     * is called only from onActivityCreated.
     */
    private fun getData() {
        val param = HashMap<String, String>()
        param["token"] = GlobalVariable.getLoginUser(context).access_token
        param["type"] = getType().toString()
        // Drops any earlier request so that at most one reply adds rows at a time.
        subscription?.unsubscribe()
        subscription = ApiProvider.getInstance().gridService.dailyReport(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<PersonStatisResp>(context) {
                override fun onNext(t: PersonStatisResp?) {
                    // The superclass handler runs first. addViews is then called even when t is
                    // null, in which case it adds nothing.
                    super.onNext(t)
                    addViews(t)
                    // Runs after the rows are added. It clears the time label whether or not the
                    // response was null.
                    requireView().findViewById<TextView>(R.id.tv_time).text = ""
                }
            })
    }

    /**
     * Appends rows and never clears lly_contain, so each successful reply adds eight more rows
     * below any that already exist. Row order follows the order of the blocks below, numbered "1"
     * to "8" by hand.
     */
    private fun addViews(t: PersonStatisResp?) {
        // A null response skips every row.
        t?.let { it ->
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "1"
                    tvName.text = "累计采集单位数"
                    // The count field is converted with toString, so a number such as 12 is shown
                    // as "12".
                    tvCount.text = it.data.unit_total.toString()
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "2"
                    tvName.text = "今日采集单位数"
                    tvCount.text = it.data.unit_today.toString()
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "3"
                    tvName.text = "累计检查单位数"
                    tvCount.text = it.data.check_total.toString()
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "4"
                    tvName.text = "今日检查单位数"
                    tvCount.text = it.data.check_today.toString()
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "5"
                    tvName.text = "累计发现隐患数"
                    tvCount.text = it.data.fault_count_total.toString()
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "6"
                    tvName.text = "今日发现隐患数"
                    tvCount.text = it.data.fault_count_today.toString()
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "7"
                    tvName.text = "今日整改隐患数"
                    tvCount.text = it.data.fixed_fault_count_today.toString()
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
            View.inflate(context, R.layout.fragment_person_statistics_item, null)
                .also { lly ->
                    val tvName = lly.findViewById<TextView>(R.id.tv_name)
                    val tvCount = lly.findViewById<TextView>(com.gsgrid.client.R.id.tv_count)
                    val tvOrder = lly.findViewById<TextView>(R.id.tv_order)
                    tvOrder.text = "8"
                    tvName.text = "今日宣传培训数"
                    tvCount.text = it.data.publicity_count_today.toString()
                    // The container is looked up again in every block through requireView(), which
                    // needs the fragment's view to still exist when the reply arrives.
                    requireView().findViewById<LinearLayout>(R.id.lly_contain).addView(lly)
                }
        }


    }
}
