// Stand-in for FlowTextView (uk.co.deanwild:flowtextview is not served here): lays out and draws its text, word-wrapped to its width, in the given typeface, size and colour.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class FlowTextView extends RelativeLayout {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout textLayout;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        setWillNotDraw(false);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text != null ? text : "";
        relayout();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        relayout();
    }

    /**
     * The size is in pixels.
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        relayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    private void relayout() {
        textLayout = null;
        requestLayout();
        invalidate();
    }

    /**
     * Wraps only to the view's width less padding and ignores child views, unlike FlowTextView,
     * which flows its text around the views placed inside it.
     */
    private StaticLayout layoutFor(int width) {
        int textWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        if (textLayout == null || textLayout.getWidth() != textWidth) {
            textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return textLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            return;
        }
        int height = Math.max(getMeasuredHeight(),
                layoutFor(getMeasuredWidth()).getHeight() + getPaddingTop() + getPaddingBottom());
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        layoutFor(getWidth()).draw(canvas);
        canvas.restore();
    }
}
