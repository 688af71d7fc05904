/*
 * Lists the child grids of the grid given by the "grid_id" extra, and closes at once when no user
 * is logged in. Loading always goes through the pull-to-refresh listener, and the first load is
 * started by autoRefresh. Each response replaces info. initView builds the list on the first
 * response and only swaps its data afterwards. Tapping a row opens GridDetailActivity for that
 * child grid.
 */
package com.grid.client.ui.grid

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.grid.client.R
import com.grid.client.adapter.SubGridAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GridInfoResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.view.TitleBar
import me.texy.treeview.GridNode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 下级网格列表
 */
class SubGridlistActivity : BaseActivity() {
    private var grid_id: String = ""
    private var info: GridInfoResp? = null
    private var adapter: SubGridAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gridlist)
        // Finishing here, before the listener is set, keeps appSubGridlist from reading
        // access_token on a missing user.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish();
            return
        }
        findViewById<TitleBar>(R.id.tb_header10).setPadding(0, getStatusHeight(this), 0, 0)
        grid_id = intent.getStringExtra("grid_id")
        // Each pull reloads the list; both callbacks call finishRefresh, so the indicator stops on
        // success and on failure.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            appSubGridlist()
        }

        // autoRefresh fires the listener above, so the first load takes the same path as a manual
        // pull.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }

    private fun appSubGridlist() {
        val params = HashMap<String, String>();
        val user = GlobalVariable.getLoginUser(this)
        params["token"] = user.access_token
        params["grid_id"] = grid_id
        ApiProvider.getInstance().gridService.appFindSonGrid(params).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : BaseSubscriber<GridInfoResp>(this) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }

            override fun onNext(t: GridInfoResp?) {
                super.onNext(t)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // The whole response is kept, and info.data serves as both the adapter's list and
                // the lookup source for clicks.
                info = t
                initView()
            }
        })
    }

    private fun initView() {
        // The adapter, layout manager and click listener are set up only once, on the first
        // response.
        if (adapter == null) {
            val rvSubGrid = findViewById<RecyclerView>(R.id.rlv_sub_grid)
            rvSubGrid.layoutManager = LinearLayoutManager(this)
            adapter = SubGridAdapter(this, info!!.data)
            rvSubGrid.adapter = adapter
            adapter!!.setOnItemClickListener { _, _, position ->
                val item = info!!.data.get(position) as GridNode
                val intent = Intent(this, GridDetailActivity::class.java).apply {
                    putExtra("grid_id", item.id)
                }
                startActivity(intent)
            }
        } else {
            // Later refreshes replace the adapter's list with the new response data instead of
            // rebuilding the view.
            adapter!!.setNewData(info!!.data)
        }
    }

    override fun onClick(v: View?) {
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

}
