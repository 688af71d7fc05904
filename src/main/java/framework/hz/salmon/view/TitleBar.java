/*
 * Compound title bar that inflates a shared layout into itself and keeps references to the back
 * image, title, right container, right text and right image. Layout attributes set the title,
 * whether the back image shows and an optional right text or image; code can later change the
 * title and put one click listener on the whole right container. The back image calls the host's
 * goBack when the host is a BaseActivity and otherwise finishes the activity.
 */
package framework.hz.salmon.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import framework.hz.salmon.R;
import framework.hz.salmon.base.BaseActivity;

/**
 * 公共标题栏：左侧返回按钮、标题、右侧可点击区域（文字和/或图片）。
 */
public class TitleBar extends RelativeLayout {

    private ImageView leftImage;
    private TextView titleView;
    private LinearLayout rightLayout;
    private TextView rightText;
    private ImageView rightImage;
    /**
     * Kept only so that the getter can return the listener last set.
     */
    private View.OnClickListener rightLayoutClickListener;

    /**
     * defStyle is ignored and the two-argument constructor is used instead.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context) {
        super(context);
        // A null AttributeSet makes parseStyle skip every attribute, so the bar keeps the inflated
        // layout's defaults.
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);

        leftImage = (ImageView) findViewById(R.id.left_image);
        titleView = (TextView) findViewById(R.id.title);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        rightText = (TextView) findViewById(R.id.right_text);
        rightImage = (ImageView) findViewById(R.id.right_image);

        // The back button goes through BaseActivity.goBack, which screens override to confirm
        // leaving; other activities just finish.
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from the view's own context; a context that is neither kind,
                // such as the application, makes the click do nothing.
                Context c = getContext();
                if (c instanceof BaseActivity) {
                    ((BaseActivity) c).goBack(v);
                } else if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });
        // Must run after the views are looked up, since it writes into them.
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            // A missing title attribute yields null, which TextView shows as empty text.
            titleView.setText(ta.getString(R.styleable.TitleBar_titleBarTitle));
            // The back button shows unless titleBarShowBack is false.
            leftImage.setVisibility(ta.getBoolean(R.styleable.TitleBar_titleBarShowBack, true) ? View.VISIBLE : View.GONE);
            String right = ta.getString(R.styleable.TitleBar_titleBarRightText);
            // The right text and image are shown only when their attribute is present; otherwise
            // their visibility stays as inflated.
            if (right != null) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(right);
            }
            Drawable drawable = ta.getDrawable(R.styleable.TitleBar_titleBarRightImage);
            if (drawable != null) {
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setImageDrawable(drawable);
            }
            // The TypedArray is handed back for reuse and must not be read after this.
            ta.recycle();
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 右侧区域（文字和图片所在的布局）
     */
    public View getRightLayout() {
        return rightLayout;
    }

    public View.OnClickListener getRightLayoutClickListener() {
        return rightLayoutClickListener;
    }

    /**
     * 右侧区域的点击
     */
    public void setRightLayoutClickListener(View.OnClickListener rightLayoutClickListener) {
        this.rightLayoutClickListener = rightLayoutClickListener;
        // Set on the container, so a tap on the text or the image reaches the listener; passing
        // null clears it.
        rightLayout.setOnClickListener(rightLayoutClickListener);
    }
}
