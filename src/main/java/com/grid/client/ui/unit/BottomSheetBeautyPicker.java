/*
 * Builds a bottom-sheet picker entirely in code. Builder keeps the activity and listener, and
 * create lays out a white column with a 取消 / 确定 bar above a NumberPicker showing the given
 * strings. The wheel's values are list indexes from 0 to size - 1, with the strings as displayed
 * values, so the value read on 确定 maps straight back into the list. 取消 only dismisses; 确定
 * dismisses and then calls the listener.
 */
package com.grid.client.ui.unit;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom sheet with a wheel of texts and 取消 / 确定; 确定 reports the text shown and its index.
 */
public class BottomSheetBeautyPicker {

    public interface OnButtonClickListener {
        void onClick(String result, int index);
    }

    public static class Builder {
        private final Activity activity;
        private final OnButtonClickListener listener;

        public Builder(Activity activity, OnButtonClickListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Shows the sheet with the wheel on selectedIndex (the last item when beyond the list).
         */
        public BottomSheetDialog create(final List<String> items, int selectedIndex) {
            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
            float density = activity.getResources().getDisplayMetrics().density;
            // 16 dp in pixels: at density 2.0 each button gets 32 px of padding on every side.
            int pad = (int) (16 * density);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout bar = new LinearLayout(activity);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            TextView cancel = button("取消", pad);
            TextView sure = button("确定", pad);
            View gap = new View(activity);
            bar.addView(cancel);
            // The zero-width gap with weight 1 takes all leftover width, pushing 取消 to the left
            // edge and 确定 to the right.
            bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
            bar.addView(sure);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final NumberPicker picker = new NumberPicker(activity);
            // Keeps focus off the picker's inner text field, so the wheel can't be typed into or
            // raise a keyboard.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setDisplayedValues(items.toArray(new String[0]));
            picker.setMinValue(0);
            // items must hold at least one entry, since an empty list would make the max value -1,
            // below the min of 0.
            picker.setMaxValue(items.size() - 1);
            // Scrolling stops at the first and last item instead of cycling round.
            picker.setWrapSelectorWheel(false);
            // Clamps the start index into range: with 5 items, 9 becomes 4 and -2 becomes 0.
            picker.setValue(Math.max(0, Math.min(selectedIndex, items.size() - 1)));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            root.addView(picker, lp);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before dismissing; because the min value is 0, the picker value is also
                    // the position in items.
                    int index = picker.getValue();
                    dialog.dismiss();
                    // With no listener, 确定 just closes the sheet.
                    if (listener != null) {
                        listener.onClick(items.get(index), index);
                    }
                }
            });
            // The built layout is set before show, and the dialog is returned so the caller can
            // dismiss it later.
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }

        private TextView button(String text, int pad) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextSize(16);
            view.setTextColor(0xFF008CFF);
            view.setPadding(pad, pad, pad, pad);
            return view;
        }
    }
}
