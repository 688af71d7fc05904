/*
 * A popup with an edit row and a delete row. initAttributes sets a wrap-content layout,
 * tap-outside dismissal and a 0.5 background dim. initViews then binds both rows from the inflated
 * view to this class's click handler. A click dismisses the popup and reports 1 for edit or 2 for
 * delete to the listener given at construction.
 */
package com.grid.client.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.grid.client.R
import com.zyyoona7.lib.BaseCustomPopup

public class EditOrDeletePopWindow(internal var mContext: Activity, internal var listener: OnSelectedListener) : BaseCustomPopup(mContext), View.OnClickListener {

    internal var edit: RelativeLayout? = null
    internal var delete: RelativeLayout? = null

    override fun initAttributes() {
        setContentView(
            R.layout.layout_delete_edit,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        //点击外部区域消失
        setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.5f)
        // These settings let the popup take keyboard input and resize around the soft keyboard.
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }


    override fun initViews(view: View?) {
        edit = view!!.findViewById(R.id.edit)
        delete = view!!.findViewById(R.id.delete)
        edit!!.setOnClickListener(this)
        delete!!.setOnClickListener(this)
    }

    interface OnSelectedListener {
        fun onSelected(type: Int)
    }

    /**
     * Dismisses before notifying, so the listener runs after the popup has closed; clicks on other
     * ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.edit -> {
                dismiss()
                listener.onSelected(1)
            }
            R.id.delete -> {
                dismiss()
                listener.onSelected(2)
            }
        }
    }


}
