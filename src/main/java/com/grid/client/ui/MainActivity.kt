/*
 * Hosts the logged-in main screen: a four-page ViewPager whose pages come from a fixed fragment
 * array, with a MagicIndicator tab bar built from the companion's label and drawable arrays, so
 * all three arrays must stay index-aligned with the adapter's count. onCreate closes the activity
 * when no login user is stored; otherwise it registers with AppManager, styles the status bar,
 * wires the pager and tabs, requests storage and location permissions and starts LocationService.
 * onResume opens ValidatePhoneNumberActivity while the user's mobile is empty or equals one listed
 * value. The login user goes into the saved-state bundle and back into GlobalVariable on restore,
 * and two back presses within two seconds end the process.
 */
package com.grid.client.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.grid.client.GridApplication
import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.UserBean
import com.grid.client.api.response.VideoResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.service.LocationService
import com.grid.client.ui.common.ValidatePhoneNumberActivity
import com.grid.client.ui.fragment.MineFragment
import com.grid.client.ui.fragment.MsgFragment
import com.grid.client.ui.fragment.SmallGrideFragment
import com.grid.client.ui.task.TaskListFragment
import com.gyf.barlibrary.ImmersionBar

import framework.hz.salmon.base.AppManager
import framework.hz.salmon.util.PermissonUtil
import framework.hz.salmon.util.SharedPreferences

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainActivity : AppCompatActivity() {
    private var mImmersionBar: ImmersionBar? = null

    protected val isImmersionBarEnabled: Boolean
        get() = true

    /**
     * Fragments are created once with the activity and handed out by position; index 0 is the only
     * page that onActivityResult forwards results to.
     */
    private val TAB_FRAGMENTS = arrayOf<Fragment>(SmallGrideFragment(), TaskListFragment(), MsgFragment(), MineFragment())

    /**
     * getCount returns a fixed 4, so positions 0..3 map straight into TAB_FRAGMENTS; a count
     * larger than the array would make getItem throw.
     */
    private inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return TAB_FRAGMENTS[position]
        }


        override fun getCount(): Int {
            return 4
        }
    }


    /**
     * Tab labels, one per pager page; the navigator's getCount reads this size, and getTitleView
     * indexes it alongside TAB_IMGS.
     */
    internal val mDataList: List<String> = CHANNELS.toList()          // 数据
    /**
     * Created when the activity object is constructed, so each activity instance gets one adapter
     * over its own TAB_FRAGMENTS.
     */
    private val mExamplePagerAdapter = MyViewPagerAdapter(supportFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Calling finish() inside onCreate makes the lifecycle skip onStart and onResume, so the
        // mobile check in onResume, which reads the login user, is not reached without one.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
        } else {
            AppManager.getAppManager().addActivity(this)
            if (isImmersionBarEnabled) {
                initImmersionBar()
            }
            // Keeping 4 pages offscreen means all four fragments stay alive once created, matching
            // the adapter's fixed count of 4.
            view_pager.offscreenPageLimit = 4
            view_pager.adapter = mExamplePagerAdapter
            initMagicIndicator1()
            AppManager.getAppManager().addActivity(this)
            // Requests storage and both location permissions; on success the location service is
            // started from the callback, while fail does nothing.
            PermissonUtil.confirmPermission(this,true,object : PermissonUtil.Callback {
                override fun success() {
                    startAutoLocation()
                }
                override fun fail() {

                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            startAutoLocation()
        }
    }

    /**
     * Starts LocationService through an explicit intent for this package's service class.
     */
    private fun startAutoLocation() {
        val intent = Intent(this@MainActivity, LocationService::class.java)
        startService(intent)
    }

    override fun onDestroy() {
        AppManager.getAppManager().removeActivity(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        SharedPreferences.getInstance().getString(applicationContext, GlobalVariable.getGestureLockKey(applicationContext), "")
        // Checked on every resume, so coming back here with the mobile still empty opens the
        // validation screen again; the extras pass type 2 and force true to that screen.
        if (TextUtils.isEmpty(GlobalVariable.getLoginUser(this).mobile) || GlobalVariable.getLoginUser(this).mobile == "119") {
            val intent = Intent(applicationContext, ValidatePhoneNumberActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("force", true)
            startActivity(intent)
        }
    }

    /**
     * super.onKeyDown is never called, for back or for any other key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click()
        }
        return false
    }

    /**
     * First press sets isExit and shows a toast, and a Timer clears the flag after 2000 ms. A
     * second press while the flag is still true finishes AppManager's activities and ends the
     * process. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show
     * the toast twice.
     */
    private fun exitBy2Click() {

        // isExit is nullable; comparing with == false sends a null down the exit branch, the same
        // as true.
        if (isExit==false) {

            isExit = true // 准备退出

            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()

            val tExit = Timer()

            // The task runs on the Timer's own thread, not the UI thread, which is why isExit is
            // marked @Volatile.
            tExit.schedule(object : TimerTask() {

                override fun run() {

                    isExit = false // 取消退出

                }

            }, 2000) // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {

            AppManager.getAppManager().finishAllActivity()
            System.exit(0)
            // 退出

        }

    }

    /**
     * Applies ImmersionBar styling to this activity and keeps the instance in mImmersionBar.
     */
    protected fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar!!.init()
    }

    /**
     * Adjust mode spreads the tabs across the full width; each title wraps a custom icon-and-label
     * layout inside a badge holder, and ViewPagerHelper.bind at the end keeps tab selection and
     * pager scrolling in step.
     */
    private fun initMagicIndicator1() {
        val magicIndicator = findViewById(R.id.magic_indicator1) as MagicIndicator
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val commonPagerTitleView = CommonPagerTitleView(context)
                val customLayout = LayoutInflater.from(context).inflate(R.layout.tab_pager_title_layout, null)
                val titleImg = customLayout.findViewById(R.id.title_img) as ImageView
                val titleText = customLayout.findViewById(R.id.title_text) as TextView
                // TAB_IMGS is read with the same index as mDataList, so both arrays need the same
                // length as the pager.
                titleImg.setImageResource(TAB_IMGS[index])
                titleText.text = mDataList[index]
                commonPagerTitleView.setContentView(customLayout)
                // Selection swaps the label colour and the icon's selected state, which picks the
                // state from the selector drawable.
                commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {
                        titleText.setTextColor(Color.parseColor("#ff008cff"))
                        titleImg.isSelected = true
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        titleText.setTextColor(Color.parseColor("#666666"))
                        titleImg.isSelected = false
                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

                    }
                })
                // A tab click only moves the pager; the bound indicator then updates the selected
                // title itself.
                commonPagerTitleView.setOnClickListener {
                    view_pager.currentItem = index
                }

                badgePagerTitleView.innerPagerTitleView = commonPagerTitleView

                val badgeTextView = LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null) as TextView
                badgeTextView.text = "" + (index + 100)

                // The badge anchor sits 26 dp in from the content's right edge, level with the
                // content's top.
                badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 26.0))
                badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, 0)

                return badgePagerTitleView
            }

            // Returning null draws no indicator line under the tabs, leaving only the title views.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, view_pager)
    }

    /**
     * Results reach the first page's fragment only while it is the current page; the other tabs
     * never receive them through here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (view_pager.getCurrentItem() == 0) {
            TAB_FRAGMENTS[0].onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Fetches the video list with the user's token on an IO thread, delivers on the main thread,
     * and stores the first entry in GridApplication.videoListBean; a null or empty list leaves the
     * stored value unchanged.
     */
    private fun getVideoUrl() {
        val param = HashMap<String, String>()
        param["token"] = GlobalVariable.getLoginUser(this).access_token
        ApiProvider.getInstance().gridService.boaoVideoList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<VideoResp>(this) {
                    override fun onNext(t: VideoResp?) {
                        super.onNext(t)
                        if (t!!.data.video_list != null && t.data.video_list.size>0) {
                            GridApplication.videoListBean = t.data.video_list[0]
                        }
                    }
                })
    }

    /**
     * Stores the current login user under user_info, the key onRestoreInstanceState reads back.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putSerializable("user_info", GlobalVariable.getLoginUser(this))
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Runs after onStart, so the restored user reaches GlobalVariable after onCreate's login check
     * but before onResume reads it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            val g = savedInstanceState.getSerializable("user_info") as UserBean
            GlobalVariable.setLoginUser(g)
        }
    }


    companion object {

        /**
         * Label order sets tab order and must line up with TAB_FRAGMENTS and TAB_IMGS.
         */
        private val CHANNELS = arrayOf("首页", "记录", "消息", "我的")
        internal val TAB_IMGS = intArrayOf(R.drawable.tab_index_selector, R.drawable.tab_device_selector, R.drawable.tab_msg_selector, R.drawable.tab_mine_selector)
        /**
         * Held in the companion, so one flag is shared by every MainActivity instance; it is
         * written from the Timer thread and read on the UI thread.
         */
        @Volatile
        internal var isExit: Boolean?=false

    }
}
