/*
 * Builds RecyclerView layout managers, mapping a boolean orientation flag to the vertical or
 * horizontal constant of each manager type.
 */
package alnolin.lib.onecode.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LayoutManagerFactory {
    public LayoutManagerFactory() {
    }

    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        // Defaults to vertical and not reversed; the grid and staggered shorthands default to
        // vertical in the same way.
        return createLinearLayoutManager(context, true, false);
    }

    public static LinearLayoutManager createLinearLayoutManager(Context context, boolean isVertical, boolean reverseLayout) {
        return isVertical ? new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, reverseLayout) : new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverseLayout);
    }

    public static GridLayoutManager createGridLayoutManager(Context context, int spanCount) {
        return createGridLayoutManager(context, spanCount, true, false);
    }

    /**
     * spanCount is passed straight to GridLayoutManager with no range check here.
     */
    public static GridLayoutManager createGridLayoutManager(Context context, int spanCount, boolean isVertical, boolean reverseLayout) {
        return isVertical ? new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, reverseLayout) : new GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, reverseLayout);
    }

    public static StaggeredGridLayoutManager createStaggeredGridLayoutManager(int spanCount) {
        return createStaggeredGridLayoutManager(spanCount, true);
    }

    public static StaggeredGridLayoutManager createStaggeredGridLayoutManager(int spanCount, boolean isVertical) {
        // Staggered grids take no Context or reverse flag, so only span count and orientation
        // vary.
        return isVertical ? new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) : new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL);
    }
}
