/*
 * Shows a pull-to-refresh list of experts fetched from the API, with a fixed header view above the
 * rows. onCreate sets the title, adds the header and starts the first load. loadData asks
 * ApiClient for the list and hands either the list or an error state to showData, and it also
 * saves each successful list through HealthDataManager. Each row is a HelpUserItem that shows the
 * name, avatar and recommendation marks, and a tap on it opens a private RongIM chat with that
 * expert.
 */
package com.raltania.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseActivity;
import alnolin.lib.onecode.utils.ImageLoader2;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.TitleView;

import com.android.volley.VolleyError;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Expert;
import com.raltania.client.utils.HealthDataManager;

import io.rong.imkit.RongIM;

import java.util.List;

public class HelpListActivity extends RefreshBaseActivity<Expert> {

    @Bind(R.id.title_view)
    TitleView titleView;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(this);
    }

    @Override
    public String getPageName() {
        // The page name is the runtime class's simple name, so a subclass reports its own name.
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setTextIcon("服务咨询", "返回", "", 0, 0);
        titleView.setShow(2, 0);

        getRefreshView().setHeaderView(View.inflate(this, R.layout.app_item_head_help_list, null));
        // The first load is a fresh one, neither a load-more nor a reload.
        loadData(false, false);
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        super.loadData(isLoadMore, isReLoad);
        ApiClient.getInstance().getExpertList(this, new ApiCallback<List<Expert>>() {
            @Override
            public void onSuccess(List<Expert> experts) {
                super.onSuccess(experts);
                // Each success passes the full list whatever isLoadMore was, because the request
                // carries no paging arguments.
                HelpListActivity.this.showData(experts, STATE_EMPTY, false);
                HealthDataManager.saveExpertListAsync(experts);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network failures map to STATE_NO_NETWORK and business errors map to STATE_ERROR,
                // both with null data.
                HelpListActivity.this.showData(null, STATE_NO_NETWORK, false);
            }

            @Override
            public void onErrorBusiness() {
                super.onErrorBusiness();
                HelpListActivity.this.showData(null, STATE_ERROR, false);
            }
        });
    }

    @Override
    protected BaseViewHolder<Expert> createViewHolder(int viewType) {
        // viewType is ignored, so every row uses the same holder.
        return new HelpUserItem();
    }

    public class HelpUserItem extends BaseViewHolder<Expert> {

        @Bind(R.id.item_head)
        SimpleDraweeView head;
        @Bind(R.id.item_name)
        TextView name;
        @Bind(R.id.item_status)
        TextView status;
        @Bind(R.id.item_action)
        ImageView action;
        /**
         * The click listener reads this field, so a tap acts on whichever expert the recycled
         * holder was last bound to.
         */
        private Expert expert;

        public HelpUserItem() {
            super(View.inflate(HelpListActivity.this, R.layout.app_item_help_user, null));
            // View.inflate with a null parent leaves the row without layout params, so they are
            // set here to span the full width and wrap the height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored until bind has set an expert, when the expert has no
                    // imId, or when RongIM has no instance.
                    if (expert != null && StringUtils.isNotEmpty(expert.imId) && RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(HelpListActivity.this, expert.imId, expert.name);
                    }
                }
            });
        }

        @Override
        public void bind(Expert expert, int position) {
            this.expert = expert; // 设置数据
            name.setText(this.expert.name);
            ImageLoader2.displayUrlReset(head, this.expert.headUrl);
            // Reusing the existing params keeps the other rounding settings; a new object is made
            // only when the hierarchy has none.
            RoundingParams roundingParams = head.getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            // recommended experts get a 2dp highlighted border
            roundingParams.setBorder(expert.recommend ? Color.parseColor("#ffc03b") : 0, expert.recommend ?
                    (int) (2.0F * density) : 0);
            // Non-recommended rows reset the border to color 0 and width 0, which recycled holders
            // need. With density 3.0, a recommended border is (int)(2.0*3.0) = 6px.
            head.getHierarchy().setRoundingParams(roundingParams);

            // The action icon is GONE rather than hidden for other experts, so it frees its space.
            action.setVisibility(this.expert.recommend ? View.VISIBLE : View.GONE);
        }

    }
}
