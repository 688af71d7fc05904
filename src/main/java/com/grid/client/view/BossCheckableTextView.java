/*
 * A TextView that behaves like a checkbox. Each click flips a checked flag, swaps the background
 * between two fixed drawables to match, and then reports the new state to an optional listener.
 * Every constructor runs init, which registers the view as its own click listener and paints the
 * starting background.
 */
package com.grid.client.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.grid.client.R;

public class BossCheckableTextView extends TextView implements View.OnClickListener {

    /**
     * Starts false, so a new view shows the unchecked background.
     */
    boolean bChecked;

    public void setListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public OnCheckedChangeListener listener;

    public BossCheckableTextView(Context context) {
        super(context);
        init();
    }

    public BossCheckableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BossCheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BossCheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    private void init(){
        setOnClickListener(this);
        setBg();
    }

    public boolean isbChecked() {
        return bChecked;
    }

    /**
     * Setting the flag from code repaints the view but does not notify the listener; only clicks
     * do.
     */
    public void setbChecked(boolean bChecked) {
        this.bChecked = bChecked;
        setBg();
    }

    @Override
    public void onClick(View v) {
        setbChecked(!isbChecked());
        setBg();
        // The listener is optional and is called after the flip with the new value, e.g. a click
        // on an unchecked view ends in onCheckChanged(true).
        if (listener != null){
            listener.onCheckChanged(isbChecked());
        }
    }
    private void setBg(){
        if (isbChecked()){
            setBackgroundResource(R.drawable.guanjianshebei00);
        }else {
            setBackgroundResource(R.drawable.bg08);
        }
    }
    public interface OnCheckedChangeListener{
        void onCheckChanged(boolean isChecked);
    }
}
