/*
 * Shows a dimmed, full-width popup built from R.layout.layout_select_task_pop with four rows for
 * types 1 to 4, plus a role value that can hide the fourth row. initAttributes configures dimming,
 * outside-touch dismissal and keyboard handling. initViews binds the rows and labels from that
 * layout, applies the role rule and tints the label that matches selected. onClick dismisses the
 * popup and reports a changed choice to OnSelectedListener. The view fields stay null until
 * initViews runs, so any earlier use of them fails on their non-null assertions.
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

/**
 * role defaults to 0, so callers that omit it get all four rows shown. Because role sits before
 * listener, a caller passing listener positionally must also pass role, or use a named argument.
 */
class SmallGriderSelectTaskTypePopWindow(mContext: Activity,
                                       private val selected: Int,private val role:Int=0,
                                    private val listener: SmallGriderSelectTaskTypePopWindow.OnSelectedListener?
) :
    BaseCustomPopup(mContext),View.OnClickListener {

    internal var selectUnit: RelativeLayout?=null
    internal var selectDevice: RelativeLayout?=null
    internal var selectPublicity: RelativeLayout?=null
    internal var selectAbnormal: RelativeLayout?=null
    internal var unit: TextView?=null
    internal var device:TextView?=null
    internal var publicity:TextView?=null
    internal var abnormal:TextView?=null
    override fun initAttributes() {
        setContentView(R.layout.layout_select_task_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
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
        selectPublicity = view.findViewById(R.id.select_publicity_task)
        // The fourth row is bound to the select_meeting and meeting ids, and it reports type 4.
        selectAbnormal = view.findViewById(R.id.select_meeting)
        selectUnit!!.setOnClickListener(this)
        selectDevice!!.setOnClickListener(this)
        selectPublicity!!.setOnClickListener(this)
        selectAbnormal!!.setOnClickListener(this)
        unit = view.findViewById(R.id.unit_task)
        device = view.findViewById(R.id.device_task)
        publicity = view.findViewById(R.id.publicity_task)
        abnormal=view.findViewById(R.id.meeting)
        // With role 6 the fourth row is INVISIBLE rather than GONE, so it still takes up its space
        // in the layout but cannot be tapped; every other role shows it.
        if (role==6){
            selectAbnormal?.visibility =View.INVISIBLE
        }else{
            selectAbnormal?.visibility =View.VISIBLE
        }

        // Each case from 1 to 4 sets all four labels, with 0xFF3A91D3 on the matching one and
        // 0xFF333333 on the rest, so no color carries over from the layout; other values leave the
        // layout colors untouched.
        when(selected){
            1-> {
                unit!!.setTextColor(0xFF3A91D3.toInt())
                device!!.setTextColor(0xFF333333.toInt())
                publicity!!.setTextColor(0xFF333333.toInt())
                abnormal!!.setTextColor(0xFF333333.toInt())
            }
            2->{
                unit!!.setTextColor(0xFF333333.toInt())
                device!!.setTextColor(0xFF3A91D3.toInt())
                publicity!!.setTextColor(0xFF333333.toInt())
                abnormal!!.setTextColor(0xFF333333.toInt())
            }
            3->{
                unit!!.setTextColor(0xFF333333.toInt())
                device!!.setTextColor(0xFF333333.toInt())
                publicity!!.setTextColor(0xFF3A91D3.toInt())
                abnormal!!.setTextColor(0xFF333333.toInt())
            }
            4->{
                unit!!.setTextColor(0xFF333333.toInt())
                device!!.setTextColor(0xFF333333.toInt())
                publicity!!.setTextColor(0xFF333333.toInt())
                abnormal!!.setTextColor(0xFF3A91D3.toInt())
            }
            else ->{}
        }

    }

    /**
     * Each row tap dismisses the popup, then calls onSelected with that row's type (1 to 4) only
     * when it differs from selected and a listener exists. For example, with selected=3, tapping
     * the publicity row only closes the popup, while tapping the unit row sends 1.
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
            R.id.select_publicity_task->{dismiss()
                if (selected!=3&&listener!=null){
                    listener.onSelected(3)
                }
            }
            R.id.select_meeting->{dismiss()
                if (selected!=4&&listener!=null){
                    listener.onSelected(4)
                }
            }
        }
    }

    interface OnSelectedListener{
        fun onSelected(type:Int)
    }
}
