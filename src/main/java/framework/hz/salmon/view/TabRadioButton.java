/*
 * Subclass of AppCompatRadioButton that adds no behaviour: each of its three constructors hands
 * its arguments to the matching super constructor, so a layout can name it and apply a style.
 */
package framework.hz.salmon.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * 单选组中的选项按钮，外观由布局中的样式决定。
 */
public class TabRadioButton extends AppCompatRadioButton {

    public TabRadioButton(Context context) {
        super(context);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
