/*
 * A row with a title and a two-button radio group that works either as an editable choice or, when
 * not clickable, as read-only text showing the chosen label. setViews fills the title and button
 * labels, while isCheck and setCheck read and set the first button. A separate childClickable flag
 * lets the row swallow all touches so its children cannot be changed.
 */
package com.grid.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grid.client.R;
import com.grid.client.api.response.FindSmallUnitResp;

import framework.hz.salmon.view.TabRadioButton;

public class FindSmallUnitView extends RelativeLayout {

	public FindSmallUnitView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public FindSmallUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FindSmallUnitView(Context context) {
		super(context);
		init(context, null);
	}

	protected TextView descTv, resultTv;
    private RadioGroup radioGroup;
    private TabRadioButton tabRadioButtonHas, tabRadioButtonNo;

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.unit_device_item, this);
		descTv = (TextView) findViewById(com.gsgrid.client.R.id.tv_title);
		resultTv = (TextView) findViewById(com.gsgrid.client.R.id.tv_result);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        tabRadioButtonHas = (TabRadioButton) findViewById(R.id.trb_has);
        tabRadioButtonNo = (TabRadioButton) findViewById(R.id.trb_no);
	}

    /**
     * Hides only the radio group; the result text keeps whatever visibility it had.
     */
    public void hind() {
        radioGroup.setVisibility(GONE);
    }

    /**
     * Sets the title from the type name and stores the type id as this view's tag for callers to
     * read back.
     */
    public void setViews(FindSmallUnitResp.DataBean systemType) {
		descTv.setText(systemType.getSystem_type_name());
		setTag(systemType.getId());
	}
    /**
     * sure keeps the first button's label so that setCheck can show it while in read-only mode.
     */
    private String sure;
    private boolean isClickable = true;

    public void setViews(String cont1, String cont2, String cont3, boolean isClickable) {
        sure = cont2;
        this.isClickable = isClickable;
        descTv.setText(cont1);
        tabRadioButtonHas.setText(cont2);
        tabRadioButtonNo.setText(cont3);
        // In read-only mode the result text shows cont2 if the first button is already checked and
        // cont3 otherwise, e.g. with nothing checked it shows cont3.
        if (!isClickable) {
            radioGroup.setVisibility(GONE);
            resultTv.setVisibility(VISIBLE);
            if (tabRadioButtonHas.isChecked()) {
                resultTv.setText(cont2);
            } else
                resultTv.setText(cont3);
        }
    }

    /**
     * True only when the first button is checked; no selection (-1) or the second button both give
     * false.
     */
    public boolean isCheck() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.trb_has:
                return true;
        }
        return false;
    }

    /**
     * In read-only mode the radio group is hidden, so the result text is updated as well.
     */
    public void setCheck() {
        tabRadioButtonHas.setChecked(true);
        if (!isClickable)
            resultTv.setText(sure);
    }

    private boolean childClickable = true;

    /**
     * Returning true intercepts every touch before the children see it, so
     * setChildClickable(false) freezes the radio buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childClickable;
    }

    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
