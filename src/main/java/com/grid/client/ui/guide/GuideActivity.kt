/*
 * Records a guidance visit to a grid unit, or shows a saved record read-only when the intent
 * carries an "id" extra. A new record gathers a unit chosen from a server list, six yes/no check
 * items built from a fixed JSON list, a remark of up to 300 characters and up to three photos.
 * preSubmit validates the form, uploadPic sends the photos to OSS one at a time, MyHandler moves
 * to the next photo on each upload result, and submit posts the form. In view mode loadData
 * fetches the record, fills the fields and photos, and then builds the check items with the stored
 * answers. A non-image attachment is downloaded once, its local path is cached in
 * SharedPreferences under its URL, and it is then opened.
 */
package com.grid.client.ui.guide

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.bigkoo.pickerview.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.GridApplication
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.GuideRecordInfo
import com.grid.client.api.response.GetBeGuideUnitResponse
import com.grid.client.api.response.GetGuideInfoResponse
import com.grid.client.api.response.ScanResp
import com.grid.client.api.response.UnitCheckItemListResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.CheckItemTitleView
import com.grid.client.view.UnitCheckItemView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.request.BaseRequest

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.retrofit.LiveNetworkMonitor
import framework.hz.salmon.util.OpenFileUtil
import framework.hz.salmon.util.SharedPreferences
import framework.hz.salmon.view.TitleBar
import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.view.CustomInsetsRelativeLayout
import framework.hz.salmon.view.SelectPicPopupWindow

import java.io.File

import kotlinx.android.synthetic.main.activity_guide.*

import okhttp3.Call
import okhttp3.Response

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GuideActivity : BaseTakePhotoActivity(), View.OnClickListener {
    /**
     * One result per check item, in display order; submit reads indices 0 to 5, so this order must
     * match the item order in initCheckItem.
     */
    private var pickResults = ArrayList<UnitCheckItemListResp.PickItemResult>()
    /**
     * Passed to OssUploadService; its handleMessage receives what 100 for a finished upload and
     * 101 for a failed one.
     */
    val handler = MyHandler()
    private var pvTime: TimePickerView? = null
    /**
     * Grid contents. An empty Photo() with a null thumb is the add-photo slot, kept last while
     * there are fewer than three photos.
     */
    private val photoInfos = ArrayList<Photo>()
    /**
     * Id of the chosen unit. It stays null until the popup confirms, and preSubmit refuses to
     * submit while it is null.
     */
    internal var guideUnit: String? = null
    private var guideTime: String? = null
    /**
     * Record id from the intent. Non-null switches the screen to view mode: the adapter mode, the
     * listeners, the submit button's action and the back behaviour all depend on it.
     */
    private var id_2:String? = null
    private var data: GuideRecordInfo? = null
    /**
     * submit sends target_id from this object as the "id" parameter, so a new record needs this
     * extra.
     */
    private var taskInfo: ScanResp.DataBean.TaskBean?=null;
    private var photoAdapter :AddPhotoAdapter ?=null
    private var ossService: OssUploadService?=null
    /**
     * Index in photoInfos of the next photo to upload; the handler advances it and a delete resets
     * it.
     */
    private var currentIndex = 0
    // 图片上传成功后的返回
    private var picBf = StringBuffer()
    /**
     * Read from the "task_status" extra with a default of 2, and passed unchanged to every
     * UnitCheckItemView.
     */
    private var taskStatus = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.setContentView(R.layout.activity_guide)
        super.onCreate(savedInstanceState);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        findViewById<TitleBar>(R.id.tb_header4).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        if (intent.getSerializableExtra("taskInfo") != null) {
            taskInfo = intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean
        }
        taskStatus = intent.getIntExtra("task_status", 2)
        id_2 = intent.getStringExtra("id")
        initView();
        setListener();
    }

    /**
     * Sets up the photo grid and its click handling. In view mode it starts loadData and hides the
     * editing controls; check items are built only after the response arrives, because
     * initCheckItem reads the loaded data.
     */
    fun initView() {
        ossService = initOSS(handler)
        // The visit time is fixed when the screen opens, and submit sends this same string.
        guideTime = Utils.millisToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        guide_time_value.setContent(guideTime);
        // Seeds the grid with the blank add-photo slot.
        photoInfos.add(Photo())
        // Adapter mode is 0 for a new record and 1 for viewing.
        photoAdapter = AddPhotoAdapter(this@GuideActivity, photoInfos, if(id_2 == null) 0 else 1, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                // Deleting clears the upload progress, so the next submit uploads again from the
                // first photo. A blank slot is added back if none is present and there are fewer
                // than three entries; deleting one of three photos leaves two photos plus the
                // slot.
                photoInfos.removeAt(position)
                currentIndex = 0
                picBf.setLength(0)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        })

        photoAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        rlv_guide_photo!!.setHasFixedSize(true);
        rlv_guide_photo!!.layoutManager = GridLayoutManager(applicationContext, 3);
        rlv_guide_photo!!.adapter = photoAdapter;

        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (photoInfos[position].thumb == null) {
                selectPhotoFromGallery(3 - photoInfos.size + 1);
            } else {
                val list:MutableList<String> = ArrayList()
                for (i in 0 until photoInfos.size) {
                    // Blank entries are skipped. A thumb containing "/" is a local file path and
                    // becomes a file Uri; otherwise it is a server name that getImageUrl turns
                    // into a URL.
                    if(photoInfos[i] != Photo()) {
                        val obj = photoInfos[i].thumb
                        if (obj.contains("/")) {
                            list.add(Uri.fromFile(File(obj)).toString())
                        } else {
                            list.add(ApiProvider.getImageUrl(obj))
                        }
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", list as java.io.Serializable)
                // The tapped position indexes photoInfos while the list skips blank entries; the
                // two still line up because the blank slot is always last.
                PhotoPagerConfig.Builder(this@GuideActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(list as java.util.ArrayList<String>)
                        .setSavaImage(true).setBundle(bundle).setOpenDownAnimate(false).setPosition(position).build()
            }
        }

        // 查看具体某一条
        if (id_2 != null) {
            // View mode: the record loads asynchronously while the input hints, the counter and
            // the submit button are hidden.
            loadData()
            unit_hint.visibility = View.GONE
            unit_arrow.visibility = View.GONE
            time_hint.visibility = View.GONE
            tv_size.visibility = View.GONE
            guide_remark.isEnabled = false
            // The button is relabelled and hidden here; loadData makes it visible again only when
            // the attachment is not an image.
            btn_guide_submit.text = "查看附件"
            photo_hint.text = "照片"
            ll_photo.visibility = View.GONE
            ll_photo_title.visibility = View.GONE
            btn_guide_submit.visibility = View.GONE
        } else {
            initCheckItem()
        }
    }

    /**
     * Fetches the single record for id_2 and fills the screen on the main thread.
     */
    private fun loadData() {
        showProgressDialog()
        val params = HashMap<String, String>();
        val loginUser = GlobalVariable.getLoginUser(this);
        // The !! throws if no user is logged in.
        params.put("token", loginUser!!.access_token)
        params.put("id", id_2.toString())
        ApiProvider.getInstance().gridService.getGuideInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetGuideInfoResponse>(this) {
            override fun onCompleted() {
                dismissProgressDialog();
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                dismissProgressDialog()
            }

            override fun onNext(t: GetGuideInfoResponse?) {
                data = t!!.getData()

                guide_unit_value.setText(data!!.grid_name)
                guide_time_value.setText(data!!.guide_time)
                // An empty or missing deal_info hides the remark field entirely.
                if (data!!.deal_info == null || data!!.deal_info.length == 0) {
                    guide_remark.setVisibility(View.GONE);
                } else {
                    guide_remark.setText(data!!.deal_info)
                }
                // Clearing the list also removes the blank slot, so view mode shows only stored
                // photos.
                photoInfos.clear()
                val pic = data!!.pic
                if (pic != null && pic.length != 0) {
                    ll_photo.visibility = View.VISIBLE
                    ll_photo_title.visibility = View.VISIBLE
                    // pic is comma-separated and empty segments are skipped. Ids follow the
                    // segment position, so "a,,b" gives ids 1 and 3.
                    val split = pic!!.split(",")
                    for (i in split.indices) {
                        if (split[i].isNotEmpty()) {
                            val photo = Photo()
                            photo.thumb = split[i]
                            photo.id = i + 1
                            photoInfos.add(photo)
                        }
                    }
                    photoAdapter!!.notifyDataSetChanged()
                }
                // A file_id of "[]" means no attachment. An image attachment is appended to the
                // photo grid; any other type shows the button that downloads and opens it.
                if (data!!.file_id != null && data!!.file_id.length != 0) {
                    if (data!!.file_id != "[]") {
                        val fileInfo = data!!.fileInfo
                        if (fileInfo.name.endsWith("jpg") || fileInfo.name.endsWith("jpeg") || fileInfo.name.endsWith("png")) {
                            val photo = Photo()
                            photo.thumb = fileInfo.remote_name
                            photo.id = photoInfos.size + 1
                            photoInfos.add(photo)
                            photoAdapter!!.notifyDataSetChanged()
                            ll_photo.visibility = View.VISIBLE
                            ll_photo_title.visibility = View.VISIBLE
                        } else {
                            btn_guide_submit.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The server stores 1 or 0, and each value is turned into the pick value used by
                // the check items: 0 becomes 2 (no), and any other value becomes 1 (yes).
                data!!.use_dgms =if(data!!.use_dgms == 0) 2 else 1
                data!!.take_examine =if(data!!.take_examine == 0) 2 else 1
                data!!.take_publicity =if(data!!.take_publicity == 0) 2 else 1
                data!!.take_meeting =if(data!!.take_meeting == 0) 2 else 1
                data!!.full_fire_doc =if(data!!.full_fire_doc == 0) 2 else 1
                data!!.full_dept =if(data!!.full_dept == 0) 2 else 1
                // Runs after the conversion because initCheckItem copies these fields into
                // pickResults.
                initCheckItem()
            }
        })
    }

    /**
     * In view mode only the submit button gets a listener, and it then opens the attachment; unit
     * selection and the remark counter apply to new records only.
     */
    private fun setListener() {
        btn_guide_submit.setOnClickListener(this)
        if (id_2 == null) {
            guile_unit_layout.setOnClickListener(this)
            guide_remark.addTextChangedListener(object:TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Keeps the counter current. Above 300 characters it turns red and disables
                // submit; for example, 301 characters shows "301/300".
                override fun afterTextChanged(s: Editable?) {
                    val size = s!!.length
                    tv_size.text = "${size}/300"
                    if (size > 300) {
                        tv_size.setTextColor(Color.parseColor("#ff0000"))
                        btn_guide_submit.isEnabled = false
                    } else {
                        tv_size.setTextColor(Color.parseColor("#999999"))
                        btn_guide_submit.isEnabled = true
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.guile_unit_layout -> {
                selectGuideUnit();
            }
            // The same button submits a new record or opens the attachment of a viewed one.
            R.id.btn_guide_submit -> if (id_2 == null) {
                preSubmit()
            } else {
                // 查看附件
                val fileInfo = data!!.fileInfo
                // 有附件，需要跳转到第三方软件进行展示
                val localPath = ApiProvider.getImageUrl(fileInfo.remote_name)
                // The attachment URL is first looked up in the local-path cache inside
                // downloadFileAndOpen.
                val name = data!!.fileInfo.name
                downloadFileAndOpen(localPath, name)
            }
        }
    }

    /**
     * Fetches the user's grids each time it is called and shows them in a single-choice popup;
     * confirming stores the first selected entry's name and id.
     */
    fun selectGuideUnit() {
        showProgressDialog()
        val params = HashMap<String, String>();
        val loginUser = GlobalVariable.getLoginUser(this);
        params.put("token", loginUser!!.access_token)
        ApiProvider.getInstance().gridService.getUserGrids(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetBeGuideUnitResponse>(this) {
            override fun onCompleted() {
                dismissProgressDialog();
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                dismissProgressDialog()
            }

            override fun onNext(t: GetBeGuideUnitResponse?) {
                val data = ArrayList<SelectModel<Any>>();
                for (grids in t!!.data) {
                    data.add(SelectModel(grids.id, grids.grid_name, false, ""));
                }

                val pop = SelectPicPopupWindow<Any>(this@GuideActivity, object : SelectPicPopupWindow.OnConfirmListener {
                    override fun onConfirm(result: MutableList<SelectModel<Any>>) {
                        guide_unit_value.setContent(result[0].showValue);
                        // This id is what preSubmit checks and what submit sends as grid_id.
                        guideUnit = result[0].id
                    }

                }, "选择被指导单位", data, false);
                pop.showAtLocation(findViewById<CustomInsetsRelativeLayout>(R.id.lly_main), Gravity.BOTTOM, 0, 0);

            }
        })
    }

    /**
     * Parses a fixed list with one group of six items, each offering yes (1) or no (2). It adds a
     * title view for each group and an item view for each entry; a grey spacer goes before a group
     * only when the container already has children.
     */
    private fun initCheckItem() {
        val dataJson = "{\n" +
                "\t\"errno\": 0,\n" +
                "\t\"errmsg\": \"\",\n" +
                "\t\"data\": {\n" +
                "\t\t\"check_item_list\": [{\n" +
                "\t\t\t\"type_name\": \"指导项目\",\n" +
                "\t\t\t\"item_list\": [{\n" +
                "\t\t\t\t\"id\": 1,\n" +
                "\t\t\t\t\"check_item\": \"是否使用消防安全网格化系统\",\n" +
                "\t\t\t\t\"pick_item\": \"[{\\\"pick_name\\\": \\\"是\\\",\\\"pick_value\\\": 1},{\\\"pick_name\\\": \\\"否\\\",\\\"pick_value\\\": 2}]\",\n" +
                "\t\t\t\t\"has_memo\": 0\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"id\": 2,\n" +
                "\t\t\t\t\"check_item\": \"是否按照要求开展消防检查和隐患排查\",\n" +
                "\t\t\t\t\"pick_item\": \"[{\\\"pick_name\\\": \\\"是\\\",\\\"pick_value\\\": 1},{\\\"pick_name\\\": \\\"否\\\",\\\"pick_value\\\": 2}]\",\n" +
                "\t\t\t\t\"has_memo\": 0\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"id\": 3,\n" +
                "\t\t\t\t\"check_item\": \"是否按时开展消防宣传\",\n" +
                "\t\t\t\t\"pick_item\": \"[{\\\"pick_name\\\": \\\"是\\\",\\\"pick_value\\\": 1},{\\\"pick_name\\\": \\\"否\\\",\\\"pick_value\\\": 2}]\",\n" +
                "\t\t\t\t\"has_memo\": 0\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"id\": 4,\n" +
                "\t\t\t\t\"check_item\": \"是否定期组织消防工作例会\",\n" +
                "\t\t\t\t\"pick_item\": \"[{\\\"pick_name\\\": \\\"是\\\",\\\"pick_value\\\": 1},{\\\"pick_name\\\": \\\"否\\\",\\\"pick_value\\\": 2}]\",\n" +
                "\t\t\t\t\"has_memo\": 0\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"id\": 5,\n" +
                "\t\t\t\t\"check_item\": \"消防工作档案是否齐全\",\n" +
                "\t\t\t\t\"pick_item\": \"[{\\\"pick_name\\\": \\\"是\\\",\\\"pick_value\\\": 1},{\\\"pick_name\\\": \\\"否\\\",\\\"pick_value\\\": 2}]\",\n" +
                "\t\t\t\t\"has_memo\": 0\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"id\": 6,\n" +
                "\t\t\t\t\"check_item\": \"辖区内单位底数是否清楚齐全，并已录入系统\",\n" +
                "\t\t\t\t\"pick_item\": \"[{\\\"pick_name\\\": \\\"是\\\",\\\"pick_value\\\": 1},{\\\"pick_name\\\": \\\"否\\\",\\\"pick_value\\\": 2}]\",\n" +
                "\t\t\t\t\"has_memo\": 0\n" +
                "\t\t\t}]\n" +
                "\t\t}]\n" +
                "\t}\n" +
                "}";
        val obj = Utils.parseJson(dataJson, UnitCheckItemListResp::class.java);
        val check_item_list = (obj as UnitCheckItemListResp).data.check_item_list
        for (item in check_item_list) {
            val checkItemTitleView = CheckItemTitleView(this);
            checkItemTitleView.setTitle(item.type_name);
            // For the first group the container is still empty, so no spacer is added above it.
            if (lly_guide_content.childCount > 0) {
                val view = View(this);
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.height = resources.getDimensionPixelOffset(R.dimen.y20);
                lly_guide_content.addView(view, param);
            }
            lly_guide_content.addView(checkItemTitleView);

            // Each item gets a new PickItemResult that is shared by its view and pickResults. The
            // index-to-field mapping here must match the one in submit.
            for ((index, t) in item.item_list.withIndex()) {
                val pickResult = UnitCheckItemListResp.PickItemResult()
                if(id_2 != null) {
                    when (index) {
                        0 -> pickResult.item_value = data!!.use_dgms
                        1 -> pickResult.item_value = data!!.take_examine
                        2 -> pickResult.item_value = data!!.take_publicity
                        3 -> pickResult.item_value = data!!.take_meeting
                        4 -> pickResult.item_value = data!!.full_fire_doc
                        5 -> pickResult.item_value = data!!.full_dept
                    }
                }
                // Item numbering shown to the user starts at 1.
                t.index = index + 1
                pickResults.add(pickResult);
                val unitCheckItemView = UnitCheckItemView(this);
                // Items are editable only for a new record.
                unitCheckItemView.setViews(t, pickResult, null,id_2 == null,taskStatus);
                lly_guide_content.addView(unitCheckItemView);
            }
        }

    }

    /**
     * Removes the last entry, which is the blank slot, then appends the picked photos and adds the
     * slot back if there are still fewer than three. For example, [p1, blank] plus two picks gives
     * [p1, p2, p3] with no slot.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returns false; upload results are handled by MyHandler instead.
     */
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    /**
     * Checks run in this order: network, unit, check items. The progress dialog opens only after
     * all of them pass and stays open until the upload chain or submit finishes.
     */
    private fun preSubmit() {
        val isConnected = LiveNetworkMonitor(applicationContext).isConnected;
        if (!isConnected) {
            showToast("网络出错，请检查网络连接")
            return
        }
        if (guideUnit == null) {
            showToast("请选择被指导单位")
            return
        }

        if (pickResults.any { it.item_id == 0 }) {
            ToastUtil.showShort(this, "请完成指导项目选项");
            return
        }
        showProgressDialog()

        // The blank slot is always last, so a first entry with a thumb means at least one real
        // photo exists.
        if (photoInfos.isNotEmpty() && !TextUtils.isEmpty(photoInfos[0].getThumb())) {
            uploadPic()
        } else {
            submit()
        }
    }

    /**
     * Uploads the photo at currentIndex with the current millis as its key; the result comes back
     * through MyHandler, which calls this again for the next photo.
     */
    fun uploadPic() {
        val o = photoInfos.getOrNull(currentIndex)
        // The blank add-photo slot comes after the real photos, so reaching it, or the end of a
        // full list, ends the uploads and moves on to submit.
        if (o == null || TextUtils.isEmpty(o.thumb)) {
            // 有图片，但是不需要上传
            submit()
        } else {
            // 开始上传
            ossService!!.asyncPutImage(System.currentTimeMillis().toString(), photoInfos[currentIndex].thumb)
        }
    }

    /**
     * Credentials come from the STS server URL with the user's token as a query parameter. Both
     * timeouts are 150000 ms, with up to 5 concurrent requests and 2 retries. The returned service
     * uploads to the "grid-gs" bucket and reports to the given handler.
     */
    fun initOSS(handler: Handler): OssUploadService {
        val token = OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).access_token;
        val credentialProvider = OSSAuthCredentialsProvider(token);
        val conf = ClientConfiguration()
        conf.connectionTimeout = 150000 // 连接超时
        conf.socketTimeout = 150000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        val oss = OSSClient(applicationContext, OssConfig.endpoint("http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()

        return OssUploadService(oss, "grid-gs", handler)
    }

    /**
     * Builds the form. Each answer is sent as "1" when its value is 1 and "0" otherwise, the
     * reverse of the mapping in loadData. pic is the uploaded keys with a trailing comma, for
     * example "k1,k2,".
     */
    fun submit() {
        val params = HashMap<String, String>();
        val loginUser = GlobalVariable.getLoginUser(this@GuideActivity);
        params.put("token", loginUser.access_token)
        // The !! throws if the activity was started without a taskInfo extra.
        params.put("id", taskInfo!!.target_id)
        params.put("guide_time", guideTime!!)
        params.put("deal_info", guide_remark.text.toString())
        params.put("grid_id", guideUnit!!)
        params.put("use_dgms", if (pickResults[0].item_value == 1) "1" else "0")
        params.put("take_examine", if (pickResults[1].item_value == 1) "1" else "0")
        params.put("take_publicity", if (pickResults[2].item_value == 1) "1" else "0")
        params.put("take_meeting", if (pickResults[3].item_value == 1) "1" else "0")
        params.put("full_fire_doc", if (pickResults[4].item_value == 1) "1" else "0")
        params.put("full_dept", if (pickResults[5].item_value == 1) "1" else "0")
        params.put("pic", picBf.toString())

        ApiProvider.getInstance().gridService.editGuide( params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BaseResponse>(applicationContext) {
            override fun onCompleted() {
                super.onCompleted()
                dismissProgressDialog()
                btn_guide_submit.isEnabled = true
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dismissProgressDialog()
                btn_guide_submit.isEnabled = true
            }

            // On success it posts RefreshBean, returns RESULT_OK and closes the screen.
            override fun onNext(baseResponse:BaseResponse) {
                super.onNext(baseResponse)
                dismissProgressDialog()
                btn_guide_submit.isEnabled = true
                EventManager.post(RefreshBean())
                Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * A new record asks for confirmation before leaving; view mode just closes.
     */
    override fun goBack(view: View) {
        if (id_2 == null) {
            showExitDialg(this)
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        if (id_2 == null) {
            showExitDialg(this)
        } else {
            finish()
        }
    }

    /**
     * Looks up a cached local path for the URL. It downloads when nothing is cached and the URL
     * starts with "http", or when the cached file no longer exists; otherwise it opens the local
     * copy.
     */
    private fun downloadFileAndOpen(fileUrl: String, fileName: String) {
        val localPath = getAttachLocalPath(this, fileUrl)
        if (localPath == null && fileUrl.startsWith("http")) {
            // 需要从服务器下载
            fileDownload(fileUrl, fileName)
        } else {
            // 从本地打开
            val dir = getDirByPath(localPath!!)
            // The file is looked for by its attachment name in the cached path's folder.
            val localFile = File(dir, fileName)
            if (!localFile.exists()) {
                fileDownload(fileUrl, fileName)
            } else {
                OpenFileUtil.openFile(this, localPath, GridApplication.getInstantce().packageName)
            }
        }
    }

    private fun fileDownload(url: String, fileName: String) {
        fileDownloadReal(url, fileName)
    }

    /**
     * Each download goes into its own folder named by the current millis under getAttDir, so files
     * with the same name do not overwrite each other.
     */
    private fun fileDownloadReal(url: String, fileName: String) {
        val dir = getAttDir() + "/" + System.currentTimeMillis()
        val localPath = dir + "/" + fileName
        val file1 = File(dir)
        // Rejects any name whose canonical path falls outside the new folder, such as "../x.pdf",
        // before anything is created.
        if (!isInsideDir(file1, File(dir, fileName))) {
            showToast("下载失败")
            return
        }
        showProgressDialog()
        if (!file1.exists()) {
            file1.mkdirs()
        }
        OkGo.get(url).tag(this@GuideActivity).execute(object : FileCallback(dir, fileName) {
            override fun onBefore(request: BaseRequest<*>?) {
            }

            override fun onSuccess(file: File?, call: Call, response: Response) {
                dismissProgressDialog()
                Log.d("Goower", "download onSuccess: ")

                // Caching the URL-to-path mapping lets the next request open the local copy
                // instead of downloading again.
                storeAttachLocalPath(this@GuideActivity, url, localPath)
                showToast("文件已经存储到" + localPath)
                val absolutePath = file!!.absolutePath
                OpenFileUtil.openFile(this@GuideActivity, absolutePath, GridApplication.getInstantce().packageName)
            }

            override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {
                // 下载进度回调
                Log.d("Goower", "download downloadProgress: " + (progress * 100).toInt())
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                dismissProgressDialog()
                showToast("下载失败")
                super.onError(call, response, e)
            }
        })
    }

    /**
     * The separator is added so that a sibling such as ".../123x" does not match the prefix
     * ".../123"; canonical paths resolve ".." segments first.
     */
    private fun isInsideDir(dir: File, target: File): Boolean {
        val base = dir.canonicalPath + File.separator
        return target.canonicalPath.startsWith(base)
    }

    /**
     * The key is "attach_local_path_" followed by the Base64 of the URL; getAttachLocalPath reads
     * the same key.
     */
    fun storeAttachLocalPath(context: Context, fileUrl: String, localPath: String) {
        val baseUrl = Utils.encodeBase64(fileUrl)
        SharedPreferences.getInstance().putString(context, "attach_local_path_" + baseUrl, localPath)
    }

    fun getAttachLocalPath(context: Context, fileUrl: String): String? {
        val baseUrl = Utils.encodeBase64(fileUrl)
        return SharedPreferences.getInstance().getString(context, "attach_local_path_" + baseUrl, null)
    }

    /**
     * Drops the last path segment; a path without "/" gives "file".
     */
    fun getDirByPath(path: String): String {
        return if (path.contains("/")) {
            path.substring(0, path.lastIndexOf("/"))
        } else "file"
    }

    /**
     * Attachment folder under the external storage root.
     */
    fun getAttDir(): String {
        val sd = Environment.getExternalStorageDirectory()
        return sd.absolutePath + "/甘肃消防/attach"
    }

    /**
     * Drives the upload chain. Message 100 records a finished upload and either submits or uploads
     * the next photo; message 101 stops the chain.
     */
    inner class MyHandler : android.os.Handler() {
        override fun handleMessage(msg: android.os.Message?) {
            super.handleMessage(msg)

            when (msg!!.what) {
            // 上传成功
                100 -> {
                    // msg.obj is appended followed by a comma; submit sends this whole buffer as
                    // pic.
                    picBf.append(msg.obj).append(",")
                    currentIndex = currentIndex + 1
                    // Reaching the end means three photos and no blank slot; with fewer photos,
                    // uploadPic finds the blank slot and submits by itself.
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
            // 失败
            101 -> {
                // currentIndex and picBf are left as they are, so a later submit resumes from the
                // photo that failed and keeps the earlier keys.
                dismissProgressDialog()
                btn_guide_submit.isEnabled = true
                ToastUtil.showShort(this@GuideActivity, "图片上传失败")
            }
            }
        }
    }
}
