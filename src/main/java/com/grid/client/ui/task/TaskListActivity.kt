/*
 * Shows finished-task lists in a ViewPager with one page each for unit, device and publicity
 * checks, switched from a popup instead of a tab strip. onCreate sets up the header and its click
 * handlers, then initView fills the fragments list, hands it to the pager through
 * TabFragmentPagerAdapter and installs the page listener. The fragments list is shared by the
 * adapter, onResume and the page listener, each indexing it by the pager position. curSelected
 * keeps the popup's last choice so the popup reopens on it.
 */
package com.grid.client.ui.task

import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.grid.client.R
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.fragment.small.FragmentTaskDoneDeviceCheck
import com.grid.client.ui.fragment.small.FragmentTaskDonePublicityTask
import com.grid.client.ui.fragment.small.FragmentTaskDoneUnitCheck
import com.grid.client.util.Utils
import com.grid.client.view.SmallGriderSelectTaskTypePopWindow

import framework.hz.salmon.base.BaseFragment
import framework.hz.salmon.base.BaseFragmentActivity

import kotlinx.android.synthetic.main.activity_resource.*

import java.util.ArrayList

class TaskListActivity : BaseFragmentActivity() {

    /**
     * Serves a fixed list of fragments to the pager: page N is element N and the page count is the
     * list size.
     */
    class TabFragmentPagerAdapter(fm: FragmentManager, fragments: List<BaseFragment>) :
            FragmentPagerAdapter(fm) {

        /**
         * Holds the caller's list by reference, so it reads whatever the activity has added to
         * that list.
         */
        private val fragments: List<BaseFragment>

        init {

            this.fragments = fragments

        }

        override fun getItem(arg0: Int): Fragment {
            return fragments[arg0]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

    /**
     * Filled once in initView in page order; positions from the pager index straight into it.
     */
    private val fragments = ArrayList<BaseFragment>()

    private var mAdapter: TabFragmentPagerAdapter? = null

    /**
     * Popup type code, which starts at 1 while pager pages start at 0, so type 2 maps to page 1.
     * The initial 1 matches page 0 and the title set in onCreate.
     */
    private var curSelected: Int = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource)
        // Pads the header by the status bar height so its content sits below the status bar.
        findViewById<LinearLayout>(R.id.top).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        ButterKnife.bind(this)
        findViewById<ImageView>(R.id.left_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.select_res_type).setOnClickListener(this)
        // Starting title matches page 0, which the pager shows first.
        findViewById<TextView>(R.id.type_name).text = "单位检查"
        initView()
    }


    override fun onResume() {
        super.onResume()
        // Passes the resume on to the visible page only; the size check covers an empty list.
        if (fragments.size > 0) fragments[mViewPager.currentItem].onResume()

    }


    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returning false leaves every message unhandled here.
     */
    override fun handleMessage(msg: Message): Boolean {
        return false
    }


    private fun setListener() {
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Calling the page's onResume directly lets a page refresh each time it becomes
                // the visible page, not only when the activity resumes.
                fragments[position].onResume()
            }
        })
    }


    private fun initView() {
        // With three pages and a limit of 2, every page stays alive from either end of the pager.
        mViewPager.offscreenPageLimit = 2

        fragments.add(FragmentTaskDoneUnitCheck())
        fragments.add(FragmentTaskDoneDeviceCheck())
        fragments.add(FragmentTaskDonePublicityTask())

        // Receives the same list instance, so it reports three pages here.
        mAdapter = TabFragmentPagerAdapter(supportFragmentManager, fragments)

        mViewPager.adapter = mAdapter
        setListener()
    }


    override fun onClick(view: View) {
        when (view.id) {

            R.id.left_btn -> {
                finish()
            }

            R.id.select_res_type -> {
                // The chosen type updates the title and switches to the matching page
                SmallGriderSelectTaskTypePopWindow(
                        this, curSelected, GlobalVariable.getLoginUser(this).user_role,
                        object : SmallGriderSelectTaskTypePopWindow.OnSelectedListener {
                    // Each branch stores the code, sets the title and moves the pager to code
                    // minus one; for example, type 3 gives page 2.
                    override fun onSelected(type: Int) {
                        when (type) {
                            1 -> {
                                curSelected = 1
                                findViewById<TextView>(R.id.type_name).text = "单位检查"
                                mViewPager.currentItem = 0
                            }
                            2 -> {
                                curSelected = 2
                                findViewById<TextView>(R.id.type_name).text = "消防设施检查"
                                mViewPager.currentItem = 1
                            }
                            3 -> {
                                curSelected = 3
                                findViewById<TextView>(R.id.type_name).text = "消防宣传"
                                mViewPager.currentItem = 2
                            }
                            4 -> {
                                curSelected = 4
                                findViewById<TextView>(R.id.type_name).text = "隐患处理"
                                mViewPager.currentItem = 3
                            }
                        }
                    }
                }).createPopup().showAtAnchorView(top, 2, 0)
            }
        }
    }


}
