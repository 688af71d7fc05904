/*
 * Custom title bar that inflates a fixed layout into itself and picks up its left image, two right
 * images and title text. When created from XML it fills them from layout attributes. Callers can
 * later attach click handlers to the two right images and replace the title text.
 */
package framework.hz.salmon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import framework.hz.salmon.R;

public class TitleBar1 extends RelativeLayout {

    private ImageView leftImage;
    protected ImageView rightImage;
    protected ImageView rightImage1;
    protected TextView titleView;

    /**
     * The defStyle argument is ignored; construction goes through the two-argument constructor, so
     * init still runs exactly once.
     */
    public TitleBar1(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public TitleBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar1(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar1, this);

        leftImage = (ImageView) findViewById(R.id.left_image);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage1 = (ImageView) findViewById(R.id.right_image1);
        titleView = (TextView) findViewById(R.id.title);
        parseStyle(context, attrs);
    }


    private void parseStyle(Context context, AttributeSet attrs) {
        // attrs is null only when the view is built in code through the one-argument constructor;
        // then the layout's own defaults stay.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar1);
            String title = ta.getString(R.styleable.TitleBar1_titleBarTitle1);
            titleView.setText(title);
            Drawable leftDrawable = ta.getDrawable(R.styleable.TitleBar1_leftImage);
            if (leftDrawable != null) {
                // The left image is shown only when a drawable was supplied; without one, its
                // visibility stays whatever the layout gives it.
                leftImage.setVisibility(View.VISIBLE);
                leftImage.setImageDrawable(leftDrawable);
            }
            Drawable drawable = ta.getDrawable(R.styleable.TitleBar1_titleBarRightImage1);
            if (drawable != null) {
                rightImage.setImageDrawable(drawable);
            }
            Drawable drawable1 = ta.getDrawable(R.styleable.TitleBar1_titleBarRightImage2);
            if (drawable1 != null) {
                rightImage1.setImageDrawable(drawable1);
            }
            // Recycling hands the TypedArray back for reuse, so it must not be read after this
            // line.
            ta.recycle();
        }
    }

    /**
     * 右边按钮的点击
     */

    public void setImageClickListener(View.OnClickListener onClickListener) {
        rightImage.setOnClickListener(onClickListener);
    }

    /**
     * 右边按钮的点击
     */
    public void setImage1ClickListener(View.OnClickListener onClickListener) {
        rightImage1.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }


}
