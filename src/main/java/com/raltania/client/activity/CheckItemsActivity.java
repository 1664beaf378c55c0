/*
 * Lists the items of one check in a refreshable list. The check must arrive as an intent parcel,
 * or the page closes. loadData then asks the server for a fresh copy and hands its items to the
 * parent's showData. On network or business errors it falls back to the parcel's items with a
 * matching state. Each row is a CheckItemItem that draws a colored circle title above a
 * description.
 */
package com.raltania.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseActivity;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.view.TitleView;

import com.android.volley.VolleyError;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Check;
import com.raltania.client.module.CheckItem;
import com.raltania.client.view.ColorCircleTxt;

/**
 * 检查项目的列表显示
 */
public class CheckItemsActivity extends RefreshBaseActivity<CheckItem> {

    @Bind(R.id.title_view)
    TitleView titleView;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(this);
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    private Check check;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        getRefreshView().setBackgroundColor(ContextCompat.getColor(this, R.color.main_bg));
        titleView.setTextIcon("产检项目", "返回", "", 0, 0);
        titleView.setShow(2, 0);
        check = getIntent().getParcelableExtra("check");
        // check must be set before loadData runs, since every callback in it reads
        // check.showItems().
        if (check != null) {
            loadData(false, false);
        } else {
            finish();
        }
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        super.loadData(isLoadMore, isReLoad);
        //加载检查详情
        ApiClient.getInstance().getCheck(check.id, this, new ApiCallback<Check>() {
            @Override
            public void onSuccess(Check loaded) {
                super.onSuccess(loaded);
                // A null result keeps the parcel's check, so the list still shows its items.
                if (loaded != null) {
                    check = loaded;
                }
                showData(check.showItems(), STATE_EMPTY, false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The held check's items are still passed along with the no-network state, rather
                // than an empty list.
                showData(check.showItems(), STATE_NO_NETWORK);
            }

            @Override
            public void onErrorBusiness() {
                super.onErrorBusiness();
                showData(check.showItems(), STATE_ERROR);
            }

        });
    }

    @Override
    protected BaseViewHolder<CheckItem> createViewHolder(int viewType) {
        return new CheckItemItem();
    }

    public class CheckItemItem extends BaseViewHolder<CheckItem> {

        @Bind(R.id.item_title)
        ColorCircleTxt title;

        @Bind(R.id.item_content)
        TextView content;

        private CheckItem item;
        private int position;

        public CheckItemItem() {
            // Inflating with no parent drops the root's size attributes from the layout, so the
            // row's params are set here to full width and content height.
            super(View.inflate(CheckItemsActivity.this, R.layout.app_item_checkitem, null));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void bind(CheckItem data, int position) {
            item = data;
            this.position = position;
            // showColor picks the circle color from the row position; Color.parseColor throws
            // IllegalArgumentException if that string is not a color it can parse.
            title.setData(Color.parseColor(item.showColor(position)), item.title);
            content.setText(item.description);
        }

    }

}
