/*
 * Serves a fixed list of fragments to a ViewPager. Page i is fragments[i], and the page count is
 * the list size.
 */
package com.grid.client.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import framework.hz.salmon.base.BaseFragment

import java.util.ArrayList

class VpiFragmentAdapter(fm: FragmentManager, private val fragments: ArrayList<BaseFragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(i: Int): Fragment {
        return fragments[i]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
