/*
 * Shows a paged message list with pull-to-refresh, load-more and a side drawer that filters by
 * message type. Both gestures go through getData. A refresh resets page to 1 and passes flag 0; a
 * load-more increments page and passes flag 1. Each response either replaces or extends
 * dataResoure, updates page_total and switches between the list and the no-data layout. The
 * drawer's confirm button turns the chosen types into the range string and starts a refresh, so
 * every later request carries that filter. Tapping an item opens the detail screen only when the
 * item's dimension is 3.
 */
package com.grid.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.adapter.SelectAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.MsgListResp;
import com.grid.client.common.GlobalVariable;
import com.grid.client.model.SelectBean;
import com.grid.client.ui.MsgDetailActivity;
import com.grid.client.util.ToastUtil;
import com.grid.client.util.Utils;
import com.gsgrid.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import framework.hz.salmon.adapter.common.list.SDItemClickCallback;
import framework.hz.salmon.base.BaseFragment;
import framework.hz.salmon.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MsgFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(com.grid.client.R.id.tb_header7)
    TitleBar tb_header7;
    @BindView(com.grid.client.R.id.noData_layout)
    RelativeLayout noData_layout;

    @BindView(com.grid.client.R.id.rlv_msg_list)
    RecyclerView rlv_msg_list;

    @BindView(R.id.rlv_range)
    RecyclerView rlvRange;
    @BindView(R.id.btn_reset)
    TextView btnReset;
    @BindView(R.id.btn_sure)
    TextView btnSure;

    /**
     * Page number of the next request, starting at 1; refresh resets it and load-more advances it
     * before getData runs.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * Total pages reported by the last successful response; 0 until then, and getData checks it on
     * load-more.
     */
    private int page_total = 0;
    private BaseQuickAdapter<MsgListResp.DataBeanX.DataBean, BaseViewHolder> adapter;
    private List<MsgListResp.DataBeanX.DataBean> dataResoure = new ArrayList<>();
    private SelectAdapter rangeAdapter;

    /**
     * Comma-separated type values sent as fire_message; empty when nothing or everything is
     * selected.
     */
    private String range = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(com.grid.client.R.layout.fragment_msg, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pads the title bar's top by the status bar height, so its content starts below the
        // status bar.
        tb_header7.setPadding(0, Utils.getStatusHeight(getContext()), 0, 0);
        tb_header7.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        // The drawer opens from the title bar's right button above; unlocking it also lets the
        // user swipe it open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData(0);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                getData(1);
            }
        });
        // The adapter must exist before autoRefresh, because the refresh callback fills
        // dataResoure and calls adapter.setNewData.
        setAdapter();
        refreshLayout.autoRefresh();
        setSelector();
    }


    private void setSelector() {
        List<SelectBean> ranges = new ArrayList<>();
        // Each choice carries the value that doSelect joins into range: 1 and 2.
        ranges.add(new SelectBean("通知", 1));
        ranges.add(new SelectBean("系统消息", 2));
        // Three columns, so both choices fit on one row.
        rlvRange.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rangeAdapter = new SelectAdapter(ranges, getActivity());
        rangeAdapter.setItemClickCallback(new SDItemClickCallback<SelectBean>() {
            @Override
            public void onItemClick(int position, SelectBean item, View view) {
                // The selection manager decides which choices are selected; the tap only hands it
                // the position.
                rangeAdapter.getSelectManager().performClick(position);
            }
        });
        rlvRange.setAdapter(rangeAdapter);
        // Both buttons are handled by this fragment's onClick, which switches on the view id.
        btnReset.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }


    private void setAdapter() {
        adapter = new BaseQuickAdapter<MsgListResp.DataBeanX.DataBean, BaseViewHolder>(com.grid.client.R.layout.msg_item, dataResoure) {
            @Override
            protected void convert(BaseViewHolder helper, MsgListResp.DataBeanX.DataBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(com.grid.client.R.id.tv_desc, item.getMsg());
                helper.setText(R.id.tv_time, item.getCreate_time());
            }
        };

        rlv_msg_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rlv_msg_list.setAdapter(adapter);
        // At setup dataResoure is normally empty, so the no-data layout shows until the first
        // response arrives.
        if (dataResoure.isEmpty()) {
            noData_layout.setVisibility(View.VISIBLE);
            rlv_msg_list.setVisibility(View.GONE);
        } else {
            noData_layout.setVisibility(View.GONE);
            rlv_msg_list.setVisibility(View.VISIBLE);
        }


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items with any other dimension value do nothing when tapped.
                if(dataResoure.get(position).getDimension()==3) {
                    Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
                    // The item goes to the detail screen as a Serializable extra under the key
                    // data.
                    intent.putExtra("data", (Serializable) dataResoure.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    private void doSelect() {
        List<SelectBean> ranges = rangeAdapter.getSelectManager().getSelectedItems();
        StringBuffer rangesBuf = new StringBuffer();
        // Values are joined in the order the selection manager returns them, with commas only
        // between entries.
        for (SelectBean _range : ranges) {
            if (rangesBuf.toString().isEmpty()) {
                rangesBuf.append(_range.getValue());
            } else {
                rangesBuf.append(",").append(_range.getValue());
            }
        }
        range = rangesBuf.toString();
        // Selecting both types is sent the same way as selecting none, as an empty range. For
        // example, choosing 系统消息 then 通知 gives "2,1", which becomes "". A single choice such as 通知
        // stays "1".
        if (range.equals("1,2") || range.equals("2,1")) {
            range = "";
        }
        // autoRefresh goes through onRefresh, which resets page to 1 and calls getData(0) with the
        // new range.
        refreshLayout.autoRefresh();

    }

    private void getData(int flag) {
        // A load-more past the last known page sends no request. For example, with page_total 3
        // the next load-more raises page to 4, shows the no-more toast and only ends the load-more
        // animation.
        if (flag == 1 && page > page_total) {
            ToastUtil.showShort(getActivity(), "没有更多了");
            refreshLayout.finishLoadmore();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", GlobalVariable.getLoginUser(getContext()).getAccess_token()); //当前token
            params.put("page_size", page_size + "");
            params.put("page", page + "");
            // fire_message carries the range filter; it is empty when no filter applies.
            params.put("fire_message", range);

            ApiProvider.getInstance().gridService.appMessageList(
                    params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MsgListResp>() {
                @Override
                public void call(MsgListResp addAlarmRecordResponse) {
                    // The response can arrive after the fragment has left its activity; in that
                    // case no view is touched.
                    if (getActivity() != null) {
                        // A refresh drops the old items before adding the new page; a load-more
                        // keeps them and appends.
                        if (flag == 0) {
                            dataResoure.clear();
                            refreshLayout.finishRefresh();
                        }
                        dataResoure.addAll(addAlarmRecordResponse.getData().getData());
                        // page_total is taken from every response, so the load-more limit follows
                        // the server's latest count.
                        page_total = addAlarmRecordResponse.getData().getTotalPages();
                        if (dataResoure.isEmpty()) {
                            noData_layout.setVisibility(View.VISIBLE);
                            rlv_msg_list.setVisibility(View.GONE);
                        } else {
                            // setNewData is given the same list object that was just filled.
                            adapter.setNewData(dataResoure);
                            refreshLayout.finishLoadmore();
                            noData_layout.setVisibility(View.GONE);
                            rlv_msg_list.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    if (flag == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        // A failed load-more steps page back, so the next load-more asks for the
                        // same page again.
                        page--;
                        refreshLayout.finishLoadmore();
                    }

                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                // Reset only clears the drawer's selection; range and the list stay unchanged
                // until confirm.
                rangeAdapter.getSelectManager().clearSelected();
                break;
            case R.id.btn_sure:
                // Confirm applies the filter and starts a refresh, then closes the drawer if it is
                // open.
                doSelect();
                if (drawerLayout.isDrawerOpen(GravityCompat.END))
                    drawerLayout.closeDrawers();
                break;

            default:
                break;
        }

    }


}
