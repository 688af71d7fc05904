/*
 * A form view that pairs four check boxes with four text fields, plus a fifth standalone text
 * field, and saves and restores them as one JSON string. Ticking a box clears its field, and
 * typing into a field unticks its box. Each tick change tells the listener whether any of the four
 * boxes is unticked. getResult writes a fixed marker string for a ticked item and the field text
 * for an unticked one, and initData reverses that mapping. isValid and getFault read the same
 * boxes, so initView must have run, as every constructor ensures.
 */
package com.grid.client.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast

import com.grid.client.R

import framework.hz.salmon.view.TabCheckBox

import java.util.ArrayList

import org.json.JSONObject

class CountryUnitCheckForm : BaseFormView, CompoundButton.OnCheckedChangeListener {

    /**
     * Gets onChange(true) when any box is unticked or a field receives text, and onChange(false)
     * only when all four boxes are ticked; when null, nothing is notified.
     */
    var listener: StateOnChangeListener? = null;

    var mainView: View? = null
    /**
     * Holds the four boxes in item order and is filled in initView; getFault and onCheckedChanged
     * dereference it with !!, so it must be set before any check change or fault count.
     */
    var list: ArrayList<CheckBox>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Counts the unticked boxes in list; for example, with items 1 and 3 ticked and items 2 and 4
     * unticked the result is 2.
     */
    override fun getFault(): Int {
        var i = 0
        for (box in list!!) {
            if (!box.isChecked) {
                i++
            }
        }
        return i
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Reports before the per-box handling: false only when all four are ticked, true when any
        // is unticked.
        if (list!!.all { it.isChecked }) listener?.onChange(false) else listener?.onChange(true)
        when (buttonView!!.id) {
            // Ticking a box empties its paired field; the resulting empty-text change is ignored
            // by TextWatcherListener, so the box stays ticked.
            com.gsgrid.client.R.id.rb_type_country_item1_yes -> if (isChecked) findViewById<EditText>(R.id.rb_type_country_item1_value).setText(
                ""
            )
            com.gsgrid.client.R.id.rb_type_country_item2_yes -> if (isChecked) findViewById<EditText>(R.id.rb_type_country_item2_value).setText(
                ""
            )
            com.gsgrid.client.R.id.rb_type_country_item3_yes -> if (isChecked) findViewById<EditText>(R.id.rb_type_country_item3_value).setText(
                ""
            )
            com.gsgrid.client.R.id.rb_type_country_item4_yes -> if (isChecked) findViewById<EditText>(R.id.rb_type_country_item4_value).setText(
                ""
            )
        }
        // Assigns the state the box already has; CompoundButton notifies only on an actual change,
        // so this does not re-enter this method.
        buttonView.isChecked = isChecked
    }

    private fun initView() {

        // Attaches the layout to this view, and all findViewById calls below rely on it having
        // been inflated first.
        mainView = inflate(context, R.layout.layout_unit_check_form_country, this)
        list = ArrayList()
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_country_item1_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_country_item2_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_country_item3_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_country_item4_yes))
        list!!.forEach {
            it.setOnCheckedChangeListener(this)
        }
        // Each field's watcher is bound to the box with the same item number, so typing into item
        // N's field unticks only box N.
        findViewById<EditText>(R.id.rb_type_country_item1_value).addTextChangedListener(
            TextWatcherListener(
                findViewById<TabCheckBox>(R.id.rb_type_country_item1_yes)
            )
        )
        findViewById<EditText>(R.id.rb_type_country_item2_value).addTextChangedListener(
            TextWatcherListener(
                findViewById<TabCheckBox>(R.id.rb_type_country_item2_yes)
            )
        )
        findViewById<EditText>(R.id.rb_type_country_item3_value).addTextChangedListener(
            TextWatcherListener(
                findViewById<TabCheckBox>(R.id.rb_type_country_item3_yes)
            )
        )
        findViewById<EditText>(R.id.rb_type_country_item4_value).addTextChangedListener(
            TextWatcherListener(
                findViewById<TabCheckBox>(R.id.rb_type_country_item4_yes)
            )
        )
    }

    /**
     * For items 1 to 4, a ticked box stores its fixed marker string and an unticked box stores the
     * field text; country_item5 always stores its field text.
     */
    override fun getResult(): String {
        val obj = JSONObject()
        if (findViewById<TabCheckBox>(R.id.rb_type_country_item1_yes).isChecked) {
            obj.put("country_item1", "畅通")
        } else {
            obj.put("country_item1", findViewById<EditText>(R.id.rb_type_country_item1_value).text)
        }
        if (findViewById<TabCheckBox>(R.id.rb_type_country_item2_yes).isChecked) {
            obj.put("country_item2", "完好")
        } else {
            obj.put("country_item2", findViewById<EditText>(R.id.rb_type_country_item2_value).text)
        }
        if (findViewById<TabCheckBox>(R.id.rb_type_country_item3_yes).isChecked) {
            obj.put("country_item3", "规范")
        } else {
            obj.put("country_item3", findViewById<EditText>(R.id.rb_type_country_item3_value).text)
        }
        if (findViewById<TabCheckBox>(R.id.rb_type_country_item4_yes).isChecked) {
            obj.put("country_item4", "良好")
        } else {
            obj.put("country_item4", findViewById<EditText>(R.id.rb_type_country_item4_value).text)
        }
        obj.put("country_item5", findViewById<EditText>(R.id.rb_type_country_item5_value).text)
        return obj.toString()
    }

    /**
     * Reverses getResult: a value equal to its item's marker ticks the box, and any other value
     * goes into the field. Setting non-empty text fires the watcher, which unticks the box and
     * calls onChange(true). If a key is missing, getString throws; the exception is caught, so the
     * items already applied stay and the rest are skipped.
     */
    override fun initData(data: String) {
        // The mask view is shown before parsing, so it stays visible even when the data fails to
        // parse.
        val view = findViewById<View>(R.id.mask)
        view!!.visibility = View.VISIBLE  //   开启蒙版
        try {
            val obj = JSONObject(data)
            if (obj.getString("country_item1") == "畅通") {
                findViewById<TabCheckBox>(R.id.rb_type_country_item1_yes).isChecked = true
            } else {
                findViewById<EditText>(R.id.rb_type_country_item1_value).setText(
                    obj.getString(
                        "country_item1"
                    )
                )
            }
            if (obj.getString("country_item2") == "完好") {
                findViewById<TabCheckBox>(R.id.rb_type_country_item2_yes).isChecked = true
            } else {
                findViewById<EditText>(R.id.rb_type_country_item2_value).setText(
                    obj.getString(
                        "country_item2"
                    )
                )
            }
            if (obj.getString("country_item3") == "规范") {
                findViewById<TabCheckBox>(R.id.rb_type_country_item3_yes).isChecked = true
            } else {
                findViewById<EditText>(R.id.rb_type_country_item3_value).setText(
                    obj.getString(
                        "country_item3"
                    )
                )
            }
            if (obj.getString("country_item4") == "良好") {
                findViewById<TabCheckBox>(R.id.rb_type_country_item4_yes).isChecked = true
            } else {
                findViewById<EditText>(R.id.rb_type_country_item4_value).setText(
                    obj.getString(
                        "country_item4"
                    )
                )
            }
            findViewById<EditText>(R.id.rb_type_country_item5_value).setText(
                obj.getString(
                    "country_item5"
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Checks items in order and stops at the first unticked item whose trimmed text is blank,
     * showing that item's toast and returning false. For example, if item 1 is ticked and item 2
     * is unticked with only spaces, the toast for item 2 is shown. Ticked items need no text, and
     * country_item5 is never checked.
     */
    override fun isValid(): Boolean {
        if (!findViewById<TabCheckBox>(R.id.rb_type_country_item1_yes).isChecked) {
            val txt = findViewById<EditText>(R.id.rb_type_country_item1_value).text
            if (TextUtils.isEmpty(txt.trim())) {
                Toast.makeText(context, "请检查消防车通道", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        if (!findViewById<TabCheckBox>(R.id.rb_type_country_item2_yes).isChecked) {
            val txt = findViewById<EditText>(R.id.rb_type_country_item2_value).text
            if (TextUtils.isEmpty(txt.trim())) {
                Toast.makeText(context, "请检查消防宣传标识", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        if (!findViewById<TabCheckBox>(R.id.rb_type_country_item3_yes).isChecked) {
            val txt = findViewById<EditText>(R.id.rb_type_country_item3_value).text
            if (TextUtils.isEmpty(txt.trim())) {
                Toast.makeText(context, "请检查村民用火、用电", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        if (!findViewById<TabCheckBox>(R.id.rb_type_country_item4_yes).isChecked) {
            val txt = findViewById<EditText>(R.id.rb_type_country_item4_value).text
            if (TextUtils.isEmpty(txt.trim())) {
                Toast.makeText(context, "请检查遵守居民防火公约情况", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * Watches one field and unticks the box passed to its constructor when text appears.
     */
    inner class TextWatcherListener : TextWatcher {

        var rb: CheckBox? = null

        constructor(rb: CheckBox) {
            this.rb = rb
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only non-empty text acts, so deleting all the text leaves the box unticked and sends
            // no notification.
            if (s.toString().isNotEmpty()) {
                rb?.isChecked = false
                listener?.onChange(true)
            }
        }

    }

    /**
     * Implemented by the form's owner and called from both onCheckedChanged and the text watchers.
     */
    interface StateOnChangeListener {
        fun onChange(valid: Boolean)
    }

}
