/*
 * Shows the signed-in user's contact list. The view is inflated and bound first; once the activity
 * exists, the title bar is padded, a list adapter is attached to a shared list, and one request
 * fetches the contacts. The request runs on an I/O thread and its result arrives on the main
 * thread, where it replaces the shared list's contents and refreshes the adapter.
 */
package com.grid.client.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.grid.client.adapter.ContactListAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.GetContactResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.util.Utils;
import com.gsgrid.client.R;

import framework.hz.salmon.base.BaseFragment;
import framework.hz.salmon.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactsFragment extends BaseFragment {


    @BindView(R.id.tb_header6)
    TitleBar tb_header6;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;


    private ContactListAdapter contactListAdapter;
    /**
     * Backing list given to the adapter; getContacts refills this same object in place instead of
     * assigning a new list.
     */
    private ArrayList<GetContactResponse.DataBean> datas = new ArrayList<>();

// 通讯录


    public ContactsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(com.grid.client.R.layout.activity_contact_list, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pads the title bar's top by the status bar height, so its content starts below the
        // status bar.
        tb_header6.setPadding(0, Utils.getStatusHeight(getContext()), 0, 0);

        // The adapter is built before getContacts runs, because onNext calls notifyDataSetChanged
        // on it.
        contactListAdapter = new ContactListAdapter(getActivity(),datas);
        contactListAdapter.openLoadAnimation(1);
        contactListAdapter.isFirstOnly(true);
        contactListAdapter.setNotDoAnimationCount(4);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_list.setAdapter(contactListAdapter);
        // Contacts load once each time the activity is created; nothing else in this fragment
        // triggers a reload.
        getContacts();



    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }


    private void getContacts() {
        Map<String, String> params = new HashMap<>();
        // Needs a stored login user; its access token is the only request parameter.
        params.put("token", GlobalVariable.getLoginUser(getContext()).getAccess_token()); //当前token
        ApiProvider.getInstance().gridService.getContacts(
                params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<GetContactResponse>(getContext()) {


            @Override
            public void onCompleted() {
                super.onCompleted();
                ContactsFragment.this.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ContactsFragment.this.dismissProgressDialog();
            }

            @Override
            public void onNext(GetContactResponse getContactResponse) {
                super.onNext(getContactResponse);
                // Clearing before adding makes each response replace the list rather than append
                // to it.
                datas.clear();
                datas.addAll(getContactResponse.getData());
                contactListAdapter.notifyDataSetChanged();
            }
        });
    }


}
