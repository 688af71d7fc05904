/*
 * Inflates a fixed checklist layout of fifteen radio groups, turns the checked buttons into a flat
 * JSON string and loads such a string back into the same buttons. Every constructor calls
 * initView, which inflates the layout and fills list with the groups in item order, so getFault
 * and onCheckedChanged can use their non-null assertions only after construction. Each group uses
 * this form as its check listener, and every change reports to listener whether any checked
 * button's text is red. getResult and initData use the same "society_itemN" keys and the same
 * literal strings, so a saved result can be loaded back.
 */
package com.grid.client.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.grid.client.R
import framework.hz.salmon.view.TabRadioButton
import org.json.JSONObject

class SocietyUnitCheckForm : BaseFormView, RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the view returned by View.inflate with this form as root, which is the form itself;
     * getFault and onCheckedChanged look up checked buttons through it.
     */
    var mainView: View? = null
    /**
     * Optional receiver of check-state changes; when it is null, onCheckedChanged still runs but
     * tells no one.
     */
    var listener: StateOnChangeListener? = null
    /**
     * The fifteen groups in item order, item1 first; initView sets it, and both the fault count
     * and the change check walk it in this order.
     */
    var list: ArrayList<RadioGroup>? = null

    // Number of groups whose checked button is shown in red
    override fun getFault(): Int =
        list!!.count { mainView!!.findViewById<RadioButton>(it.checkedRadioButtonId)?.currentTextColor == Color.RED }

    /**
     * All three constructors call initView after the super call, so the layout and list exist
     * before any caller can reach getFault, onCheckedChanged, getResult or initData.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Runs on every check change in any of the fifteen groups; it ignores which group changed and
     * rescans all of them, so the reported state covers the whole form, not just the group that
     * moved.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // A group with nothing checked has checkedRadioButtonId -1, findViewById returns null and
        // the safe call yields null, which is never equal to Color.RED; for example, twelve
        // unchecked groups and three checked black buttons give false.
        if (list!!.any { mainView!!.findViewById<RadioButton>(it.checkedRadioButtonId)?.currentTextColor == Color.RED }) {
            listener?.onChange(true)
        } else {
            listener?.onChange(false)
        }

    }

    /**
     * Must run once per instance before anything else uses mainView or list; each constructor
     * calls it right after super.
     */
    private fun initView() {
        // Passing this as the root attaches the inflated layout to this form, so the later
        // findViewById calls on the form reach the layout's groups and buttons.
        mainView = View.inflate(context, R.layout.layout_unit_check_form_society, this)
        // The ids are added in item order; getFault counts across all of them, so a group left out
        // here would never count as a fault or trigger a change report.
        list = ArrayList<RadioGroup>().apply {
            add(findViewById(R.id.rg_type_society_item1))
            add(findViewById(R.id.rg_type_society_item2))
            add(findViewById(R.id.rg_type_society_item3))
            add(findViewById(R.id.rg_type_society_item4))
            add(findViewById(R.id.rg_type_society_item5))
            add(findViewById(R.id.rg_type_society_item6))
            add(findViewById(R.id.rg_type_society_item7))
            add(findViewById(R.id.rg_type_society_item8))
            add(findViewById(R.id.rg_type_society_item9))
            add(findViewById(R.id.rg_type_society_item10))
            add(findViewById(R.id.rg_type_society_item11))
            add(findViewById(R.id.rg_type_society_item12))
            add(findViewById(R.id.rg_type_society_item13))
            add(findViewById(R.id.rg_type_society_item14))
            add(findViewById(R.id.rg_type_society_item15))
        }
        // Registering the form as the listener of every group is what lets onCheckedChanged keep
        // listener up to date; a group without it would change silently.
        list!!.forEach { it.setOnCheckedChangeListener(this) }
    }

    /**
     * Accepts every state, including one where no group is checked, so any gating on the answers
     * has to come from getFault or the change listener.
     */
    override fun isValid(): Boolean {
        return true
    }

    /**
     * Builds a JSON object with one key per answered item and returns its string form; the result
     * only reads the current checks and changes nothing in the view.
     */
    override fun getResult(): String {
        val jo = JSONObject()
        val rg1: RadioGroup = findViewById(R.id.rg_type_society_item1)
        // An unchecked group returns -1, which matches no branch, so its key is left out of the
        // object rather than written as empty; for example, answering only item 3 gives a one-key
        // object.
        when (rg1.checkedRadioButtonId) {
            R.id.rb_type_society_item1_yes -> {
                jo.put("society_item1", "是")
            }

            R.id.rb_type_society_item1_no -> {
                jo.put("society_item1", "否")
            }
        }
        val rg2: RadioGroup = findViewById(R.id.rg_type_society_item2)
        when (rg2.checkedRadioButtonId) {
            R.id.rb_type_society_item2_yes -> {
                jo.put("society_item2", "是")
            }

            R.id.rb_type_society_item2_no -> {
                jo.put("society_item2", "否")
            }
        }
        val rg3: RadioGroup = findViewById(R.id.rg_type_society_item3)
        when (rg3.checkedRadioButtonId) {
            R.id.rb_type_society_item3_yes -> {
                jo.put("society_item3", "是")
            }

            R.id.rb_type_society_item3_no -> {
                jo.put("society_item3", "否")
            }
        }
        val rg4: RadioGroup = findViewById(R.id.rg_type_society_item4)
        when (rg4.checkedRadioButtonId) {
            R.id.rb_type_society_item4_yes -> {
                jo.put("society_item4", "是")
            }

            R.id.rb_type_society_item4_no -> {
                jo.put("society_item4", "否")
            }
        }
        val rg5: RadioGroup = findViewById(R.id.rg_type_society_item5)
        when (rg5.checkedRadioButtonId) {
            R.id.rb_type_society_item5_yes -> {
                jo.put("society_item5", "是")
            }

            R.id.rb_type_society_item5_no -> {
                jo.put("society_item5", "否")
            }
        }
        val rg6: RadioGroup = findViewById(R.id.rg_type_society_item6)
        when (rg6.checkedRadioButtonId) {
            R.id.rb_type_society_item6_yes -> {
                jo.put("society_item6", "是")
            }

            R.id.rb_type_society_item6_no -> {
                jo.put("society_item6", "否")
            }
        }
        val rg7: RadioGroup = findViewById(R.id.rg_type_society_item7)
        when (rg7.checkedRadioButtonId) {
            R.id.rb_type_society_item7_yes -> {
                jo.put("society_item7", "是")
            }

            R.id.rb_type_society_item7_no -> {
                jo.put("society_item7", "否")
            }
        }
        val rg8: RadioGroup = findViewById(R.id.rg_type_society_item8)
        when (rg8.checkedRadioButtonId) {
            R.id.rb_type_society_item8_yes -> {
                jo.put("society_item8", "是")
            }

            R.id.rb_type_society_item8_no -> {
                jo.put("society_item8", "否")
            }
        }
        val rg9: RadioGroup = findViewById(R.id.rg_type_society_item9)
        when (rg9.checkedRadioButtonId) {
            R.id.rb_type_society_item9_yes -> {
                jo.put("society_item9", "是")
            }

            R.id.rb_type_society_item9_no -> {
                jo.put("society_item9", "否")
            }
        }
        val rg10: RadioGroup = findViewById(R.id.rg_type_society_item10)
        when (rg10.checkedRadioButtonId) {
            R.id.rb_type_society_item10_yes -> {
                jo.put("society_item10", "是")
            }

            R.id.rb_type_society_item10_no -> {
                jo.put("society_item10", "否")
            }
        }
        // Items 11 to 13 have a third button, and its checked id writes the third literal string
        // under the same key as the yes and no buttons.
        val rg11: RadioGroup = findViewById(R.id.rg_type_society_item11)
        when (rg11.checkedRadioButtonId) {
            R.id.rb_type_society_item11_yes -> {
                jo.put("society_item11", "是")
            }

            R.id.rb_type_society_item11_no -> {
                jo.put("society_item11", "否")
            }

            R.id.rb_type_society_item11_no_refer -> {
                jo.put("society_item11", "不涉及")
            }
        }
        val rg12: RadioGroup = findViewById(R.id.rg_type_society_item12)
        when (rg12.checkedRadioButtonId) {
            R.id.rb_type_society_item12_yes -> {
                jo.put("society_item12", "是")
            }

            R.id.rb_type_society_item12_no -> {
                jo.put("society_item12", "否")
            }

            R.id.rb_type_society_item12_no_refer -> {
                jo.put("society_item12", "不涉及")
            }
        }
        val rg13: RadioGroup = findViewById(R.id.rg_type_society_item13)
        when (rg13.checkedRadioButtonId) {
            R.id.rb_type_society_item13_yes -> {
                jo.put("society_item13", "是")
            }

            R.id.rb_type_society_item13_no -> {
                jo.put("society_item13", "否")
            }

            R.id.rb_type_society_item13_no_refer -> {
                jo.put("society_item13", "不涉及")
            }
        }
        val rg14: RadioGroup = findViewById(R.id.rg_type_society_item14)
        when (rg14.checkedRadioButtonId) {
            R.id.rb_type_society_item14_yes -> {
                jo.put("society_item14", "是")
            }

            R.id.rb_type_society_item14_no -> {
                jo.put("society_item14", "否")
            }
        }
        val rg15: RadioGroup = findViewById(R.id.rg_type_society_item15)
        when (rg15.checkedRadioButtonId) {
            R.id.rb_type_society_item15_yes -> {
                jo.put("society_item15", "是")
            }

            R.id.rb_type_society_item15_no -> {
                jo.put("society_item15", "否")
            }
        }
        // JSONObject.toString gives a compact string; initData parses this same shape back.
        return jo.toString()
    }

    /**
     * Sets the checked buttons from a string shaped like getResult's output; keys it does not know
     * are ignored, and it never clears a check that an absent key leaves in place.
     */
    override fun initData(data: String) {
        // The mask is shown before the try block, so it becomes visible even when the string fails
        // to parse and no button is set.
        findViewById<View>(R.id.mask).visibility = View.VISIBLE
        // A malformed string sets nothing. A missing key reads as empty, so that item's group
        // stays as it was and loading goes on with the next item.
        try {
            // An empty or non-JSON string throws here, before any button is touched, and control
            // goes straight to the catch block.
            val obj = JSONObject(data)

            // Each item is matched on its exact literal string; any other value, including one
            // with extra spaces, matches no branch and leaves that group unchanged.
            when (obj.optString("society_item1")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item1_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item1_no).isChecked = true
                }
            }

            when (obj.optString("society_item2")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item2_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item2_no).isChecked = true
                }
            }

            when (obj.optString("society_item3")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item3_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item3_no).isChecked = true
                }
            }

            when (obj.optString("society_item4")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item4_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item4_no).isChecked = true
                }
            }

            when (obj.optString("society_item5")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item5_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item5_no).isChecked = true
                }
            }

            when (obj.optString("society_item6")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item6_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item6_no).isChecked = true
                }
            }

            when (obj.optString("society_item7")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item7_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item7_no).isChecked = true
                }
            }

            when (obj.optString("society_item8")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item8_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item8_no).isChecked = true
                }
            }

            when (obj.optString("society_item9")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item9_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item9_no).isChecked = true
                }
            }

            when (obj.optString("society_item10")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item10_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item10_no).isChecked = true
                }
            }

            // Items 11 to 14 accept the third literal string here and check the matching third
            // button.
            when (obj.optString("society_item11")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item11_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item11_no).isChecked = true
                }
                "不涉及" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item11_no_refer).isChecked = true
                }
            }

            when (obj.optString("society_item12")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item12_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item12_no).isChecked = true
                }
                "不涉及" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item12_no_refer).isChecked = true
                }
            }

            when (obj.optString("society_item13")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item13_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item13_no).isChecked = true
                }
                "不涉及" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item13_no_refer).isChecked = true
                }
            }

            when (obj.optString("society_item14")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item14_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item14_no).isChecked = true
                }
                "不涉及" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item14_no_refer).isChecked = true
                }
            }

            // Item 15 knows only the yes and no strings, so a third string under this key changes
            // nothing.
            when (obj.optString("society_item15")) {
                "是" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item15_yes).isChecked = true
                }
                "否" -> {
                    findViewById<TabRadioButton>(R.id.rb_type_society_item15_no).isChecked = true
                }
            }
        } catch (e: Exception) {
            // The exception is only printed; buttons checked before the failure stay checked, and
            // the caller gets no sign that loading stopped.
            e.printStackTrace()
        }
    }

    /**
     * Implemented by whoever needs to react as answers change; the form calls it from
     * onCheckedChanged after each change.
     */
    interface StateOnChangeListener {
        /**
         * Receives true when at least one checked button in any group shows red text and false
         * otherwise; for example, one red answer among fifteen gives true.
         */
        fun onChange(valid: Boolean)
    }
}
