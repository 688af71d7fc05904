/*
 * Turns a six-item checklist plus one free-text note into a JSON string, and fills the same
 * controls back from such a string. Each of items 1 to 6 pairs a yes checkbox with a text field,
 * and the two are kept mutually exclusive by listeners. Checking the box clears its field, while
 * typing into the field unchecks its box. initView builds the checkbox list and wires these
 * listeners when the object is constructed. getFault, isValid, getResult and initData then read or
 * write the same view ids, and each change to the checklist's state is pushed to the optional
 * listener.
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

import org.json.JSONObject

/**
 * A form view that is also the checked-change listener for its own six yes checkboxes. The pairing
 * with each item's text field is kept by ids, not by stored references.
 */
class CommunityUnitCheckForm: BaseFormView, CompoundButton.OnCheckedChangeListener  {
    /**
     * Counts the boxes in list that are unchecked. For example, with items 2 and 5 unticked it
     * returns 2, and with all six ticked it returns 0. It relies on list having been filled by
     * initView, which every constructor calls.
     */
    override fun getFault(): Int{
        var i=0
        list!!.forEach(){
            if (!it.isChecked){
                i++
            }
        }
        return i
    }
    /**
     * Holds the six yes checkboxes in item order 1 to 6. It is null only before initView runs, so
     * the forced unwraps below depend on construction having finished.
     */
    var list: ArrayList<CheckBox>?= null
    /**
     * Optional receiver of state changes; when it is null, every notification is silently skipped.
     */
    var listener: CommunityUnitCheckForm.StateOnChangeListener?= null
    /**
     * Callback fired from onCheckedChanged and from the text watchers. It receives false when
     * every box is ticked and true otherwise, or when text is typed.
     */
    interface StateOnChangeListener{
        fun onChange(valid: Boolean)
    }

    /**
     * Recomputes the all-ticked state on every toggle and reports it first. It then clears the
     * text field of the item whose yes box was just ticked, so a ticked item never keeps its typed
     * text.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        var allChecked =true
        list!!.forEach(){
            allChecked=allChecked&&it.isChecked
        }
        // all items checked means nothing to report
        if(allChecked){
            listener?.onChange(false)
        }else{
            listener?.onChange(true)
        }

        // Only a tick clears the field. Unticking leaves any text alone. Clearing the field
        // triggers the watcher with empty text, which does nothing, so this does not loop back
        // into unchecking the box.
        when(buttonView!!.id){
            com.gsgrid.client.R.id.rb_type_community_item1_yes ->{
                if(isChecked){
                    findViewById<EditText>(R.id.rb_type_community_item1_value).setText("")
                }
            }

            com.gsgrid.client.R.id.rb_type_community_item2_yes ->{
                if(isChecked){
                    findViewById<EditText>(R.id.rb_type_community_item2_value).setText("")
                }
            }

            com.gsgrid.client.R.id.rb_type_community_item3_yes ->{
                if(isChecked){
                    findViewById<EditText>(R.id.rb_type_community_item3_value).setText("")
                }
            }
            com.gsgrid.client.R.id.rb_type_community_item4_yes ->{
                if(isChecked){
                    findViewById<EditText>(R.id.rb_type_community_item4_value).setText("")
                }
            }

            com.gsgrid.client.R.id.rb_type_community_item5_yes ->{
                if(isChecked){
                    findViewById<EditText>(R.id.rb_type_community_item5_value).setText("")
                }
            }

            com.gsgrid.client.R.id.rb_type_community_item6_yes ->{
                if(isChecked){
                    findViewById<EditText>(R.id.rb_type_community_item6_value).setText("")
                }
            }
        }
        buttonView!!.isChecked= isChecked

    }

    /**
     * The result of inflating the layout with this view as root, kept for reference after
     * initView.
     */
    var mainView: View?= null


    /**
     * Each of the three constructors runs initView right after the superclass, so the child views
     * and list exist before any other method is called.
     */
    constructor(context: Context) : super(context){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }


    /**
     * Builds one key per item. Items 1 to 6 store the item's fixed status text when the yes box is
     * ticked, or else the contents of the paired field. These fixed texts are the exact strings
     * initData compares against, so a change to one must be made in both places.
     */
    override fun getResult(): String{

        val json = JSONObject()

        val checkBox = findViewById<TabCheckBox>(R.id.rb_type_community_item1_yes)
        if (checkBox.isChecked){
            json.put("community_item1","畅通")
        }
        else {
            val editText = findViewById<EditText>(R.id.rb_type_community_item1_value)
            json.put("community_item1",editText.text)
        }

        val radioButton2 = findViewById<TabCheckBox>(R.id.rb_type_community_item2_yes)
        if (radioButton2.isChecked){
            json.put("community_item2","完好")
        }
        else {
            val editText = findViewById<EditText>(R.id.rb_type_community_item2_value)
            json.put("community_item2",editText.text)
        }

        val radioButton3 = findViewById<TabCheckBox>(R.id.rb_type_community_item3_yes)
        if (radioButton3.isChecked){
            json.put("community_item3","完好")
        }
        else {
            val editText = findViewById<EditText>(R.id.rb_type_community_item3_value)
            json.put("community_item3",editText.text)
        }

        val radioButton4 = findViewById<TabCheckBox>(R.id.rb_type_community_item4_yes)
        if (radioButton4.isChecked){
            json.put("community_item4","畅通")
        }
        else {
            val editText = findViewById<EditText>(R.id.rb_type_community_item4_value)
            json.put("community_item4",editText.text)
        }

        val radioButton5 = findViewById<TabCheckBox>(R.id.rb_type_community_item5_yes)
        if (radioButton5.isChecked){
            json.put("community_item5","完好")
        }
        else {
            val editText = findViewById<EditText>(R.id.rb_type_community_item5_value)
            json.put("community_item5",editText.text)
        }

        val radioButton6 = findViewById<TabCheckBox>(R.id.rb_type_community_item6_yes)
        if (radioButton6.isChecked){
            json.put("community_item6","良好")
        }
        else {
            val editText = findViewById<EditText>(R.id.rb_type_community_item6_value)
            json.put("community_item6",editText.text)
        }

        // Item 7 has no checkbox and is always taken from its field, even when empty.
        val editText = findViewById<EditText>(R.id.rb_type_community_item7_value)
        json.put("community_item7",editText.text)


        return json.toString()
    }

    /**
     * Restores a string produced by getResult. A value equal to the item's fixed text ticks the
     * box, which through onCheckedChanged clears the field. Any other value is written into the
     * field, which through the watcher unticks the box if non-empty.
     */
    override fun initData(data: String) {
        // Shows the mask view before parsing, regardless of whether parsing later succeeds.
        findViewById<View>(R.id.mask).visibility= View.VISIBLE
        try{
            val json = JSONObject(data)
            // getString throws when the key is missing. Items before the missing key stay filled,
            // and the rest are left untouched because control jumps to the catch.
            if (json.getString("community_item1")=="畅通"){
                val radioButton = findViewById<TabCheckBox>(R.id.rb_type_community_item1_yes)
                radioButton.isChecked=true
            }
            else{
                val editText =  findViewById<EditText>(R.id.rb_type_community_item1_value)
                editText.setText(json.getString("community_item1"))
            }

            if (json.getString("community_item2")=="完好"){
                val radioButton2 = findViewById<TabCheckBox>(R.id.rb_type_community_item2_yes)
                radioButton2.isChecked=true
            }
            else {
                val editText =  findViewById<EditText>(R.id.rb_type_community_item2_value)
                editText.setText(json.getString("community_item2"))
            }

            if (json.getString("community_item3")=="完好"){
                val radioButton3 = findViewById<TabCheckBox>(R.id.rb_type_community_item3_yes)
                radioButton3.isChecked=true
            }
            else {
                val editText =  findViewById<EditText>(R.id.rb_type_community_item3_value)
                editText.setText(json.getString("community_item3"))
            }

            if (json.getString("community_item4")=="畅通"){
                val radioButton4 = findViewById<TabCheckBox>(R.id.rb_type_community_item4_yes)
                radioButton4.isChecked=true
            }
            else {
                val editText =  findViewById<EditText>(R.id.rb_type_community_item4_value)
                editText.setText(json.getString("community_item4"))
            }

            if (json.getString("community_item5")=="完好"){
                val radioButton5 = findViewById<TabCheckBox>(R.id.rb_type_community_item5_yes)
                radioButton5.isChecked=true
            }
            else {
                val editText =  findViewById<EditText>(R.id.rb_type_community_item5_value)
                editText.setText(json.getString("community_item5"))
            }

            if (json.getString("community_item6")=="良好"){
                val radioButton6 = findViewById<TabCheckBox>(R.id.rb_type_community_item6_yes)
                radioButton6.isChecked=true
            }
            else {
                val editText =  findViewById<EditText>(R.id.rb_type_community_item6_value)
                editText.setText(json.getString("community_item6"))
            }

            // Item 7 is copied straight into its field, with no checkbox involved.
            val editText =  findViewById<EditText>(R.id.rb_type_community_item7_value)
            editText.setText(json.getString("community_item7"))



        }catch(e: Exception){
            // Malformed or incomplete data is only logged. No error reaches the caller, and the
            // form keeps whatever was applied before the failure.
            e.printStackTrace()
        }
    }

    /**
     * Inflates the layout into this view, then collects the six yes boxes in item order. It
     * registers this view as their checked-change listener and attaches one watcher per text
     * field. Each watcher is bound to the box with the same item number.
     */
    private fun initView(){
        mainView = View.inflate(context, R.layout.layout_unit_check_form_community,this)
        list= ArrayList()
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_community_item1_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_community_item2_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_community_item3_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_community_item4_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_community_item5_yes))
        list!!.add(findViewById<TabCheckBox>(R.id.rb_type_community_item6_yes))
        // Listeners are added only after inflation, so nothing fires while the layout is being
        // built.
        list!!.forEach(){
            it.setOnCheckedChangeListener(this)
        }
        findViewById<EditText>(R.id.rb_type_community_item1_value).addTextChangedListener(TextWatcherListener(findViewById<TabCheckBox>(R.id.rb_type_community_item1_yes)))
        findViewById<EditText>(R.id.rb_type_community_item2_value).addTextChangedListener(TextWatcherListener(findViewById<TabCheckBox>(R.id.rb_type_community_item2_yes)))
        findViewById<EditText>(R.id.rb_type_community_item3_value).addTextChangedListener(TextWatcherListener(findViewById<TabCheckBox>(R.id.rb_type_community_item3_yes)))
        findViewById<EditText>(R.id.rb_type_community_item4_value).addTextChangedListener(TextWatcherListener(findViewById<TabCheckBox>(R.id.rb_type_community_item4_yes)))
        findViewById<EditText>(R.id.rb_type_community_item5_value).addTextChangedListener(TextWatcherListener(findViewById<TabCheckBox>(R.id.rb_type_community_item5_yes)))
        findViewById<EditText>(R.id.rb_type_community_item6_value).addTextChangedListener(TextWatcherListener(findViewById<TabCheckBox>(R.id.rb_type_community_item6_yes)))

    }

    /**
     * Watches one item's text field and holds the checkbox it must untick. A new instance is
     * created per field, so each watcher affects only its own item.
     */
    inner class TextWatcherListener(rb: CheckBox) : TextWatcher{
        var rb: CheckBox ?= rb
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Acts on every change while the text is non-empty. Typing "a" unticks the box, which also
         * fires onCheckedChanged, and then reports true directly.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Empty text, such as after clearing the field, is ignored, so deleting text never
            // re-ticks the box.
            if (s.toString().isNotEmpty()){
                rb?.isChecked=false
                listener?.onChange(true)
            }
        }
    }

    /**
     * Checks items 1 to 6 in order. An item passes if its box is ticked or its field holds
     * non-blank text. The first failing item shows a toast naming it and returns false, so later
     * items are not examined.
     */
    override fun isValid(): Boolean {

        //消防车通道
        val checkBox = findViewById<TabCheckBox>(R.id.rb_type_community_item1_yes)
        if (!checkBox.isChecked){
            val editText = findViewById<EditText>(R.id.rb_type_community_item1_value)
            val content = editText.text
            // The trim makes whitespace count as empty. For example, an unticked item with "  "
            // fails, while "x" passes.
            if(TextUtils.isEmpty(content.trim())){
                Toast.makeText(context,"请检查消防车通道", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        //室外消火栓
        val checkBox2= findViewById<TabCheckBox>(R.id.rb_type_community_item2_yes)
        if (!checkBox2.isChecked){
            val editText = findViewById<EditText>(R.id.rb_type_community_item2_value)
            val content = editText.text
            if(TextUtils.isEmpty(content.trim())){
                Toast.makeText(context,"请检查室外消火栓", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        //室内消火栓
        val checkBox3= findViewById<TabCheckBox>(R.id.rb_type_community_item3_yes)
        if (!checkBox3.isChecked){
            val editText = findViewById<EditText>(R.id.rb_type_community_item3_value)
            val content = editText.text
            if(TextUtils.isEmpty(content.trim())){
                Toast.makeText(context,"请检查室内消火栓", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        //楼梯间
        val checkBox4= findViewById<TabCheckBox>(R.id.rb_type_community_item4_yes)
        if (!checkBox4.isChecked){
            val editText = findViewById<EditText>(R.id.rb_type_community_item4_value)
            val content = editText.text
            if(TextUtils.isEmpty(content.trim())){
                Toast.makeText(context,"请检查楼梯间", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        //消防宣传标识
        val checkBox5= findViewById<TabCheckBox>(R.id.rb_type_community_item5_yes)
        if (!checkBox5.isChecked){
            val editText = findViewById<EditText>(R.id.rb_type_community_item5_value)
            val content = editText.text
            if(TextUtils.isEmpty(content.trim())){
                Toast.makeText(context,"请检查消防宣传标识", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        //居民防火公约
        val checkBox6= findViewById<TabCheckBox>(R.id.rb_type_community_item6_yes)
        if (!checkBox6.isChecked){
            val editText = findViewById<EditText>(R.id.rb_type_community_item6_value)
            val content = editText.text
            if(TextUtils.isEmpty(content.trim())){
                Toast.makeText(context,"请检查遵守居民防火公约情况", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        // Item 7 is never checked, so an empty note still passes.
        return true
    }
}
