/*
 * Runs a paged search over units in the logged-in user's grid and lists the results. Text typed in
 * et_search becomes the query when the button or the keyboard search action calls doSearch, which
 * stores it in search_content and starts a refresh; the refresh and load-more listeners then call
 * getData, whose subscriber fills patrolTaskBean, the list the adapter shows. curPage and
 * search_content are the state shared by these steps: refresh resets the page to 0 so results are
 * replaced, while load more advances it so results are appended. Tapping a result opens
 * UnitDetailActivity, and an OK result from it runs the refresh again.
 */
package com.grid.client.ui.unit;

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
import com.grid.client.adapter.UnitListAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.UnitBean;
import com.grid.client.api.response.GetUnitListResponse;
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

public class UnitSearchActivity extends BaseActivity {
    BaseQuickAdapter mAdapter;
    /**
     * Backing list given to UnitListAdapter; it is cleared and refilled in place, and the adapter
     * is told of changes only through notifyDataSetChanged in initView.
     */
    List<UnitBean> patrolTaskBean = new ArrayList<>();
    /**
     * Zero-based page index; getData turns it into a skip of curPage times 15.
     */
    private int curPage;
    private String search_content;
    private String is_completed; //是否巡查

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.btn_sure)
    TextView btn_sure;
    @BindView(com.grid.client.R.id.noData_layout)
    RelativeLayout noDataLayout;
    @BindView(com.grid.client.R.id.et_search)
    ExEditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.grid.client.R.layout.activity_search);
        ButterKnife.bind(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        }
        // Sent unchanged as the is_completed filter with every request.
        is_completed = getIntent().getStringExtra("is_completed");

        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        // Clicks on btn_sure reach this activity's onClick, which calls doSearch.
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
                //设置控件的状态
                if (TextUtils.isEmpty(editable.toString())) {
                    // An empty field turns the button into a cancel button, matching doSearch,
                    // which finishes the activity when the text is empty.
                    btn_sure.setText("取消");
                } else {
                    btn_sure.setText("搜索");
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = et_search.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showShort(UnitSearchActivity.this, "请输入名称或地址");
                    } else {
                        doSearch();
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    ToastUtil.showShort(UnitSearchActivity.this, "请输入名称或地址");
                    refreshlayout.finishRefresh();
                } else {
                    // Resetting to page 0 makes onNext clear the list before adding the first
                    // page. The query sent is the text now in the field.
                    search_content = et_search.getText().toString();
                    curPage = 0;
                    getData(1);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; onError steps it back if the page fails
                // to load.
                curPage++;
                getData(2);
            }
        });
        // The adapter gets mHandler, whose messages are delivered to handleMessage below.
        mAdapter = new UnitListAdapter(UnitSearchActivity.this, patrolTaskBean, mHandler);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN); //选择渐显效果
        mAdapter.isFirstOnly(true); //仅第一次有效果
        mAdapter.setNotDoAnimationCount(4); //前四个无效果
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(UnitSearchActivity.this, UnitDetailActivity.class);
                // The id is passed as a string, and request code 1001 is what onActivityResult
                // checks before reloading.
                intent.putExtra("unitId", patrolTaskBean.get(position).getId() + "");
                startActivityForResult(intent, 1001);
            }
        });
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
    }

    /**
     * 弹出软键盘
     */
    @Override
    public void onResume() {
        super.onResume();
        //弹出键盘
        Handler handler = new Handler();
        // Opens the soft keyboard on et_search 200 ms after each resume rather than at once; the
        // Handler is created on the main thread, so the runnable runs there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeyboard(UnitSearchActivity.this, et_search);
            }
        }, 200);
    }


    /**
     * Requests one page of 15 units for search_content in the user's grid; oper 1 means refresh
     * and any other value means load more, which only decides which indicator is stopped when the
     * call ends. Example: after two load-mores curPage is 2, so skip is 30 and limit 15, asking
     * for items 31 to 45.
     */
    private void getData(int oper) {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        params.put("skip", curPage * 15 + "");
        params.put("limit", 15 + "");
        params.put("search", search_content);
        params.put("is_completed", is_completed);
        params.put("grid_id", GlobalVariable.getLoginUser(this).getGrid_id() + "");
        ApiProvider.getInstance().gridService.getUnitList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetUnitListResponse>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Each call stops only the indicator that started it.
                        if (oper == 1)
                            refreshLayout.finishRefresh();
                        else
                            refreshLayout.finishLoadmore();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (oper == 1)
                            refreshLayout.finishRefresh();
                        else {
                            // A failed load-more undoes its page increment so the next load-more
                            // asks for the same page again; for example curPage 3 fails, drops to
                            // 2, and the next load-more requests 3 again.
                            curPage--;
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onNext(GetUnitListResponse response) {
                        super.onNext(response);
                        // On page 0 the old results are dropped so a new search replaces the list;
                        // later pages append to it.
                        if (curPage == 0)
                            patrolTaskBean.clear();
                        patrolTaskBean.addAll(response.getData().getUnit_list());
                        initView(response.getData().getTotal());
                    }
                });
    }

    /**
     * Redraws the list and shows the no-data layout only when patrolTaskBean is empty after the
     * update.
     */
    private void initView(int total) {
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
        // 1001 is the request code used when opening UnitDetailActivity; an OK result reloads the
        // first page through autoRefresh.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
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
     * Hides the keyboard and, with an empty field, closes the screen; otherwise saves the text as
     * the query and triggers the refresh listener, which loads page 0.
     */
    private void doSearch() {
        KeyBoardUtils.hideKeyboard(this);
        String edt_device_name = et_search.getText().toString();
        if (TextUtils.isEmpty(edt_device_name)) {
            finish();
        } else {
            search_content = edt_device_name;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Reloads the first page with the stored search_content, without reading the field or showing
     * the refresh animation.
     */
    public void update() {
        curPage = 0;
        getData(1);
    }
}
