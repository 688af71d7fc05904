/*
 * Shows the details of one grid, identified by the "grid_id" intent extra. onCreate reads the id
 * and starts a single request carrying the login token and that id. The request runs on the IO
 * scheduler and delivers its result on the main thread. A successful response is stored in info,
 * and then initView fills the labelled text fields and the member list from it.
 */
package com.grid.client.ui.grid

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.grid.client.R
import com.grid.client.adapter.GridMoreMemberAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GridMoreInfoResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.view.TitleBar
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 更多网格信息
 */
class GridMoreInfoActivity : BaseActivity() {
    private var grid_id: String = ""
    /**
     * Null until onNext assigns it; initView dereferences it with !!, so initView may only run
     * after a successful response.
     */
    private var info: GridMoreInfoResp.DataBean? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_more_info)
        // Pads the title bar by the status bar height returned from getStatusHeight.
        findViewById<TitleBar>(R.id.tb_bar).setPadding(0, getStatusHeight(this), 0, 0)

        grid_id = intent.getStringExtra("grid_id")

        appGridMoreInfo()
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    private fun appGridMoreInfo() {
        // Both onError and onNext dismiss this dialog, so it closes whether the request succeeds
        // or fails.
        showProgressDialog()
        val params = HashMap<String, String>()
        val user = GlobalVariable.getLoginUser(this)
        params["token"] = user.access_token
        params["grid_id"] = grid_id
        // Callbacks are observed on the main thread because onNext goes on to touch views through
        // initView.
        ApiProvider.getInstance().gridService.appGridMoreInfo(params).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : BaseSubscriber<GridMoreInfoResp>(this) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                dismissProgressDialog()
            }

            override fun onNext(t: GridMoreInfoResp?) {
                super.onNext(t)
                dismissProgressDialog()
                // The !! throws if the response object itself is null.
                info = t!!.data
                initView()
            }
        })
    }

    private fun initView() {
        // Each field is shown after a fixed label inside a string template.
        findViewById<TextView>(R.id.tv_grid_type).text = "网格类型：${info!!.grid_type}"
        findViewById<TextView>(R.id.tv_org).text = "所属机构：${info!!.parent_grid_name}"
        findViewById<TextView>(R.id.tv_grid_addr).text = "网格地址：${info!!.grid_address}"
        findViewById<TextView>(R.id.tv_households_count).text = "户数：${info!!.households_count}"
        findViewById<TextView>(R.id.tv_situation).text = info!!.basic_info
        val rvMember = findViewById<RecyclerView>(R.id.rlv_member)
        rvMember.layoutManager = LinearLayoutManager(this)
        // The member list gets a new layout manager and adapter each time initView runs.
        rvMember.adapter = GridMoreMemberAdapter(this, info!!.grid_member)
    }

    override fun onClick(v: View?) {

    }
}
