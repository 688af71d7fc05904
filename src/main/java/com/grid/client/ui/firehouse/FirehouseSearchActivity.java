/*
 * Searches fire stations by name or address in the user's grid, showing results ten per page in a
 * list with pull-to-refresh and load-more. A search stores the keyword in search_content and
 * starts a refresh. The refresh listener resets curPage to 1 and calls getData(1); load-more
 * advances curPage and calls getData(2). getData fills patrolTaskBean, the list shared with the
 * adapter, clearing it only for page 1. Tapping a result opens its detail screen, and a RESULT_OK
 * return triggers another refresh.
 */
package com.grid.client.ui.firehouse;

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
import com.grid.client.adapter.FirehouseListAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.StationBean;
import com.grid.client.api.response.GetStationResponse;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirehouseSearchActivity extends BaseActivity {
    @BindView(com.grid.client.R.id.et_search)
    ExEditText et_search;
    @BindView(R.id.btn_sure)
    TextView btn_sure;
    @BindView(com.grid.client.R.id.noData_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Created over patrolTaskBean itself, so changing that list and calling notifyDataSetChanged
     * updates the rows.
     */
    BaseQuickAdapter mAdapter;
    /**
     * Page to request next. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int curPage = 1;
    /**
     * Keyword captured when a search or refresh starts; load-more pages reuse it even if the field
     * is edited afterwards.
     */
    private String search_content;
    List<StationBean> patrolTaskBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.grid.client.R.layout.activity_search);
        // Closes at once without a logged-in user, since getData reads the user's token and grid
        // id.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish();
            return;
        }
        ButterKnife.bind(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        }
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh with an empty field only shows a toast and stops the spinner; no
                // request is made.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    ToastUtil.showShort(FirehouseSearchActivity.this, "请输入名称或地址");
                    refreshlayout.finishRefresh();
                } else {
                    search_content = et_search.getText().toString();
                    curPage = 1;
                    getData(1);
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request so getData sends the next page number; onError undoes
                // it.
                curPage += 1;
                getData(2);
            }
        });
        mAdapter = new FirehouseListAdapter(this, patrolTaskBean, mHandler);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mAdapter.setNotDoAnimationCount(4);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(FirehouseSearchActivity.this, FirehouseDetailActivity.class);
                intent.putExtra("station_id", patrolTaskBean.get(position).getId());
                // Request code 1001 is checked in onActivityResult to reload the list.
                startActivityForResult(intent, 1001);
            }
        });

        btn_sure.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button reads "取消" (cancel) while the field is empty, matching doSearch,
                // which closes the screen when there is no text.
                if (TextUtils.isEmpty(s.toString()))
                    btn_sure.setText("取消");
                else
                    btn_sure.setText("搜索");
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false lets the editor
                // carry on with its default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String keyword = et_search.getText().toString();
                        if (TextUtils.isEmpty(keyword)) {
                            ToastUtil.showShort(FirehouseSearchActivity.this, "请输入名称或地址");
                        } else {
                            doSearch();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Hides the keyboard, then closes the screen if the field is empty. Otherwise it starts an
     * automatic refresh, which reaches the refresh listener and so loads page 1.
     */
    private void doSearch() {
        KeyBoardUtils.hideKeyboard(FirehouseSearchActivity.this);
        String edt_device_name = et_search.getText().toString();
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
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                KeyBoardUtils.openKeyboard(FirehouseSearchActivity.this, et_search);
            }
        };
        // Opens the keyboard 200 ms after each resume, including a return from the detail screen.
        handler.postDelayed(r, 200);
    }

    /**
     * oper 1 marks a refresh and any other value a load-more; it decides which indicator is
     * stopped and whether curPage is rolled back on error.
     */
    private void getData(final int oper) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        params.put("page", "" + curPage);
        params.put("limit", "10");
        // Sends the keyword stored by the last search or refresh, not the field's current text.
        params.put("search_name", search_content);
        params.put("grid_id", "" + GlobalVariable.getLoginUser(FirehouseSearchActivity.this).getGrid_id());
        ApiProvider.getInstance().gridService.getStation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetStationResponse>(this) {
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
                        if (oper == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Undoes the increment made in onLoadmore, so a retry asks for the
                            // same page.
                            curPage -= 1;
                            refreshLayout.finishLoadmore();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(GetStationResponse response) {
                        super.onNext(response);
                        // Page 1 replaces the list and later pages append to it. For example, page
                        // 2 adds up to ten more stations after the first ten.
                        if (curPage == 1) {
                            patrolTaskBean.clear();
                        }
                        patrolTaskBean.addAll(response.getData().getData());
                        initView(response.getData().getCount());
                    }
                });
    }

    private void initView(int total) {
        mAdapter.notifyDataSetChanged();
        // Shows the no-data layout only when no stations are listed.
        if (patrolTaskBean.size() == 0)
            noDataLayout.setVisibility(View.VISIBLE);
        else
            noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message without acting on it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // -1 is Activity.RESULT_OK. The detail screen returning it reloads the current
                // search from page 1.
                if (resultCode == -1) {
                    refreshLayout.autoRefresh();
                }
                break;
            default:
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
     * Reloads page 1 with the stored keyword directly, without going through the refresh listener,
     * so the field's current text is not read again.
     */
    public void update() {
        curPage = 1;
        getData(1);
    }

}
