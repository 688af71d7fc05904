/*
 * Builds a tabbed record view whose tab titles and pages are chosen from the logged-in user's
 * role. onViewCreated sets up the header and its title, then initView picks the titles, binds them
 * to the indicator through IndicatorViewPager and fills the fragments list for VpiFragmentAdapter.
 * onResume and the page listener look pages up in that list by the pager's current index. Roles up
 * to 3 get six pages, 4 gets five, 5 gets four, 9 gets only the guide page with the tab strip
 * hidden, and every other role gets three.
 */
package com.grid.client.ui.task

import android.os.Bundle
import android.os.Message
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.grid.client.R
import com.grid.client.adapter.VpiFragmentAdapter
import com.grid.client.adapter.VpiHeaderAdapter
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.fragment.FragmentTaskDoneGuide
import com.grid.client.ui.fragment.middle.FragmentTaskDoneMeetingTask
import com.grid.client.ui.fragment.middle.FragmentTaskDoneWorkMeetingTask
import com.grid.client.ui.fragment.small.FragmentTaskDoneDeviceCheck
import com.grid.client.ui.fragment.small.FragmentTaskDonePublicityTask
import com.grid.client.ui.fragment.small.FragmentTaskDoneUnitCheck
import com.grid.client.util.Utils
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

import framework.hz.salmon.base.BaseFragment

import kotlinx.android.synthetic.main.activity_resource.*

import java.util.ArrayList

class TaskListFragment : BaseFragment() {

    private val fragments = ArrayList<BaseFragment>()

    private var mAdapter: VpiFragmentAdapter? = null

    private var indicatorViewPager: IndicatorViewPager? = null


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the activity's layout, so synthetic ids such as top, mViewPager and
        // moretab_indicator resolve against this view.
        val v = inflater!!.inflate(R.layout.activity_resource, container, false)
        return v

    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the header by the status bar height.
        top.setPadding(0, Utils.getStatusHeight(context), 0, 0)
        left_btn.setOnClickListener(this)
        select_res_type.setOnClickListener(this)


        // Role 9 is titled like the guide tab, since that is its only page; every other role gets
        // the other title.
        if (GlobalVariable.getLoginUser(context).user_role == 9) type_name!!.text = "指导任务" else type_name!!.text = "记录"
        initView()
    }


    override fun onResume() {
        super.onResume()
        // Passes the resume on to the visible page only; the size check covers an empty list.
        if (fragments.size > 0) fragments[mViewPager!!.currentItem].onResume()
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
        mViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Refreshes a page each time it becomes visible, not only when the fragment
                // resumes.
                fragments[position].onResume()
            }
        })
    }


    private fun initView() {

        val user = GlobalVariable.getLoginUser(activity)
        val role = user.user_role

        val unSelectSize = 15f
        // Selected tab text is 10% larger: 15 × 1.1 = 16.5.
        val selectSize = unSelectSize * 1.1f
        moretab_indicator.setOnTransitionListener(OnTransitionTextListener().setColor(-0xcccccd, -0x99999a).setSize(selectSize, unSelectSize))
        moretab_indicator.setScrollBar(TextWidthColorBar(activity, moretab_indicator, -0xcccccd, 4))
        // Limit for the three-page case; the role branches below raise it to their page count.
        mViewPager.offscreenPageLimit = 3

        // Tabs depend on the user's role; role 9 only gets the guide page
        var titles: Array<String>



        // Titles for any role the branches below do not replace.
        titles = arrayOf("单位检查", "公共消防设施检查", "消防宣传")
        // Also matches 0 and negative role values.
        if (role <= 3) {
            mViewPager.offscreenPageLimit = 6
            titles = arrayOf("单位检查", "公共消防设施检查", "消防宣传", "消防联席会议", "工作例会", "指导任务")
        }

        if (role == 4) {
            mViewPager.offscreenPageLimit = 5
            titles = arrayOf("单位检查", "公共消防设施检查", "消防宣传", "消防联席会议", "工作例会")
        }

        if (role == 5) {
            mViewPager.offscreenPageLimit = 4
            titles = arrayOf("单位检查", "公共消防设施检查", "消防宣传", "工作例会")
        }
        moretab_indicator.isSplitAuto = true



        // Links indicator and pager so tab taps and swipes stay in step.
        indicatorViewPager = IndicatorViewPager(moretab_indicator, mViewPager)
        indicatorViewPager!!.adapter = VpiHeaderAdapter(activity, titles)


        // Pages go in the same order as titles, so tab N labels page N.
        if (role != 9) {
            fragments.add(FragmentTaskDoneUnitCheck())
            fragments.add(FragmentTaskDoneDeviceCheck())
            fragments.add(FragmentTaskDonePublicityTask())
            // The two checks differ only at 5: role 4 gets both meeting pages, role 5 only the
            // work meeting page.
            if (role < 5) fragments.add(FragmentTaskDoneMeetingTask())
            if (role <= 5) fragments.add(FragmentTaskDoneWorkMeetingTask())
        } else {

            moretab_indicator.visibility = View.GONE
        }

        // Ends the list for roles up to 3, and is the only page for role 9.
        if (role <= 3 || role == 9) fragments.add(FragmentTaskDoneGuide())

        mAdapter = VpiFragmentAdapter(activity.supportFragmentManager, fragments)
        mViewPager.adapter = mAdapter
        setListener()

    }


    /**
     * Clicks on left_btn and select_res_type land here and do nothing.
     */
    override fun onClick(view: View) {

    }


}
