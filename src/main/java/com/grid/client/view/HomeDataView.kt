/*
 * Shows one titled section of a home screen's to-do list and routes taps on its items into the
 * matching task screen. The host calls initData to fill the section. initData picks a title and a
 * "more" target from the type code, then builds the list adapter once, or only swaps in new data
 * on later calls. A tap stores the item in currentData, which the confirm dialog, toScan,
 * gotoUnitReview and compareCode all read later. compareCode checks a scanned or empty code
 * against the item and opens the screen for the type.
 */
package com.grid.client.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.grid.client.R
import com.grid.client.adapter.SmallGriderHomeDataListAdapter
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.model.TodoNormalTaskBean
import com.grid.client.api.response.ScanResp
import com.grid.client.callback.HomeDataItemClickListener
import com.grid.client.ui.device.DeviceCheckActivity
import com.grid.client.ui.guide.GuideActivity
import com.grid.client.ui.meeting.MeetingTaskAddActivity
import com.grid.client.ui.publicity.PublicityTaskAddActivity
import com.grid.client.ui.task.RejectTaskActivity
import com.grid.client.ui.task.TodoNormalTaskListActivity
import com.grid.client.ui.task.TodoSmallCheckTaskListActivity
import com.grid.client.ui.unit.FacilityAddInputActivity
import com.grid.client.ui.unit.UnitAddInputActivity
import com.grid.client.ui.unit.UnitCheckActivity
import com.grid.client.ui.unit.UnitSmallCheckActivity
import com.grid.client.ui.unit.UnitSmallCheckPreActivity
import com.grid.client.util.ToastUtil
import com.mining.app.zxing.MipcaActivityCapture
import kotlinx.android.synthetic.main.layout_view_home_data.view.*
import java.io.Serializable

class HomeDataView : LinearLayout {
    internal var currentData: Serializable? = null

    internal var data_source: List<Serializable> = ArrayList()
    internal var adapter: SmallGriderHomeDataListAdapter? = null
    /**
     * Section type code from the latest initData call; compareCode branches on this field.
     */
    internal var type = 1
    /**
     * Activity given to initData; compareCode launches through it with !!, so initData must run
     * before compareCode.
     */
    internal var activity: Activity? = null

    var itemClickCallback: HomeDataItemClickListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * Inflation runs before parseStyle so that iv_icon exists when the XML icon is applied.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
        parseStyle(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        parseStyle(context, attrs)
    }

    private fun initView() {
        // Passing this as the root attaches the inflated layout as this LinearLayout's child.
        val rootView = View.inflate(context, R.layout.layout_view_home_data, this)
        ButterKnife.bind(rootView)
    }

    /**
     * Applies a drawable from attribute index 1 of IconItem to iv_icon, and leaves the layout's
     * default icon when none is set. The view may only be built from code without attributes, and
     * then the icon is never overridden.
     */
    private fun parseStyle(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.IconItem)
            val drawable = ta.getDrawable(1)
            if (drawable != null) {
                iv_icon.setImageDrawable(drawable)
            }
            ta.recycle()
        }
    }

    /**
     * Null or empty data hides both this view and its parent and returns before the title, the
     * "more" button or the adapter is touched. The parent cast needs the view to be attached
     * before this call.
     */
    fun initData(activity: Activity, data: List<Serializable>?, type: Int, itemClickCallback: HomeDataItemClickListener) {
        this.activity = activity
        this.itemClickCallback = itemClickCallback
        if (data == null || data.isEmpty()) {
            visibility = View.GONE
            (parent as View).visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        (parent as View).visibility = View.VISIBLE
        this.type = type
        // The codes this view uses do not always match the extra sent to the list screen: 4 sends
        // 5, 10 sends 4, 12 sends 7, 13 sends 8, and both 6 and 11 send 6. Type 5 opens a
        // different list screen with no extra. For an unlisted code, intent stays null, the title
        // is left unchanged and "more" does nothing.
        var intent: Intent? = null
        when (type) {
            1 -> {
                title.text = "单位检查任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 1)
            }
            2 -> {
                title.text = "消防宣传任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 2)
            }
            3 -> {
                title.text = "单位采集任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 3)
            }
            4 ->{
                title.text = "公共消防设施采集任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 5)
            }
            5 -> {
                title.text = "待处理隐患"
                intent = Intent(context, TodoSmallCheckTaskListActivity::class.java)
            }
            6->{
                title.text = "消防联席会议"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 6)
            }
            10-> {
                title.text = "公共消防设施检查任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 4)
            }
            11->{
                title.text = "消防联席会议任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 6)
            }
            12->{
                title.text = "指导任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 7)
            }
            13->{
                title.text = "工作例会任务"
                intent = Intent(context, TodoNormalTaskListActivity::class.java)
                intent.putExtra("type", 8)
            }
        }
        // "More" shows only from five items up: four items hide it, five show it.
        if (data.size < 5) {
            more.visibility = View.GONE
        } else {
            more.visibility = View.VISIBLE
        }
        more.setOnClickListener {
            intent?.also { context.startActivity(it) }
        }
        // The adapter and the touch listener are set up only once. The listener's when(type) and
        // itemClickCallback refer to the arguments of that first call, so later calls change only
        // the rows and the type field that compareCode reads.
        if (adapter == null) {
            this.data_source = data
            adapter = SmallGriderHomeDataListAdapter(activity, R.layout.layout_home_data_item, this.data_source, type)
            // Uses the adapter library's load animation, with the first four items left unanimated
            // and isFirstOnly(false) letting it run again beyond first display.
            adapter!!.openLoadAnimation(1)
            adapter!!.isFirstOnly(false)
            adapter!!.setNotDoAnimationCount(4)
            data_list.setHasFixedSize(true)
            data_list.layoutManager = LinearLayoutManager(context)
            // Turning off nested scrolling lets this list move with an enclosing scroll container
            // instead of scrolling by itself.
            data_list.isNestedScrollingEnabled = false
            data_list.adapter = adapter
            data_list.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // position indexes data_source, which setNewData keeps in step with the
                    // adapter's rows.
                    currentData = this@HomeDataView.data_source[position]
                    if (currentData is SmallCheckInfo) {
                        // A hazard item skips the code check and opens the pre-check screen
                        // directly; the result comes back to the host activity under request code
                        // 101.
                        val intent = Intent(context, UnitSmallCheckPreActivity::class.java)
                        intent.putExtra("data", currentData as Serializable)
                        (context as Activity).startActivityForResult(intent, 101)
                    } else if (currentData is TodoNormalTaskBean) {
                        when (type) {
                            1 -> {
                                val code: String
                                val unit_info = (currentData as TodoNormalTaskBean).unit_info
                                // A task with a unit code is handed to the host callback with that
                                // code. Without a code, it goes straight to compareCode(""), which
                                // passes because compareCode reads a null unit code as "".
                                if (TextUtils.isEmpty(unit_info.sunit_code)) {//任务没有编号
                                    // Reaches compareCode with currentData already set, so the
                                    // type-1 branch there checks "" against the unit code.
                                    compareCode("")
                                } else {
                                    code = if (currentData is SmallCheckInfo) {
                                        (currentData as SmallCheckInfo).unit_info.sunit_code
                                    } else {
                                        (currentData as TodoNormalTaskBean).unit_info.sunit_code
                                    }
                                    // The host callback receives the unit code and is expected to
                                    // scan and call compareCode or gotoUnitReview later.
                                    itemClickCallback.onHomeDataClick(code)
                                }
                            }
                            2 -> {
                                compareCode("")
                            }
                            3 -> {
                                // Collection tasks ask first: the true flag makes the dialog scan
                                // with request 21 and mark a rejection as a unit task.
                                showDialog(context,true).show()
                            }
                            4->{
                                showDialog(context,false).show()
                            }
                            6->compareCode("")
                            10->{
                                // An empty facility code and a present one both end in
                                // compareCode, which checks the given code against the facility
                                // code.
                                if(TextUtils.isEmpty((currentData as TodoNormalTaskBean).facility_info.code)){//任务没有编号
                                    compareCode("")
                                }else{
                                    val code =  (currentData as TodoNormalTaskBean).facility_info.code
                                    compareCode(code)
                                }
                            }
                            // Types 2, 6, 11, 12 and 13 need no scan, so "" goes straight to
                            // compareCode, which does not check the code for these types.
                            11-> compareCode("")//消防联席会议任务不用扫描
                            12-> compareCode("")//指导任务不用扫描
                            13-> compareCode("")//工作例会任务不用扫描
                        }
                    }
                }
            })
        } else {
            this.data_source = data
            adapter!!.setNewData(this.data_source)
        }
    }

     /**
      * The capture screen is only started after MipcaActivityCapture.getIntent reports success
      * through its callback. It is started for a result on the host activity with the given
      * request code, so the scanned value goes to that activity and not to this view.
      * ableEmptyCode is set to true on the intent.
      */
     fun toScan(requestCode: Int) {
        val intent = Intent(context as Activity, MipcaActivityCapture::class.java)
        intent.putExtra("ableEmptyCode", true)
        MipcaActivityCapture.getIntent(context as Activity, object : MipcaActivityCapture.Callback {
            override fun onSuccess(resultIntent: Intent) {
                (context as Activity).startActivityForResult(intent, requestCode)
            }
        })
    }

    /**
     * Builds a two-button dialog for collection tasks; the caller shows it. Both buttons read
     * currentData when they are tapped, not when the dialog is built.
     */
    private fun showDialog(context: Context, isUnit: Boolean): Dialog {
        val contentView = LayoutInflater.from(context).inflate(R.layout.input_dialog, null)
        val dialog = Dialog(context, R.style.customDialog)
        dialog.setContentView(contentView)

        val leftBtn: Button = contentView.findViewById(com.gsgrid.client.R.id.left_btn)
        val rightBtn: Button = contentView.findViewById(R.id.right_btn)
        leftBtn.setOnClickListener {
            if (currentData == null) {
                dialog.dismiss()
            } else {
                if (!TextUtils.isEmpty((currentData as TodoNormalTaskBean).id)) {
                    val intent = Intent(context, RejectTaskActivity::class.java)
                    intent.putExtra("task_id", (currentData as TodoNormalTaskBean).id)
                    intent.putExtra("isUnit",isUnit)
                    context.startActivity(intent)
                    dialog.dismiss()
                }
            }
        }

        rightBtn.setOnClickListener {
            if (currentData == null)
                dialog.dismiss()
            else{
                if(isUnit)
                {
                    // Request code 21 is for unit collection and 22 for facility collection, so
                    // the host can tell the two scans apart.
                    toScan(21)
                }else{
                    toScan(22)
                }
                dialog.dismiss()
            }

        }
        // A tap outside does not close the dialog, but back does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        return dialog
    }

    fun gotoUnitReview(code: String,smallCheckInfo: SmallCheckInfo) {
        if (currentData is TodoNormalTaskBean)
        {
            if(!TextUtils.equals(code,(currentData as TodoNormalTaskBean).unit_info.sunit_code))
            {
                ToastUtil.showShort(context,"编码不一致")
                return
            }
            val intent = Intent(context, UnitSmallCheckPreActivity::class.java)
            intent.putExtra("data",smallCheckInfo)
            intent.putExtra("type",1)
            intent.putExtra("task_id",(currentData as TodoNormalTaskBean).id)
            (context as Activity).startActivityForResult(intent, 101)
        }
    }
    /**
     * Does nothing if nothing has been tapped yet. A hazard item must match its unit code exactly
     * before the check screen opens.
     */
    fun compareCode(code: String) {
        if (currentData is SmallCheckInfo) {
            if (!TextUtils.equals(code,(currentData as SmallCheckInfo).unit_info.sunit_code)) {
                ToastUtil.showShort(context,"编码不一致")
                return
            }
            val intent = Intent(context, UnitSmallCheckActivity::class.java)
            intent.putExtra("data", currentData as Serializable)
            (context as Activity).startActivityForResult(intent, 101)
        } else if (currentData is TodoNormalTaskBean) {
            val item = currentData
            if (item is TodoNormalTaskBean) {
                // The launched screens get only these four task fields, not the whole bean.
                val info = ScanResp.DataBean.TaskBean()
                info.id = item.id
                info.task_name = item.task_name
                info.deadline_time = item.deadline_time
                info.target_id = item.target_id
                when (type) {
                    1 -> {
                        // A null unit code is compared as "". A task without a code therefore
                        // passes with "", while a coded task needs the exact scanned code: "A1"
                        // passes only against "A1".
                        if (!TextUtils.equals(code,(currentData as TodoNormalTaskBean).unit_info.sunit_code ?: "")) {
                            ToastUtil.showShort(context,"编码不一致")
                            return
                        }
                        val intent = Intent(activity, UnitCheckActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        intent.putExtra("unit_id", item.unit_info.id)
                        intent.putExtra("unit_name", item.unit_info.sunit_name)
                        activity!!.startActivity(intent)
                    }
                    2 ->{
                        val intent = Intent(activity, PublicityTaskAddActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        activity!!.startActivity(intent)
                    }
                    // Collection types 3 and 4 do not check the code; they pass the scanned value
                    // on to the input screen.
                    3->{
                        val intent = Intent(activity, UnitAddInputActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        intent.putExtra("code", code)
                        activity!!.startActivity(intent)
                    }
                    4->{
                        val intent = Intent(activity, FacilityAddInputActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        intent.putExtra("code", code)
                        activity!!.startActivity(intent)
                    }
                    6->{
                        val intent = Intent(activity, MeetingTaskAddActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        activity!!.startActivity(intent)
                    }
                    10->{
                        // Facility checks need the scanned code to equal the facility code, with
                        // null read as "", before the device screen opens.
                        if (!TextUtils.equals(code, (currentData as TodoNormalTaskBean).facility_info.code ?: "")) {
                            ToastUtil.showShort(context,"编码不一致")
                            return
                        }
                        val intent = Intent(activity, DeviceCheckActivity::class.java)
                        intent.putExtra("device_id", item.facility_info.id)
                        intent.putExtra("device_name", item.facility_info.name)
                        intent.putExtra("taskInfo", info)
                        activity!!.startActivity(intent)
                    }
                    // Types 6, 11 and 13 all open the meeting screen with the same task info.
                    11 ->{//跳转消防联席会议
                        val intent = Intent(activity, MeetingTaskAddActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        activity!!.startActivity(intent)
                    }
                    12 ->{//跳转指导任务
                        val intent = Intent(activity, GuideActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        activity!!.startActivity(intent)
                    }
                    13 ->{//跳转工作例会
                        val intent = Intent(activity, MeetingTaskAddActivity::class.java)
                        intent.putExtra("taskInfo", info)
                        activity!!.startActivity(intent)
                    }
                }
            }
        }
    }
}
