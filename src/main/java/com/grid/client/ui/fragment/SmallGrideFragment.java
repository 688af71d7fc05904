/*
 * Drives a home screen for a logged-in grid user, with its layout and actions chosen by the
 * numeric role of the login user held in GlobalVariable. onActivityCreated builds the top menu and
 * the add button, then an automatic refresh calls getHomeData. getHomeData's response fills either
 * a list of sub-grids or the grid's own risk and facility counts, and feeds ten HomeDataView
 * panels that call back through onHomeDataClick. Codes scanned from the add button return through
 * onActivityResult and are looked up with appScanCode. Each code is then routed to an existing
 * unit, facility or station screen, to a pending task through toTask, or to a chooser dialog that
 * leads on to toAdd or toTask.
 */
package com.grid.client.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dd.ShadowLayout;
import com.grid.client.R;
import com.grid.client.adapter.HomeGridAdapter;
import com.grid.client.adapter.HomeMenuAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.model.HomeMenuItem;
import com.grid.client.api.response.ScanResp;
import com.grid.client.api.response.SmallGriderHomeDataResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.callback.HomeDataItemClickListener;
import com.grid.client.common.GlobalVariable;
import com.grid.client.event.EventManager;
import com.grid.client.event.RefreshBean;
import com.grid.client.ui.device.DeviceCheckActivity;
import com.grid.client.ui.device.FacilityDeviceDetailActivity;
import com.grid.client.ui.device.ResourceDeviceActivity;
import com.grid.client.ui.firehouse.FirehouseAddInputActivity;
import com.grid.client.ui.firehouse.FirehouseDetailActivity;
import com.grid.client.ui.firehouse.ResourceFirehouseActivity;
import com.grid.client.ui.map.GridMapActivity;
import com.grid.client.ui.meeting.MeetingTaskAddActivity;
import com.grid.client.ui.publicity.PublicityTaskAddActivity;
import com.grid.client.ui.statistic.OtherStatisticActivity;
import com.grid.client.ui.statistic.SmallStatisticActivity;
import com.grid.client.ui.unit.FacilityAddInputActivity;
import com.grid.client.ui.unit.ResourceUnitActivity;
import com.grid.client.ui.unit.UnitAddInputActivity;
import com.grid.client.ui.unit.UnitCheckActivity;
import com.grid.client.ui.unit.UnitDetailActivity;
import com.grid.client.ui.unit.UnitSmallCheckActivity;
import com.grid.client.util.ScreenUtil;
import com.grid.client.util.ToastUtil;
import com.grid.client.view.HomeDataView;
import com.mining.app.zxing.MipcaActivityCapture;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import framework.hz.salmon.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the HomeDataItemClickListener handed to every HomeDataView in getHomeData, so clicks
 * inside those panels arrive in onHomeDataClick.
 */
public class SmallGrideFragment extends BaseFragment implements HomeDataItemClickListener {
    /**
     * For roles 1 to 3 this button starts a scan directly; for every other role it opens the popup
     * menu, as chosen in setupAddBtn.
     */
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.top_menu)
    RecyclerView top_menu;

    @BindView(R.id.lly_small_grid_info)
    LinearLayout lly_small_grid_info;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.rlv_bingmid)
    RecyclerView rlv_bingmid;
    @BindView(R.id.lly_small_grid_info_device)
    LinearLayout lly_small_grid_info_device;
    @BindView(R.id.lly_abnormal_device)
    LinearLayout lly_abnormal_device;
    @BindView(R.id.tv_abnormal)
    TextView tv_abnormal;
    @BindView(R.id.lly_normal_device)
    LinearLayout lly_normal_device;
    @BindView(R.id.tv_normal)
    TextView tv_normal;
    @BindView(R.id.lly_high)
    LinearLayout lly_high;
    @BindView(R.id.tv_gao_unit)
    TextView tv_gao_unit;
    @BindView(R.id.lly_mid)
    LinearLayout lly_mid;
    @BindView(R.id.tv_mid_unit)
    TextView tv_mid_unit;
    @BindView(R.id.lly_low)
    LinearLayout lly_low;
    @BindView(R.id.tv_di_unit)
    TextView tv_di_unit;
    @BindView(R.id.unit_check_task_view)
    HomeDataView unit_check_task_view;
    @BindView(R.id.facility_input_view)
    HomeDataView facility_input_view;
    @BindView(R.id.meet_task_view)
    HomeDataView meet_task_view;
    @BindView(R.id.work_meet_task_view)
    HomeDataView work_meet_task_view;
    @BindView(R.id.publicity_task_view)
    HomeDataView publicity_task_view;
    @BindView(R.id.facility_device_check_task_view)
    HomeDataView facility_device_check_task_view;
    @BindView(R.id.guide_task_view)
    HomeDataView guide_task_view;
    @BindView(R.id.unit_input_view)
    HomeDataView unit_input_view;
    @BindView(R.id.small_check_view)
    HomeDataView small_check_view;
    @BindView(R.id.smoke_check_view)
    HomeDataView smoke_check_view;
    @BindView(R.id.ll_menu)
    ShadowLayout ll_menu;

    /**
     * Created on the first response that has sub-grids and reused afterwards through setNewData,
     * so later refreshes replace the list without setting a new adapter on the RecyclerView.
     */
    HomeGridAdapter homeGridAdapter;
    /**
     * Holds the popup built by the latest showPopupWindow call. The popup item listeners dismiss
     * it through this field, which is assigned after those listeners are attached but before any
     * of them can be clicked.
     */
    PopupWindow mPopupWindow;
    /**
     * Shown only when every task list in the response is empty and the role is above 4.
     */
    @BindView(R.id.lly_nodata)
    LinearLayout lly_nodata;

    @BindView(com.gsgrid.client.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(com.gsgrid.client.R.id.common_title)
    TextView common_title;
    @Nullable
    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops handleEvent from calling autoRefresh on a
        // view that no longer exists; it pairs with the register call in onCreateView.
        EventManager.unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home_small_grider, container, false);
        // Binding must come before any use of the annotated fields, including the title set just
        // below.
        ButterKnife.bind(this, view);
        // RefreshBean events are received only between this call and the unregister in
        // onDestroyView.
        EventManager.register(this);
        // Any exception while reading the nested login and auth info is swallowed and leaves the
        // title as the layout set it.
        try {
            // Role 9 shows its police station name; every other role shows its grid name.
            if (GlobalVariable.getLoginUser(getContext()).getUser_role() == 9) {
                common_title.setText(GlobalVariable.getLoginUser(getContext()).getAuth_info().getPolice_station().getName());
            } else {
                common_title.setText(GlobalVariable.getLoginUser(getContext()).getAuth_info().getGrid_info().getGrid_name());
            }
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Runs on the main thread. autoRefresh starts the refresh and fires the OnRefreshListener set
     * in onActivityCreated, which calls getHomeData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(RefreshBean messageEvent) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so the menu and the add button are set up before the first data
        // load.
        initView();
        // The listener has to be set before autoRefresh below, otherwise the first automatic
        // refresh would load no data.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHomeData();
            }
        });
        // Only pull-to-refresh is used; the screen has no paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.autoRefresh();
        // Each risk panel opens the unit list with a level extra: low sends 0, mid sends 1 and
        // high sends 2.
        lly_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResourceUnitActivity.class);
                intent.putExtra("level",0);
                startActivity(intent);
            }
        });
        lly_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResourceUnitActivity.class);
                intent.putExtra("level",1);
                startActivity(intent);
            }
        });
        lly_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResourceUnitActivity.class);
                intent.putExtra("level",2);
                startActivity(intent);
            }
        });
        // The facility panels reuse the level extra: normal facilities send 0 and abnormal
        // facilities send 1.
        lly_normal_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResourceDeviceActivity.class);
                intent.putExtra("level",0);
                startActivity(intent);
            }
        });
        lly_abnormal_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResourceDeviceActivity.class);
                intent.putExtra("level",1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    private void initView() {
        rlv_bingmid.setLayoutManager(new LinearLayoutManager(getContext()));
        // top_col starts at 3 for the unit, facility and statistics items and grows by one for
        // each optional item, so it equals the item count and the grid shows all items in one row.
        // For example, role 5 adds the firehouse and map items and gets 5 columns, role 6 adds
        // only the map and gets 4, and role 9 adds neither and gets 3.
        int top_col=3;
        List<HomeMenuItem> items = new ArrayList<>();
        items.add(new HomeMenuItem("单位", R.drawable.top_unit_icon, ResourceUnitActivity.class));
        items.add(new HomeMenuItem("消防设施", R.drawable.top_device_icon, ResourceDeviceActivity.class));
        // Role 5 or lower, including 1 to 3, gets the firehouse entry.
        if (GlobalVariable.getLoginUser(getContext()).getUser_role() <= 5){
            top_col+=1;
            items.add(new HomeMenuItem("消防站", R.drawable.top_firehouse_icon, ResourceFirehouseActivity.class));
        }
        // Only roles 4, 5 and 6 get the map entry.
        if (GlobalVariable.getLoginUser(getContext()).getUser_role() == 4 ||
                GlobalVariable.getLoginUser(getContext()).getUser_role() == 5||
                GlobalVariable.getLoginUser(getContext()).getUser_role() == 6){
            top_col+=1;
            items.add(new HomeMenuItem("地图", R.drawable.icon_map, GridMapActivity.class));
        }
        // Role 6 gets its own statistics screen; all other roles share OtherStatisticActivity.
        if (GlobalVariable.getLoginUser(getContext()).getUser_role() == 6){
            items.add(new HomeMenuItem("统计", R.drawable.icon_statistic, SmallStatisticActivity.class));
        }else {
            items.add(new HomeMenuItem("统计", R.drawable.icon_statistic, OtherStatisticActivity.class));
        }
        final HomeMenuAdapter adapter = new HomeMenuAdapter(getContext(), R.layout.layout_small_grider_home_top_menu_item, items, new int[]{0, 0,0,0,0});
        adapter.isFirstOnly(false);
        adapter.setNotDoAnimationCount(top_col);
        top_menu.setHasFixedSize(true);
        top_menu.setLayoutManager(new GridLayoutManager(getContext(), top_col));
        top_menu.setAdapter(adapter);
        // The listener reads the local items list rather than the adapter, so each position maps
        // one to one onto the list built above.
        top_menu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (items.get(position) != null) {
                    // Tapping an item starts the Activity class stored in it, except for the map
                    // label with roles 1 to 3, which only shows a toast.
                    if (items.get(position).getMenuName().equals("地图") && (GlobalVariable.getLoginUser(getContext()).getUser_role() == 1 ||
                            GlobalVariable.getLoginUser(getContext()).getUser_role() == 2 ||
                            GlobalVariable.getLoginUser(getContext()).getUser_role() == 3)) {
                        ToastUtil.showShort(getContext(), "建设中...");
                    } else {

                        startActivity(new Intent(getContext(), items.get(position).getClazz()));
                    }
                }
            }
        });
        // setupAddBtn picks direct scanning or the popup menu by role.
        setupAddBtn();
        // Role 9 hides the top menu, the add button and both single-grid summary panels;
        // getHomeData keeps those panels hidden for this role as well.
        if (GlobalVariable.getLoginUser(getContext()).getUser_role() == 9){
            ll_menu.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            lly_small_grid_info.setVisibility(View.GONE);
            lly_small_grid_info_device.setVisibility(View.GONE);
        }
    }

    private void showDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("感谢");
        b.setMessage("您好，您现在运行的是调试版本，感谢您协助解决问题，请您稍后尝试一下拍照功能。完成后请卸载此版本重新安装正式版本");
        b.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        AlertDialog ad = b.create();
        ad.show();
    }

    /**
     * tag is true when the response lists sub-grids. Roles 6 and 9 never see the hint. For other
     * roles, the sub-grid note is added when tag is set, and the update time is appended for every
     * role except 4 and 5, with a comma when both appear. For example, role 1 with tag true gets
     * the note, a comma and then the time, while role 4 with tag false gets empty text, so the
     * hint is hidden.
     */
    private void showUpdateTime(boolean tag, String time) {
        if (GlobalVariable.getLoginUser(getContext()).getUser_role() == 6 || GlobalVariable.getLoginUser(getContext()).getUser_role() == 9) {
            tv_hint.setVisibility(View.GONE);
        } else {
            String text = "";
            if (tag) {
                text = "仅统计子级网格任务";
            }
            if (GlobalVariable.getLoginUser(getContext()).getUser_role() != 4 && GlobalVariable.getLoginUser(getContext()).getUser_role() != 5) {
                if (text.isEmpty()) {
                    text += "更新时间：" + time;
                } else {
                    text += "，更新时间：" + time;
                }
            }
            if (text.isEmpty()) {
                tv_hint.setVisibility(View.GONE);
            } else {
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText(text);
            }
        }
    }

    private void setupAddBtn() {
        // Roles 1 to 3 keep the layout's icon and scan straight away; every other role gets the
        // add icon and a popup of actions.
        if (GlobalVariable.getLoginUser(getContext()).getUser_role() == 1 ||
                GlobalVariable.getLoginUser(getContext()).getUser_role() == 2 ||
                GlobalVariable.getLoginUser(getContext()).getUser_role() == 3) {
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoScanCode();
                }
            });
        } else {
            add.setImageResource(R.mipmap.icon_add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow();
                }
            });
        }
    }

    private void showPopupWindow() {
        // The popup items are wired before the window exists. Their listeners read mPopupWindow
        // only when clicked, and by then it has been assigned below.
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_add, null, false);
        setupPopMenuItem(menuView);
        int[] locations = new int[2];
        add.getLocationOnScreen(locations);
        // The width is fixed at 140 dp and the height wraps the menu items.
        mPopupWindow = new PopupWindow(menuView,
                ScreenUtil.dip2px(getActivity(), 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lowers the whole activity window's alpha to 0.4 while the popup is shown; the dismiss
        // listener sets it back to 1.0.
        WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
        wl.alpha = 0.4f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(wl);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindown_bg));
        // A touch outside the popup or the back key dismisses it, which runs the restore listener
        // below.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // Anchored to the window's top right. x is measured in from the right edge as 4 dp plus
        // half the button width, and y is the button's top on screen plus its height minus its top
        // padding. For a button at y 200 px with height 48 and top padding 8, the popup's top
        // lands at 240.
        mPopupWindow.showAtLocation(add, Gravity.TOP | Gravity.RIGHT, ScreenUtil.dip2px(getActivity(), 4) + add.getWidth() / 2,
                locations[1] + (add.getHeight() - add.getPaddingTop()));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                wl.alpha = 1.0f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(wl);
            }
        });
    }

    private void setupPopMenuItem(View menuView) {
        // The layout holds scan, fetch, publicity and meeting items. Role 6 loses meeting, role 4
        // loses publicity, and role 5 keeps both but relabels the meeting item.
        int role = GlobalVariable.getLoginUser(getContext()).getUser_role();
        View scan_view = menuView.findViewById(R.id.scan);
        View fetch_view = menuView.findViewById(R.id.fetch);
        View publicity_view = menuView.findViewById(R.id.publicity);
        View meeting_view = menuView.findViewById(R.id.meeting);
        if (role == 6) {
            meeting_view.setVisibility(View.GONE);
        } else if (role == 4) {
            publicity_view.setVisibility(View.GONE);
        } else if (role == 5) {
            ((TextView)menuView.findViewById(R.id.meeting_label)).setText("工作例会");
        }

        // Every item dismisses the popup before acting, so the dimming is undone before the next
        // screen or dialog appears.
        scan_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                gotoScanCode();
            }
        });

        fetch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Fetch skips scanning and opens the chooser dialog with an empty code and no
                // lookup data, so every button there goes to toAdd.
                showDialog(getContext(), "", null).show();
            }
        });

        publicity_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                gotoPublicity();
            }
        });

        meeting_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                gotoMeeting();
            }
        });

    }

    private void gotoScanCode() {
        // The capture helper hands back the intent through a callback. The added extra allows an
        // empty result code, which onActivityResult handles for request 100.
        MipcaActivityCapture.getIntent(getActivity(), new MipcaActivityCapture.Callback() {
            @Override
            public void onSuccess(Intent intent) {
                intent.putExtra("ableEmptyCode", true);
                // Started from the host activity with request code 100; onActivityResult reads the
                // code extra for that request.
                getActivity().startActivityForResult(intent, 100);
            }
        });
    }

    private void gotoPublicity() {
        // Opens the publicity task form built by the activity's own calling-intent helper.
        getActivity().startActivity(PublicityTaskAddActivity.Companion.getCallingIntent(getActivity()));
    }

    private void gotoMeeting() {
        // Opens the meeting form with both extra arguments null.
        getActivity().startActivity(MeetingTaskAddActivity.Companion.getCallingIntent(getActivity(), null, null));
    }

    /**
     * Only the access token is sent. The subscriber's callbacks run on the main thread.
     * onCompleted and onError both stop the refresh spinner, and onNext rebuilds every section of
     * the screen from the response.
     */
    private void getHomeData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(getContext()).getAccess_token());
        ApiProvider.getInstance().gridService.getSmallGriderHomeData(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SmallGriderHomeDataResponse>(getContext()) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Skips the UI work when the fragment is no longer attached to an activity
                        // by the time the request fails.
                        if (getActivity() == null) {
                            return;
                        }
                        super.onError(e);
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    public void onNext(final SmallGriderHomeDataResponse smallGriderHomeDataResponse) {
                        if (getActivity() == null) {
                            return;
                        }
                        super.onNext(smallGriderHomeDataResponse);
                        // With at least one sub-grid, the list replaces the single-grid panels.
                        // With null or empty sub-grids, the grid's own counts fill those panels
                        // instead.
                        if (smallGriderHomeDataResponse.getData().getSub_grid_info() != null && smallGriderHomeDataResponse.getData().getSub_grid_info().size() > 0) {
                            lly_small_grid_info.setVisibility(View.GONE);
                            lly_small_grid_info_device.setVisibility(View.GONE);
                            rlv_bingmid.setVisibility(View.VISIBLE);
                            if (homeGridAdapter == null) {
                                homeGridAdapter = new HomeGridAdapter(getContext(), R.layout.home_grid_item, smallGriderHomeDataResponse.getData().getSub_grid_info());
                                rlv_bingmid.setAdapter(homeGridAdapter);
                            } else {
                                homeGridAdapter.setNewData(smallGriderHomeDataResponse.getData().getSub_grid_info());
                            }

                        } else {
                            if (GlobalVariable.getLoginUser(getContext()).getUser_role() != 9){
                                lly_small_grid_info.setVisibility(View.VISIBLE);
                                lly_small_grid_info_device.setVisibility(View.VISIBLE);
                            }else {
                                lly_small_grid_info.setVisibility(View.GONE);
                                lly_small_grid_info_device.setVisibility(View.GONE);
                            }
                            rlv_bingmid.setVisibility(View.GONE);
                            // Each count becomes text by concatenating it with an empty string.
                            tv_gao_unit.setText(smallGriderHomeDataResponse.getData().getGrid_info().getHigh_risk_unit_count() + "");
                            tv_mid_unit.setText(smallGriderHomeDataResponse.getData().getGrid_info().getMid_risk_unit_count() + "");
                            tv_di_unit.setText(smallGriderHomeDataResponse.getData().getGrid_info().getLow_risk_unit_count() + "");
                            tv_normal.setText(smallGriderHomeDataResponse.getData().getGrid_info().getNormal_facility_count() + "");
                            tv_abnormal.setText(smallGriderHomeDataResponse.getData().getGrid_info().getAbnormal_facility_count() + "");
                        }
                        // Repeats the sub-grid test from above to choose the hint text.
                        showUpdateTime(smallGriderHomeDataResponse.getData().getSub_grid_info() != null && smallGriderHomeDataResponse.getData().getSub_grid_info().size() > 0, smallGriderHomeDataResponse.getData().getUpdate_time());

                        // Each panel gets its list, a fixed type number and this fragment as click
                        // listener; in order, the type numbers are 5, 6, 3, 4, 1, 10, 2, 11, 13
                        // and 12.
                        small_check_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getSmall_check_info(), 5, SmallGrideFragment.this);
                        smoke_check_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getSmoke_detector_alarm_info(), 6, SmallGrideFragment.this);
                        unit_input_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getUnit_input_info(), 3, SmallGrideFragment.this);
                        facility_input_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getFacility_input_info(), 4, SmallGrideFragment.this);
                        unit_check_task_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getUnit_check_task_info(), 1, SmallGrideFragment.this);
                        facility_device_check_task_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getFacility_check_task_info(), 10, SmallGrideFragment.this);
                        publicity_task_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getPublicity_info(), 2, SmallGrideFragment.this);
                        meet_task_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getMeeting_info(), 11, SmallGrideFragment.this);
                        work_meet_task_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getWork_meeting(), 13, SmallGrideFragment.this);
                        guide_task_view.initData(getActivity(), smallGriderHomeDataResponse.getData().getFeedback_info(), 12, SmallGrideFragment.this);
                        // The empty state needs every list empty and a role above 4. Feedback info
                        // is the only list checked for null; the others are read directly. For
                        // role 4 or lower the no-data panel stays hidden even when all lists are
                        // empty.
                        if (smallGriderHomeDataResponse.getData().getSmall_check_info().isEmpty() &&
                                smallGriderHomeDataResponse.getData().getSmoke_detector_alarm_info().isEmpty() &&
                                smallGriderHomeDataResponse.getData().getWork_meeting().isEmpty() &&
                                smallGriderHomeDataResponse.getData().getUnit_input_info().isEmpty() &&
                                smallGriderHomeDataResponse.getData().getFacility_input_info().isEmpty() &&
                                smallGriderHomeDataResponse.getData().getUnit_check_task_info().isEmpty() &&
                                smallGriderHomeDataResponse.getData().getFacility_check_task_info().isEmpty() &&
                                smallGriderHomeDataResponse.getData().getMeeting_info().isEmpty() &&
                                (smallGriderHomeDataResponse.getData().getFeedback_info() == null || smallGriderHomeDataResponse.getData().getFeedback_info().isEmpty()) &&
                                smallGriderHomeDataResponse.getData().getPublicity_info().isEmpty()
                                && GlobalVariable.getLoginUser(getContext()).getUser_role() > 4) {
                            lly_nodata.setVisibility(View.VISIBLE);
                            // The scan link in the empty state opens the same chooser as the fetch
                            // popup item, with no code.
                            lly_nodata.findViewById(R.id.lly_scan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialog(getContext(), "", null).show();
                                }
                            });
                            // Role 9 hides the scan link and its separator and shows its own hint
                            // text instead.
                            if(GlobalVariable.getLoginUser(getContext()).getUser_role() == 9){
                                lly_nodata.findViewById(R.id.lly_scan).setVisibility(View.GONE);
                                lly_nodata.findViewById(R.id.data_null_line).setVisibility(View.GONE);
                                ((TextView)lly_nodata.findViewById(R.id.data_null_hint)).setText("暂无指导任务");
                            }
                        } else {
                            lly_nodata.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; for every request code the scanned text is read
        // from the code extra.
        if (resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("code");
            switch (requestCode) {
                // Request 100 is the add-button scan. A non-empty code is looked up, while an
                // empty one, allowed by the ableEmptyCode extra, goes straight to the chooser
                // dialog.
                case 100:
                    if (!TextUtils.isEmpty(code)) {
                        getScanCodeInfo(code);
                    } else {
                        showDialog(getContext(), code, null).show();
                    }
                    break;
                // Code 20 is compared locally by the small-check panel, without a lookup.
                case 20:
                    small_check_view.compareCode(code);
                    break;
                // Codes 21 and 22 look the code up for the unit input panel and the facility input
                // panel respectively.
                case 21:
                    getScanCodeInfo(code, 1);
                    break;
                case 22:
                    getScanCodeInfo(code, 2);
                    break;
            }
        }
    }

    /**
     * Type 1 means unit input, 2 means facility input, and 3 comes from onHomeDataClick. A request
     * is made for any non-empty code, and always for type 3. An empty code with type 1 or 2 skips
     * the network, and the matching panel compares it directly.
     */
    private void getScanCodeInfo(final String code, final int type) {
        if (!code.isEmpty() || (type != 1 && type != 2)) {
            showProgressDialog();
            Map<String, String> params = new HashMap<>();
            params.put("token", GlobalVariable.getLoginUser(getContext()).getAccess_token());
            params.put("code", code);
            ApiProvider.getInstance().gridService.appScanCode(params)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ScanResp>(getContext()) {
                        @Override
                        public void onNext(final ScanResp scanResp) {
                            // Responses that arrive after the fragment has left its activity are
                            // ignored.
                            if (getActivity() == null) {
                                return;
                            }
                            super.onNext(scanResp);
                            // For types 1 and 2, a code already bound to a unit or a facility only
                            // raises a toast and leaves the input panels untouched; type 3 always
                            // gets past this check.
                            if (type != 3 && (!TextUtils.isEmpty(scanResp.getData().getUnit_id()) || !TextUtils.isEmpty(scanResp.getData().getFacility_id()))) {
                                ToastUtil.showShort(getContext(), "该二维码已经录入");

                            } else {
                                if (type == 1) {
                                    unit_input_view.compareCode(code);
                                } else if (type == 2) {
                                    facility_input_view.compareCode(code);
                                } else if (type == 3) {
                                    // Type 3 opens the review flow when the response carries a
                                    // small-check record with an id; otherwise the unit check task
                                    // panel compares the code.
                                    if (scanResp.getData() != null && scanResp.getData().getNeed_recheck_small_check_info() != null && !TextUtils.isEmpty(scanResp.getData().getNeed_recheck_small_check_info().getId())) {
                                        unit_check_task_view.gotoUnitReview(code, scanResp.getData().getNeed_recheck_small_check_info());
                                    } else {
                                        unit_check_task_view.compareCode(code);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            // The progress dialog shown before the request closes on both
                            // completion and error.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissProgressDialog();
                        }
                    });
        } else {
            // Reached only with an empty code and type 1 or 2: type 1 goes to the unit input panel
            // and anything else to the facility panel.
            if (type == 1) {
                unit_input_view.compareCode(code);
            } else {
                facility_input_view.compareCode(code);
            }
        }
    }

    /**
     * Looks up a code from the add-button scan and opens the matching screen, with a progress
     * dialog shown until the request ends.
     */
    private void getScanCodeInfo(final String code) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(getContext()).getAccess_token());
        params.put("code", code);
        ApiProvider.getInstance().gridService.appScanCode(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ScanResp>(getContext()) {
                    @Override
                    public void onNext(final ScanResp scanResp) {
                        if (getActivity() == null) {
                            return;
                        }
                        super.onNext(scanResp);
                        // No unit, facility or station id means the code is unbound. The chooser
                        // dialog then opens with the response data, so its buttons can pick up
                        // pending add tasks.
                        if (TextUtils.isEmpty(scanResp.getData().getUnit_id()) && TextUtils.isEmpty(scanResp.getData().getFacility_id()) && TextUtils.isEmpty(scanResp.getData().getStation_id())) {
                            showDialog(getContext(), code, scanResp.getData()).show();
                        } else {
                            // A unit id takes precedence over a facility id, which takes
                            // precedence over a station id. For a unit, a recheck record with an
                            // id leads to toTask 4, otherwise a unit check task leads to toTask 2,
                            // otherwise the read-only unit detail opens.
                            if (!TextUtils.isEmpty(scanResp.getData().getUnit_id())) {
                                if (!TextUtils.isEmpty(scanResp.getData().getNeed_recheck_small_check_info().getId())) {
                                    toTask(4, scanResp.getData(), "");
                                } else if (!TextUtils.isEmpty(scanResp.getData().getUnit_check_task().getId())) {
                                    toTask(2, scanResp.getData(), "");
                                } else {
                                    Intent intent = new Intent(getContext(), UnitDetailActivity.class);
                                    intent.putExtra("unitId", scanResp.getData().getUnit_id());
                                    intent.putExtra("editable", false);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }
                            } else if (!TextUtils.isEmpty(scanResp.getData().getFacility_id())) {
                                // A facility with a check task goes to toTask 3; otherwise its
                                // detail opens, with the facility id sent under the unitId key.
                                if (!TextUtils.isEmpty(scanResp.getData().getFacility_check_task().getId())) {
                                    toTask(3, scanResp.getData(), "");
                                } else {
                                    Intent intent = new Intent(getContext(), FacilityDeviceDetailActivity.class);
                                    intent.putExtra("unitId", scanResp.getData().getFacility_id());
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }
                            } else if (!TextUtils.isEmpty(scanResp.getData().getStation_id())) {
                                // A code bound to a station opens its detail screen directly; no
                                // station task lookup happens on this path.
                                Intent intent = new Intent(getContext(), FirehouseDetailActivity.class);
                                intent.putExtra("station_id", scanResp.getData().getStation_id());
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Offers three targets for a code: unit on the left, facility in the middle and station on the
     * right. With a null dataBean every button calls toAdd. With data, each button first looks for
     * its own pending add task and opens it through toTask with types 0, 1 and 5.
     */
    private Dialog showDialog(Context context, final String code, final ScanResp.DataBean dataBean) {
        View view = LayoutInflater.from(context).inflate(R.layout.unit_facility_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(view);
        Button left_btn = (Button) view.findViewById(com.gsgrid.client.R.id.left_btn);
        Button mid_btn = (Button) view.findViewById(R.id.mid_btn);
        Button right_btn = (Button) view.findViewById(R.id.right_btn);
        // The station section is made visible for role 5 or lower; for other roles it keeps the
        // layout's visibility.
        if (GlobalVariable.getLoginUser(getContext()).getUser_role() <= 5){
            view.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
        }
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean == null) {
                    toAdd(0, code);
                    dialog.dismiss();
                } else if (!TextUtils.isEmpty(dataBean.getUnit_add_task().getId())) {
                    toTask(0, dataBean, code);
                    dialog.dismiss();
                } else {
                    toAdd(0, code);
                    dialog.dismiss();
                }
            }
        });
        mid_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean == null) {
                    toAdd(1, code);
                    dialog.dismiss();
                } else if (!TextUtils.isEmpty(dataBean.getFacility_add_task().getId())) {
                    toTask(1, dataBean, code);
                    dialog.dismiss();
                } else {
                    toAdd(1, code);
                    dialog.dismiss();
                }
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean == null) {
                    toAdd(2, code);
                    dialog.dismiss();
                } else if (dataBean.getStation_add_task() != null && !TextUtils.isEmpty(dataBean.getStation_add_task().getId())) {
                    toTask(5, dataBean, code);
                    dialog.dismiss();
                } else {
                    toAdd(2, code);
                    dialog.dismiss();
                }
            }
        });
        // Touches outside do not close the dialog, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Type 0 opens the unit form, 1 the facility form and 2 the station form, each with the raw
     * code; any other value does nothing. These numbers differ from toTask, where 2 means a unit
     * check.
     */
    private void toAdd(int type, String code) {
        if (type == 0) {
            Intent intent = new Intent(getContext(), UnitAddInputActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
        } else if (type == 1) {
            Intent intent = new Intent(getContext(), FacilityAddInputActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(getContext(), FirehouseAddInputActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
        }
    }

    /**
     * The numbers follow the callers: 0, 1 and 5 open add forms with a pending task and the code,
     * 2 and 3 open unit and facility checks with ids and names, and 4 opens the small recheck.
     */
    private void toTask(int type, ScanResp.DataBean taskInfo, String code) {
        if (type == 0) {
            Intent intent = new Intent(getContext(), UnitAddInputActivity.class);
            intent.putExtra("taskInfo", taskInfo.getUnit_add_task());
            intent.putExtra("code", code);
            startActivity(intent);
        } else if (type == 1) {
            Intent intent = new Intent(getContext(), FacilityAddInputActivity.class);
            intent.putExtra("taskInfo", taskInfo.getFacility_add_task());
            intent.putExtra("code", code);
            startActivity(intent);
        } else if (type == 5) {
            Intent intent = new Intent(getContext(), FirehouseAddInputActivity.class);
            intent.putExtra("taskInfo", taskInfo.getStation_add_task());
            intent.putExtra("code", code);
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(getContext(), UnitCheckActivity.class);
            intent.putExtra("taskInfo", taskInfo.getUnit_check_task());
            intent.putExtra("unit_id", taskInfo.getUnit_id());
            intent.putExtra("unit_name", taskInfo.getUnit_name());
            startActivity(intent);
        } else if (type == 3) {
            Intent intent = new Intent(getContext(), DeviceCheckActivity.class);
            intent.putExtra("device_id", taskInfo.getFacility_id());
            intent.putExtra("device_name", taskInfo.getFacility_name());
            intent.putExtra("taskInfo", taskInfo.getFacility_check_task());
            startActivity(intent);
        } else if (type == 4) {
            Intent intent = new Intent(getContext(), UnitSmallCheckActivity.class);
            intent.putExtra("data",taskInfo.getNeed_recheck_small_check_info());
            // Unlike the scan, this screen is started from the fragment itself, with request code
            // 1001.
            startActivityForResult(intent,1001);
        }
    }

    @Override
    public void onHomeDataClick(String code) {
        // Every panel click is looked up as type 3, so any follow-up goes to the unit check task
        // panel, whichever panel was tapped.
        getScanCodeInfo(code, 3);
    }
}
