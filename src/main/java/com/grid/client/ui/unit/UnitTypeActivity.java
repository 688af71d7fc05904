/*
 * Shows a tree of unit types fetched from the server so the user can pick one, and returns the
 * pick to the caller as the "data" extra with RESULT_OK. The currently selected type arrives in
 * the same "data" extra and is given to the adapter; once the types load, groups containing it are
 * expanded and a two-column header lists up to 8 recently chosen types read through
 * UnitTypeSaveUtils. A pick in the tree arrives as message 1001 in handleMessage, while a pick in
 * the header is handled inside getHeaderView; both move the chosen type to the front of the saved
 * history before finishing.
 */
package com.grid.client.ui.unit;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.grid.client.R;
import com.grid.client.adapter.UnitTypeAdapter;
import com.grid.client.adapter.UnitTypeHistoryAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.UnitTypeBean;
import com.grid.client.api.response.GetUnitTypeResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.util.UnitTypeSaveUtils;

import framework.hz.salmon.base.BaseActivity;
import framework.hz.salmon.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnitTypeActivity extends BaseActivity {
    @BindView(R.id.unit_type_list)
    RecyclerView unitTypeList;
    @BindView(R.id.tb1)
    TitleBar tb1;
    UnitTypeAdapter adapter;
    UnitTypeBean bean;
    ArrayList<UnitTypeBean> list = new ArrayList<>();
    int hasCode =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_type);
        ButterKnife.bind(this);
        tb1.setPadding(0,getStatusHeight(this),0,0);
        bean = (UnitTypeBean) getIntent().getSerializableExtra("data");
        hasCode=getIntent().getIntExtra("has_code",1);
        adapter = new UnitTypeAdapter(list, mHandler, bean);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        unitTypeList.setAdapter(adapter);
        unitTypeList.setLayoutManager(manager);// 布局管理对象，LinearLayoutManager为线性布局
        adapter.expandAll();
        getDeviceType();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                UnitTypeBean bean = (UnitTypeBean) msg.obj;
                List<UnitTypeBean> history = UnitTypeSaveUtils.readModels(this.getApplicationContext());
                //处理历史数据
                boolean contain = false;
                // Moves the chosen type to the head of the stored history, matching entries by id.
                // Example: with history A, B, C and B chosen, inserting at 0 gives B, A, B, C, and
                // removing index i + 1 = 2 drops the old B, leaving B, A, C.
                for (int i = 0; i < history.size(); i++) {
                    if (bean.getId() == history.get(i).getId()) {
                        history.add(0, bean);
                        history.remove(i + 1);
                        contain = true;
                        break;
                    }
                }
                // A type not yet in the history is added in front.
                if (!contain) {
                    history.add(0, bean);
                }
                UnitTypeSaveUtils.saveModels(getApplicationContext(), history);
                //返回数据
                getIntent().putExtra("data", bean);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {

    }

    private void getDeviceType() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        ApiProvider.getInstance().gridService.getUnitType(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetUnitTypeResponse>(this.getApplicationContext()) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(GetUnitTypeResponse response) {
                        super.onNext(response);
                        // The progress dialog is dismissed in both onNext and onError.
                        dismissProgressDialog();
                        list.clear();
                        list.addAll(response.getData().getUnit_type_list());
                        // Copies each group's sunit_type_name onto its sub levels as their
                        // parent_type_name.
                        for (UnitTypeBean bean : list) {
                            if (bean.getSub_levels() != null && bean.getSub_levels().size() > 0) {
                                for (int i = 0; i < bean.getSub_levels().size(); i++) {
                                    bean.getSub_levels().get(i).setParent_type_name(bean.getSunit_type_name());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Expands every group whose contain call finds the type passed in by the
                        // caller, so the current selection is visible.
                        if (bean != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).contain(bean) != null) {
                                    adapter.expandAll(i, false);
                                }
                            }
                        }
                        //根据历史数据来显示
                        List<UnitTypeBean> history = UnitTypeSaveUtils.readModels(UnitTypeActivity.this.getApplicationContext());
                        // Resolves each history entry, in history order, against the freshly
                        // loaded groups; the first group whose contain returns non-null supplies
                        // the entry, so the header holds objects from the new list, and entries no
                        // group matches are left out. At most 8 are kept.
                        List<UnitTypeBean> temp = new ArrayList<>();
                        for (int i = 0; i < history.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                UnitTypeBean bean = list.get(j).contain(history.get(i));
                                if (bean != null) {
                                    if (temp.size() < 8) {
                                        temp.add(bean);
                                    }
                                    break;
                                }
                            }
                        }
                        // The header is added only when at least one history entry still matches a
                        // loaded type.
                        if (temp.size() > 0) {
                            View topView = getHeaderView(temp);
                            adapter.addHeaderView(topView);
                        }
                    }
                });
    }

    /**
     * Builds the recent-types header as a two-column grid backed by temp, where tapping an item
     * returns it as the result.
     */
    private View getHeaderView(List<UnitTypeBean> temp) {
        // Inflated against the list's parent for its layout params but not attached, since the
        // adapter places it as a header.
        View view = getLayoutInflater().inflate(R.layout.layout_unit_type_select_top, (ViewGroup) unitTypeList.getParent(), false);
        RecyclerView topMenu = view.findViewById(R.id.history);
        UnitTypeHistoryAdapter adapter = new UnitTypeHistoryAdapter(temp);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        adapter.setNotDoAnimationCount(4);

        topMenu.setHasFixedSize(true);
        topMenu.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));
        topMenu.setAdapter(adapter);

        topMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                getIntent().putExtra("data", (Serializable) temp.get(position));
                // Moves the tapped item to the front of temp, e.g. position 2 in A, B, C gives C,
                // A, B, C and then C, A, B, and saves temp as the history, so the stored history
                // then holds only the header's entries.
                temp.add(0, temp.get(position));
                temp.remove(position + 1);
                UnitTypeSaveUtils.saveModels(UnitTypeActivity.this.getApplicationContext(), temp);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        return view;
    }

}
