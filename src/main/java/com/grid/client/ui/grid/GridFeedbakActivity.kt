/*
 * Collects a written description and photos for the grid entry passed in the intent, uploads the
 * photos one at a time through the object-storage client, and then posts the feedback. The submit
 * button calls onClick, then uploadPic, which checks the text and starts the upload of
 * photoInfos[currentIndex]. MyHandler handles the outcome: on what 100 it appends msg.obj to
 * picBf, advances currentIndex, and either uploads the next photo or calls submit. photoInfos,
 * currentIndex and picBf are shared by these methods, and deleting a photo resets the upload
 * state.
 */
package com.grid.client.ui.grid

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetGridMapInfoResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.HintTextView

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.TitleBar

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GridFeedbakActivity : BaseTakePhotoActivity() {
    private var gridInfo: GetGridMapInfoResponse.DataBean.GridMapListBean? = null

    /**
     * Upload results go to the inner MyHandler, not to this override, which reports every message
     * as not handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    /**
     * Holds the chosen photos in order, with an empty Photo() at the end as the "add picture" tile
     * while there is room for more.
     */
    private val photoInfos = ArrayList<Photo>()
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Built in onCreate with the handler field, so upload results arrive as messages on MyHandler.
     */
    var ossService: OssUploadService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_feedbak)
        val user = GlobalVariable.getLoginUser(this)
        if (user == null) {
            finish()
            return
        }
        val tb = findViewById<TitleBar>(R.id.tb_header11) as TitleBar
        tb.setPadding(0, BaseActivity.getStatusHeight(this), 0, 0)
        gridInfo = intent.getSerializableExtra("data") as GetGridMapInfoResponse.DataBean.GridMapListBean?
        val tv_gridname = findViewById<HintTextView>(R.id.tv_gridname) as HintTextView
        tv_gridname.text = gridInfo?.grid_name
        ossService = initOSS(handler)

        // 末尾的空 Photo 作为“添加图片”的占位项
        photoInfos.add(Photo())
        // Deleting changes which photos will be sent, so currentIndex and picBf are cleared and a
        // later submit uploads everything again from the first photo. For example, deleting one of
        // three photos leaves two, and the placeholder is added back, giving three items.
        photoAdapter = AddPhotoAdapter(this, photoInfos, 0, AddPhotoAdapter.DeletePhotoLister { position ->
            photoInfos.removeAt(position)
            currentIndex = 0
            picBf.setLength(0)
            if (!photoInfos.contains(Photo())) {
                if (photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
            }
            photoAdapter!!.notifyDataSetChanged()
        })
        photoAdapter!!.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        findViewById<RecyclerView>(R.id.rlv_photo3).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rlv_photo3).layoutManager = GridLayoutManager(applicationContext, 3)
        findViewById<RecyclerView>(R.id.rlv_photo3).adapter = photoAdapter

        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            val photo = photoInfos[position]
            if (photo.thumb == null) {
                // An entry with no thumb is the placeholder tile. Because size counts the
                // placeholder, one photo plus the placeholder gives 3 - 2 + 1 = 2 more allowed.
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                val imgList = ArrayList<String>()
                val l = photoInfos.size
                for (i in 0..l - 1) {
                    if (photoInfos[i] != Photo()) {
                        // A thumb containing "/" is treated as a local file path and passed as a
                        // file Uri; any other value is resolved through ApiProvider.getImageUrl.
                        if (photoInfos[i].thumb.contains("/")) {
                            imgList.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                        } else {
                            imgList.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                        }
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", imgList)
                PhotoPagerConfig.Builder(this@GridFeedbakActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(imgList)//所有图片路径
                        .setSavaImage(true)
                        .setBundle(bundle)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()
            }
        }
        setOnClickListener(findViewById<Button>(R.id.btn_submit))
    }

    /**
     * 初始化上传服务
     * @param handler 消息处理器
     */
    fun initOSS(handler: Handler): OssUploadService {
        // Credentials come from the STS URL carrying the user's access token. onCreate has already
        // finished the activity if no user is logged in.
        val endpoint = OssConfig.endpoint("https://oss-cn-hangzhou.aliyuncs.com")
        //从STS服务获取访问凭证
        val f =
                OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).access_token
        val credentialProvider = OSSAuthCredentialsProvider(f)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 150 * 1000 // 连接超时
        conf.socketTimeout = 150 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        val oss = OSSClient(applicationContext, endpoint, credentialProvider, conf)
        OSSLog.enableLog() // 开启OSS日志
        return OssUploadService(oss, "grid-gs", handler)
    }

    /**
     * The gridInfo!! lookups throw if the intent carried no "data" extra. The pic field is the
     * comma-joined picBf, which is empty when no photo was uploaded.
     */
    fun submit() {
        val maps = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(this)
        val access_token = loginUser.access_token
        maps.put("token", access_token)
        maps.put("grid_id", gridInfo!!.id)
        maps.put("grid_name", gridInfo!!.grid_name)
        val edt_content = findViewById<AutoHiddenHintEditText>(R.id.edt_content) as AutoHiddenHintEditText
        maps.put("memo", edt_content!!.getText().toString())
        maps.put("pic", picBf.toString())
        ApiProvider.getInstance().gridService.sendGridFeedback(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BaseResponse>(this) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissProgressDialog()
                        val btn_submit = findViewById<Button>(R.id.btn_submit) as Button
                        btn_submit.isEnabled = true
                    }

                    // The button is re-enabled for every response, but only errno 0 shows the
                    // success toast and closes the screen.
                    override fun onNext(t: BaseResponse) {
                        super.onNext(t)
                        dismissProgressDialog()
                        val btn_submit = findViewById<Button>(R.id.btn_submit) as Button
                        btn_submit.isEnabled = true
                        if (t.errno == 0) {
                            ToastUtil.showShort(this@GridFeedbakActivity, "反馈成功")
                            finish()
                        }
                    }


                })


    }


    /**
     * Index of the next photo to upload. uploadPic reads it and MyHandler advances it.
     */
    var currentIndex: Int = 0
    val handler = MyHandler()

    /**
     * Upload results joined by commas in upload order, for example "a" after the first photo and
     * "a,b" after the second.
     */
    var picBf = StringBuffer()

    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Trace: two photos plus the placeholder make size 3. After the first upload
                // currentIndex becomes 1, which is less than 3, so uploadPic sends index 1. After
                // that it becomes 2, and uploadPic finds the placeholder's empty thumb and
                // submits. With three photos and no placeholder, the third success reaches 3 and
                // submits directly.
                100 -> {
                    if (picBf.length == 0) {
                        picBf.append(msg.obj)
                    } else {
                        picBf.append(",").append(msg.obj)
                    }
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
                // currentIndex and picBf are left unchanged here, so pressing submit again resumes
                // from the photo that failed.
                101 -> {//失败
                    val btn_submit = findViewById<Button>(R.id.btn_submit) as Button
                    btn_submit.isEnabled = true
                    dismissProgressDialog()
                    ToastUtil.showShort(this@GridFeedbakActivity, "图片上传失败")
                }
            }
        }
    }

    /**
     * Each call uploads at most one photo; MyHandler calls it again for the next one. Empty
     * description text stops the call before any upload starts or the button is disabled.
     */
    fun uploadPic() {
        val edt_content = findViewById<AutoHiddenHintEditText>(R.id.edt_content) as AutoHiddenHintEditText
        val feedbackStr = edt_content!!.getText().toString()
        if (TextUtils.isEmpty(feedbackStr)) {
            ToastUtil.showShort(this, "请输入详细情况")
            return
        }
        if (!photoInfos.isEmpty()) {
            // An empty thumb in the first entry means only the placeholder is present, so the
            // feedback is sent without pictures.
            if (!TextUtils.isEmpty(photoInfos[0].thumb)) {
                showProgressDialog()
                val btn_submit = findViewById<Button>(R.id.btn_submit) as Button
                btn_submit.isEnabled = false//不能连续点击
                // Reached on a resubmit after every photo has already been uploaded, for example
                // when the first submit request failed.
                if (currentIndex >= photoInfos.size) {
                    submit()
                    return
                }
                if (TextUtils.isEmpty(photoInfos[currentIndex].thumb)) {
                    submit()
                    return
                }
                // The current time in milliseconds is used as the object name for the upload.
                ossService!!.asyncPutImage(System.currentTimeMillis().toString(), photoInfos[currentIndex].thumb)
            } else {
                showProgressDialog()
                val btn_submit = findViewById<Button>(R.id.btn_submit) as Button
                btn_submit.isEnabled = false//不能连续点击
                submit()
            }
        } else {
            showProgressDialog()
            val btn_submit = findViewById<Button>(R.id.btn_submit) as Button
            btn_submit.isEnabled = false//不能连续点击
            submit()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                // A click is ignored when Utils.isFastClick reports true, so no second upload
                // chain starts.
                if (Utils.isFastClick()) {
                    return
                } else {
                    uploadPic()

                }
            }
            else -> {
            }
        }
    }

    /**
     * Removes the last entry, which is expected to be the placeholder, then appends the base
     * class's mPhotoList. For example, [p1, placeholder] plus two new photos becomes [p1, n1, n2];
     * the size is now 3, so no placeholder is added back.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo())) {
            if (photoInfos.size < 3) {
                photoInfos.add(Photo())
            }
        }
        photoAdapter!!.notifyDataSetChanged()
    }
}
