/*
 * Shows the information list of one category, taken from the "item" argument, and loads it once
 * while the list is empty. loadData requests the page given by the base class's pageCount and
 * pageSize for that category. The cached and live results both go to showData. Without a category
 * the request uses an empty id.
 */
package com.raltania.client.fragment;

import android.support.v7.widget.RecyclerView;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseFragment;
import alnolin.lib.onecode.utils.LayoutManagerFactory;

import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.item.ItemInformation;
import com.raltania.client.module.Information;
import com.raltania.client.module.InformationCate;

import java.util.List;

public class InformationFragment extends RefreshBaseFragment<Information> {
    /**
     * Read from the arguments only while still null, so later initViews calls keep the first
     * value.
     */
    private InformationCate cate;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(getActivity());
    }

    @Override
    public void initViews() {

        if (cate == null && getArguments() != null) {

            cate = getArguments().getParcelable("item");
        }

        // Only an empty list triggers a load; the post defers it until after initViews returns.
        if (items == null || items.size() <= 0) {
            getRefreshView().post(new Runnable() {
                @Override
                public void run() {
                    loadData(false, false);
                }
            });
        }
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        super.loadData(isLoadMore, isReLoad);

        // Called after super.loadData, so the request uses the paging values as they stand once
        // the base class has run.
        ApiClient.getInstance().getInformationList(cate != null ? cate.id : "", pageCount, pageSize, this, new ApiCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((List<Information>) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((List<Information>) o);
            }


            // No error methods are overridden here, so failures are handled only by ApiCallback's
            // own methods.
            public void handleSuccess(List<Information> resultList) {
                super.onSuccess(resultList);

                showData(resultList, STATE_EMPTY);
            }

            public void handleCache(List<Information> cacheList) {
                super.onCache(cacheList);

                showData(cacheList, STATE_EMPTY);
            }
        });
    }

    @Override
    protected BaseViewHolder<Information> createViewHolder(int viewType) {
        return new ItemInformation(getActivity(), this);
    }

    @Override
    public String getTitle() {
        return getClass().getSimpleName();
    }

}
