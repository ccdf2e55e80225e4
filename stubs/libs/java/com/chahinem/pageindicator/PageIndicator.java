// Stand-in for the page indicator library (package com.chahinem.pageindicator): PageIndicator.
// Not served by Maven Central; written from the app's calls.
package com.chahinem.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the attached ViewPager, centred in the view. The current page's
 * dot is filled, the others are rings; the row is redrawn when the page changes.
 */
public class PageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };
    private ViewPager pager;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size, gap and colour are fixed here from screen density, and attrs is only passed on
        // to View, unlike the library's PageIndicator, which reads its dot sizes, spacing and
        // colours from layout attributes.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
        paint.setColor(0xFF9E9E9E);
        paint.setStrokeWidth(density);
    }

    public void attachTo(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (pager == null || pager.getAdapter() == null) {
            return 0;
        }
        return pager.getAdapter().getCount();
    }

    private float rowWidth(int count) {
        return count == 0 ? 0 : count * 2 * radius + (count - 1) * gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth(pageCount())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius + paint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        int current = pager.getCurrentItem();
        float x = (getWidth() - rowWidth(count)) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, paint);
        }
    }
}
