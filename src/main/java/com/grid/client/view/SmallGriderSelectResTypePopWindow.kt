/*
 * A dimmed, full-width popup for choosing one of three resource types, coded 1 for unit, 2 for
 * device and 3 for smoke. The caller passes the current code as selected. That code decides which
 * label gets the highlight color and whether a tap is reported. Tapping a row always closes the
 * popup, and OnSelectedListener is called only when the tapped code differs from selected.
 */
package com.grid.client.view

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.grid.client.R
import com.zyyoona7.lib.BaseCustomPopup

class SmallGriderSelectResTypePopWindow(mContext: Activity, private val selected: Int, private val listener: OnSelectedListener?) : BaseCustomPopup(mContext), View.OnClickListener {
    internal var selectUnit: RelativeLayout? = null
    internal var selectDevice: RelativeLayout? = null
    internal var selectSmoke: RelativeLayout? = null
    internal var unit: TextView? = null
    internal var device: TextView? = null
    internal var smoke: TextView? = null

    override fun initAttributes() {
        setContentView(R.layout.layout_select_res_pop, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.5f)
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    /**
     * All three rows share this class's onClick, which tells them apart by view id.
     */
    override fun initViews(view: View?) {
        selectUnit = view!!.findViewById<RelativeLayout>(R.id.select_unit)
        selectDevice = view.findViewById<RelativeLayout>(R.id.select_device)
        selectSmoke = view.findViewById<RelativeLayout>(R.id.select_smoke)

        selectUnit!!.setOnClickListener(this)
        selectDevice!!.setOnClickListener(this)
        selectSmoke!!.setOnClickListener(this)

        unit = contentView!!.findViewById(R.id.unit)
        device = contentView!!.findViewById(R.id.device)
        smoke = contentView!!.findViewById(R.id.smoke)


        // Highlights the label matching selected and gives the other two the plain color; any
        // other value, such as 0, leaves all three with the layout's own colors.
        when (selected) {
            1 -> {
                unit!!.setTextColor(0xff3a91d3.toInt())
                device!!.setTextColor(0xff333333.toInt())
                smoke!!.setTextColor(0xff333333.toInt())
            }
            2 -> {
                unit!!.setTextColor(0xff333333.toInt())
                device!!.setTextColor(0xff3a91d3.toInt())
                smoke!!.setTextColor(0xff333333.toInt())
            }
            3 -> {
                unit!!.setTextColor(0xff333333.toInt())
                device!!.setTextColor(0xff333333.toInt())
                smoke!!.setTextColor(0xff3a91d3.toInt())
            }
        }
    }

    /**
     * Example: with selected = 2, tapping the device row just closes the popup, while tapping the
     * smoke row closes it and calls onSelected(3).
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.select_unit -> {
                // dismiss() is called before the listener, so the listener runs after the popup
                // has been told to close.
                dismiss()
                if (selected != 1 && listener != null) {
                    listener.onSelected(1)
                }

            }
            R.id.select_device -> {
                dismiss()
                if (selected != 2 && listener != null) {
                    listener.onSelected(2)
                }
            }
            R.id.select_smoke -> {
                dismiss()
                if (selected != 3 && listener != null) {
                    listener.onSelected(3)
                }
            }
        }
    }


    /**
     * Receives the newly chosen code: 1, 2 or 3.
     */
    interface OnSelectedListener {
        fun onSelected(type: Int)
    }
}
