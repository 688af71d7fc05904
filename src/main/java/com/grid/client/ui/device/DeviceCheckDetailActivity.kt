/*
 * Shows a read-only detail screen for one facility check record passed in the intent extra "data".
 * onCreate reads the record and shows a toast if the facility is flagged as deleted. initView then
 * fills the creator, task, facility, result and memo fields. After that, the comma-separated pic
 * field becomes Photo entries in a three-column grid. Tapping an entry with no thumb opens gallery
 * selection, while tapping a filled entry opens a pager preview of every photo.
 */
package com.grid.client.ui.device

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.DeviceCheckDetailBean
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.FindSmallUnitView
import com.grid.client.view.HintTextView

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.TitleBar

import java.io.File
import java.io.Serializable

/**
 * 现场巡查设置详情 or 任务详情现场巡查详情
 */

class DeviceCheckDetailActivity : BaseTakePhotoActivity() {
    /**
     * Shared list backing the grid adapter, read and changed by the delete callback and the item
     * click listener.
     */
    private val photoInfos = ArrayList<Photo>()
    private var data: DeviceCheckDetailBean? = null
    private var photoAdapter: AddPhotoAdapter? = null

    override fun onTakeSuccess() {

    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onClick(v: View?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_check_detail)
        // The cast is to a nullable type, so a missing extra leaves data null instead of throwing
        // here.
        data = intent.getSerializableExtra("data") as DeviceCheckDetailBean?
        findViewById<FindSmallUnitView>(R.id.fv).setViews("现场检查情况", "正常", "故障", false)
        if (data != null) {
            // A value of 1 only triggers the toast; the rest of the screen is still filled from
            // the same record.
            if (data!!.facility_is_delete == 1) {
                ToastUtil.showShort(this, "该消防设施已被删除")
            }
        }
        // initView dereferences data throughout, so it has to run after data is assigned above.
        initView()
        findViewById<TitleBar>(R.id.tb_header3).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        //拍摄照片的adapter
        if (!TextUtils.isEmpty(data!!.pic)) {
            if (!TextUtils.isEmpty(data!!.pic)) {
                photoInfos.clear()
                // The id comes from the index in the split result, so "a.jpg,,b.jpg" yields two
                // photos with ids 1 and 3, since the empty middle part is skipped.
                val split = data!!.pic!!.split(",")
                for (i in split.indices) {
                    if (!TextUtils.isEmpty(split[i])) {
                        val photo = Photo()
                        photo.thumb = split[i]
                        photo.thumb = split[i]
                        photo.id = i + 1
                        photoInfos.add(photo)
                    }
                }
            }
        }

        photoAdapter = AddPhotoAdapter(this,
                photoInfos, 1, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                // After removal, an empty Photo is re-added as a placeholder when none is present
                // and fewer than three entries remain, so the list holds at most three items.
                photoInfos.removeAt(position)
                if (!photoInfos.contains(Photo())) {
                    if (photoInfos.size < 3) {
                        photoInfos.add(Photo())
                    }
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        }
        )
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        findViewById<RecyclerView>(R.id.rlv_device).setHasFixedSize(true)
        // Three columns match the three-photo limit used by the delete callback and the gallery
        // request.
        findViewById<RecyclerView>(R.id.rlv_device).layoutManager = GridLayoutManager(applicationContext, 3)
        findViewById<RecyclerView>(R.id.rlv_device).adapter = photoAdapter
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (photoInfos[position].thumb == null) {
                // The list size includes the empty placeholder, hence the +1: two real photos plus
                // the placeholder give 3 - 3 + 1 = 1 more selectable photo.
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else { // 图片点击调用预览功能
                val urls = ArrayList<String>()
                for (i in photoInfos.indices) {
                    // Placeholder entries are left out, so only real photos reach the preview URL
                    // list.
                    if (photoInfos[i] != Photo()) {
                        // A value containing "/" is treated as a local file path and turned into a
                        // file URI; otherwise it is passed to ApiProvider.getImageUrl.
                        if (photoInfos[i].thumb!!.contains("/")) {
                            urls.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                        } else {
                            urls.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                        }
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", urls as Serializable)
                // The same URL list is passed both as the big-image list and inside the bundle
                // under "data"; the preview opens at the tapped grid position.
                PhotoPagerConfig.Builder(this, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(urls)
                        .setSavaImage(true)
                        .setBundle(bundle)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()
            }
        }
    }

    fun initView() {
        val llyTask = findViewById<LinearLayout>(R.id.lly_task)
        llyTask.visibility = View.VISIBLE
        val tvCreatorName = findViewById<HintTextView>(R.id.tv_creator_name)
        tvCreatorName.setText(data!!.creator_info.real_name)
        val tvCommitTime = findViewById<HintTextView>(R.id.tv_commit_time)
        tvCommitTime.setText(data!!.create_time)
        // The sub-task section is made visible only when the record carries a non-empty task id.
        if (!TextUtils.isEmpty(data!!.task_info.id)) {
            val llyChildTask = findViewById<LinearLayout>(R.id.lly_child_task)
            llyChildTask.visibility = View.VISIBLE
            val tvTaskName = findViewById<HintTextView>(R.id.tv_task_name1)
            tvTaskName.setText(data!!.task_info.task_name)
            val tvDeadtime = findViewById<HintTextView>(R.id.tv_deadtime1)
            tvDeadtime.setText(data!!.task_info.deadline_time)
        }
        val tvDeviceName = findViewById<HintTextView>(R.id.tv_device_name1)
        tvDeviceName.setText(data!!.facility_name)
        // setCheck is called only for check_result 0; any other value leaves the view's default
        // state.
        if (data!!.check_result == 0) {
            findViewById<FindSmallUnitView>(R.id.fv).setCheck()
        }
        // Disabling child clicks and focus keeps the result selector and memo field display-only.
        findViewById<FindSmallUnitView>(R.id.fv).setChildClickable(false)
        findViewById<AutoHiddenHintEditText>(R.id.edt_device_remark).setFocusable(false)
        findViewById<AutoHiddenHintEditText>(R.id.edt_device_remark).setText(data!!.memo)
    }
}
