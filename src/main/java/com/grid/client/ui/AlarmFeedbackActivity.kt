/*
 * Screen for giving feedback on an alarm as either a real or a false alarm, chosen by the "isReal"
 * extra. Real alarms also show the phone row. A three-column grid shows up to three photos from
 * photoInfos, the list shared with the adapter. An empty Photo() acts as an add slot at the end of
 * the list while fewer than three entries exist. Tapping the add slot opens the gallery, and
 * tapping a photo opens a pager over all photos. Picked or deleted photos change photoInfos, then
 * the add slot is restored and the adapter refreshed.
 */
package com.grid.client.ui

import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.util.Utils
import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.view.TitleBar
import kotlinx.android.synthetic.main.activity_alarm_feedback.*
import java.io.File
import java.util.ArrayList

class AlarmFeedbackActivity : BaseTakePhotoActivity() {

    private var photoAdapter: AddPhotoAdapter? = null
    private val photoInfos = ArrayList<Photo>()

    override fun onTakeSuccess() {
        // Drops the last entry, taken to be the add slot, before appending the newly picked
        // mPhotoList.
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        // Example: [p1, add] becomes [p1], adding one pick gives [p1, p2], and size 2 < 3 brings
        // back [p1, p2, add].
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
    }

    private var isReal: Boolean? = false

    override fun handleMessage(msg: Message?): Boolean {

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_feedback)
        (header as TitleBar).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        isReal = intent.getBooleanExtra("isReal", false)
        if(isReal!!){
            (header as TitleBar).setTitle("真警")
            lly_phone.visibility = View.VISIBLE
        }else{
            (header as TitleBar).setTitle("虚警")
            lly_phone.visibility = View.GONE
        }
        // Starts with only the add slot, so the grid first shows one tile.
        photoInfos.add(Photo())
        photoAdapter = AddPhotoAdapter(this@AlarmFeedbackActivity, photoInfos,0, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                // Example: deleting index 1 from [p1, p2, p3] leaves [p1, p3], then the add slot
                // gives [p1, p3, add].
                photoInfos.removeAt(position)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        })

        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        rlv_photo.setHasFixedSize(true)
        // Three columns match the three-photo limit.
        rlv_photo.layoutManager = GridLayoutManager(applicationContext, 3)
        rlv_photo.adapter = photoAdapter

        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            val photo = photoInfos[position]
            // The add slot is known by its null thumb.
            if (photo.getThumb() == null) {
                // The limit counts the add slot as free: [p1, add] has size 2, so 3 - 2 + 1 = 2
                // more photos may be picked.
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                val selPhotoList = ArrayList<String>();
                val size = photoInfos.size
                for (i in 0..size - 1) {
                    if (photoInfos[i] != (Photo())) {
                        val temp = photoInfos[i].getThumb()
                        // A thumb with "/" is treated as a local file path, and any other value as
                        // a server image key turned into a URL.
                        if (temp.contains("/")) {
                            selPhotoList.add(Uri.fromFile(File(temp)).toString())
                        } else {
                            selPhotoList.add(ApiProvider.getImageUrl(temp));
                        }
                    }
                }
                val intent = Bundle()
                intent.putSerializable("data", selPhotoList)
                PhotoPagerConfig.Builder(this, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(selPhotoList)
                        .setSavaImage(true)
                        .setBundle(intent)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()
            }
        }
    }
}
