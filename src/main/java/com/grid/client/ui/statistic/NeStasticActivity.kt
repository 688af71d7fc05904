/*
 * Shows two statistic pages in a ViewPager and keeps a title label and a selection index matching
 * whichever page is shown. initView fills the fragment list: a per-day fragment first, then one of
 * two second fragments chosen by the login user's role. It hands that list to
 * TabFragmentPagerAdapter and then attaches the page listener. Both a swipe (onPageSelected) and a
 * choice in the type pop-up (onClick) update curSelected and the title. curSelected counts from 1
 * while pager positions count from 0. onResume and page selection call the visible fragment's
 * onResume directly so that page can refresh.
 */
package com.grid.client.ui.statistic

import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.grid.client.R
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.statistic.fragment.OtherStatisticFragment
import com.grid.client.ui.statistic.fragment.PersonDayStatisFragment
import com.grid.client.ui.statistic.fragment.SmallStatisticFragment
import com.grid.client.util.Utils
import com.grid.client.view.SmallGriderSelectStasticTypePopWindow

import framework.hz.salmon.base.BaseFragment
import framework.hz.salmon.base.BaseFragmentActivity

import java.util.ArrayList

class NeStasticActivity : BaseFragmentActivity() {
    private var mAdapter: NeStasticActivity.TabFragmentPagerAdapter? = null
    /**
     * Page number counted from 1: it is 1 for page 0 and 2 for page 1, and it is passed to the
     * pop-up as the current choice.
     */
    private var curSelected = 1
    /**
     * Filled once in initView and shared with the pager adapter, so the order of adds is the page
     * order.
     */
    private val fragments = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_stastic)
        (this.findViewById(R.id.top) as LinearLayout).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        ButterKnife.bind(this)
        this.findViewById<View>(R.id.left_btn).setOnClickListener(this)
        this.findViewById<View>(R.id.select_res_type).setOnClickListener(this)
        (this.findViewById(R.id.type_name) as TextView).text = "每日简报"
        // Must run after setContentView, because initView looks up the pager in the inflated
        // layout.
        this.initView()
    }

    override fun onResume() {
        super.onResume()
        // The list is empty only before initView has run; otherwise the pager's current item (0 or
        // 1) picks the fragment to refresh.
        if(this.fragments.size > 0) {
            this.fragments[(this.findViewById(R.id.mViewPager) as ViewPager).currentItem].onResume()
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    private fun setListener() {
        (this.findViewById(R.id.mViewPager) as ViewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Turns the position into the numbering used by the pop-up: swiping to position 1
                // stores 2.
                this@NeStasticActivity.curSelected = position + 1
                (this@NeStasticActivity.findViewById(R.id.type_name) as TextView).text = if(position == 0) "每日简报" else "工作月报"
                // Refreshes the page by hand, because both pages stay alive in the pager and
                // bringing one into view gives it no lifecycle callback of its own.
                fragments[position].onResume()
            }
        })
    }

    private fun initView() {
        (this.findViewById(R.id.mViewPager) as ViewPager).setOffscreenPageLimit(1)
        this.fragments.add(PersonDayStatisFragment())
        val loginUser = GlobalVariable.getLoginUser(this)
        // The second page depends on user_role: a value of 6 adds SmallStatisticFragment, and any
        // other value adds OtherStatisticFragment.
        if(loginUser.user_role == 6) {
            this.fragments.add(SmallStatisticFragment())
        } else {
            this.fragments.add(OtherStatisticFragment())
        }

        this.mAdapter = NeStasticActivity.TabFragmentPagerAdapter(this.supportFragmentManager, this.fragments)
        (this.findViewById(R.id.mViewPager) as ViewPager).setAdapter(this.mAdapter)
        // The listener is attached only after the adapter is set, so it always finds both
        // fragments in the list.
        this.setListener()
    }

    override fun onClick(view: View) {
        when(view.id) {
            com.gsgrid.client.R.id.left_btn -> this.finish()
            com.gsgrid.client.R.id.select_res_type -> {
                // The pop-up receives curSelected so it can show the current choice; its callback
                // handles type 1 and type 2 and ignores any other value.
                val pop = SmallGriderSelectStasticTypePopWindow(this, this.curSelected, object : SmallGriderSelectStasticTypePopWindow.OnSelectedListener {
                    override fun onSelected(type: Int) {
                        when(type) {
                            1 -> {
                                this@NeStasticActivity.curSelected = 1
                                (this@NeStasticActivity.findViewById(R.id.type_name) as TextView).text = "每日简报"
                                (this@NeStasticActivity.findViewById(R.id.mViewPager) as ViewPager).setCurrentItem(0)
                            }
                            2 -> {
                                this@NeStasticActivity.curSelected = 2
                                (this@NeStasticActivity.findViewById(R.id.type_name) as TextView).text = "工作月报"
                                (this@NeStasticActivity.findViewById(R.id.mViewPager) as ViewPager).setCurrentItem(1)
                            }
                        }
                    }
                }).createPopup() as SmallGriderSelectStasticTypePopWindow
                pop.showAtAnchorView(this.findViewById(R.id.top), 2, 0)
            }
        }
    }

    /**
     * Serves fragments from the shared list by position; getCount follows the list size, so the
     * pages appear in the order they were added.
     */
    class TabFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<BaseFragment>) :
            FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
