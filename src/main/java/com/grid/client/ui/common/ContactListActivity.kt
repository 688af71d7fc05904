/*
 * Loads the current user's contacts once when the screen opens and shows them in a RecyclerView.
 * getContacts shows a progress dialog and sends the login token on the io scheduler, then handles
 * the result on the main thread. onNext replaces the shared list and notifies the adapter, while
 * onCompleted and onError each dismiss the dialog.
 */
package com.grid.client.ui.common

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.ContactListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetContactResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.util.Utils

import framework.hz.salmon.base.BaseActivity

import kotlinx.android.synthetic.main.activity_contact_list.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ContactListActivity: BaseActivity() {

    internal var list = ArrayList<GetContactResponse.DataBean>()
    internal var adapter: ContactListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)

        // Adds top padding equal to Utils.getStatusHeight(this), keeping the header clear of the
        // status bar area.
        tb_header6.setPadding( 0, Utils.getStatusHeight(this), 0, 0);

        adapter = ContactListAdapter(this, list)
        adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        //只执行一次动画
        adapter!!.isFirstOnly(true)
        adapter!!.setNotDoAnimationCount(4)
        rv_list.setHasFixedSize(true)
        rv_list.layoutManager = LinearLayoutManager(applicationContext)
        rv_list.adapter = adapter

        // Rows have no click action; the lambda is empty.
        adapter!!.setOnItemClickListener { adapter, view, position ->
        }

        getContacts()

    }

    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onClick(view: View) {

    }

    private fun getContacts() {
        // Shown before the request; onCompleted and onError both dismiss it, so it closes whether
        // the call succeeds or fails.
        showProgressDialog()
        var params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this@ContactListActivity).access_token

        ApiProvider.getInstance().gridService.getContacts(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetContactResponse>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted();
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(response: GetContactResponse) {
                        super.onNext(response)

                        // Clearing first means the list holds exactly this response's contacts,
                        // with no rows left from an earlier load.
                        list.clear()
                        list.addAll(response.data)
                        adapter!!.notifyDataSetChanged()
                    }
                })
    }
}
