/*
 * A LinearLayout section that shows a titled list of to-do task beans and turns a tap on an item
 * into navigation to a task-specific screen. initData fills the header and the RecyclerView: the
 * first non-empty call creates the adapter and click listener, later calls only swap the data, and
 * a null or empty list hides the section. A tap stores the tapped bean in currentBean, then either
 * calls compareCode directly or asks the host activity to scan or look up a code, passing this
 * view along. compareCode and gotoUnitReview both read currentBean, and compareCode also needs
 * setAcitivity to have been called first.
 */
package com.grid.client.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.grid.client.R
import com.grid.client.adapter.TodoTaskListAdapter
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.model.TodoNormalTaskBean
import com.grid.client.api.response.ScanResp
import com.grid.client.ui.device.DeviceCheckActivity
import com.grid.client.ui.guide.GuideActivity
import com.grid.client.ui.meeting.MeetingTaskAddActivity
import com.grid.client.ui.publicity.PublicityTaskAddActivity
import com.grid.client.ui.task.TodoNormalTaskListActivity
import com.grid.client.ui.unit.FacilityAddInputActivity
import com.grid.client.ui.unit.UnitAddInputActivity
import com.grid.client.ui.unit.UnitCheckActivity
import com.grid.client.ui.unit.UnitSmallCheckPreActivity
import com.grid.client.util.ToastUtil

import framework.hz.salmon.view.RecycleViewDivider

import java.io.Serializable
import java.lang.ref.WeakReference

class TodoTaskDataView : LinearLayout {
    /**
     * Created lazily on the first non-empty initData; non-null means the RecyclerView is already
     * configured and the listener is already attached.
     */
    internal var adapter: TodoTaskListAdapter? = null
    /**
     * List behind the adapter; the click listener indexes it by adapter position, so it must stay
     * the same list the adapter shows.
     */
    internal var data_resource: List<TodoNormalTaskBean> = ArrayList()
    /**
     * Held weakly so the view does not keep the activity alive; get() returns null once it is
     * collected.
     */
    internal var activity: WeakReference<TodoNormalTaskListActivity>? = null

    /**
     * Bean of the most recently tapped item; compareCode force-unwraps it, so it throws if called
     * before any tap.
     */
    internal var currentBean: TodoNormalTaskBean? = null

    /**
     * Updated on every initData call and read by compareCode, while the click listener uses the
     * taskType parameter captured on the first call.
     */
    internal var taskType: Int = 0


    /**
     * Every constructor runs initView, so the child views exist before initData looks them up.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * The only place the weak activity reference is assigned; initData's activity parameter does
     * not set it.
     */
    fun setAcitivity(activity: TodoNormalTaskListActivity) {
        this.activity = WeakReference<TodoNormalTaskListActivity>(activity)
    }

    private fun initView() {
        // Inflating with this as root attaches the layout's children directly to this view, so
        // findViewById here finds title, more and data_list.
        val rootView = View.inflate(context, R.layout.layout_view_home_data, this)
        ButterKnife.bind(rootView)
    }

    /**
     * mType picks the header text for 1, 2 or 3 and leaves it unchanged otherwise; taskType picks
     * the tap action. Example: initData(a, listOf(b), 2, 4) shows the section with the mType 2
     * title, and a tap on b leads to the device check flow.
     */
    fun initData(activity: TodoNormalTaskListActivity, data: List<TodoNormalTaskBean>?, mType: Int, taskType: Int) {
        this.taskType = taskType

        // On null or empty data the section is hidden, and the adapter and data_resource keep
        // their previous values.
        if (data != null && !data.isEmpty()) {
            visibility = View.VISIBLE
            when (mType) {
                (1) -> {
                    val view = findViewById(R.id.title) as TextView
                    view.text = "本周任务"
                }

                (2) -> {
                    val view = findViewById(R.id.title) as TextView
                    view.text = "督办任务"
                }

                (3) -> {
                    val view = findViewById(R.id.title) as TextView
                    view.text = "历史未完成任务"
                }
            }
            val layout = findViewById(R.id.more) as LinearLayout
            layout.setVisibility(View.GONE)
            // Setup runs once, so later calls do not stack another divider or a second touch
            // listener on the list.
            if (adapter == null) {
                data_resource = data
                // The adapter's last argument is fixed at creation from the first taskType, true
                // only for 7.
                adapter = TodoTaskListAdapter(activity, R.layout.layout_home_data_item, data_resource, taskType == 7)
                adapter!!.openLoadAnimation(1)
                // With false, items animate again each time they appear, not only the first time.
                adapter!!.isFirstOnly(false)
                adapter!!.setNotDoAnimationCount(4)
                val view = findViewById(R.id.data_list) as RecyclerView
                view.setHasFixedSize(true)
                val view1 = findViewById(R.id.data_list) as RecyclerView
                view1.addItemDecoration(RecycleViewDivider(context,
                        LinearLayout.HORIZONTAL, 1, 0xfff2f2f2.toInt()))
                val view2 = findViewById(R.id.data_list) as RecyclerView
                view2.setLayoutManager(LinearLayoutManager(context))
                val view3 = findViewById(R.id.data_list) as RecyclerView
                // Turned off so the list takes no part in nested scrolling with an enclosing
                // parent.
                view3.setNestedScrollingEnabled(false)
                val view4 = findViewById(R.id.data_list) as RecyclerView
                view4.setAdapter(adapter)
                val view5 = findViewById(R.id.data_list) as RecyclerView
                view5.addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Kept in the property because the scan and lookup paths come back to this
                        // view later and read it there.
                        currentBean = data_resource.get(position)

                        // 本周任务 taskType = 1 1.单位巡查----2.扫描单位二维码 2.撰写民情笔记 3.设备巡查（taskType = 4）
                        when (taskType) {
                            1 -> {
                                // isEmpty covers both null and "". compareCode("") then passes,
                                // because compareCode reads a null code as "".
                                if (TextUtils.isEmpty(currentBean!!.code)) {
                                    compareCode("")
                                } else {
                                    // A non-empty code goes to the host activity together with
                                    // this view, rather than straight to compareCode.
                                    activity.getScanCodeInfo(currentBean!!.code, this@TodoTaskDataView)
                                }

                            }
                            // null is enough here because compareCode's cases 2, 6 and 7 never
                            // read the code.
                            2 -> compareCode(null)
                            // Cases 3 and 5 start a scan with request codes 21 and 22;
                            // compareCode's matching cases pass the code on to the add screens as
                            // the "code" extra.
                            3 -> activity.scan(this@TodoTaskDataView, 21)
                            // The bean's own code is passed, so compareCode's equality check
                            // always passes. A null code becomes "", which matches compareCode's
                            // null-to-"" fallback.
                            4 -> if (TextUtils.isEmpty(currentBean!!.code)) {
                                compareCode("")
                            } else {
                                compareCode(currentBean!!.code)
                            }
                            5 -> activity.scan(this@TodoTaskDataView, 22)
                            6 -> compareCode(null)//会议
                            7 -> compareCode(null)//下乡指导
                        }

                    }
                })

            } else {
                data_resource = data
                // The listener reads data_resource at tap time, so it sees this new list as well.
                adapter!!.setNewData(data_resource)
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Builds a TaskBean from currentBean's id, name, deadline and target, and starts the screen
     * chosen by the taskType property. Cases 1 and 4 first require code to equal the bean's code,
     * with a null bean code counted as "". Example: bean code "A1" and code "A2" shows a toast and
     * stops.
     */
    fun compareCode(code: String?) {

        var info = ScanResp.DataBean.TaskBean()
        info.id = currentBean!!.id
        info.task_name = currentBean!!.task_name
        info.deadline_time = currentBean!!.deadline_time
        info.target_id = currentBean!!.target_id

        when (taskType) {
            1 -> {
                //扫描单位二维码  进入单位巡查

                if (!TextUtils.equals(code, currentBean!!.code ?: "")) {
                    ToastUtil.showShort(activity!!.get(), "编码不一致")
                    return
                }
                val context = activity!!.get()
                val intent = Intent(context, UnitCheckActivity::class.java)
                intent.putExtra("taskInfo", info as Serializable)
                intent.putExtra("unit_id", currentBean!!.target_id)
                intent.putExtra("unit_name", currentBean!!.unit_name)
                activity!!.get()!!.startActivity(intent)
            }
            2 -> {
                //撰写民情笔记
                val context = activity!!.get()
                val intent = Intent(context, PublicityTaskAddActivity::class.java)
                intent.putExtra("taskInfo", info as Serializable)
                activity!!.get()!!.startActivity(intent)
            }
            3 -> {

                val context = activity!!.get()
                val intent = Intent(context, UnitAddInputActivity::class.java)
                intent.putExtra("taskInfo", info as Serializable)
                intent.putExtra("code", code)
                activity!!.get()!!.startActivity(intent)
            }
            4 -> {
                if (!TextUtils.equals(code, currentBean!!.code ?: "")) {
                    ToastUtil.showShort(activity!!.get(), "编码不一致")
                    return
                }
                val context = activity!!.get()
                val intent = Intent(context, DeviceCheckActivity::class.java)
                intent.putExtra("device_id", currentBean!!.target_id)
                intent.putExtra("device_name", currentBean!!.facility_name)
                intent.putExtra("taskInfo", info as Serializable)
                activity!!.get()!!.startActivity(intent)
            }
            5 -> {
                val context = activity!!.get()
                val intent = Intent(context, FacilityAddInputActivity::class.java)
                intent.putExtra("taskInfo", info as Serializable)
                intent.putExtra("code", code)
                activity!!.get()!!.startActivity(intent)
            }
            6 -> {
                //会议
                if (activity != null && activity!!.get() != null) {
                    val intent = MeetingTaskAddActivity.getCallingIntent(activity!!.get()!!, info)
                    activity!!.get()!!.startActivity(intent)
                }
            }

            7 -> {

                //下乡指导
                if (activity != null && activity!!.get() != null) {
                    val context = activity!!.get()
                    val intent = Intent(context, GuideActivity::class.java)
                    intent.putExtra("taskInfo", info as Serializable)
                    activity!!.get()!!.startActivity(intent)
                }
            }
        }
    }


    /**
     * Opens the small-check pre screen with the check info, type 1 and the current task id, for
     * result code 101. The is-check fails while currentBean is null, so nothing happens before a
     * tap.
     */
    fun gotoUnitReview(code: String, smallCheckInfo: SmallCheckInfo) {
        if (currentBean is TodoNormalTaskBean) {
            // Needs the view's context to be the Activity itself, because startActivityForResult
            // is called on it and the cast throws for any other context.
            val context = getContext() as Activity
            val intent = Intent(getContext(), UnitSmallCheckPreActivity::class.java)
            intent.putExtra("data", smallCheckInfo as Serializable)
            intent.putExtra("type", 1)
            intent.putExtra("task_id", currentBean!!.id)
            context.startActivityForResult(intent, 101)
        }
    }

}
