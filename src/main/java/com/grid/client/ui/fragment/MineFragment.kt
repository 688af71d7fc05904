/*
 * Fills in the "mine" profile page from the logged-in user returned by
 * GlobalVariable.getLoginUser: name, phone, a role label and an address line. It then wires its
 * icon rows to start other screens, show a logout confirmation and check for app upgrades through
 * Bugly's Beta API. The logout path finishes every activity tracked by AppManager, blanks the
 * stored userId and password, and opens LoginActivity. getVersionName supplies the version text
 * for the dialog saying the app is up to date.
 */
package com.grid.client.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.grid.client.R
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.common.AboutActivity
import com.grid.client.ui.common.ChangePasswordActivity
import com.grid.client.ui.common.ContactListActivity
import com.grid.client.ui.common.EditGestureLockActivity
import com.grid.client.ui.login.LoginActivity
import com.grid.client.view.MineIconTextView
import com.tencent.bugly.beta.Beta

import framework.hz.salmon.base.AppManager
import framework.hz.salmon.base.BaseFragment
import framework.hz.salmon.util.SharedPreferences

class MineFragment : BaseFragment() {

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onClick(v: View?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val v: View = inflater!!.inflate(R.layout.fragment_mine, container, false)
        return v
    }

    /**
     * Runs after onCreateView has returned, so `view` already holds the inflated fragment_mine
     * layout that every lookup below uses.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 用户账号
        val userBean = GlobalVariable.getLoginUser(context)

        (view.findViewById(R.id.tv_usernmae) as TextView).text = userBean.real_name
        (view.findViewById(R.id.tv_phone) as TextView).text = userBean.mobile

        // Maps the numeric user_role to a label in tv_role. A code not listed here leaves whatever
        // text the layout gives tv_role.
        when (GlobalVariable.getLoginUser(context).user_role) {
            1 -> (view.findViewById(R.id.tv_role) as TextView).text = "总队"
            // Roles 2 and 3 each pick between two labels depending on whether is_grid_leader
            // equals 1.
            2 -> if (GlobalVariable.getLoginUser(context).is_grid_leader == 1) {
                (view.findViewById(R.id.tv_role) as TextView).text = "支队长"
            } else {
                (view.findViewById(R.id.tv_role) as TextView).text = "支队监督员"
            }
            3 -> if (GlobalVariable.getLoginUser(context).is_grid_leader == 1) {
                (view.findViewById(R.id.tv_role) as TextView).text = "大队长"
            } else {
                (view.findViewById(R.id.tv_role) as TextView).text = "大队监督员"
            }
            // Role 4 first gets its default label, which is overwritten only when is_grid_leader
            // equals 1. For example, role 4 with is_grid_leader 0 keeps the first label.
            4 -> {
                (view.findViewById(R.id.tv_role) as TextView).text = "大网格员"
                if (GlobalVariable.getLoginUser(context).is_grid_leader == 1) {
                    (view.findViewById(R.id.tv_role) as TextView).text = "安监员"
                }
            }
            5 -> (view.findViewById(R.id.tv_role) as TextView).text = "中网格员"
            6 -> (view.findViewById(R.id.tv_role) as TextView).text = "小网格员"
            9 -> (view.findViewById(R.id.tv_role) as TextView).text = "民警"
            102 -> (view.findViewById(R.id.tv_role) as TextView).text = "安保期网格员"
        }
        // Starts a Bugly upgrade check each time this runs. The update button below later reads
        // Beta.getUpgradeInfo.
        Beta.checkUpgrade(false, true)

        // Role 9 shows the police station name from auth_info. Every other role shows the grid's
        // full_path_name.
        if (GlobalVariable.getLoginUser(context).user_role == 9) {
            (view.findViewById(R.id.tv_address) as TextView).text =
                GlobalVariable.getLoginUser(context).auth_info.police_station.name
        } else {
            (view.findViewById(R.id.tv_address) as TextView).text =
                GlobalVariable.getLoginUser(context).auth_info.grid_info.full_path_name
        }


        view.findViewById<MineIconTextView>(R.id.iv_ge_pwd).setOnClickListener {
            startActivity(Intent(activity, EditGestureLockActivity::class.java))
        }
        view.findViewById<MineIconTextView>(R.id.iv_pwd).setOnClickListener {
            startActivity(Intent(activity, ChangePasswordActivity::class.java))
        }
        view.findViewById<MineIconTextView>(R.id.iv_about).setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }

        // Builds the confirmation dialog from logout_dialog on each tap. The cancel button only
        // dismisses it.
        view.findViewById<MineIconTextView>(R.id.iv_logout).setOnClickListener {

            val contentView: View =
                LayoutInflater.from(context).inflate(R.layout.logout_dialog, null)
            val dialog = Dialog(context, R.style.customDialog)
            dialog.setContentView(contentView)
            val leftBtn = contentView.findViewById(R.id.btn_cancel) as Button
            leftBtn.setOnClickListener { dialog.dismiss() }
            val rightBtn = contentView.findViewById<Button>(R.id.btn_enter)
            // Steps run in order. First all activities are finished, then the saved credentials
            // are blanked, then the login screen is started.
            rightBtn.setOnClickListener {
                //退出
                AppManager.getAppManager().finishAllActivity()
                // Storing empty strings overwrites the saved userId and password, so they are no
                // longer available on the next launch.
                SharedPreferences.getInstance().putString(
                    activity.applicationContext,
                    "userId", ""
                )
                SharedPreferences.getInstance().putString(
                    activity.applicationContext,
                    "password", ""
                )
                val intent = Intent(
                    context, LoginActivity::class.java
                )
                // Passes autoLogin=false for LoginActivity to read.
                intent.putExtra("autoLogin", false)
                // NEW_TASK and CLEAR_TOP are added together so the login screen is started even
                // though the activities above it have just been finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                dialog.dismiss()
            }
            // Lets the back key close the dialog the same way the cancel button does.
            dialog.setCancelable(true)
            dialog.show()
        }
        view.findViewById<MineIconTextView>(R.id.iv_friend).setOnClickListener {
            startActivity(Intent(activity, ContactListActivity::class.java))
        }

        view.findViewById<MineIconTextView>(R.id.iv_update).setOnClickListener {
            // A null result takes the first branch and shows the current version as already the
            // newest. Otherwise Beta.checkUpgrade() is called with its default arguments.
            val upgradeInfo = Beta.getUpgradeInfo()
            if (upgradeInfo == null) {
                activity!!.runOnUiThread {
                    AlertDialog.Builder(activity)
                        .setTitle("系统提示")
                        .setMessage("当前版本${getVersionName(activity)}, 已经是最新版本")
                        .setPositiveButton(
                            "确定"
                        ) { dialog, which -> }
                        .show()
                }
            } else {
                Beta.checkUpgrade()
            }
        }
    }

    /**
     * Reads versionName for this app's own package, passing 0 so no extra flags are requested. The
     * method returns "" when the package lookup throws.
     */
    fun getVersionName(context: Context): String {
        //获取packagemanager的实例
        val packageManager = context.packageManager
        var packInfo: PackageInfo? = null
        var version = ""
        try {
            packInfo = packageManager.getPackageInfo(context.packageName, 0)
            version = packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version
    }
}
