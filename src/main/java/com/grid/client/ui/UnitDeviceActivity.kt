/*
 * Lets the user pick small units from a list and returns the choice to the calling screen.
 * onCreate finishes when no user is logged in; otherwise it reads an optional UnitDetailBean from
 * "data" and starts midFindSmallUnit. Each loaded item becomes a FindSmallUnitView, pre-checked
 * when its id appears in that bean. A tap on the title bar's right area joins the tags of the
 * checked views into "datas" and ends with RESULT_OK. The views list is filled by the loader and
 * read by that tap.
 */
package com.grid.client.ui

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.UnitDetailBean
import com.grid.client.api.response.FindSmallUnitResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.view.FindSmallUnitView

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.view.TitleBar

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UnitDeviceActivity : BaseActivity() {
    /**
     * Stays null when the "data" extra is missing, and then no view is pre-checked.
     */
    private var unitBean: UnitDetailBean? = null
    /**
     * Holds the views in the order they were added, which sets the order of ids in the result.
     */
    private val views = ArrayList<FindSmallUnitView>()
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_device)
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
        } else {
            val titleBar = findViewById(R.id.tb_header13) as TitleBar
            titleBar.setPadding(0, BaseActivity.getStatusHeight(this), 0, 0)
            if (intent.getSerializableExtra("data") != null) {
                unitBean = (intent.getSerializableExtra("data") as UnitDetailBean)
            }
            titleBar.setRightLayoutClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Joins the tags of the checked views with commas, e.g. tags 3 and 7 give
                    // "3,7", and none gives ""; each tag must be an Int or the cast throws.
                    var bf = StringBuffer()
                    views.forEach {
                        if (it.isCheck) {
                            if (bf.isEmpty()) {
                                bf.append(it.tag as Int)
                            } else {
                                bf.append(",").append(it.tag as Int)
                            }
                        }
                    }
                    // Reuses the launching intent, so its extras go back along with "datas".
                    var intent = getIntent()
                    intent.putExtra("datas", bf.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })

            midFindSmallUnit()
        }
    }

    fun midFindSmallUnit() {
        // Only the list is cleared; views already in the layout stay there.
        views.clear()
        val params = HashMap<String, String>()
        // The !! relies on onCreate calling this only after the login check passed.
        val activityRecord = GlobalVariable.getLoginUser(this)!!
        params.put("token", activityRecord.access_token)
        // The request runs on the io scheduler and results come back on the main thread, which
        // onNext needs because it adds views to the layout.
        ApiProvider.getInstance().gridService.midFindSmallUnit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<FindSmallUnitResp>(this) {
                    override fun onCompleted() {
                        super.onCompleted()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                    }

                    override fun onNext(t: FindSmallUnitResp?) {
                        super.onNext(t)
                        // A null response or null data adds no views.
                        t?.data?.forEach {
                            val view = FindSmallUnitView(this@UnitDeviceActivity)
                            view.setViews(it)
                            (findViewById(R.id.lly_content2) as LinearLayout).addView(view)
                            if (unitBean != null) {
                                // Compares each preselected id with the item's id, and any match
                                // checks the view.
                                unitBean!!.sunit_system_access_info.forEach { item ->
                                    if (item.id == it.id) {
                                        view.setCheck()
                                    }
                                }
                            }
                            // The view joins the list only after any pre-check, so a tap on the
                            // right area before the load ends returns only the views already
                            // added.
                            views.add(view)
                        }
                    }
                })
    }
}
