/*
 * A tab-like button made of a label and an optional bottom indicator view, inflated into this
 * LinearLayout by every constructor. init must be called before use to set the label, colors,
 * starting state and tap handler. changeChecked lets the owner set the state from outside, for
 * example to clear the other buttons of a group. A tap can only turn the button on, never off, so
 * unchecking depends on changeChecked.
 */
package com.grid.client.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.grid.client.R

class HomeClickableButton : LinearLayout {

    var mainView: View? = null
    var checked = false
    var selectedColor = 0xff333333.toInt()
    var normalColor = 0xff999999.toInt()
    var list: ArrayList<CheckBox>? = null
    var listener: StateOnChangeListener? = null
    var showBottom = true

    constructor(context: Context) : super(context){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    private fun initView() {
        mainView = View.inflate(context, R.layout.layout_home_clickable_button, this)
    }

    /**
     * Colors and showBottom are stored in fields so changeChecked can reuse them; the tap handler
     * calls the listener passed here, not the listener field.
     */
    fun init(name: String, showBottom: Boolean, c: Boolean = false, listener: StateOnChangeListener, normalColor: Int = 0xff999999.toInt(), selectedColor: Int = 0xff333333.toInt()){
        val textView = findViewById<TextView>(R.id.name)
        textView.text = name
        val viewBottom = findViewById<View>(R.id.bottom_view)
        viewBottom.visibility = if(showBottom) View.VISIBLE else View.INVISIBLE
        checked = c
        this.selectedColor = selectedColor
        this.normalColor = normalColor
        this.showBottom = showBottom

        findViewById<LinearLayout>(R.id.layout).setOnClickListener {
            if(!checked){
                checked = !checked
                // The listener is told before the label color and indicator are updated.
                listener?.onChange(checked)
                if(checked){
                    findViewById<TextView>(R.id.name).setTextColor(selectedColor)
                    if(showBottom) findViewById<View>(R.id.bottom_view).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.name).setTextColor(normalColor)
                    findViewById<View>(R.id.bottom_view).visibility = View.INVISIBLE
                }
            }
        }

        findViewById<TextView>(R.id.name).setTextColor(if(!c) normalColor else selectedColor)
        // The indicator shows only when showBottom and c are both true; showBottom = false with c
        // = true gives the selected color and a hidden indicator.
        findViewById<View>(R.id.bottom_view).visibility = if(!showBottom || !c) View.INVISIBLE else View.VISIBLE
    }


    /**
     * Calls no listener, so a state set from code raises no onChange.
     */
    fun changeChecked(c: Boolean){
        checked = c

        if(checked){
            findViewById<TextView>(R.id.name).setTextColor(selectedColor)
            findViewById<View>(R.id.bottom_view).visibility = if(showBottom && c) View.VISIBLE else View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.name).setTextColor(normalColor)
            findViewById<View>(R.id.bottom_view).visibility = View.INVISIBLE
        }
    }

    interface StateOnChangeListener{
        fun onChange(isChecked:Boolean)
    }
}
