/*
 * Base for fragments that show a tab strip above a swipeable pager of child fragments. Once the
 * views are bound, initViews calls setupTabs, which gives the pager an adapter built on the child
 * fragment manager and links pager and strip through TabIndicatorUtil. Subclasses supply the page
 * count through getTabCount and each page through createPage. On detach the child fragment manager
 * field is cleared by reflection.
 */
package com.raltania.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseFragment;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.SimlpViewPager;

import com.raltania.client.R;
import com.raltania.client.utils.TabIndicatorUtil;

import java.lang.reflect.Field;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class CommPageTabFragment extends BaseFragment implements TabIndicatorUtil.OnTabIndicatorControl {

    @Bind(R.id.pager_content)
    SimlpViewPager pagerContent;
    @Bind(R.id.pager_tab)
    MagicIndicator pagerTab;

    public PageAdapter adapter;
    public TabIndicatorUtil tabIndicator;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.app_fragment_comm_page_tab, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support Fragment's child fragment manager through reflection once detached
        Field childFragmentManager = null;
        try {
            // The private field is looked up by name on the support Fragment class; if the lookup
            // or the write fails, detaching throws a RuntimeException.
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // With the field null, the next getChildFragmentManager() call builds a fresh manager
            // instead of reusing the one from before the detach.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void initViews() {
        setupTabs();
    }

    public void setupTabs() {
        // Does nothing until both views are bound, and again after unbind clears them.
        if (pagerContent != null && pagerTab != null) {
            if (adapter == null || tabIndicator == null) {
                pagerContent.setAdapter(new PageAdapter(getChildFragmentManager()));
                // Passing this as the control callback lets the indicator read tab data from the
                // subclass.
                tabIndicator = new TabIndicatorUtil(getActivity(), pagerContent, pagerTab, this);
                tabIndicator.bind();
            }
        }
    }

    public void refreshIndicator(String title) {
        // Redraws only when an indicator exists and StringUtils.isNotEmpty accepts the title.
        if (tabIndicator != null && StringUtils.isNotEmpty(title)) {
            tabIndicator.notifyDataChanged();
        }
    }

    @Override
    public String getTitle() {
        // Returns the concrete subclass's simple name, not "CommPageTabFragment".
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    /**
     * Supplies the page for a position; the adapter's count comes from getTabCount, so every
     * position below that count needs a page.
     */
    public abstract Fragment createPage(int position);

    private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions with no fragment already held by
            // the child manager, so each call should return a new page.
            return createPage(position);
        }
    }
}
