// Stand-in for RxTools (com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay): a dialog with
// year (beginYear..endYear), month and, unless month type is set, day wheels, starting at today,
// and 确定 / 取消 views whose clicks the caller handles.
package com.vondear.rxtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class RxDialogWheelYearMonthDay extends Dialog {

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final TextView sureView;
    private final TextView cancleView;

    public RxDialogWheelYearMonthDay(Context context, int beginYear, int endYear) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Calendar today = Calendar.getInstance();

        yearWheel = wheel(context, beginYear, endYear,
                Math.max(beginYear, Math.min(endYear, today.get(Calendar.YEAR))), "年");
        monthWheel = wheel(context, 1, 12, today.get(Calendar.MONTH) + 1, "月");
        dayWheel = wheel(context, 1, 31, today.get(Calendar.DAY_OF_MONTH), "日");
        NumberPicker.OnValueChangeListener limitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitDays();
            }
        };
        yearWheel.setOnValueChangedListener(limitDays);
        monthWheel.setOnValueChangedListener(limitDays);
        limitDays();

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(yearWheel);
        wheels.addView(monthWheel);
        wheels.addView(dayWheel);

        sureView = button(context, "确定");
        cancleView = button(context, "取消");
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(sureView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(buttons);
        setContentView(root);
    }

    private static NumberPicker wheel(Context context, int min, int max, int value, final String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return v + label;
            }
        });
        return wheel;
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void limitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** true: only year and month are picked. */
    public void setMonthType(boolean monthType) {
        dayWheel.setVisibility(monthType ? View.GONE : View.VISIBLE);
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancleView() {
        return cancleView;
    }

    public int getSelectorYear() {
        return yearWheel.getValue();
    }

    public int getSelectorMonth() {
        return monthWheel.getValue();
    }
}
