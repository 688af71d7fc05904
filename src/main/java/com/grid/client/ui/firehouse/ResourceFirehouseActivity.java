/*
 * Shows a paged list of stations fetched from the server, with a side drawer that filters by
 * station type and by a grid tree that loads lazily. Pull-to-refresh sets curPage to 1 and
 * load-more raises it. getData sends the page, the limit, the filters and the user's token, and
 * initView then updates the count text, the adapter and the empty view. The filter state lives in
 * status and son_grid_ids: doSelect fills both from the drawer and then starts a refresh that
 * getData reads. Confirming the filter, a detail screen returning RESULT_OK and a
 * RefreshFirehouseList event all reload through refreshLayout.autoRefresh.
 */
package com.grid.client.ui.firehouse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.grid.client.adapter.FirehouseListAdapter;
import com.grid.client.adapter.SelectAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.StationBean;
import com.grid.client.api.response.GetStationResponse;
import com.grid.client.api.response.GridInfoResp;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.event.RefreshFirehouseList;
import com.grid.client.model.SelectBean;
import com.grid.client.util.Utils;
import com.grid.client.view.tree.MyNodeViewFactory;
import com.gsgrid.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtools.RxTextTool;

import framework.hz.salmon.adapter.common.list.SDItemClickCallback;
import framework.hz.salmon.base.BaseActivity;
import framework.hz.salmon.view.TitleBar1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.texy.treeview.GridNode;
import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeView;
import me.texy.treeview.TreeViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResourceFirehouseActivity extends BaseActivity {
    /**
     * Request code for FirehouseDetailActivity; onActivityResult matches it and reloads the list
     * when the detail screen returns RESULT_OK.
     */
    private static final int REQUESTCODE_STATION = 1001;
    /**
     * Page size sent as "limit", so each load-more asks the server for up to 10 more rows.
     */
    private static final int LIMIT = 10;


    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.total_device_num)
    TextView totalDeviceNum;
    @BindView(com.grid.client.R.id.noData_layout)
    RelativeLayout noDataLayout;
    @BindView(com.grid.client.R.id.top_title)
    TitleBar1 top_title;
    @BindView(R.id.tv_grid)
    TextView tv_grid;

    @BindView(com.grid.client.R.id.rlv_unit_status)
    RecyclerView rlv_unit_status;
    @BindView(R.id.btn_sure)
    TextView btn_sure;
    @BindView(R.id.btn_reset)
    TextView btn_reset;
    @BindView(com.grid.client.R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.container)
    RelativeLayout viewGroup;

    private SelectAdapter deviceStatusAdapter;
    private RecyclerView gridRlv;
    BaseQuickAdapter mAdapter;
    @BindView(com.grid.client.R.id.tv_status)
    TextView tv_status;

    /**
     * 1-based page number. It is changed before each request, and a failed load-more moves it
     * back.
     */
    private int curPage = 1;
    /**
     * Backing list shared with FirehouseListAdapter. It is cleared on page 1 and appended to on
     * later pages, and initView notifies the adapter after each change.
     */
    List<StationBean> patrolTaskBean = new ArrayList<>();
    /**
     * Comma-separated ids of the selected leaf grid nodes, sent to the server even when empty.
     */
    private String son_grid_ids = "";
    /**
     * Comma-separated values of the selected station types. getData sends it only when exactly one
     * type is selected.
     */
    private String status = "";
    private List<SelectBean> unitStatus = new ArrayList<>();
    /**
     * Top-level grid nodes from the first getGrid response, which has a null node.
     */
    private List<GridNode> gridNodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.grid.client.R.layout.fragment_firehouse_list);
        // With no logged-in user the activity finishes before binding views. Later methods call
        // getLoginUser(this) and use its result directly.
        if (null == GlobalVariable.getLoginUser(this)) {
            finish();
            return;
        }
        // Needed for onMessageEvent to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        top_title.setTitle("微型消防站列表");
        tv_status.setText("微型消防站类型");
        top_title.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResourceFirehouseActivity.this, FirehouseSearchActivity.class);
                startActivity(intent);
            }
        });
        top_title.setImage1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.END);
            }
        });
        // Pads the title bar by the status bar height so its content sits below the status bar.
        top_title.setPadding(0,Utils.getStatusHeight(this),0,0);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1. Passing 1 makes getData finish the refresh
                // indicator, and onNext replaces the list instead of appending to it.
                curPage = 1;
                getData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. For example, from page 2 this requests
                // page 3, and onError returns curPage to 2.
                curPage++;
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
                Intent intent = new Intent(ResourceFirehouseActivity.this, FirehouseDetailActivity.class);
                // The position indexes patrolTaskBean directly because the adapter displays that
                // same list.
                intent.putExtra("station_id", patrolTaskBean.get(position).getId());
                startActivityForResult(intent, REQUESTCODE_STATION);
            }
        });
        totalDeviceNum.setVisibility(View.VISIBLE);
        // Shows a count of 0 until the first response arrives.
        RxTextTool.getBuilder("")
                .append("共有").append("0")
                .setForegroundColor(-11890689)
                .append("个微型消防站").into(totalDeviceNum);
        btn_sure.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        setSelector();
        // Fires the OnRefreshListener above, which loads the first page.
        refreshLayout.autoRefresh();
    }

    /**
     * Turns the drawer selection into filters and reloads. Selecting values 1 and 2 gives status
     * "1,2", which getData then leaves out as a type; selecting only 2 gives "2".
     */
    private void doSelect() {
        List<SelectBean> deviceStatus = deviceStatusAdapter.getSelectManager().getSelectedItems();
        StringBuffer deviceStatusBuf = new StringBuffer();

        for (SelectBean selectBean : deviceStatus) {
            if (deviceStatusBuf.toString().isEmpty()) {
                deviceStatusBuf.append(selectBean.getValue());
            } else {
                deviceStatusBuf.append(",").append(selectBean.getValue());
            }
        }
        status = deviceStatusBuf.toString();
        // treeView is still null for role 5 or before the grid loads; getSelectedNodes then
        // returns "".
        son_grid_ids = getSelectedNodes(treeView);
        refreshLayout.autoRefresh();
    }

    /**
     * Joins the ids of selected nodes that have no children attached. A node whose children were
     * never fetched also counts, so selecting parent A (children B and C loaded) together with B
     * yields only B's id.
     */
    private String getSelectedNodes(TreeView treeView) {
        StringBuilder stringBuilder = new StringBuilder();
        if (treeView == null) {
            return "";
        }
        List<TreeNode> nodesList = treeView.getSelectedNodes();
        for (TreeNode node : nodesList) {
            if (node.getChildren().size() <= 0){
                if (stringBuilder.toString().isEmpty()){
                    stringBuilder.append(node.getValue().getId());
                }else {
                    stringBuilder.append(",").append(node.getValue().getId());
                }
            }
        }
        return stringBuilder.toString();
    }
    private TreeView treeView;
    private TreeNode root;

    /**
     * Builds the two-entry type filter. Unless the user's role is 5, it also starts loading the
     * grid tree from the user's grid id; for role 5, tv_grid is hidden.
     */
    private void setSelector() {
        unitStatus.add(new SelectBean("社区微型消防站", 1));
        unitStatus.add(new SelectBean("重点单位微型消防站", 2));

        // Shows the type options in three columns.
        rlv_unit_status.setLayoutManager(new GridLayoutManager(this, 3));
        deviceStatusAdapter = new SelectAdapter(unitStatus, this);
        deviceStatusAdapter.setItemClickCallback(new SDItemClickCallback<SelectBean>() {
            @Override
            public void onItemClick(int position, SelectBean item, View view) {
                // performClick toggles the item in the adapter's select manager, which doSelect
                // reads later.
                deviceStatusAdapter.getSelectManager().performClick(position);
            }
        });
        rlv_unit_status.setAdapter(deviceStatusAdapter);
        if (GlobalVariable.getLoginUser(this).getUser_role() != 5) {
            //获取网格
            getGrid(null, GlobalVariable.getLoginUser(this).getGrid_id());
        } else {
            tv_grid.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the child grids of grid_id. A null node means the first load: it clears the
     * container, builds a new root and TreeView, and shows tv_grid only when nodes came back. A
     * non-null node means a node was opened through the TreeView's OpenListener, and that node's
     * children are filled in.
     */
    private void getGrid(final TreeNode node, String grid_id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        param.put("grid_id", grid_id);
        ApiProvider.getInstance().gridService.appFindSonGrid(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GridInfoResp>(this) {
                    @Override
                    public void onNext(GridInfoResp o) {
                        super.onNext(o);
                        // This path uses root and gridRlv, which an earlier first load must
                        // already have set.
                        if (node != null) {
                            buildTree(node, o.getData(), root, gridRlv);
                        } else {
                            //第一次初始化data
                            gridNodes.clear();
                            viewGroup.removeAllViews();
                            gridNodes = o.getData();
                            if (gridNodes.size() > 0) {
                                tv_grid.setVisibility(View.VISIBLE);
                            } else {
                                tv_grid.setVisibility(View.GONE);
                            }
                            root = TreeNode.root();
                            // Children must be attached to root before the TreeView is built from
                            // it.
                            buildTree(node, gridNodes, root, gridRlv);

                            treeView = new TreeView(root, ResourceFirehouseActivity.this, new MyNodeViewFactory(), new TreeView.OpenListener() {
                                @Override
                                public void getChild(TreeNode treeNode) {
                                    // Opening a node calls getGrid again with that node, so the
                                    // tree loads one level per open.
                                    getGrid(treeNode, treeNode.getValue().getId());
                                }
                            });
                            // Keeps the tree's RecyclerView so later buildTree calls can reach its
                            // TreeViewAdapter to expand a node.
                            gridRlv = (RecyclerView) treeView.getView();
                            gridRlv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            viewGroup.addView(gridRlv);
                        }
                    }
                });
    }

    /**
     * With a null parent, it adds each grid under root at level 0. Otherwise it replaces
     * parentNode's children at the parent's level + 1 and expands the parent through the adapter.
     * In both cases grid level 5 is rewritten to 6 before the node is wrapped.
     */
    private void buildTree(TreeNode parentNode, List<GridNode> childrens, TreeNode root, RecyclerView gridRlv) {
        // root node
        if (parentNode == null) {
            for (GridNode gridNode : childrens) {
                if (gridNode.getGrid_level() == 5) {
                    gridNode.setGrid_level(6);
                }
                TreeNode treeNode = new TreeNode(gridNode);
                treeNode.setLevel(0);
                root.addChild(treeNode);
            }
        } else {
            // first erase children
            parentNode.getChildren().clear();
            for (GridNode gridNode : childrens) {
                if (gridNode.getGrid_level() == 5) {
                    gridNode.setGrid_level(6);
                }
                TreeNode treeNode = new TreeNode(gridNode);
                treeNode.setLevel(parentNode.getLevel() + 1);
                parentNode.addChild(treeNode);
            }
            // gridRlv is the TreeView's view, and this cast expects its adapter to be a
            // TreeViewAdapter.
            TreeViewAdapter adapter = (TreeViewAdapter) gridRlv.getAdapter();
            // add children to parent node
            adapter.expandNode(parentNode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * oper 1 means refresh and 2 means load-more. It decides which indicator is finished and
     * whether the page is rolled back on error.
     */
    private void getData(final int oper) {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        params.put("page", "" + curPage);
        params.put("limit", LIMIT + "");
        // "type" is sent only when status holds a single value. No selection, or two or more,
        // sends no type filter.
        if (!status.isEmpty() && !status.contains(",")){
            params.put("type", status);
        }
        params.put("son_grid_ids", son_grid_ids);
        params.put("grid_id", GlobalVariable.getLoginUser(this).getGrid_id()+"");

        ApiProvider.getInstance().gridService.getStation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetStationResponse>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // onCompleted and onError each finish the indicator that matches oper.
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
                            // Undoes the increment from onLoadmore so the next load-more asks for
                            // the same page again.
                            curPage--;
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onNext(GetStationResponse response) {
                        super.onNext(response);
                        // Page 1 replaces the list; later pages append to it.
                        if (curPage == 1) {
                            patrolTaskBean.clear();
                        }
                        patrolTaskBean.addAll(response.getData().getData());
                        initView(response.getData().getCount());
                    }
                });
    }

    /**
     * Updates the count text, the adapter and the empty view. When a later page reports a total of
     * 0, the count text is left as it was; page 1 always writes the count, even 0.
     */
    private void initView(int total) {
        if (total == 0 && curPage != 1) {
        } else {
            RxTextTool.getBuilder("")
                    .append("共有").append(total + "")
                    .setForegroundColor(-11890689)
                    .append("个微型消防站").into(totalDeviceNum);
        }
        mAdapter.notifyDataSetChanged();
        // The empty view depends on the rows accumulated so far, not on total.
        if (patrolTaskBean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Consumes every message without acting on it; the adapter was given mHandler.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUESTCODE_STATION:
                if (resultCode == RESULT_OK){
                    refreshLayout.autoRefresh();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // btn_sure applies the filter and closes the drawer. btn_reset only clears the selections,
        // which take effect at the next confirm.
        switch (v.getId()) {
            case R.id.btn_sure:
                doSelect();
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawers();
                }
                break;
            case R.id.btn_reset:
                deviceStatusAdapter.getSelectManager().clearSelected();
                // treeView is null for role 5 or before the grid tree has loaded.
                if (GlobalVariable.getLoginUser(this).getUser_role() != 5 && treeView != null) {
                    treeView.deselectAll();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and only finishes the activity when it is
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawers();
        } else {
            finish();
        }
    }

    /**
     * Reloads page 1 directly, without the refresh animation that autoRefresh shows.
     */
    public void update() {
        curPage = 1;
        getData(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshFirehouseList event) {
        // Runs on the main thread because the refresh touches views; it reloads through the
        // OnRefreshListener.
        refreshLayout.autoRefresh();
    }
}
