/*
 * Lists units page by page with pull-to-refresh and load-more, filtered by a right-hand drawer
 * that holds a status selector and a lazily loaded grid tree. Each refresh or load-more goes
 * through getData, which reads the current page and the filter strings and then replaces or
 * appends rows in the list that backs the adapter. The drawer's confirm button rebuilds the filter
 * strings in doSelect and triggers a refresh, while the reset button only clears the selections.
 * The grid tree is fetched one level at a time: the top level when the screen opens and each child
 * level when a node is opened. An intent level of 0, 1 or 2 preselects one status before the first
 * refresh.
 */
package com.grid.client.ui.unit;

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
import com.grid.client.adapter.SelectAdapter;
import com.grid.client.adapter.UnitListAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.UnitBean;
import com.grid.client.api.response.GetUnitListResponse;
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

public class ResourceUnitActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    BaseQuickAdapter mAdapter;
    /**
     * Rows shown by the adapter; getData changes this same list in place, and initView then
     * notifies the adapter.
     */
    List<UnitBean> patrolTaskBean = new ArrayList<>();

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Read from the intent; -1, the default, leaves the status selector unset.
     */
    private int level = -1;

    /**
     * 加载的页码
     */
    private int curPage;
    @BindView(R.id.btn_reset)
    TextView btn_reset;
    @BindView(R.id.btn_sure)
    TextView btn_sure;
    @BindView(R.id.container)
    RelativeLayout viewGroup;
    @BindView(com.grid.client.R.id.drawer)
    DrawerLayout drawer;

    @BindView(R.id.total_device_num)
    TextView totalDeviceNum;

    @BindView(com.grid.client.R.id.btn_show_city)
    TCCustomSwitch btn_show_city;

    @BindView(com.grid.client.R.id.rlv_unit_status)
    RecyclerView rlv_unit_status;

    @BindView(R.id.tv_grid)
    TextView tv_grid;

    private RecyclerView gridRlv;

    private SelectAdapter deviceStatusAdapter;


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Filter values sent by getData; they stay empty until doSelect fills them from the drawer as
     * comma-separated ids or status values.
     */
    private String son_grid_ids = "";
    private String area_ids = "";
    private String status = "";

    private List<SelectBean> unitStatus = new ArrayList<>();

    /**
     * Grid tree built on the first getGrid response; gridRlv is its view, and buildTree uses that
     * view's adapter to expand nodes.
     */
    private TreeNode root;
    private TreeView treeView;

    private TreeNode areaRoot;
    private TreeView areaTreeView;

    private List<GridNode> areaNodes = new ArrayList<>();

    private List<GridNode> gridNodes = new ArrayList<>();

    private RecyclerView areaRlv;

    @BindView(com.grid.client.R.id.top_title)
    TitleBar1 top_title;

    @BindView(com.grid.client.R.id.noData_layout)
    RelativeLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.grid.client.R.layout.fragment_unit_list);
        // Without a logged-in user the screen closes at once, since getData and getGrid both read
        // the user's token.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish();
        } else {
            ButterKnife.bind(this);
            level = getIntent().getIntExtra("level", -1);
            tv_title.setText("查看未完善单位");
            top_title.setPadding(0, Utils.getStatusHeight(this), 0, 0);
            top_title.setImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ResourceUnitActivity.this, UnitSearchActivity.class);
                    // A checked switch passes "0" as is_completed and otherwise an empty value,
                    // the same rule getData uses.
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
            refreshLayout.setEnableAutoLoadmore(true);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Refresh restarts from page 0, which getData's onNext takes as the signal to
                    // clear the old rows.
                    curPage = 0;
                    getData(1);
                }
            });
            refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // Load-more advances the page before fetching; onError steps it back if the
                    // request fails.
                    curPage = curPage + 1;
                    getData(2);
                }
            });

            mAdapter = new UnitListAdapter(this, patrolTaskBean, mHandler);
            mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            mAdapter.isFirstOnly(true);
            mAdapter.setNotDoAnimationCount(4);

            rvList.setHasFixedSize(true);
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(ResourceUnitActivity.this, UnitDetailActivity.class);
                    intent.putExtra("unitId", patrolTaskBean.get(position).getId() + "");
                    intent.putExtra("is_completed", patrolTaskBean.get(position).getIs_completed());
                    // Request code 1001 lets onActivityResult refresh the list when the detail
                    // screen reports success.
                    startActivityForResult(intent, 1001);
                }
            });

            totalDeviceNum.setVisibility(View.VISIBLE);
            RxTextTool.getBuilder("")
                    .append("共有")
                    .append("0").setForegroundColor(0xFF4A8FFF)
                    .append("家单位").into(totalDeviceNum);

            btn_show_city.setOnClickListener(this);
            btn_reset.setOnClickListener(this);
            btn_sure.setOnClickListener(this);
            // setSelector must run before the level check because it creates deviceStatusAdapter,
            // whose selection is set below.
            setSelector();
            // Levels 0, 1 and 2 select status values 1, 2 and 3 and highlight the item at
            // positions 0, 1 and 2; any other level sends no status.
            if (level == 0) {
                status = "1";
                deviceStatusAdapter.getSelectManager().performClick(0);
            } else if (level == 1) {
                status = "2";
                deviceStatusAdapter.getSelectManager().performClick(1);
            } else if (level == 2) {
                status = "3";
                deviceStatusAdapter.getSelectManager().performClick(2);
            }
            // Fires the refresh listener, which loads page 0 with the filters set above.
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * oper is 1 for a refresh and 2 for a load-more; it only decides which indicator to stop and
     * whether an error adjusts the page. Pages hold 15 rows, so curPage 2 sends skip 30 and limit
     * 15.
     */
    private void getData(final int oper) {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        params.put("skip", curPage * 15 + "");
        params.put("limit", 15 + "");
        params.put("is_completed", btn_show_city.getChecked() ? "0" : "");
        params.put("son_grid_ids", son_grid_ids);
        params.put("section_ids", area_ids);
        params.put("status", status + "");
        params.put("grid_id", GlobalVariable.getLoginUser(this).getGrid_id() + "");
        ApiProvider.getInstance().gridService.getUnitList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetUnitListResponse>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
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
                            // Rolling the page back keeps the next load-more on the page that
                            // failed, so no rows are skipped.
                            if (curPage > 0)
                                curPage = curPage - 1;
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onNext(GetUnitListResponse response) {
                        super.onNext(response);
                        // Page 0 replaces the list; later pages append to it.
                        if (curPage == 0) {
                            patrolTaskBean.clear();
                        }
                        patrolTaskBean.addAll(response.getData().getUnit_list());
                        initView(response.getData().getTotal());
                    }
                });
    }

    /**
     * Shows the server's total count, redraws the list and shows the empty view when no rows are
     * held.
     */
    private void initView(int total) {
        RxTextTool.getBuilder("")
                .append("共有")
                .append("" + total).setForegroundColor(0xFF4A8FFF)
                .append("家单位").into(totalDeviceNum);
        mAdapter.notifyDataSetChanged();
        if (patrolTaskBean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports every message as handled without acting on it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1) {
                    refreshLayout.autoRefresh();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears the status and tree selections but keeps the filters already applied
            // until confirm is pressed.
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
                if (drawer.isDrawerOpen(Gravity.END)) {
                    drawer.closeDrawers();
                }
                break;
            //是否显示全部的
            case com.grid.client.R.id.btn_show_city:
                // The switch is toggled here, and the list reloads from page 0 with the new
                // is_completed value.
                btn_show_city.setChecked(!btn_show_city.getChecked());
                refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Rebuilds all three filters from the drawer and reloads; e.g. selecting the items with values
     * 1 and 3 gives status "1,3". With nothing selected, a filter becomes empty.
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

        son_grid_ids = getSelectedNodes(treeView);

        area_ids = getSelectedNodes(areaTreeView);
        refreshLayout.autoRefresh();
    }

    /**
     * Joins with commas the ids of selected nodes that have no loaded children; a null tree gives
     * an empty string. Nodes whose children were fetched are skipped, so only the deepest selected
     * nodes count.
     */
    private String getSelectedNodes(TreeView treeView) {
        if (treeView == null) return "";
        StringBuilder stringBuilder = new StringBuilder();
        List<TreeNode> selectedNodes = treeView.getSelectedNodes();
        for (TreeNode node : selectedNodes) {
            if (node.getChildren().size() > 0) {
                continue;
            }
            if (stringBuilder.toString().isEmpty()) {
                stringBuilder.append(node.getValue().getId());
            } else {
                stringBuilder.append(",").append(node.getValue().getId());
            }
        }
        return stringBuilder.toString();
    }

    private void setSelector() {
        // Status items carry values 1 to 3, which doSelect sends as the status filter.
        unitStatus.add(new SelectBean("低风险", 1));
        unitStatus.add(new SelectBean("中风险", 2));
        unitStatus.add(new SelectBean("高风险", 3));

        rlv_unit_status.setLayoutManager(new GridLayoutManager(this, 3));
        deviceStatusAdapter = new SelectAdapter(unitStatus, this);
        deviceStatusAdapter.setItemClickCallback(new SDItemClickCallback<SelectBean>() {
            @Override
            public void onItemClick(int position, SelectBean item, View view) {
                deviceStatusAdapter.getSelectManager().performClick(position);
            }
        });
        rlv_unit_status.setAdapter(deviceStatusAdapter);

        // If reading the logged-in user's grid id fails with one of these exceptions, the grid
        // tree stays empty and the rest of the screen still works.
        try {
            getGrid(null, GlobalVariable.getLoginUser(this).getGrid_id());
        } catch (NullPointerException | IllegalStateException e) {

        }
    }

    /**
     * With a null node this loads the top level and builds a fresh tree and view; with a node it
     * fetches that node's children and attaches them in place. Child requests come only from the
     * tree's open listener, so root and gridRlv are already set by then.
     */
    private void getGrid(final TreeNode node, String grid_id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        param.put("grid_id", grid_id);
        ApiProvider.getInstance().gridService.appFindSonGrid(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GridInfoResp>(ResourceUnitActivity.this) {
                    @Override
                    public void onNext(GridInfoResp o) {
                        super.onNext(o);
                        if (node != null) {
                            buildTree(node, o.getData(), root, gridRlv);
                        } else {
                            // The container is emptied so a repeated top-level load does not stack
                            // a second tree view.
                            gridNodes.clear();
                            viewGroup.removeAllViews();
                            gridNodes = o.getData();
                            if (gridNodes.size() > 0) {
                                // The grid heading shows only when there is at least one top-level
                                // grid.
                                tv_grid.setVisibility(View.VISIBLE);
                            } else {
                                tv_grid.setVisibility(View.GONE);
                            }
                            // 根节点
                            root = TreeNode.root();
                            buildTree(node, gridNodes, root, gridRlv);
                            treeView = new TreeView(root, ResourceUnitActivity.this, new MyNodeViewFactory(), new TreeView.OpenListener() {
                                @Override
                                public void getChild(TreeNode treeNode) {
                                    // Opening a node fetches its children from the server by the
                                    // node's id.
                                    getGrid(treeNode, treeNode.getValue().getId());
                                }
                            });
                            gridRlv = (RecyclerView) treeView.getView();
                            // -1 is MATCH_PARENT for both width and height.
                            gridRlv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                            viewGroup.addView(gridRlv);
                        }
                    }
                });
    }


    /**
     * Top-level nodes get level 0 and are added to root, and children get their parent's level
     * plus one. A parent's existing children are cleared first, so reopening a node replaces them
     * instead of adding duplicates; the node is then expanded through the tree's adapter. gridRlv
     * is used only on the child path.
     */
    private void buildTree(TreeNode parentNode, List<GridNode> childrens, TreeNode root, RecyclerView gridRlv) {
        if (parentNode == null) {
            for (GridNode gridNode : childrens) {
                TreeNode treeNode = new TreeNode(gridNode);
                treeNode.setLevel(0);
                root.addChild(treeNode);
            }
        } else {
            parentNode.getChildren().clear();
            for (GridNode gridNode : childrens) {
                TreeNode treeNode = new TreeNode(gridNode);
                treeNode.setLevel(parentNode.getLevel() + 1);
                parentNode.addChild(treeNode);
            }

            TreeViewAdapter adapter = (TreeViewAdapter) gridRlv.getAdapter();
            adapter.expandNode(parentNode);
        }
    }

    /**
     * Reloads from page 0 with the current filters, doing what the refresh listener does.
     */
    public void update() {
        curPage = 0;
        getData(1);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer; only a second press leaves the screen.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawers();
        } else {
            finish();
        }
    }
}
