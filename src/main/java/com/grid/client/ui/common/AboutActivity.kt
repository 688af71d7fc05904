/*
 * Screen that shows the app's label and its version name under a title bar. Clicks and handler
 * messages are ignored.
 */
package com.grid.client.ui.common

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView

import com.grid.client.R

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.view.TitleBar

/**
 * 关于: the app's name and version.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val titleBar = findViewById<TitleBar>(R.id.tb_header)
        // Pushes the title bar's content down by the status bar height.
        titleBar.setPadding(0, getStatusHeight(this), 0, 0)
        titleBar.setTitle("关于")
        // The label comes from the application info, not from a string resource.
        findViewById<TextView>(R.id.tv_app_name).text = applicationInfo.loadLabel(packageManager)
        // Always shows the "版本 " prefix, so an empty versionName() leaves just the prefix.
        findViewById<TextView>(R.id.tv_version).text = "版本 " + versionName()
    }

    /** Empty when the package's own info can't be read. */
    private fun versionName(): String {
        return try {
            // versionName can itself be null, and the elvis operator turns that into an empty
            // string as well.
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    override fun onClick(v: View?) {
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }
}
