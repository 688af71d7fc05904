/*
 * Shows a paged, pull-to-refresh list of facility devices for the logged-in user's grid. A
 * right-side drawer filters the list by device status and by selected sub-grids. Refresh sets
 * curPage to 0 and calls getData(1); load-more increments curPage and calls getData(2). getData
 * sends the page, the filter strings and the switch state to the facility-device service, then
 * replaces or appends to patrolTaskBean. setSelector fills the drawer's status choices, and
 * getGrid with buildTree loads the sub-grid tree one level per expanded node. Confirming the
 * drawer turns its selections into comma-joined strings that the next refresh sends.
 */
package com.grid.client.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.grid.client.adapter.FacilityDeviceListAdapter;
import com.grid.client.adapter.SelectAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.FacilityDeviceBean;
import com.grid.client.api.response.GetFacilityDeviceResponse;
import com.grid.client.api.response.GridInfoResp;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.model.SelectBean;
import com.grid.client.util.Utils;
import com.grid.client.view.TCCustomSwitch;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResourceDeviceActivity extends BaseActivity {


    /**
     * Backed by patrolTaskBean, so rows are changed by mutating that list in place and then
     * notifying the adapter.
     */
    BaseQuickAdapter mAdapter;
    /**
     * Rows shown in rvList; cleared when a page-0 response arrives and appended to for every later
     * page.
     */
    List<FacilityDeviceBean> patrolTaskBean = new ArrayList<>();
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
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_grid)
    TextView tv_grid;
    @BindView(R.id.btn_sure)
    TextView btn_sure;
    @BindView(R.id.btn_reset)
    TextView btn_reset;
    @BindView(R.id.container)
    RelativeLayout viewGroup;
    @BindView(com.grid.client.R.id.btn_show_city)
    TCCustomSwitch btn_show_city;
    /**
     * Zero-based page index; each page holds 15 rows, so the request's skip is curPage * 15.
     */
    private int curPage;
    /**
     * Read from the launching intent; 0 preselects status "2", 1 preselects status "1", and any
     * other value leaves status empty.
     */
    private int level = -1;
    private SelectAdapter deviceStatusAdapter;
    /**
     * Filter values sent by getData, each a comma-joined list where empty means no filter; status
     * is set by doSelect or by the level preset in onCreate.
     */
    private String son_grid_ids = "", area_ids = "", status= "";
    @BindView(com.grid.client.R.id.rlv_unit_status)
    RecyclerView rlv_unit_status;
    @BindView(com.grid.client.R.id.drawer)
    DrawerLayout drawer;

    private List<SelectBean> unitStatus = new ArrayList<>();
    private List<GridNode> gridNodes = new ArrayList<>();
    private List<GridNode> areaNodes = new ArrayList<>();
    private TreeNode areaRoot;
    private RecyclerView areaRlv;
    /**
     * Root of the sub-grid tree, replaced each time getGrid loads the top level.
     */
    private TreeNode root;
    private TreeView treeView;
    /**
     * RecyclerView produced by treeView; buildTree reads its adapter to expand a node once that
     * node's children arrive.
     */
    private RecyclerView gridRlv;
    private TreeView areaTreeView;
    @BindView(com.grid.client.R.id.tv_status)
    TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.grid.client.R.layout.fragment_unit_list);
        // Without a login user the later token and grid_id lookups cannot run, so the screen
        // closes before any views are bound.
        if (GlobalVariable.getLoginUser(this) == null){
            finish();
            return;
        }
        // Views must be bound before the listeners below touch them.
        ButterKnife.bind(this);
        level = getIntent().getIntExtra("level", -1);
        top_title.setTitle("公共设施列表");
        tv_title.setText("查看未完善消防设施");
        tv_status.setText("设施状态");
        top_title.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResourceDeviceActivity.this, DeviceSearchActivity.class);
                // Uses the same is_completed rule as getData, so the search screen applies the
                // current switch state.
                intent.putExtra("is_completed", btn_show_city.getChecked() ? "0" : "");
                startActivity(intent);
            }
        });
        top_title.setImage1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.END);
            }
        });
        top_title.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 0 makes onNext clear the old rows before adding the new ones.
                curPage = 0;
                getData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request; onError in getData decrements it again when a
                // load-more fails, so the next attempt asks for the same page.
                curPage++;
                getData(2);
            }
        });
        mAdapter = new FacilityDeviceListAdapter(this, patrolTaskBean, mHandler);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mAdapter.setNotDoAnimationCount(4);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ResourceDeviceActivity.this, FacilityDeviceDetailActivity.class);
                intent.putExtra("unitId", patrolTaskBean.get(position).getId() + "");
                intent.putExtra("is_completed", patrolTaskBean.get(position).getIs_completed());
                // Request code 1001 is matched in onActivityResult, which refreshes the list when
                // the detail screen returns RESULT_OK.
                startActivityForResult(intent, 1001);
            }
        });
        totalDeviceNum.setVisibility(View.VISIBLE);
        // Shows a count of 0 until the first response hands the server total to initView.
        RxTextTool.getBuilder("").append("共有").append("0").setForegroundColor(0xff4a8fff).append("个消防设施").into(totalDeviceNum);
        btn_show_city.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        // Must run before the level check below, which clicks items of the adapter created in
        // setSelector.
        setSelector();
        // Both the status string and the visual selection are set so the first refresh and the
        // drawer agree; index 0 holds value 2 and index 1 holds value 1, so level 1 sends status
        // "1" and marks the second option.
        if (level == 0){
            status = "2";
            deviceStatusAdapter.getSelectManager().performClick(0);
        }else if (level == 1){
            status = "1";
            deviceStatusAdapter.getSelectManager().performClick(1);
        }
        // Fires onRefresh, which loads page 0 with the preset filters.
        refreshLayout.autoRefresh();
    }

    /**
     * Reads the drawer's selections into the filter fields and refreshes. Status values are joined
     * in the order getSelectedItems returns them, e.g. values 2 then 1 give "2,1", and no
     * selection gives "". A tree that does not exist yet gives an empty id list through
     * getSelectedNodes.
     */
    private void doSelect(){
        List<SelectBean> deviceStatus = deviceStatusAdapter.getSelectManager().getSelectedItems();
        StringBuffer deviceStatusBuf = new StringBuffer();
        for (SelectBean selectBean : deviceStatus){
            // The first value gets no leading comma.
            if (deviceStatusBuf.toString().isEmpty()){
                deviceStatusBuf.append(selectBean.getValue());
            }else{
                deviceStatusBuf.append(",").append(selectBean.getValue());
            }
        }
        status = deviceStatusBuf.toString();
        son_grid_ids = getSelectedNodes(treeView);
        area_ids = getSelectedNodes(areaTreeView);
        refreshLayout.autoRefresh();
    }

    // Joins the ids of the selected leaf nodes with commas
    private String getSelectedNodes(TreeView treeView) {
        // A tree not yet created yields the empty filter, which getData sends as no restriction.
        if (treeView == null){
            return "";
        }
        List<TreeNode> selectedNodes = treeView.getSelectedNodes();
        StringBuilder  stringBuilder = new StringBuilder();
        for (TreeNode node : selectedNodes) {
            // Only nodes without loaded children are counted: a parent whose children were fetched
            // contributes only its selected children, while a parent never expanded has no
            // children and is sent itself.
            if (node.getChildren().size() <= 0) {
                if (stringBuilder.toString().isEmpty()){
                    stringBuilder.append(node.getValue().getId());
                }else{
                    stringBuilder.append(",").append(node.getValue().getId());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Adds the two status options, routes item clicks to the select manager, then starts loading
     * the top level of the grid tree from the user's own grid_id.
     */
    private void setSelector() {
        unitStatus.add(new SelectBean("正常", 2));
        unitStatus.add(new SelectBean("故障", 1));
        // Three columns, so both options share one row.
        rlv_unit_status.setLayoutManager(new GridLayoutManager(this, 3));
        deviceStatusAdapter = new SelectAdapter(unitStatus, this);
        deviceStatusAdapter.setItemClickCallback(new SDItemClickCallback<SelectBean>() {
            @Override
            public void onItemClick(int position, SelectBean bean, View view) {
                deviceStatusAdapter.getSelectManager().performClick(position);
            }
        });
        rlv_unit_status.setAdapter(deviceStatusAdapter);
        getGrid(null, GlobalVariable.getLoginUser(this).getGrid_id());
    }

    /**
     * Fetches the child grids of grid_id. A null parentNode builds a new top-level tree and view;
     * otherwise the result becomes the children of parentNode in the existing tree.
     */
    private void getGrid(TreeNode parentNode, String grid_id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        param.put("grid_id", grid_id);
        ApiProvider.getInstance().gridService.appFindSonGrid(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GridInfoResp>(this) {
                    @Override
                    public void onNext(GridInfoResp resp) {
                        super.onNext(resp);
                        // A non-null parent means the call came from opening a node in the current
                        // tree.
                        if (parentNode != null) {
                            buildTree(parentNode, resp.getData(), root, gridRlv);
                        } else {
                            gridNodes.clear();
                            // Removes the previous tree view from the container before a new one
                            // is added.
                            viewGroup.removeAllViews();
                            gridNodes = resp.getData();
                            // The tv_grid label shows only when at least one sub-grid exists.
                            if (gridNodes.size() > 0) {
                                tv_grid.setVisibility(View.VISIBLE);
                            } else {
                                tv_grid.setVisibility(View.GONE);
                            }
                            root = TreeNode.root();
                            buildTree(parentNode, gridNodes, root, gridRlv);
                            // The listener fires when a node is opened and fetches that node's
                            // children by its id, so the tree grows one level per expansion.
                            treeView = new TreeView(root, ResourceDeviceActivity.this, new MyNodeViewFactory(), new TreeView.OpenListener() {
                                @Override
                                public void getChild(TreeNode treeNode) {
                                    getGrid(treeNode, treeNode.getValue().getId());
                                }
                            });
                            // Stored so later buildTree calls for opened nodes can reach the
                            // tree's adapter.
                            gridRlv = (RecyclerView) treeView.getView();
                            gridRlv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            viewGroup.addView(gridRlv);
                        }
                    }
                });
    }

    /**
     * Attaches childrens either under root at level 0 or under parentNode at the parent's level
     * plus one, e.g. a parent at level 1 gets children at level 2. In the second case existing
     * children are cleared first, so reopening a node replaces them instead of duplicating them,
     * and the adapter expands the node so the new rows appear.
     */
    private void buildTree(TreeNode parentNode, List<GridNode> childrens, TreeNode root, RecyclerView gridRlv) {
        if (parentNode == null) {
            for (GridNode node : childrens) {
                TreeNode parent = new TreeNode(node);
                parent.setLevel(0);
                root.addChild(parent);
            }
        } else {
            parentNode.getChildren().clear();
            for (GridNode node : childrens) {
                TreeNode parent = new TreeNode(node);
                parent.setLevel(parentNode.getLevel() + 1);
                parentNode.addChild(parent);
            }
            // Relies on gridRlv having been set by the earlier top-level load.
            TreeViewAdapter adapter = (TreeViewAdapter) gridRlv.getAdapter();
            adapter.expandNode(parentNode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * oper 1 marks a refresh and 2 a load-more; it only decides which indicator is finished. With
     * curPage 2 the request sends skip 30 and limit 15.
     */
    private void getData(int oper) {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        params.put("skip", "" + curPage * 15);
        params.put("limit", "15");
        params.put("son_grid_ids", son_grid_ids);
        params.put("section_ids", area_ids);
        params.put("status", "" + status);
        params.put("grid_id", "" + GlobalVariable.getLoginUser(this).getGrid_id());
        // "0" when the switch is checked and empty otherwise.
        params.put("is_completed", btn_show_city.getChecked() ? "0" : "");
        ApiProvider.getInstance().gridService.getFacilityDevice(params)
                .subscribeOn(Schedulers.io())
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
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed refresh leaves curPage at 0, while a failed load-more rolls the
                        // page back.
                        super.onError(e);
                        if (oper == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            curPage--;
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onNext(GetFacilityDeviceResponse response) {
                        super.onNext(response);
                        // Page 0 replaces the list; later pages append to it.
                        if (curPage == 0) {
                            patrolTaskBean.clear();
                        }
                        patrolTaskBean.addAll(response.getData().getFacility_list());
                        initView(response.getData().getTotal());
                    }
                });
    }

    /**
     * Displays the server total rather than the loaded row count, and shows the empty-state view
     * only when no rows are loaded.
     */
    private void initView(int total) {
        RxTextTool.getBuilder("").append("共有").append("" + total).setForegroundColor(0xff4a8fff).append("个消防设施").into(totalDeviceNum);
        mAdapter.notifyDataSetChanged();
        if (patrolTaskBean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reports every message as handled without acting on it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the detail screen's result triggers a reload.
        switch (requestCode){
            case 1001:
                if (resultCode == RESULT_OK) {
                    refreshLayout.autoRefresh();
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Reset clears the visible selections only; the filter strings keep their old values
            // and nothing reloads until confirm is pressed.
            case R.id.btn_reset:
                deviceStatusAdapter.getSelectManager().clearSelected();
                if (treeView != null) {
                    treeView.deselectAll();
                }
                if (areaTreeView != null) {
                    areaTreeView.deselectAll();
                }
                break;
            case R.id.btn_sure:
                doSelect();
                if (drawer.isDrawerOpen(Gravity.END)){
                    drawer.closeDrawers();
                }
                break;
            case com.grid.client.R.id.btn_show_city:
                // The switch is toggled here before refreshing so getData reads the new state.
                btn_show_city.setChecked(!btn_show_city.getChecked());
                refreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and finishes the screen only when the drawer is closed.
        if (drawer.isDrawerOpen(Gravity.END)){
            drawer.closeDrawers();
        }else {
            finish();
        }
    }

    /**
     * Reloads page 0 by calling getData directly instead of going through autoRefresh.
     */
    public void update(){
        curPage = 0;
        getData(1);
    }
}
