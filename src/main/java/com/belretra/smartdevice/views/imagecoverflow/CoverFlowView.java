package com.belretra.smartdevice.views.imagecoverflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belretra.smartdevice.widget.CoverFlowAdapter;

/**
 * Endless cover flow: the front item in the middle, its neighbours smaller on either side.
 * Dragging sideways scrolls, releasing snaps to the nearest item, a tap on the front item is a
 * click.
 */
public class CoverFlowView<T extends CoverFlowAdapter> extends View {

    /** Items on each side of the front one that are drawn. */
    private static final int SIDE_ITEMS = 2;

    private T adapter;
    private CoverFlowListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final int touchSlop;

    /** Scroll position in items; the front item is round(offset). */
    private float offset;
    private float downX;
    private float downOffset;
    private boolean dragging;
    private ValueAnimator snapAnimator;

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
        offset = 0;
        invalidate();
    }

    public void setCoverFlowListener(CoverFlowListener<T> listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int indexOf(int i) {
        int n = count();
        return ((i % n) + n) % n;
    }

    private float itemHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float itemWidth(Bitmap bitmap) {
        return itemHeight() * bitmap.getWidth() / bitmap.getHeight();
    }

    /** Distance between two neighbouring item centres. */
    private float spacing() {
        return count() == 0 ? 1 : Math.max(1, itemWidth(adapter.getImage(0)) * 0.6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count() == 0 || getHeight() == 0) {
            return;
        }
        int front = Math.round(offset);
        // Farthest items first, so nearer ones are drawn over them.
        for (int d = SIDE_ITEMS; d >= 0; d--) {
            drawItem(canvas, front - d);
            if (d != 0) {
                drawItem(canvas, front + d);
            }
        }
    }

    private void drawItem(Canvas canvas, int i) {
        Bitmap bitmap = adapter.getImage(indexOf(i));
        float distance = i - offset;
        float scale = Math.max(0.4f, 1 - 0.25f * Math.abs(distance));
        float h = itemHeight() * scale;
        float w = itemWidth(bitmap) * scale;
        float cx = getWidth() / 2f + distance * spacing();
        float top = getPaddingTop() + (itemHeight() - h) / 2;
        rect.set(cx - w / 2, top, cx + w / 2, top + h);
        paint.setAlpha((int) (255 * scale));
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                downX = event.getX();
                downOffset = offset;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setOffset(downOffset - dx / spacing());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    snapTo(Math.round(offset));
                } else if (isOnFrontItem(event.getX(), event.getY())) {
                    performClick();
                    if (listener != null) {
                        listener.onItemClick(this, indexOf(Math.round(offset)));
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapTo(Math.round(offset));
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean isOnFrontItem(float x, float y) {
        float w = itemWidth(adapter.getImage(indexOf(Math.round(offset))));
        float cx = getWidth() / 2f + (Math.round(offset) - offset) * spacing();
        return Math.abs(x - cx) <= w / 2 && y >= getPaddingTop() && y <= getPaddingTop() + itemHeight();
    }

    private void setOffset(float value) {
        offset = value;
        invalidate();
        if (listener != null) {
            int front = Math.round(offset);
            float ratio = offset - front;
            Bitmap bitmap = adapter.getImage(indexOf(front));
            listener.onItemScrolled(this, indexOf(front), ratio, ratio, itemHeight(), itemWidth(bitmap));
        }
    }

    private void snapTo(float target) {
        snapAnimator = ValueAnimator.ofFloat(offset, target);
        snapAnimator.setDuration(200);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onFlowIdle();
                }
            }
        });
        snapAnimator.start();
    }
}
