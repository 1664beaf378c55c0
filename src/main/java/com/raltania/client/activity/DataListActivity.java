/*
 * Lists saved test data readings and lets the title bar's second action switch between two
 * sources. loadData reads the list for the current localMode on a new background thread and posts
 * it on the event bus under a tag. The tagged subscriber then hands it to the parent's showData.
 * Each row shows the API name for the reading's save type and the reading's toString text.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseActivity;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.HealthDataManager;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DataListActivity extends RefreshBaseActivity<TestData> {

    @Bind(R.id.title_view)
    TitleView titleView;

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(this);
    }

    /**
     * Passed to HealthDataManager.getTestDataList on each load; it starts false and is flipped by
     * the title bar's second action.
     */
    private boolean localMode = false;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        titleView.setTextIcon("本地数据", "返回", "切换", 0, 0);
        titleView.setShow(2, 2);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // action 1 acts as back, and 2 toggles the data mode.
                if (action == 1) {
                    onBackPressed();
                } else if (action == 2) {
                    localMode = !localMode;
                    // Reloads from the start, not as a load-more, so the list reflects the new
                    // mode.
                    loadData(false, false);
                }
            }
        });
        loadData(false, false);
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        super.loadData(isLoadMore, isReLoad);
        // The read runs off the calling thread. Its result reaches the list only through the event
        // posted below, never by touching the views from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TestData> dataList = HealthDataManager.getTestDataList(localMode);
                EventBus.getDefault().post(dataList, "event.data.list.show");
            }
        }).start();
    }

    /**
     * Receives the list posted by loadData under the same tag; the two tag strings must match for
     * the rows to appear.
     */
    @Subscriber(tag = "event.data.list.show")
    public void showData(List<TestData> data) {
        showData(data, STATE_EMPTY, false);
    }

    @Override
    protected BaseViewHolder<TestData> createViewHolder(int viewType) {
        return new DataItem();
    }

    public class DataItem extends BaseViewHolder<TestData> {

        @Bind(R.id.item_ble_device_name)
        TextView name;

        @Bind(R.id.item_ble_device_desc)
        TextView desc;

        public DataItem() {
            super(View.inflate(DataListActivity.this, R.layout.app_item_ble_device, null));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        private TestData data;

        @Override
        public void bind(TestData data, int position) {
            this.data = data;
            name.setText(TestData.getAPI(this.data.saveType));
            desc.setText(this.data.toString());
        }
    }

}
