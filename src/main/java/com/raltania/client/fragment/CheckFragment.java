/*
 * Shows the self-check list in a single column on a light grey background. It fetches the list
 * once when the list is first shown and again whenever the check-refresh event is posted on the
 * event bus. Every fetch goes through loadData, which lets the base class run first. It then maps
 * the API outcome to list data or to the empty, no-network or error state.
 */
package com.raltania.client.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseFragment;
import alnolin.lib.onecode.utils.LayoutManagerFactory;

import com.android.volley.VolleyError;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.item.ItemCheck;
import com.raltania.client.module.Check;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class CheckFragment extends RefreshBaseFragment<Check> {

    /**
     * Event-bus tag that onRefresh listens on; posting any string with this tag reloads the list.
     */
    public static final String EVENT_CHECK_REFRESH = "event.check.fragment.refresh";

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(getActivity());
    }

    @Override
    public void initViews() {
        getRefreshView().setBackgroundColor(Color.parseColor("#eeeeee"));

        // Deferred with post so the check runs after initViews returns; a list that already holds
        // items is not fetched again.
        getRefreshView().post(new Runnable() {
            @Override
            public void run() {

                if (items == null || items.size() <= 0) {
                    loadData(false, false);
                }
            }
        });
    }

    @Subscriber(tag = EVENT_CHECK_REFRESH)
    public void onRefresh(String action) {
        loadData(false, false);
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        super.loadData(isLoadMore, isReLoad);

        // getCheckList takes no page arguments, so isLoadMore only matters to what the base class
        // does in super.loadData.
        ApiClient.getInstance().getCheckList(this, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((List<Check>) o);
            }

            // Helper, not an override: it forwards the cast list to the base callback, then hands
            // the list to showData with STATE_EMPTY as its state argument.
            public void handleSuccess(List<Check> resultList) {
                super.onSuccess(resultList);

                showData(resultList, STATE_EMPTY, false);
            }

            // A network failure shows no data and the no-network state, while a business error
            // from onErrorBusiness shows the error state.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showData(null, STATE_NO_NETWORK);
            }

            @Override
            public void onErrorBusiness() {
                super.onErrorBusiness();
                showData(null, STATE_ERROR);
            }

        });
    }


    @Override
    protected BaseViewHolder<Check> createViewHolder(int viewType) {
        return new ItemCheck(getActivity(), this);
    }

    @Override
    public String getTitle() {
        return getClass().getSimpleName();
    }
}
