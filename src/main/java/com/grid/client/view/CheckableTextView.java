/*
 * A click-toggled TextView whose two backgrounds can be configured: normalRes while unchecked and
 * checkedRes while checked. Each click flips the flag, repaints from the matching resource, and
 * then tells an optional listener the new state. Programmatic changes through setbChecked repaint
 * but do not notify the listener.
 */
package com.grid.client.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.grid.client.R;

public class CheckableTextView extends TextView implements View.OnClickListener {

    boolean bChecked;

    public void setListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public OnCheckedChangeListener listener;
    /**
     * Background resource ids; init fills both with defaults before the first paint.
     */
    private int normalRes;
    private int checkedRes;

    public CheckableTextView(Context context) {
        super(context);
        init();
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * The defaults must be set before setBg runs, otherwise the first paint would pass id 0, which
     * clears the background.
     */
    private void init(){
        setNormalRes(R.drawable.bg08);
        setCheckedRes(R.drawable.guanjianshebei00);
        setOnClickListener(this);
        setBg();
    }

    public boolean isbChecked() {
        return bChecked;
    }

    /**
     * Repaints at once from the matching resource id; the listener is not called.
     */
    public void setbChecked(boolean bChecked) {
        this.bChecked = bChecked;
        setBg();
    }

    @Override
    public void onClick(View v) {
        setbChecked(!isbChecked());
        setBg();
        // Called after the flag flips, so the listener sees the new value, e.g. true after a click
        // on an unchecked view.
        if (listener != null){
            listener.onCheckChanged(isbChecked());
        }
    }

    public int getNormalRes() {
        return normalRes;
    }

    /**
     * Changing a resource does not repaint; the new id takes effect on the next check change.
     */
    public void setNormalRes(int normalRes) {
        this.normalRes = normalRes;
    }

    public int getCheckedRes() {
        return checkedRes;
    }

    public void setCheckedRes(int checkedRes) {
        this.checkedRes = checkedRes;
    }

    private void setBg(){
        if (isbChecked()){
            setBackgroundResource(checkedRes);
        }else {
            setBackgroundResource(normalRes);
        }
    }
    public interface OnCheckedChangeListener{
        void onCheckChanged(boolean isChecked);
    }
}
