/*
 * Shows a paged, pull-to-refresh list of units from the grid service, fifteen per page, and opens
 * a unit's detail screen when a row is tapped. onCreateView binds the views and wires the refresh
 * and load-more listeners to getData. It also builds the adapter over the shared patrolTaskBean
 * list and requests the first page. getData sends the login user's token and grid id with skip and
 * limit, then on the main thread replaces or appends rows and calls initView to redraw. curPage is
 * the cursor that the listeners, getData's callbacks and update all read or change, and a
 * RESULT_OK return from the detail screen starts a refresh.
 */
package com.grid.client.ui.fragment.small;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.grid.client.R;
import com.grid.client.adapter.UnitListAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.UnitBean;
import com.grid.client.api.response.GetUnitListResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.ui.unit.UnitDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import framework.hz.salmon.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentResourceSmoke extends BaseFragment {
    @BindView(com.gsgrid.client.R.id.rv_list)
    RecyclerView rvList;
    @BindView(com.gsgrid.client.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(com.gsgrid.client.R.id.total_device_num)
    TextView totalDeviceNum;

    @BindView(R.id.noData_layout)
    RelativeLayout noDataLayout;


    /**
     * Backing list handed to the adapter; getData changes it in place and initView then notifies
     * the adapter, so the adapter only sees new rows while both keep pointing at this same list
     * object.
     */
    List<UnitBean> patrolTaskBean = new ArrayList<>();
    BaseQuickAdapter mAdapter;

    /**
     * Zero-based page index; the request offset is curPage * 15, so page 2 asks for skip 30.
     */
    private int curPage;


    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_unit_list, container, false);
        ButterKnife.bind(this, v);

        //刷新控件设置
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request so the offset is 0 and onNext clears the old rows
                // instead of appending to them.
                curPage = 0;
                // oper 1 marks a refresh, so the callbacks finish the refresh spinner.
                getData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the call so the request asks for the next page; onError steps it
                // back if the load fails.
                curPage++;
                // oper 2 marks a load-more, so the callbacks finish the load-more spinner and roll
                // back curPage on error.
                getData(2);
            }
        });


        //初始化RecyclerView
        mAdapter = new UnitListAdapter(getActivity(), patrolTaskBean, mHandler);
        // Rows fade in, only on their first display, and the first four rows skip the animation.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(true);
        mAdapter.setNotDoAnimationCount(4);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getContext(), UnitDetailActivity.class);
                // position indexes patrolTaskBean directly, which lines up with the adapter's rows
                // because both use the same list.
                intent.putExtra("unitId", "" + patrolTaskBean.get(position).getId());
                // Request code 1001 is matched in onActivityResult to refresh the list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, 1001);
            }
        });
        totalDeviceNum.setVisibility(View.VISIBLE);
        totalDeviceNum.setText("共有999个烟感");


        //获取列表
        getData(1);


        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    private void getData(final int oper) {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(getActivity()).getAccess_token());
        // Offset derived from the page cursor with a fixed page size of 15; for curPage 1 this
        // sends skip "15" and limit "15".
        params.put("skip", curPage * 15 + "");
        params.put("limit", "" + 15);
        params.put("grid_id", "" + GlobalVariable.getLoginUser(getActivity()).getGrid_id());

        // The request runs on the io scheduler and callbacks arrive on the main thread, which the
        // list, text and spinner updates below require.
        ApiProvider.getInstance().gridService.getUnitList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetUnitListResponse>(getActivity()) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                        // Each request closes only the spinner of the gesture that started it.
                        if (oper == 1) {
                            refreshLayout.finishRefresh();

                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (oper == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Undoes the advance made in onLoadmore so the next load-more retries
                            // the same offset.
                            curPage--;
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onNext(GetUnitListResponse response) {
                        super.onNext(response);
                        // curPage 0 means a first page, so earlier rows are dropped; later pages
                        // are appended.
                        if (curPage == 0) {
                            patrolTaskBean.clear();
                        }
                        patrolTaskBean.addAll(response.getData().getUnit_list());

                        initView(response.getData().getTotal());
                    }
                });
    }

    /**
     * Redraws the list after patrolTaskBean changed and toggles the empty placeholder, which is
     * shown only when no rows are held.
     */
    private void initView(int total) {
        //刷新列表
        totalDeviceNum.setText("共有0个烟感");
        mAdapter.notifyDataSetChanged();
        if (patrolTaskBean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Codes 104 and 1001 both fall through to the same refresh, and only a RESULT_OK
            // result triggers it.
            case 104:
            case 1001:
                //刷新界面

                if (resultCode == Activity.RESULT_OK) {
                    // autoRefresh goes through the refresh listener, which resets curPage and
                    // reloads page one.
                    refreshLayout.autoRefresh();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reloads from the first page without the pull gesture, using oper 1 so the callbacks treat it
     * as a refresh.
     */
    public void update() {
        curPage = 0;
        getData(1);
    }
}
