package com.grid.client.ui.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.TodoNormalTaskBean
import com.grid.client.api.response.GetNormalTaskResponse
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.TodoTaskDataView
import com.mining.app.zxing.MipcaActivityCapture
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import framework.hz.salmon.base.BaseActivity

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_todo_normal_task.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 待处理任务列表
 */
class TodoNormalTaskListActivity : BaseActivity(){

    //任务类型
    var taskType: Int? = null
    //当前跳过页数
    var skip: Int = 0
    //待处理任务数据集合
    var data_resource: ArrayList<TodoNormalTaskBean> = ArrayList()

    /**
     * Set by scan and by the two-argument getScanCodeInfo, then dereferenced with !!, so a scan
     * result that arrives before either call throws.
     */
    private var currentView: TodoTaskDataView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_normal_task)
        // Registers for the event bus so handleEvent receives RefreshBean; onDestroy unregisters
        // before super.
        EventManager.register(this)
        //获取页面类型
        taskType = intent.getIntExtra("type",0)
        //根据类型设置页面title
        var titleStr: String? = null
        // Type 0 is also the default when the extra is missing; it calls finish(), but the rest of
        // onCreate still runs. Values outside 1..8 leave titleStr null.
        when(taskType){
            0 -> finish()
            1 ->titleStr = "单位检查任务"
            2 ->titleStr = "消防宣传任务"
            3 ->titleStr = "单位采集任务"
            4 ->titleStr = "消防设施检查任务"
            5 ->titleStr = "消防设施采集任务"
            6 ->titleStr = "消防联席会议任务"
            7 ->titleStr = "指导任务"
            8 ->titleStr = "工作例会任务"
        }
        top_bar.setTitle(titleStr)
        // Pushes the top bar below the status bar by that bar's height.
        top_bar.setPadding(0, Utils.getStatusHeight(this), 0, 0)

        //设置刷新和加载更多，获取任务数据
        refreshLayout1.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarts at offset 0; flag 1 tells getTask to clear the list first.
                skip = 0
                getTask(1)
            }
        })
        //加载更多
        refreshLayout1.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Advanced before the request, so with skip 2 the request asks for offset 40;
                // onError undoes it.
                skip += 1
                getTask(2)
            }
        })
        history_task.setAcitivity(this)
        // Fires the refresh listener, so the first page loads on start.
        refreshLayout1.autoRefresh()

    }

    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onDestroy() {
        EventManager.unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {

    }

    /**
     * 接口请求获取任务数据
     */
    private fun getTask(flag: Int){
        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["task_type"] = taskType.toString()
        // The offset is the page number times the page size, for example skip 3 gives "60" with
        // limit "20".
        params["skip"] = (skip * 20).toString()
        params["limit"] = 20.toString()
        ApiProvider.getInstance().gridService.getNormalTask(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetNormalTaskResponse>(applicationContext){
                    override fun onNext(response: GetNormalTaskResponse) {
                        super.onNext(response)
                        //刷新清空数据
                        if (flag == 1) {
                            // Only a refresh clears the list; load-more appends to it.
                            data_resource.clear()
                        }
                        // Type 7 reads feedback_info, and every other type reads his_uncomp_tasks.
                        if (taskType != null && taskType == 7){//指导任务
                            data_resource.addAll(response.data.feedback_info)
                        }else{//其他类型任务，获取历史未完成任务
                            data_resource.addAll(response.data.his_uncomp_tasks)
                        }

                        // Hands over the whole accumulated list on each page, not only the new
                        // items.
                        history_task.initData(this@TodoNormalTaskListActivity,data_resource,3,taskType!!)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (flag == 1) {
                            refreshLayout1.finishRefresh()
                        } else {
                            // Rolls the page back so the next load-more asks for the same offset
                            // again.
                            skip -= 1
                            refreshLayout1.finishLoadmore()
                        }
                        dismissProgressDialog()
                    }

                    // On success the spinner is dismissed here, not in onNext, and the indicator
                    // that matches flag is closed.
                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                        if (flag == 1) {
                            refreshLayout1.finishRefresh()
                        } else {
                            refreshLayout1.finishLoadmore()
                        }

                    }
                })
    }

    /**
     * 开始扫码
     */
    fun scan(mView: TodoTaskDataView, requestCode: Int){
        // Remembered so onActivityResult can route the scanned code to this view.
        currentView = mView
        MipcaActivityCapture.getIntent(this, object : MipcaActivityCapture.Callback {
            override fun onSuccess(intent: Intent) {
                // Opens the capture screen only once the callback reports success, passing
                // requestCode through so the result can be routed.
                this@TodoNormalTaskListActivity.startActivityForResult(Intent(this@TodoNormalTaskListActivity, MipcaActivityCapture::class.java), requestCode)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Reads the "code" extra; data!! throws if an OK result carries no intent.
            val scanresult = data!!.getStringExtra("code")
            when (requestCode) {
                // Codes 21 and 22 go through the server lookup first; any other code is compared
                // on currentView directly.
                21,22 -> getScanCodeInfo(scanresult)
                else -> currentView!!.compareCode(scanresult)
            }
        }
    }

    /**
     * 根据二维码获取扫码信息
     */
    fun getScanCodeInfo(code: String,mView: TodoTaskDataView){
        // Stores the view before the lookup, because the response handlers call into currentView.
        currentView = mView
        getScanCodeInfo(code)
    }

    fun getScanCodeInfo(code: String){
        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["code"] = code
        ApiProvider.getInstance().gridService.appScanCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<ScanResp>(this){
                    override fun onNext(scanResp: ScanResp) {
                        super.onNext(scanResp)
                        // For every type except 1, a code already bound to a unit or a facility
                        // shows a toast and stops, so compareCode is not called.
                        if (taskType == null || taskType != 1) {//不为单位检查任务时，二维码已录入则提示
                            if (!TextUtils.isEmpty(scanResp.data.unit_id)) {
                                ToastUtil.showShort(this@TodoNormalTaskListActivity, "该二维码已录入")
                                return
                            }
                            if (!TextUtils.isEmpty(scanResp.data.facility_id)) {
                                ToastUtil.showShort(this@TodoNormalTaskListActivity, "该二维码已录入")
                                return
                            }
                        } else {
                            // For type 1, a pending recheck record with a non-empty id sends the
                            // view to the review flow instead of the comparison.
                            if (scanResp.data != null && scanResp.data.need_recheck_small_check_info != null && !TextUtils.isEmpty(scanResp.data.need_recheck_small_check_info.id)) {
                                //重新检查流程
                                currentView!!.gotoUnitReview(code, scanResp.data.need_recheck_small_check_info)
                                return
                            }
                        }
                        // Reached only when none of the checks above returned.
                        currentView!!.compareCode(code)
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(messageEvent: RefreshBean) {
            // Any RefreshBean reloads from the first page through the refresh listener.
            refreshLayout1.autoRefresh()
    }
}
