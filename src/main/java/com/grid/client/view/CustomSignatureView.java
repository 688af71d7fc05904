package com.grid.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.grid.client.util.ScreenShot;

import java.io.File;

/**
 * Signature pad: draws the finger's strokes and saves them, on the canvas colour, as a PNG file.
 * The tool* setters take colour resource ids and return the view for chaining.
 */
public class CustomSignatureView extends View {

    /** True once something has been drawn since the last clear. */
    public boolean isWrite;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int canvasColor = Color.WHITE;

    public CustomSignatureView(Context context) {
        this(context, null);
    }

    public CustomSignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Stroke colour, from a colour resource. */
    public CustomSignatureView tooSetTextColor(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
        return this;
    }

    /** Background colour, from a colour resource. */
    public CustomSignatureView toolSetCanvasColor(int colorRes) {
        canvasColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
        return this;
    }

    public void toolClearCanvas() {
        path.reset();
        isWrite = false;
        invalidate();
    }

    /**
     * Writes the signature to file as a PNG, creating its folder. Returns false when nothing was
     * drawn, the view has no size or the file can't be written.
     */
    public boolean toolSaveSignatureFile(File file) {
        if (!isWrite || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(canvasColor);
        canvas.drawPath(path, paint);
        try {
            return ScreenShot.saveMyBitmap(bitmap, file.getPath());
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // A tap alone leaves a dot.
                path.lineTo(x + 0.1f, y + 0.1f);
                isWrite = true;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(canvasColor);
        canvas.drawPath(path, paint);
    }
}
