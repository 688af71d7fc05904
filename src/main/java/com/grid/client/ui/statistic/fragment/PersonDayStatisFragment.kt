/*
 * Hosts two statistics pages, one personal and one for everyone, in a ViewPager switched by two
 * tabs. initView fills the fragment list, hands it to the pager adapter and registers a page
 * listener. The page listener and this fragment's onResume both call onResume directly on the page
 * being shown, so a page can refresh when it comes into view even though both pages stay created
 * offscreen.
 */
package com.grid.client.ui.statistic.fragment

import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.grid.client.R

import framework.hz.salmon.base.BaseFragment

import java.util.ArrayList
import java.util.Arrays

import kotlinx.android.synthetic.main.activity_resource_new.*

class PersonDayStatisFragment : BaseFragment() {
    override fun onClick(p0: View) {
        when (p0.id) {
            // Left tab maps to index 0 (PersonStatisticsFragment) and right tab to index 1
            // (AllPersonStatisticsFragment), the order initView adds them in.
            com.gsgrid.client.R.id.lly_left_tab1 -> {
                lly_left_tab1.setSelected(true)
                lly_right_tab1.setSelected(false)
                view_pager.setCurrentItem(0)


            }
            com.gsgrid.client.R.id.lly_right_tab1 -> {


                lly_left_tab1.setSelected(false)
                lly_right_tab1.setSelected(true)
                view_pager.setCurrentItem(1)
            }
        }
    }

    private var mAdapter: TabFragmentPagerAdapter? = null
    private var curSelected = 1
    // The same list object is shared with TabFragmentPagerAdapter, so its order sets the page
    // order.
    private val fragments = ArrayList<BaseFragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.activity_resource_new, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }
    private val CHANNELS = arrayOf("我的工作", "全部工作")
    private val mDataList = Arrays.asList(*CHANNELS)
    private fun initMagicIndicator1() {
    }

    override fun onResume() {
        super.onResume()

        // Forwards resume to the visible page. The size check skips the call while the list is
        // still empty.
        if (fragments.size > 0) {
            fragments.get(view_pager!!.getCurrentItem()).onResume()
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


    // Pages come straight from the supplied list, and the page count follows its size.
    class TabFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<BaseFragment>) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    private fun setListener() {
        view_pager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Calls onResume on the newly selected page by hand, since swiping between pages
                // that are already created does not trigger it.
                fragments.get(position).onResume()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun initView() {
        lly_left_tab1.setOnClickListener(this)
        lly_right_tab1.setOnClickListener(this)
        lly_left_tab1.setSelected(true)
        // A limit of 2 keeps both pages alive, so they are not destroyed and recreated when
        // switching.
        view_pager!!.setOffscreenPageLimit(2)

        fragments.add(PersonStatisticsFragment())
        fragments.add(AllPersonStatisticsFragment())
        mAdapter = TabFragmentPagerAdapter(fragmentManager, fragments)
        view_pager!!.setAdapter(mAdapter)

        // The listener is registered after the adapter is set, and it indexes the same fragments
        // list.
        setListener()


    }

}
