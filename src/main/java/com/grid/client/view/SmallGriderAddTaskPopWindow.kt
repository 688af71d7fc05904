/*
 * A dimmed, focusable popup listing five add-task entries: unit, facility device, unit check task,
 * facility device check task and publicity task. initAttributes sets the layout and window
 * behaviour. initViews looks up the entries and gives each this class as its click listener. In
 * the shown code, tapping any entry only dismisses the popup and passes nothing on.
 */
package com.grid.client.view

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.grid.client.R
import com.zyyoona7.lib.BaseCustomPopup

class SmallGriderAddTaskPopWindow(context: Activity) : BaseCustomPopup(context), View.OnClickListener {

    internal var mContext: Activity? = null
    internal var addUnit: RelativeLayout? = null
    internal var addFacilityDevice: RelativeLayout? = null
    internal var addUnitCheckTask: RelativeLayout? = null
    internal var addFacilityDeviceCheckTask: RelativeLayout? = null
    internal var addPublicityTask: RelativeLayout? = null


    init {
        this.mContext = context
    }

    override fun initAttributes() {
        setContentView(R.layout.layout_add_task_pop, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Outside touches close the popup, and the rest of the screen is dimmed with a value of
        // 0.5.
        setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.5f)
        // Requests the soft keyboard's input mode and a window resize when the keyboard shows.
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    override fun initViews(view: View?) {
        // view is forced non-null, so a null root here throws NullPointerException.
        addUnit = view!!.findViewById(R.id.add_unit)
        addFacilityDevice = view.findViewById(R.id.add_facility_device)
        addUnitCheckTask = view.findViewById(R.id.add_unit_check_task)
        addFacilityDeviceCheckTask = view.findViewById(R.id.add_facility_device_check_task)
        addPublicityTask = view.findViewById(R.id.add_publicity_task)

        addUnit!!.setOnClickListener(this)
        addFacilityDevice!!.setOnClickListener(this)
        addUnitCheckTask!!.setOnClickListener(this)
        addFacilityDeviceCheckTask!!.setOnClickListener(this)
        addPublicityTask!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.add_unit -> dismiss()
            R.id.add_facility_device -> dismiss()
            R.id.add_unit_check_task -> dismiss()
            R.id.add_facility_device_check_task -> dismiss()
            R.id.add_publicity_task -> dismiss()
        }
    }
}
