/*
 * Drives a paged pull-to-refresh list in an activity. onCreate sets the layout, wires the
 * pull-down listener to reload page one and the list's load-more listener to request the next
 * page, and attaches an adapter that reads items. loadData itself only sets the loading flags and
 * pageCount; results reach the list through showData, which clears or appends items according to
 * isReset, updates hasMore, stops the indicators and chooses the status panel. Rows are made by
 * createViewHolder and filled by each holder's bind.
 */
package alnolin.lib.onecode.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.Bind;

import alnolin.lib.onecode.refresh.PullToRefreshProgressView;
import alnolin.lib.onecode.refresh.RefreshRecyclerView;
import alnolin.lib.onecode.utils.UiUtils;

import com.raltania.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 带有下拉刷新功能的列表页面
 */
public abstract class RefreshBaseActivity<T> extends BaseActivity {

    /**
     * onCreate uses both views right after setContentView, so the layout must provide both ids.
     */
    @Bind(R.id.refresh_view)
    RefreshRecyclerView refreshView;
    @Bind(R.id.refresh_view_layout)
    PullToRefreshProgressView refreshViewLayout;
    public ItemAdapter adapter;

    /** 页大小 */
    public int pageSize;
    /** 要加载的页码 */
    public int pageCount;
    public List<T> items = new ArrayList<T>();
    /** 是否有更多数据 */
    public boolean hasMore = true;
    /** 是否是刷新数据 */
    public boolean isReset = false;
    /** 是否正在加载数据 */
    public boolean loading = false;

    public int getLayoutId() {
        return R.layout.onecode_activity_refresh_default;
    }

    public RefreshRecyclerView getRefreshView() {
        return refreshView;
    }

    public PullToRefreshProgressView getRefreshViewLayout() {
        return refreshViewLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 or less finishes the activity, but the rest of onCreate still runs
        // against the views.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else {
            finish();
        }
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
        // The layout manager is requested once, at creation.
        refreshView.setLayoutManager(createLayoutManager());
        refreshView.setLoadingListener(new RefreshRecyclerView.LoadingListener() {

            @Override
            public void onLoadMore() {
                // 加载下一页
                loadData(true, true);
            }
        });
        adapter = new ItemAdapter();
        refreshView.setAdapter(adapter);
        pageSize = 20;
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean refreshing) {
        refreshView.setRefreshState(refreshing);
        refreshViewLayout.setRefreshing(refreshing);
    }

    /**
     * 加载数据
     * 
     * @param isLoadMore 是否是加载更多
     * @param isReLoad 是否重新读取数据
     */
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        // While a load is running, no new page is computed and loading stays true; only
        // showStatus(STATE_LOADING) is called.
        if (loading) {
            showStatus(STATE_LOADING);
        } else {
            refreshView.setRefreshState(true);
            // Tells showData whether to clear items before adding the new rows.
            isReset = !isLoadMore;
            loading = true;
            if (isLoadMore) {
                // pageCount becomes the next 1-based page: with 45 items and a page size of 20,
                // 45/20 is 2, the remainder of 5 makes it 3, and the final step gives 4; with 40
                // items the result is 3.
                pageCount = items.size() / pageSize;
                if (items.size() % pageSize != 0) {
                    pageCount++;
                }
                pageCount++;
            } else {
                pageCount = 1;
                // Pull-down passes true and skips the panel because the pull indicator is already
                // visible; a retry tap passes false and shows it.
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
        // hasMore is inferred from a full page: 20 rows at a page size of 20 counts as more, 19
        // rows or a null list counts as the last page.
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
        // Cleared first so that the next loadData call is not treated as overlapping a running
        // load.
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
        refreshView.loadMoreComplete(this.hasMore, isAutoLoadMore() && items.size() > 8);

        if (datas != null && datas.size() > 0) {
            // Without a comparator the new rows are announced at the old size, e.g. 20 existing
            // and 20 new rows give notifyItemRangeInserted(20, 20).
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
        // Any rows in the list replace errorState with STATE_HIDDEN, so a failed load-more keeps
        // the list visible.
        if (items.size() > 0) {
            errorState = STATE_HIDDEN;
        }
        showStatus(errorState);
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
            // A full refresh rebinds every row, so holders that were bound with a position see
            // their new index.
            notifyItemsChanged(-1, 0);
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter {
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
            return RefreshBaseActivity.this.createViewHolder(viewType);
        }

        public void bindItemViewHolder(BaseViewHolder<T> holder, int position) {
            RefreshBaseActivity.this.bindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is chosen from the item; the default of 0 gives a single row type.
            return RefreshBaseActivity.this.getItemViewType(items.get(position));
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
    protected void onDestroy() {
        super.onDestroy();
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
