/*
 * Subclass of AppCompatCheckBox with no behaviour of its own: each of its three constructors
 * forwards to the matching super constructor, so a layout can name it and give it a style.
 */
package framework.hz.salmon.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * 检查表单中的选项框，外观由布局中的样式决定。
 */
public class TabCheckBox extends AppCompatCheckBox {

    public TabCheckBox(Context context) {
        super(context);
    }

    public TabCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
