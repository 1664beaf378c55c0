/*
 * Provides the same paged pull-to-refresh list as the activity version but inside a fragment,
 * guarding every use of the bound views against null and paging from a totalCount field.
 * onCreateView hands straight to createContentView, which inflates getLayoutId the first time,
 * reuses the cached root afterwards, binds views, wires the pull and load-more listeners and runs
 * initViews. loadData works out the next page from totalCount, which normally mirrors items.size()
 * but can be held and adjusted through countLocked and addCount. showData merges results into
 * items, clears loading, and updates hasMore, the indicators and the status panel.
 */
package alnolin.lib.onecode.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import alnolin.lib.onecode.refresh.PullToRefreshProgressView;
import alnolin.lib.onecode.refresh.RefreshRecyclerView;
import alnolin.lib.onecode.utils.UiUtils;

import com.raltania.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RefreshBaseFragment<T> extends BaseFragment {

    @Bind(R.id.refresh_view)
    RefreshRecyclerView refreshView;
    @Bind(R.id.refresh_view_layout)
    PullToRefreshProgressView refreshViewLayout;
    /**
     * Created only once per fragment instance; when the cached root is reused, its list keeps this
     * adapter.
     */
    public ItemAdapter adapter;

    /** 页大小 */
    public int pageSize = 20;
    /** 要加载的页码 */
    public int pageCount;
    /** 总数 */
    public int totalCount = 0;
    public List<T> items = new ArrayList<T>();
    /** 是否有更多数据 */
    public boolean hasMore = true;
    /** 是否是刷新数据 */
    public boolean isReset = false;
    /** 是否正在加载数据 */
    public boolean loading = false;
    /** 是否手动锁定数据统计量 */
    public boolean countLocked = false;

    public int getLayoutId() {
        return R.layout.onecode_fragment_refresh_default;
    }

    public RefreshRecyclerView getRefreshView() {
        return refreshView;
    }

    public PullToRefreshProgressView getRefreshViewLayout() {
        return refreshViewLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // BaseFragment.onCreateView is bypassed; caching, binding and initViews all happen in
        // createContentView instead.
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // 初始化
            contentView = View.inflate(getActivity(), getLayoutId(), null);
        }
        if (contentView != null) {
            ButterKnife.bind(this, contentView);
        }
        if (refreshViewLayout != null) {
            refreshViewLayout.setOnRefreshListener(new PullToRefreshProgressView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // 下拉刷新时重新加载数据
                    hasMore = true;
                    loadData(false, true);
                }

                @Override
                public void onPullProgress(int percent) {

                }
            });
        }
        if (refreshView != null) {
            refreshView.setLayoutManager(createLayoutManager());
            refreshView.setLoadingListener(new RefreshRecyclerView.LoadingListener() {

                @Override
                public void onLoadMore() {
                    // 加载下一页
                    loadData(true, true);
                }
            });
            // Guarded so a reused view keeps its existing adapter and rows instead of getting an
            // empty one.
            if (adapter == null) {
                adapter = new ItemAdapter();
                refreshView.setAdapter(adapter);
            }
        }
        initViews();
        return contentView;
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshView != null) {
            refreshView.setRefreshState(refreshing);
        }
        if (refreshViewLayout != null) {
            refreshViewLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 加载数据
     * 
     * @param isLoadMore 是否是加载更多
     * @param isReLoad 是否重新读取数据
     */
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        // A call during a running load ends that load as an empty result: showData(null,
        // STATE_HIDDEN) clears loading, sets hasMore to false, stops the indicators and, if
        // isReset is set, empties items.
        if (loading) {
            showData(null, STATE_HIDDEN);
        } else {
            if (refreshView != null) {
                refreshView.setRefreshState(true);
            }
            isReset = !isLoadMore;
            loading = true;
            // Skipped while countLocked, so a total built up through addCount drives the page
            // number.
            if (!countLocked) {
                totalCount = items != null ? items.size() : 0;
            }
            if (isLoadMore) {
                // With totalCount 45 and page size 20: 45/20 is 2, the remainder makes it 3, and
                // the last step requests page 4; with 40 the request is page 3.
                pageCount = totalCount / pageSize;
                if (totalCount % pageSize != 0) {
                    pageCount++;
                }
                pageCount++;
            } else {
                pageCount = 1;
                if (!isReLoad) {
                    showStatus(STATE_LOADING);
                }
            }
        }
    }

    public boolean isAutoLoadMore() {
        return false;
    }

    /**
     * 显示数据
     */
    public void showData(List<T> datas, int errorState) {
        // hasMore is true only for a full page, e.g. 20 of 20 rows; a null list or fewer rows
        // marks the end.
        showData(datas, errorState, datas != null && datas.size() >= pageSize);
    }

    /**
     * 显示数据
     */
    public void showData(List<T> datas, int errorState, boolean hasMore) {
        showData(datas, errorState, hasMore, null);
    }

    /**
     * 显示数据
     */
    public void showData(List<T> datas, int errorState, Comparator<T> comparator) {
        showData(datas, errorState, datas != null && datas.size() >= pageSize, comparator);
    }

    /**
     * 显示数据
     */
    public void showData(List<T> datas, int errorState, boolean hasMore, Comparator<T> comparator) {
        loading = false;
        if (items == null) {
            items = new ArrayList<T>();
        }

        // 判断响应数据中是否还有更多分页
        this.hasMore = hasMore;

        // 如果是刷新操作，则清除原有数据
        if (isReset) {
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // 隐藏
        setRefreshing(false);
        // 加载更多
        if (refreshView != null) {
            refreshView.loadMoreComplete(this.hasMore, isAutoLoadMore() && items.size() > 8);
        }

        if (datas != null && datas.size() > 0) {
            // Insert position for the new rows when no comparator is given, e.g. 40 existing and
            // 20 new rows give notifyItemRangeInserted(40, 20).
            int count = items.size();
            items.addAll(datas);
            // The comparator sorts the whole list, earlier pages included, so every row is redrawn.
            if (items.size() > 1 && comparator != null) {
                Collections.sort(items, comparator);
            }
            if (adapter != null && comparator != null) {
                adapter.notifyDataSetChanged();
            } else if (adapter != null) {
                adapter.notifyItemRangeInserted(count, datas.size());
            } else {
                adapter = new ItemAdapter();
                refreshView.setAdapter(adapter);
            }
        }
        UiUtils.getInstance().dismissLoading();
        // totalCount is recomputed from items here unless countLocked keeps the count set through
        // addCount.
        if (!countLocked) {
            totalCount = items != null ? items.size() : 0;
        }
        // Any rows in the list replace errorState with STATE_HIDDEN, so the error status stays
        // hidden.
        if (items.size() > 0) {
            errorState = STATE_HIDDEN;
        }
        showStatus(errorState);
    }

    /**
     * A reset replaces the total and a load-more adds to it, e.g. addCount(20) after a refresh
     * gives 20 and addCount(15) on the next page gives 35. Unless countLocked is set, loadData and
     * showData overwrite this value from items.size().
     */
    public void addCount(int addCount) {
        if (isReset) {
            this.totalCount = addCount;
        } else {
            this.totalCount += addCount;
        }
    }

    /**
     * A start of 0 or more with a positive count refreshes that range, with no positive count just
     * that row, and a negative start refreshes everything.
     */
    public void notifyItemsChanged(int start, int count) {
        if (adapter != null) {
            if (start >= 0 && count > 0) {
                adapter.notifyItemRangeChanged(start, count);
            } else if (start >= 0) {
                adapter.notifyItemChanged(start);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void removeItem(int index) {
        if (index >= 0 && items != null && index < items.size()) {
            items.remove(index);
            notifyItemsChanged(-1, 0);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((BaseViewHolder<T>) holder, position);
        }

        public BaseViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
            return RefreshBaseFragment.this.createViewHolder(viewType);
        }

        public void bindItemViewHolder(BaseViewHolder<T> holder, int position) {
            RefreshBaseFragment.this.bindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is chosen from the item; the default of 0 gives a single row type.
            return RefreshBaseFragment.this.getItemViewType(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    protected int getItemViewType(T object) {
        return 0;
    }

    protected void bindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshView != null) {
            refreshView.destroyDrawingCache();
        }
    }

    @Override
    protected void onStatusRetry(int status) {
        // Whatever state was tapped, a retry reloads page one and shows the loading panel.
        loadData(false, false);
    }

    protected abstract BaseViewHolder<T> createViewHolder(int viewType);

    public abstract RecyclerView.LayoutManager createLayoutManager();

}
