/*
 * Builds one check-item row: a numbered title, a radio group built from the item's pick options,
 * and an optional remark box. setViews binds the item and a PickItemResult; the radio and text
 * listeners write into that result, so it collects the chosen value, its fault flag and the memo.
 * In read-only mode the inputs are hidden and the chosen option and memo appear as text instead,
 * coloured by fault and task status.
 */
package com.grid.client.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grid.client.R;
import com.grid.client.api.response.UnitCheckItemListResp;

import framework.hz.salmon.view.TabRadioButton;

public class UnitCheckItemView extends RelativeLayout {

	public UnitCheckItemView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public UnitCheckItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UnitCheckItemView(Context context) {
		super(context);
		init(context, null);
	}

	protected TextView tvTitle, tvResult, tvRemarkResult, tvRemarkLabel;
	private EditText editText;
	private RadioGroup radioGroup;
	private LinearLayout llyRemark;
	private UnitCheckItemListResp.DataBean.CheckItemListBean.ItemListBean itemListBean;
	private UnitCheckItemListResp.PickItemResult pickItemResult;
	/**
	 * -1 means no status was given; only the five-argument setViews sets it.
	 */
	private int taskStatus = -1;

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.unit_check_item, this);
		tvTitle = (TextView) findViewById(R.id.tv_check_title);
		tvResult = (TextView) findViewById(R.id.tv_check_result);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		editText = (EditText) findViewById(R.id.edt_remark);
		tvRemarkLabel = (TextView) findViewById(R.id.tv_remark_label);
		tvRemarkResult = (TextView) findViewById(R.id.tv_remark_result);
		llyRemark = (LinearLayout) findViewById(R.id.lly_remark);
		// The change listener reads itemListBean and pickItemResult, which only setViews assigns,
		// so the item must be bound before any check change.
		setSelectListener();
	}

	public void setSelectListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids equal pick values, so the checked id finds its pick; e.g. checking id
				// 2 copies the item id, value 2 and whether that pick is a fault into the result.
				for (UnitCheckItemListResp.PickItem pick : itemListBean.getPickItems()) {
					if (pick.getPick_value() == group.getCheckedRadioButtonId()) {
						pickItemResult.setItem_id(itemListBean.getId());
						pickItemResult.setItem_value(pick.getPick_value());
						pickItemResult.setFault(pick.getIs_fault() == 1);
						break;
					}
				}
				// The state listener is told on every check change, whether or not a pick matched.
				if (stateListener !=null){
					stateListener.changStateListener();
				}
			}
		});
	}

	private StateListener stateListener;

	public void setViews(final UnitCheckItemListResp.DataBean.CheckItemListBean.ItemListBean item,
						 final UnitCheckItemListResp.PickItemResult pickItemResult, StateListener stateListener, boolean clickable, int taskStatus) {
		this.taskStatus = taskStatus;
		setViews(item, pickItemResult, stateListener,clickable);
	}


	public void setViews(final UnitCheckItemListResp.DataBean.CheckItemListBean.ItemListBean item,
						 final UnitCheckItemListResp.PickItemResult pickItemResult, StateListener stateListener, boolean clickable) {
		this.stateListener = stateListener;
		// Each setViews call adds another watcher, and each one writes the memo into the result
		// passed to that call.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				pickItemResult.setMemo(editable.toString());
			}
		});
		itemListBean = item;
		this.pickItemResult = pickItemResult;
		// Example: index 3, weight A and item X give "3. (A)X"; with no weight name the title is
		// "3. X".
		if (item.getWeight_name() != null && !item.getWeight_name().isEmpty())
			tvTitle.setText(item.getIndex() + ". (" + item.getWeight_name() + ")" + item.getCheck_item());
		else
			tvTitle.setText(item.getIndex() + ". " + item.getCheck_item());
		// The remark box shows only when has_memo is 1, prefilled with the stored memo; in
		// read-only mode a non-empty memo also appears as "name: memo".
		if (item.getHas_memo() == 1) {
			String result = pickItemResult.getMemo();
			llyRemark.setVisibility(VISIBLE);
			tvRemarkLabel.setText(item.getMemo_name());
			editText.setText(result);
			if (!clickable && result != null && !result.isEmpty()) {
				tvRemarkResult.setVisibility(VISIBLE);
				tvRemarkResult.setText(item.getMemo_name() + ": " + result);
			}
		}
		// Read-only mode greys the title and hides both inputs, including a remark box shown just
		// above.
		if (!clickable) {
			tvTitle.setTextColor(Color.parseColor("#999999"));
			radioGroup.setVisibility(GONE);
			llyRemark.setVisibility(GONE);
		}
		for (UnitCheckItemListResp.PickItem pick : item.getPickItems()) {
			// Pick values become view ids so that the selection listener and the pre-check below
			// can match picks by id.
			TabRadioButton btn = (TabRadioButton) View.inflate(getContext(), R.layout.radio_item, null);
			btn.setText(pick.getPick_name());
			btn.setId(pick.getPick_value());
			btn.setEnabled(true);
			btn.setClickable(true);
			if (pick.getIs_fault() == 1) {
				btn.setTextColor(Color.RED);
			}
			radioGroup.addView(btn);
			// A pick value of 0 is never pre-checked, so a result holding 0 shows no selection.
			if (pick.getPick_value() == pickItemResult.getItem_value() && pick.getPick_value() != 0) {
				// Checking after addView lets the group record the selection, which also fires the
				// selection listener and rewrites the result from the same pick.
				btn.setChecked(true);
				if (!clickable) {
					tvResult.setVisibility(VISIBLE);
					tvResult.setText(pick.getPick_name());
					if (pick.getIs_fault() == 1) {
						tvResult.setTextColor(Color.RED);
					}
					// When a status was given, an option whose name contains 否 turns orange,
					// overriding the red fault colour; status 2 hides the result text entirely.
					if (taskStatus!=-1&&pick.getPick_name().contains("否")){
						tvResult.setTextColor(Color.parseColor("#F59A23"));
					}
					if (taskStatus==2){
						tvResult.setVisibility(GONE);
					}
				}
			}
		}
		// The item id is stored as the tag so callers can tell rows apart.
		setTag(item.getId());
	}


	public interface StateListener{
		void changStateListener();
	}
}
