/*
 * Shows a full-width popup that is only as tall as its content and has two tappable rows, dims the
 * screen behind it, and reports a newly chosen type, 1 or 2, through OnSelectedListener.
 * initAttributes sets up the window from R.layout.layout_select_stastic_pop. initViews looks up
 * that layout's rows and tints the label that matches selected. onClick closes the popup and
 * notifies the listener only when the choice changed.
 */
package com.grid.client.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.grid.client.R
import com.zyyoona7.lib.BaseCustomPopup

class SmallGriderSelectStasticTypePopWindow(mContext: Activity,
                                    private val selected: Int,
                                    private val listener: SmallGriderSelectStasticTypePopWindow.OnSelectedListener?
) :
    BaseCustomPopup(mContext),View.OnClickListener {

    internal var selectUnit: RelativeLayout?=null
    internal var selectDevice: RelativeLayout?=null
    internal var unit: TextView?=null
    internal var device:TextView?=null
    override fun initAttributes() {
        setContentView(R.layout.layout_select_stastic_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.5f)

        //弹出窗体需要输入法
        val popupWindow = getPopupWindow()
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        //设置解决popup遮挡输入法的问题
        getPopupWindow().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    override fun initViews(view: View?) {
        selectUnit = view!!.findViewById(R.id.select_unit_task)
        selectDevice = view.findViewById(R.id.select_device_task)
        selectUnit!!.setOnClickListener(this)
        selectDevice!!.setOnClickListener(this)
        unit = view.findViewById(R.id.unit_task)
        device = view.findViewById(R.id.device_task)
        // Only 1 and 2 recolor the labels: the matching label gets 0xFF3A91D3 and the other gets
        // 0xFF333333, while any other selected value keeps the layout's colors.
        when(selected){
            1-> {
                unit!!.setTextColor(0xFF3A91D3.toInt())
                device!!.setTextColor(0xFF333333.toInt())
            }
            2->{
                unit!!.setTextColor(0xFF333333.toInt())
                device!!.setTextColor(0xFF3A91D3.toInt())
            }
            else ->{}
        }

    }

    /**
     * Every tap on a row dismisses the popup first, and the listener only hears a value that
     * differs from selected. For example, with selected=1, tapping the unit row just closes the
     * popup, while tapping the device row calls onSelected(2).
     */
    override fun onClick(view: View) {
        when(view.id){
            R.id.select_unit_task->{dismiss()
                if (selected!=1&&listener!=null){
                    listener.onSelected(1)
                }
            }

            R.id.select_device_task->{dismiss()
                if (selected!=2&&listener!=null){
                    listener.onSelected(2)
                }
            }
        }
    }

    interface OnSelectedListener{
        fun onSelected(type:Int)
    }
}
