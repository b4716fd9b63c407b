package com.cyvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 有 pinned header 效果的 ListView
 */
public class PinnedHeaderListView extends ListView {
    private PinnedHeaderAdapter mAdapter;

    private View mHeaderView;
    private boolean mHeaderVisible;

    private int mHeaderWidth;
    private int mHeaderHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets a PinnedHeaderView to be sticky.
     *
     * @param view The header to be sticky.
     */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // The header is drawn over the top edge of the list, so the fading edge is turned off
            // whenever a header view is set.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Every adapter passed here must implement PinnedHeaderAdapter, or this cast throws
        // ClassCastException.
        mAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child of the list, so it is measured here with the list's own
            // specs and its size is kept for layout.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header is placed at the top, inside the left padding, and its state is then set
            // for the current first visible position.
            mHeaderView.layout(getPaddingLeft(), 0, getPaddingLeft() + mHeaderWidth, mHeaderHeight);
            configurePinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * The header should properly stick the top
     * of the ListView and be recessed when the ListView is scrolled.
     */
    public final void configurePinnedHeader(int position) {
        if (mHeaderView == null) {
            return;
        }

        // Only 0, 1 and 2 are handled. Any other value leaves mHeaderVisible as it was.
        switch (mAdapter.getPinnedHeaderState(position)) {
            // gone
            case 0: {
                mHeaderVisible = false;
                break;
            }

            // visible
            case 1: {
                mAdapter.configurePinnedHeader(mHeaderView, position);
                // The header is laid out again only when it has moved, so scroll callbacks do not
                // cause needless layouts.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(getPaddingLeft(), 0, getPaddingLeft() + mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            }

            // pushed up
            case 2: {
                View firstView = getChildAt(0);
                // If the list has no children, the header state is left unchanged.
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    // The header slides up so its bottom meets the first row's bottom. For
                    // example, a row bottom of 30 and a header height of 50 give y = -20.
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                    } else {
                        y = 0;
                    }
                    mAdapter.configurePinnedHeader(mHeaderView, position);
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(getPaddingLeft(), y, getPaddingLeft() + mHeaderWidth, mHeaderHeight + y);
                    }
                    mHeaderVisible = true;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // The header is drawn after the list children so it appears on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    public interface PinnedHeaderAdapter {
        /**
         * Computes the desired state of the pinned header for the given
         * position of the first visible list item. Allowed return values are
         * 0 (gone), 1 (visible) or 2 (pushed up).
         */
        int getPinnedHeaderState(int position);

        /**
         * Configures the pinned header view to match the first visible list
         * item.
         */
        void configurePinnedHeader(View header, int position);
    }
}
