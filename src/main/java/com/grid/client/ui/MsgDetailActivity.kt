/*
 * Shows one message passed in the "data" extra and lets the user open its attachment. onCreate
 * fills the title bar and a text view with sender, time, the joined target role names and the
 * body, and reveals the attachment button only when file_id holds something. A tap either opens a
 * copy already on disk or downloads the file with OkGo into a new timestamped folder under
 * external storage. The path of each successful download is saved in SharedPreferences under a key
 * built from the Base64 of the URL, and the next tap looks it up the same way.
 */
package com.grid.client.ui

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.ButterKnife

import com.grid.client.GridApplication
import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.MsgListResp
import com.grid.client.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.request.BaseRequest

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.util.OpenFileUtil
import framework.hz.salmon.util.SharedPreferences
import framework.hz.salmon.view.TitleBar

import java.io.File

import okhttp3.Call
import okhttp3.Response

class MsgDetailActivity : BaseActivity() {
    /**
     * Starts as an empty bean and is replaced in onCreate; onClick later reads fileInfo from it.
     */
    private var dataResoure: MsgListResp.DataBeanX.DataBean = MsgListResp.DataBeanX.DataBean()

    override fun handleMessage(msg: Message?): Boolean {

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_msg_detail)
        ButterKnife.bind(this)
        super.onCreate(savedInstanceState)
        // The non-null cast throws if the extra is missing or of another type, so the caller must
        // always supply a DataBean.
        dataResoure = intent.getSerializableExtra("data") as MsgListResp.DataBeanX.DataBean
        val titleBar = findViewById(R.id.top_bar) as TitleBar
        titleBar.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        titleBar.setTitle(dataResoure.title)
        var users = ""
        var tx = dataResoure.target_levels
        // Joins role names with commas without a leading separator, e.g. roles A, B, C give
        // "A,B,C"; an empty list leaves users empty, so that line of text starts with ":".
        tx.forEach {
            if (users.isEmpty()) {
                users = it.user_role_name
            } else {
                users += "," + it.user_role_name
            }
        }
        val tvContent = findViewById(R.id.tv_content) as TextView
        tvContent.setText("发布人：" + dataResoure.sender_name + "\n\n发布时间：" + dataResoure.create_time + "\n\n" + users + ":\n\n" + dataResoure.msg)
        // The button is revealed only when file_id is non-null, non-empty and not the literal "[]"
        // or "[null]"; otherwise it keeps the layout's visibility, though the listener below is
        // attached either way.
        if (!dataResoure.file_id.isNullOrEmpty() && dataResoure.file_id != "[]" && dataResoure.file_id != "[null]") {
            val showFile = findViewById(R.id.btn_show_file) as Button
            showFile.visibility = View.VISIBLE
        }
        (findViewById(R.id.btn_show_file) as Button).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_show_file -> {
                // The remote name builds the download URL, while the display name becomes the
                // local file name.
                downloadFileAndOpen(ApiProvider.getImageUrl(dataResoure.fileInfo.remote_name), dataResoure.fileInfo.name)
            }
        }
    }

    private fun downloadFileAndOpen(url: String, name: String) {
        val attLocalPath = getAttachLocalPath(this, url)
        // With no saved path and an http URL, the file is fetched; otherwise the saved path is
        // used, and the !! throws if no path was saved.
        if (attLocalPath == null && url.startsWith("http")) {
            fileDownload(url, name)
        } else {
            // Checks for a file named name in the folder of the saved path, e.g. saved
            // ".../attach/123/a.pdf" gives folder ".../attach/123" and checks
            // ".../attach/123/a.pdf"; if it is gone, the file is downloaded again.
            val dirByPath = getDirByPath(attLocalPath!!)
            val localFile = File(dirByPath, name);
            if (!localFile.exists()) {
                fileDownload(url, name)
            } else {
                OpenFileUtil.openFile(this, attLocalPath, GridApplication.getInstantce().getPackageName());
            }
        }
    }

    private fun fileDownload(url: String, name: String) {
        fileDownloadReal(url, name)
    }

    private fun fileDownloadReal(url: String, name: String) {
        // Each download gets its own folder named by the current milliseconds, so repeated
        // downloads of one URL do not overwrite earlier copies.
        val localDir = getAttDir() + "/" + System.currentTimeMillis()
        // Rejects an empty name or one that resolves outside the new folder, such as "../x",
        // before any dialog is shown or folder is made.
        if (!isInsideDir(localDir, name)) {
            showToast("下载失败")
            return
        }
        showProgressDialog()
        // Built from the same folder and name given to FileCallback, so the path saved on success
        // matches the file written.
        val attLocalPath = localDir + "/" + name
        var localFileDir = File(localDir)
        // The folder must exist before the callback writes into it.
        if (!localFileDir.exists()) {
            localFileDir.mkdirs()
        }

        // The request is tagged with this activity.
        OkGo.get(url)
                .tag(this)
                .execute(object : FileCallback(localDir, name) {
                    override fun onBefore(request: BaseRequest<*>?) {
                    }

                    override fun onSuccess(file: File, call: Call, response: Response) {
                        dismissProgressDialog()
                        Log.d("Goower", "download onSuccess: ")
                        // The path is saved only on success, so after a failure the next tap finds
                        // no entry and downloads again.
                        storeAttachLocalPath(this@MsgDetailActivity, url, attLocalPath)
                        showToast("文件已经存储到" + attLocalPath)
                        OpenFileUtil.openFile(this@MsgDetailActivity, file.absolutePath, GridApplication.getInstantce().getPackageName());
                    }

                    override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {
                        Log.d("Goower", "download downloadProgress: " + (100 * progress).toInt())
                    }

                    // Closes the dialog opened before the request, so a failed download does not
                    // leave it showing.
                    override fun onError(call: Call?, response: Response?, e: java.lang.Exception?) {
                        dismissProgressDialog()
                        showToast("下载失败")
                        super.onError(call, response, e)
                    }
                })
    }

    /**
     * Both paths are made canonical, and the target must lie strictly below the base: the
     * separator added to the base makes the base itself and a sibling like "attach2" fail.
     */
    private fun isInsideDir(dir: String, name: String): Boolean {
        if (name.isEmpty()) {
            return false
        }
        val base = File(dir).canonicalFile
        val target = File(base, name).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * The key is "attach_local_path_" plus the Base64 of the URL; getAttachLocalPath must build
     * the same key to find the path.
     */
    fun storeAttachLocalPath(context: Context, fileUrl: String, localPath: String) {
        val token = Utils.encodeBase64(fileUrl)
        val sharedPreferences = SharedPreferences.getInstance()
        sharedPreferences.putString(context, "attach_local_path_$token", localPath)
    }

    //返回本地存储路径
    fun getAttachLocalPath(context: Context, fileUrl: String): String? {
        val token = Utils.encodeBase64(fileUrl)
        val sharedPreferences = SharedPreferences.getInstance()
        return sharedPreferences.getString(context, "attach_local_path_$token", null)
    }

    /**
     * Returns everything before the last "/", e.g. "/a/b/c.pdf" gives "/a/b"; a path with no slash
     * gives the relative folder "file".
     */
    fun getDirByPath(path: String): String {
        return if (path.contains("/")) {
            path.substring(0, path.lastIndexOf("/"))
        } else {
            "file"
        }
    }

    /**
     * Attachments live in a fixed folder under the external storage root.
     */
    fun getAttDir(): String {
        var sdDir = Environment.getExternalStorageDirectory()
        return sdDir.absolutePath + "/甘肃消防/attach"
    }
}
