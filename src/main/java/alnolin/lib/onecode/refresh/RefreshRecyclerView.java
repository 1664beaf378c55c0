/*
 * Wraps the caller's adapter in an inner adapter that puts an optional header view first and a
 * footer text view last, and hands every other position to the caller's adapter shifted by the
 * header count. An observer on the caller's adapter repeats each of its change notifications on
 * the wrapper with the same shift, so callers keep notifying their own adapter. Loading more is a
 * handshake: a scroll that stops at the end sets isLoadingMore, shows the footer and calls the
 * listener, and the caller must then call loadMoreComplete, which clears the flag and decides
 * whether a later scroll may ask again.
 */
package alnolin.lib.onecode.refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 带有头部和加载更多的RecyclerView. Like HeadRecyclerView, plus a footer: when the list is
 * scrolled to its end and more pages are announced, the loading listener is asked for the next
 * page.
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * Header type is -1 and footer type -2; a wrapped adapter must not use them.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_NORMAL = 0;
    /**
     * mAdapter is the caller's adapter; mWrapAdapter is the one RecyclerView actually holds, and
     * it is rebuilt on every setAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.Adapter mWrapAdapter;
    /**
     * A null header means no header row, which is how getHeadersCount returns 0 or 1.
     */
    public View mHeaderView = null;
    /**
     * Built once and reused as the footer row's item view; after construction only its text and
     * visibility change.
     */
    private TextView mFooterView;
    private LoadingListener mLoadingListener;

    /**
     * 正在刷新界面数据
     */
    private boolean isLoadingData = false;
    /** 正在加载更多 */
    private boolean isLoadingMore = false;
    /** 是否还有更多 */
    private boolean hasMore = false;

    /**
     * All footer setup lives here, and the shorter constructors chain into it. The 12dp padding
     * becomes 24 px at density 2.
     */
    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer starts hidden, although WrapAdapter always counts a footer row.
        mFooterView.setVisibility(View.GONE);
    }

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface LoadingListener {
        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * 添加头部view
     */
    public void setHeaderView(View headerView) {
        // Passing null removes the header. The layout params are replaced so the header fills the
        // row's width.
        mHeaderView = headerView;
        if (mHeaderView != null) {
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The header may come after setAdapter, so the list is redrawn with it.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * While true, every touch is consumed, so the list cannot be scrolled during a refresh.
     */
    public void setRefreshState(boolean loading) {
        isLoadingData = loading;
    }

    /**
     * Ends a load. hasMore lets the next scroll to the end ask for another page; without more
     * pages the footer says so when showNoMore is true, and is hidden otherwise.
     */
    public void loadMoreComplete(boolean hasMore, boolean showNoMore) {
        // Clearing the flag here is what lets the next idle scroll at the end ask for another
        // page.
        this.isLoadingMore = false;
        this.hasMore = hasMore;
        if (!hasMore && showNoMore) {
            mFooterView.setText("没有更多了");
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // canScrollVertically(1) being false means the list cannot move further down. The item
        // count check keeps an empty inner list from asking for pages, and isLoadingMore blocks
        // repeat requests until loadMoreComplete.
        super.onScrollStateChanged(state);
        // The next page is asked for once the user's scroll stops at the end of the list.
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && hasMore && !isLoadingMore && !isLoadingData
                && mAdapter != null && mAdapter.getItemCount() > 0 && !canScrollVertically(1)) {
            // The flag is set before the listener runs, so a listener that calls loadMoreComplete
            // at once still leaves the flag cleared.
            isLoadingMore = true;
            mFooterView.setText("正在加载...");
            mFooterView.setVisibility(View.VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A new wrapper is made on each call, and the observer is registered on the caller's
        // adapter, so it is that adapter's changes that reach the list.
        mAdapter = adapter;
        mWrapAdapter = new WrapAdapter();
        super.setAdapter(mWrapAdapter);
        mAdapter.registerAdapterDataObserver(mDataObserver);
        // With no item animator, forwarded changes are applied without change animations.
        setItemAnimator(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLoadingData) {
            // Returning true without calling super means no scroll or fling can start while data
            // is loading.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Forwards each change from the wrapped adapter shifted by the header count.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With a header, an inner change at position 3 is reported at wrapper position 4.
            mWrapAdapter.notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of the move are shifted by the header count, in the same way as the range
            // notifications.
            mWrapAdapter.notifyItemMoved(getHeadersCount() + fromPosition, getHeadersCount() + toPosition);
        }
    };

    /**
     * 获取头部view数量
     */
    public int getHeadersCount() {
        // At most one header is supported.
        return mHeaderView != null ? 1 : 0;
    }

    /**
     * Positions run [header][inner items][footer]. For example, a header and 5 inner items give a
     * count of 7: the header at 0, the items at 1 to 5 and the footer at 6.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The span lookup is installed when the adapter attaches, using whatever layout
            // manager the RecyclerView has at that moment.
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // Header and footer take the whole row of a grid.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeaderPosition(position) || isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public boolean isHeaderPosition(int position) {
            // Only position 0 can be the header, and only while a header view exists.
            return position >= 0 && position < getHeadersCount();
        }

        public boolean isFooterPosition(int position) {
            // The last position is always the footer, because getItemCount adds one for it.
            return position == getItemCount() - 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new SimpleViewHolder(mHeaderView);
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFooterView);
            }
            // Every other view type is passed to the caller's adapter unchanged.
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isHeaderPosition(position) || isFooterPosition(position)) {
                // The header and footer have nothing to bind, since their content is set directly
                // on the views.
                return;
            }
            // For example, with a header, wrapper position 3 binds inner position 2.
            int adjPosition = position - getHeadersCount();
            if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public int getItemCount() {
            // Header, inner items and the footer, which is always there (hidden when idle).
            return getHeadersCount() + (mAdapter != null ? mAdapter.getItemCount() : 0) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return TYPE_HEADER;
            }
            if (isFooterPosition(position)) {
                return TYPE_FOOTER;
            }
            int adjPosition = position - getHeadersCount();
            if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(adjPosition);
            }
            return TYPE_NORMAL;
        }

        @Override
        public long getItemId(int position) {
            // The header and footer report NO_ID. Inner ids are read at the unshifted position.
            if (mAdapter != null && position >= getHeadersCount() && !isFooterPosition(position)) {
                return mAdapter.getItemId(position - getHeadersCount());
            }
            return RecyclerView.NO_ID;
        }
    }

    /**
     * A plain holder used for the header and footer views.
     */
    private static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
