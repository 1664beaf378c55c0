/*
 * Builds a tabbed pager of information categories fetched from the API, and fetches them only
 * while no tabs exist. The cached response and the live response both go through setCates.
 * setCates stores the list, rebuilds the tabs and retries any tab selection requested before the
 * data arrived. selectTab records the wanted id in pendingTabId and clears it once the pager has
 * switched, so callers may select before or after loading. A self-check category gets a
 * CheckFragment page, and any other category gets an InformationFragment.
 */
package com.raltania.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import alnolin.lib.onecode.base.RefreshBaseFragment;
import alnolin.lib.onecode.utils.StringUtils;

import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.InformationCate;

import java.util.List;

public class InformationCatePagerFragment extends CommPageTabFragment {

    /**
     * Source of the tab count, titles and pages; null until the first response, which makes
     * getTabCount return 0.
     */
    private List<InformationCate> cates;
    /**
     * Tab id still waiting to be applied; set to empty once the pager has switched to it.
     */
    private String pendingTabId;

    @Override
    public void initViews() {

        if (getTabCount() <= 0) {
            pagerContent.post(new Runnable() {
                @Override
                public void run() {
                    // onCache and onSuccess can both fire, so the tabs may be built twice, first
                    // from cache and then from the network.
                    ApiClient.getInstance().getInformationCates(InformationCatePagerFragment.this, new ApiCallback() {
                        @Override
                        public void onCache(Object o) {
                            handleCache((List<InformationCate>) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((List<InformationCate>) o);
                        }

                        public void handleSuccess(List<InformationCate> data) {
                            super.onSuccess(data);

                            setCates(data);
                        }

                        public void handleCache(List<InformationCate> data) {
                            super.onCache(data);

                            setCates(data);
                        }

                    });
                }
            });
        }
    }

    private void setCates(List<InformationCate> cates) {
        this.cates = cates;
        setupTabs();
        selectTab(pendingTabId);
    }

    /**
     * For cates A (id "7"), B (type TYPE_CHECK) and C (id "9"), pendingTabId "9" gives 2 and
     * "check" gives 1. An unknown or empty id gives -1. The getTabCount check also guarantees
     * cates is non-null before the loop.
     */
    private int findTabIndex() {
        int tabIndex = -1;
        // "check" picks the first category of TYPE_CHECK. Any other id must equal a category id, and
        // the first match wins.
        if (StringUtils.isNotEmpty(pendingTabId) && getTabCount() > 0) {
            for (int i = 0; i < cates.size(); i++) {
                if (StringUtils.isEqualNonEmpty(pendingTabId, cates.get(i).id)
                        || (StringUtils.isEqualNonEmpty(pendingTabId, "check") && cates.get(i).type == InformationCate.TYPE_CHECK)) {
                    tabIndex = i;// 切换自查tab
                    break;
                }
            }
        }
        return tabIndex;
    }

    public void selectTab(String tabId) {
        pendingTabId = tabId;
        int tabIndex = findTabIndex();
        // Without pagerContent or a matching tab the id stays pending, and setCates applies it
        // later; false switches without smooth scrolling.
        if (pagerContent != null && tabIndex >= 0 && tabIndex < getTabCount()) {
            pagerContent.setCurrentItem(tabIndex, false);
            pendingTabId = "";
        }
    }

    @Override
    public int getTabCount() {
        return cates != null ? cates.size() : 0;
    }


    @Override
    public Fragment createPage(int position) {
        // An out-of-range position leaves cate null, so the page becomes an InformationFragment
        // with a null "item" argument, which then loads with an empty category id.
        InformationCate cate = null;
        if (cates != null && cates.size() > 0 && position >= 0 && position < cates.size()) {
            cate = cates.get(position);
        }

        RefreshBaseFragment targetFragment;
        // CheckFragment takes no arguments and loads its own list.
        if (cate != null && cate.type == InformationCate.TYPE_CHECK) {
            targetFragment = new CheckFragment();
        } else {

            targetFragment = new InformationFragment();
            Bundle args = new Bundle();
            // InformationFragment reads this back under the same "item" key in its initViews.
            args.putParcelable("item", cate);
            targetFragment.setArguments(args);
        }

        return targetFragment;
    }

    @Override
    public String getTitle(int position) {
        // Any position outside the loaded list gets an empty title.
        return cates != null && cates.size() > 0 && position >= 0 && position < cates.size() ? cates.get(position).name : "";
    }

    /**
     * No indicator is supplied, tab clicks do nothing and every tab reports a badge count of 0.
     */
    @Override
    public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicatorProvider() {
        return null;
    }

    @Override
    public void onTabClicked(int position) {

    }

    @Override
    public int getBadgeCount(int position) {
        return 0;
    }
}
