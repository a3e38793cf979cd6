// Stand-in for com.sch.rfview.decoration.DividerItemDecoration (the refreshing-list library, not
// served): leaves a gap of the given size between the data items of the list (not around the
// header and footer views of AnimRFRecyclerView) and fills it with a divider colour.
package com.sch.rfview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sch.rfview.AnimRFRecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final boolean drawFirst;
    private final boolean drawLast;
    private final int size;
    private final Paint paint = new Paint();

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param drawFirst   第一项之前是否也留间隔
     * @param size        间隔大小（px）
     */
    public DividerItemDecoration(Context context, int orientation, boolean drawFirst, int size) {
        this(context, orientation, drawFirst, false, size);
    }

    /**
     * @param drawLast 最后一项之后是否也留间隔
     */
    public DividerItemDecoration(Context context, int orientation, boolean drawFirst, boolean drawLast, int size) {
        this.orientation = orientation;
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
        this.size = size;
        paint.setColor(0xFFEEEEEE);
    }

    /** 返回 {before, after} 两边的间隔，不是数据项时返回 null */
    private int[] gaps(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        int first = 0;
        int last = state.getItemCount() - 1;
        if (parent instanceof AnimRFRecyclerView && parent.getAdapter() != null) {
            first = ((AnimRFRecyclerView) parent).getHeaderViewSize();
            last = parent.getAdapter().getItemCount() - 2;
        }
        if (position < first || position > last) {
            return null;
        }
        int before = (position == first && drawFirst) ? size : 0;
        int after = (position < last || drawLast) ? size : 0;
        return new int[]{before, after};
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int[] gaps = gaps(view, parent, state);
        if (gaps == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(gaps[0], 0, gaps[1], 0);
        } else {
            outRect.set(0, gaps[0], 0, gaps[1]);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int[] gaps = gaps(child, parent, state);
            if (gaps == null) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                if (gaps[0] > 0) {
                    c.drawRect(child.getLeft() - gaps[0], child.getTop(), child.getLeft(), child.getBottom(), paint);
                }
                if (gaps[1] > 0) {
                    c.drawRect(child.getRight(), child.getTop(), child.getRight() + gaps[1], child.getBottom(), paint);
                }
            } else {
                if (gaps[0] > 0) {
                    c.drawRect(child.getLeft(), child.getTop() - gaps[0], child.getRight(), child.getTop(), paint);
                }
                if (gaps[1] > 0) {
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + gaps[1], paint);
                }
            }
        }
    }
}
