/*
 * Searches facility devices by name or address and shows them in a paged, pull-to-refresh list.
 * Pressing the keyboard search action or the button calls doSearch, which stores the query and
 * triggers an automatic refresh. The refresh listener resets curPage to 0 and calls getData in
 * mode 1, while load-more increments curPage and calls getData in mode 2. getData requests 15
 * items per page on an IO thread and handles the result on the main thread: it clears
 * patrolTaskBean for page 0 and appends to it otherwise, then initView redraws the list. Tapping a
 * row opens the detail screen, and an OK result from that screen refreshes the list.
 */
package com.grid.client.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.grid.client.adapter.FacilityDeviceListAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.FacilityDeviceBean;
import com.grid.client.api.response.GetFacilityDeviceResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.util.ToastUtil;
import com.gsgrid.client.R;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import framework.hz.salmon.base.BaseActivity;
import framework.hz.salmon.view.searchbox.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alviren.widget.ExEditText;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceSearchActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.btn_sure)
    TextView btn_sure;

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(com.grid.client.R.id.et_search)
    ExEditText et_search;

    BaseQuickAdapter mAdapter;

    /**
     * Rows shown by the list. onNext clears them for page 0 and appends later pages, and item
     * clicks read from it by adapter position.
     */
    List<FacilityDeviceBean> patrolTaskBean = new ArrayList<>();

    @BindView(com.grid.client.R.id.noData_layout)
    RelativeLayout noDataLayout;

    /**
     * Query sent to the server. It is only set from a non-empty search box, so load-more keeps
     * using the last searched text even if the box has changed since.
     */
    private String search_content;

    /**
     * Filter taken from the launching intent's "is_completed" extra. If the extra is absent this
     * is null, and getData then sends the text "null".
     */
    private String is_completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.grid.client.R.layout.activity_search);

        // Without a logged-in user the screen closes before any views are bound, since getData
        // reads the token and grid id from that user.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish();
        } else {
            ButterKnife.bind(this);
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar.statusBarDarkFont(true).init();
            }

            refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
            refreshLayout.setEnableRefresh(true);

            is_completed = getIntent().getStringExtra("is_completed");

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {

                    // An empty box only shows a hint and stops the refresh animation. Otherwise
                    // the query is captured and paging restarts at 0, so onNext replaces the old
                    // rows.
                    if (TextUtils.isEmpty(et_search.getText().toString())) {
                        ToastUtil.showShort(DeviceSearchActivity.this, "请输入名称或地址");
                        refreshlayout.finishRefresh();
                    } else {
                        search_content = et_search.getText().toString();
                        curPage = 0;
                        getData(1);
                    }
                }
            });
            refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // curPage advances before the request, and onError rolls it back. For example,
                    // if page 2 fails, curPage returns to 1, and the next load-more asks for skip
                    // 30 again.
                    curPage++;
                    getData(2);
                }
            });

            mAdapter = new FacilityDeviceListAdapter(DeviceSearchActivity.this, patrolTaskBean, mHandler);
            mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            mAdapter.isFirstOnly(false);
            mAdapter.setNotDoAnimationCount(4);

            rvList.setHasFixedSize(true);
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setAdapter(mAdapter);


            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(DeviceSearchActivity.this, FacilityDeviceDetailActivity.class);
                    // The id and completion flag are passed as strings, and request code 1001 is
                    // matched in onActivityResult.
                    intent.putExtra("unitId", "" + patrolTaskBean.get(position).getId());
                    intent.putExtra("is_completed", "" + patrolTaskBean.get(position).getIs_completed());
                    startActivityForResult(intent, 1001);
                }
            });

            btn_sure.setOnClickListener(this);
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // With an empty box the button reads as cancel, and doSearch then finishes the
                    // activity. With text in the box it reads as search.
                    if (TextUtils.isEmpty(editable.toString())) {
                        btn_sure.setText("取消");
                    } else {
                        btn_sure.setText("搜索");
                    }
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action is handled, and returning false leaves the
                    // default editor handling in place. An empty box shows the hint here instead
                    // of calling doSearch, which would close the screen.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String str = et_search.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            ToastUtil.showShort(DeviceSearchActivity.this, "请输入名称或地址");
                        } else {
                            doSearch();
                        }
                    }
                    return false;
                }
            });


        }
    }

    /**
     * 执行搜索
     */
    private void doSearch() {
        //关闭键盘
        KeyBoardUtils.hideKeyboard(this);
        //判断搜索框内容是否为空
        String edt_device_name = et_search.getText().toString();
        // An empty box makes the button act as cancel. Otherwise autoRefresh goes through the
        // refresh listener, so the page reset and the refresh animation stay in one place.
        if (TextUtils.isEmpty(edt_device_name)) {
            finish();
        } else {
            search_content = edt_device_name;
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules the keyboard to open on the search box 200 ms later, on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeyboard(DeviceSearchActivity.this, et_search);
            }
        }, 200);
    }


    /**
     * 网络请求
     */
    private void getData(final int oper) {
        // oper 1 means refresh and any other value means load-more. It only decides which
        // animation to finish and whether a failure rolls back curPage.
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        // skip is curPage times 15. For example, curPage 2 gives skip 30 with limit 15, which
        // covers items 30 to 44.
        params.put("skip", "" + (curPage * 15));
        params.put("limit", "15");
        params.put("grid_id", GlobalVariable.getLoginUser(this).getGrid_id() + "");
        params.put("search", search_content);
        params.put("is_completed", is_completed + "");

        Observable<GetFacilityDeviceResponse> observable = ApiProvider
                .getInstance().gridService
                .getFacilityDevice(params);

        // The request runs on the IO scheduler, and its callbacks run on the main thread because
        // they touch views and the row list.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetFacilityDeviceResponse>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (oper == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed refresh just stops the animation. A failed load-more also
                        // undoes the page increment made in onLoadmore.
                        if (oper == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            curPage--;
                            refreshLayout.finishLoadmore();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(final GetFacilityDeviceResponse response) {
                        super.onNext(response);
                        // Page 0 replaces the rows and later pages append to them, so curPage must
                        // already hold the requested page when the response arrives.
                        if (curPage == 0) {
                            patrolTaskBean.clear();
                        }
                        patrolTaskBean.addAll(response.getData().getFacility_list());
                        initView(response.getData().getTotal());
                    }
                });
    }


    private int curPage;


    /**
     * 刷新列表并切换无数据提示
     *
     * @param total
     */
    private void initView(int total) {
        // The whole adapter is redrawn after each page. The no-data layout shows only when the
        // accumulated list is empty.
        mAdapter.notifyDataSetChanged();
        if (patrolTaskBean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for any message without acting on it.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // An OK result from the detail screen reruns the search through the refresh
                // listener, which uses the current box text.
                if (resultCode == this.RESULT_OK) {
                    refreshLayout.autoRefresh();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                doSearch();
                break;
        }
    }

    /**
     * 标记完成刷新页面
     */
    public void update() {
        // Reloads from the first page with the stored search_content without the empty-box check.
        // getData still calls finishRefresh when the request ends.
        curPage = 0;
        getData(1);
    }
}
