/*
 * Supplies text-only tabs for an IndicatorViewPager, with one tab per string in versions. Tab
 * views are inflated once and reused through convertView. Each tab's width is computed from its
 * measured text, and no page views are supplied.
 */
package com.grid.client.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.grid.client.R
import com.shizhefei.view.indicator.IndicatorViewPager

import q.rorbin.badgeview.DisplayUtil

class VpiHeaderAdapter
    (private var mActivity: Context?, private val versions: Array<String>) : IndicatorViewPager.IndicatorViewPagerAdapter() {
    override fun getCount(): Int {
        return versions.size
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.tab_top, container, false)
        }
        // The TextView id comes from me.texy.treeview's R class, so tab_top must contain a view
        // with that id.
        val textView = convertView!!.findViewById<TextView>(me.texy.treeview.R.id.title)
        textView.text = versions[position]
        val witdh = getTextWidth(textView)
        val padding = DisplayUtil.dp2px(mActivity, 8f)
        // Width is the measured text width times 1.3, plus 8dp of padding. For example, 100px of
        // text at density 2 gives 130 + 16 = 146px.
        textView.width = (witdh * 1.3f).toInt() + padding
        return convertView
    }

    // Returns null for every page, so this adapter only builds tabs.
    override fun getViewForPage(position: Int, convertView: View, container: ViewGroup): View? {
        return null
    }

    // Returns the same value, -1, for every object.
    override fun getItemPosition(`object`: Any): Int {
        return -1
    }

    private fun getTextWidth(textView: TextView?): Int {
        var witdh = 0
        if (textView != null) {
            val bounds = Rect()
            val text = textView.text.toString()
            val paint = textView.paint
            paint.getTextBounds(text, 0, text.length, bounds)
            // The width is the bounds' left offset plus their width, so a glyph that starts to the
            // right of the origin widens the result. A null view gives 0.
            witdh = bounds.left + bounds.width()
        }
        return witdh
    }

}
