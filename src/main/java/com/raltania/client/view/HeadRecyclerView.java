/*
 * Shows at most one header view above the items of the caller's adapter. setAdapter wraps that
 * adapter in an inner adapter that adds one position when a header is set and maps positions back
 * by subtracting the header count. The wrapper also forwards the caller's change events shifted by
 * that count. The header spans the full row in grid and staggered layouts. While
 * setRefreshState(true) is in effect, this view consumes its touch events.
 */
package com.raltania.client.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带有头部的RecyclerView
 */
public class HeadRecyclerView extends RecyclerView {

    /**
     * The caller's adapter must not use -1 as a view type, or the wrapper would build header
     * holders for those items.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_NORMAL = 0;
    // Adapters
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.Adapter mWrapAdapter;
    // Provided by user
    public View mHeaderView = null;

    /**
     * 正在刷新界面数据
     */
    private boolean isLoadingData = false;

    public HeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeadRecyclerView(Context context) {
        this(context, null);
    }

    public HeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 添加头部view
     *
     * @param headerView view
     */
    public void setHeaderView(View headerView) {
        // No change event is sent, so rows already on screen are not refreshed by this call.
        mHeaderView = headerView;
        if (mHeaderView != null) {
            // The header is given the full width of the list and its own content height.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setRefreshState(boolean loading) {
        isLoadingData = loading;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // adapter must be non-null because it is dereferenced below. The wrapper reads mAdapter on
        // every call, so later changes show through. The previous adapter's events stop here.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        // A new wrapper is created on each call, and it reads the current mAdapter and header
        // whenever it is queried.
        mWrapAdapter = new HeadRecyclerView.HeaderWrapAdapter();
        super.setAdapter(mWrapAdapter);
        mAdapter.registerAdapterDataObserver(mDataObserver);
        setItemAnimator(null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this view's onTouchEvent, so the list
        // does not scroll while loading.
        if (isLoadingData) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Forwards each change from the caller's adapter, shifted by the header count; with a header,
     * an insert at 0 becomes an insert at 1.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount, final Object payload) {
            mWrapAdapter.notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // The shifted positions are forwarded as a move of a single item.
            mWrapAdapter.notifyItemMoved(getHeadersCount() + fromPosition, getHeadersCount() + toPosition);
        }
    };


    /**
     * 获取头部view数量
     *
     * @return 数量
     */
    public int getHeadersCount() {
        // Always 0 or 1.
        return mHeaderView != null ? 1 : 0;
    }

    private class HeaderWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public HeaderWrapAdapter() {
            super();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The layout manager is read when the wrapper is attached, so a GridLayoutManager must
            // be set before setAdapter for the header to span the full row.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The header takes every span and each other item takes one, and this
                        // replaces any span lookup set earlier.
                        return isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid, the header's layout params are marked full span each time it is
            // attached.
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && isHeaderPosition(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);//支持瀑布流
            }
        }

        public boolean isHeaderPosition(int position) {
            // With a header only position 0 is true, and without one no position is.
            return position >= 0 && position < getHeadersCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // Every header holder wraps the same view instance.
                return new HeaderViewHolder(mHeaderView);

            }

            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header has nothing to bind.
            if (isHeaderPosition(position)) {
                return;
            }

            int adjPosition = position - getHeadersCount();
            int adapterCount;
            if (mAdapter != null) {
                adapterCount = mAdapter.getItemCount();
                // Positions past the caller's item count are skipped instead of being passed on.
                if (adjPosition < adapterCount) {
                    mAdapter.onBindViewHolder(holder, adjPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mAdapter != null
                    ? getHeadersCount() + mAdapter.getItemCount()
                    : getHeadersCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return TYPE_HEADER;
            }
            int adjPosition = position - getHeadersCount();
            int adapterCount;
            if (mAdapter != null) {
                adapterCount = mAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return mAdapter.getItemViewType(adjPosition);
                }
            }

            // Out-of-range positions fall back to view type 0.
            return TYPE_NORMAL;
        }

        @Override
        public long getItemId(int position) {
            if (mAdapter != null && position >= getHeadersCount()) {
                int adjPosition = position - getHeadersCount();
                int adapterCount = mAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return mAdapter.getItemId(adjPosition);
                }
            }
            // The header, and any position past the caller's item count, has no stable id.
            return RecyclerView.NO_ID;
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }
}
