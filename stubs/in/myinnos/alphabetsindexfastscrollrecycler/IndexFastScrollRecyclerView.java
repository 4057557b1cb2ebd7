// Stand-in for in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView: the RecyclerView stand-in with a section index bar.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * Draws the adapter's SectionIndexer sections in a bar on the right; touching a letter scrolls to
 * getPositionForSection of it and shows the letter large in the middle until the finger lifts.
 * Sizes are in dp, the text size in sp, as in the library.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density, scaledDensity;
    private int textSize = 12, cornerRadius = 5, previewPadding = 5;
    private float barWidth = 20, barMargin = 5, alpha = 0.6f;
    private int barColor = Color.BLACK, textColor = Color.WHITE, highlightColor = Color.BLACK;
    private boolean barVisible = true, highlight;
    private int current = -1;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setIndexTextSize(int sp) {
        textSize = sp;
        invalidate();
    }

    public void setIndexBarColor(String color) {
        barColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarCornerRadius(int dp) {
        cornerRadius = dp;
        invalidate();
    }

    public void setIndexBarTransparentValue(float value) {
        alpha = value;
        invalidate();
    }

    public void setIndexbarMargin(float dp) {
        barMargin = dp;
        invalidate();
    }

    public void setIndexbarWidth(float dp) {
        barWidth = dp;
        invalidate();
    }

    public void setPreviewPadding(int dp) {
        previewPadding = dp;
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        textColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarVisibility(boolean shown) {
        barVisible = shown;
        invalidate();
    }

    public void setIndexbarHighLateTextColor(String color) {
        highlightColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarHighLateTextVisibility(boolean shown) {
        highlight = shown;
        invalidate();
    }

    private Object[] sections() {
        if (!barVisible || !(getAdapter() instanceof SectionIndexer)) return null;
        Object[] s = ((SectionIndexer) getAdapter()).getSections();
        return s == null || s.length == 0 ? null : s;
    }

    /** The bar's rectangle in view (not scrolled content) coordinates. */
    private void layoutBar() {
        float m = barMargin * density;
        bar.set(getWidth() - m - barWidth * density, m, getWidth() - m, getHeight() - m);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] s = sections();
        if (s == null) return;
        layoutBar();
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        float r = cornerRadius * density;
        paint.setColor(barColor);
        paint.setAlpha((int) (alpha * 255));
        canvas.drawRoundRect(bar, r, r, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize * scaledDensity);
        float step = bar.height() / s.length, centre = (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < s.length; i++) {
            paint.setColor(highlight && i == current ? highlightColor : textColor);
            canvas.drawText(String.valueOf(s[i]), bar.centerX(), bar.top + step * (i + 0.5f) - centre, paint);
        }
        if (current >= 0 && current < s.length) {
            paint.setTextSize(50 * scaledDensity);
            float half = (paint.descent() - paint.ascent()) / 2 + previewPadding * density;
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            paint.setColor(barColor);
            paint.setAlpha((int) (alpha * 255));
            canvas.drawRoundRect(cx - half, cy - half, cx + half, cy + half, r, r, paint);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(s[current]), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        Object[] s = sections();
        layoutBar();
        int action = e.getActionMasked();
        if (s != null && action == MotionEvent.ACTION_DOWN && bar.contains(e.getX(), e.getY())) current = 0;
        if (current < 0) return super.dispatchTouchEvent(e);
        if (s == null || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = -1;
        } else {
            current = Math.max(0, Math.min(s.length - 1, (int) ((e.getY() - bar.top) / (bar.height() / s.length))));
            scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(current));
        }
        invalidate();
        return true;
    }
}
