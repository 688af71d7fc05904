/*
 * Builds a side popup with six layer switches (traffic info, range, normal, abnormal, unwisdom,
 * maintaining) and reports their on/off states when it closes. The constructor inflates the
 * layout, looks up the switches, sizes the window and wires a dismiss handler. The switch views
 * are kept only inside that handler's closure, so their states are read once, at dismissal, not on
 * each toggle. Callers open it through showAtLocation and get the results through
 * SelectLayerPopupWindowOnDismissListener.
 */
package com.grid.client.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import ch.ielse.view.SwitchView
import com.grid.client.R

class GridMapFilterPopupWindow(context: Activity, private val listener: SelectLayerPopupWindowOnDismissListener?) : PopupWindow(context) {

    private var mMenuView: View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //加载选择图层布局
        mMenuView = inflater.inflate(R.layout.select_layer_pop, null)

        val trafficSwitch = mMenuView.findViewById<View>(R.id.switch_traffic_info) as SwitchView
        val rangeSwitch = mMenuView.findViewById<View>(R.id.switch_range) as SwitchView
        val normalSwitch = mMenuView.findViewById<View>(R.id.switch_normal) as SwitchView
        val abnormalSwitch = mMenuView.findViewById<View>(R.id.switch_abnormal) as SwitchView
        val unwisdomSwitch = mMenuView.findViewById<View>(R.id.switch_unwisdom) as SwitchView
        val maintainingSwitch = mMenuView.findViewById<View>(R.id.switch_maintaining) as SwitchView
        //设置PopupWindow的View
        contentView = mMenuView
        //设置PopupWindow弹出窗体的高
        height = WindowManager.LayoutParams.MATCH_PARENT
        val dm = DisplayMetrics()
        val manager = context.windowManager
        manager.defaultDisplay.getMetrics(dm)
        //设置PopupWindow弹出窗体的宽
        width = dm.widthPixels * 2 / 3
        //设置PopupWindow弹出窗体可获取焦点
        isFocusable = true
        //设置PopupWindow弹出窗体动画效果
        animationStyle = R.style.AnimRight
        //设置PopupWindow弹出窗体的背景为白色
        val dw = ColorDrawable(-0x1)
        setBackgroundDrawable(dw)

        // Runs on every dismissal, whatever closed the window; with a null listener nothing is
        // reported.
        setOnDismissListener {
            listener?.dismiss(trafficSwitch.isOpened, rangeSwitch.isOpened, normalSwitch.isOpened, abnormalSwitch.isOpened, unwisdomSwitch.isOpened, maintainingSwitch.isOpened)
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * 选择图层PopupWindow销毁回调
     */
    interface SelectLayerPopupWindowOnDismissListener {

        /**
         * The arguments come in the same order as the dismiss handler reads the switches.
         */
        fun dismiss(trafficInfo: Boolean, range: Boolean, normal: Boolean, abnormal: Boolean, unwisdom: Boolean, maintaining: Boolean)
    }
}
