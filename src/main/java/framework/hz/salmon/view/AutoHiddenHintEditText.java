/*
 * Edit text that clears its hint while it has focus and puts the saved hint back when focus
 * leaves.
 */
package framework.hz.salmon.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 获得焦点时隐藏提示文字，失去焦点时恢复。
 */
public class AutoHiddenHintEditText extends AppCompatEditText {

    private CharSequence hiddenHint;

    public AutoHiddenHintEditText(Context context) {
        super(context);
    }

    public AutoHiddenHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHiddenHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            hiddenHint = getHint();
            setHint(null);
        } else if (hiddenHint != null) {
            setHint(hiddenHint);
            // Cleared so a later focus loss with no gain before it does not restore a stale hint.
            hiddenHint = null;
        }
    }
}
