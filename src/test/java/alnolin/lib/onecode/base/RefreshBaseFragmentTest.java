/*
 * Hosts a minimal RefreshBaseFragment subclass in a Robolectric activity and drives its paging by
 * hand: each test calls loadData to start a page, then showData to deliver that page's rows, and
 * reads the result from the refresh view or from the fragment's count fields. The comparator and
 * the row reader come from RefreshBaseActivityTest, so the fragment is held to the same rules as
 * the activity. setUp builds a fresh fragment for every test, so no paging state carries over
 * between them.
 */
package alnolin.lib.onecode.base;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paging of RefreshBaseFragment on its screen: sorted pages and a count kept through addCount.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshBaseFragmentTest {

    /**
     * Smallest concrete fragment: every row is a bare TextView showing its string in a vertical
     * list, so the rows read back from the screen can be compared directly with the strings passed
     * to showData.
     */
    public static class PagedFragment extends RefreshBaseFragment<String> {
        @Override
        public void initViews() {
        }

        @Override
        public String getTitle() {
            return "paged";
        }

        @Override
        protected BaseViewHolder<String> createViewHolder(int viewType) {
            return new BaseViewHolder<String>(new TextView(getActivity())) {
                @Override
                public void bind(String object, int position) {
                    ((TextView) itemView).setText(object);
                }
            };
        }

        @Override
        public RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(getActivity());
        }
    }

    private PagedFragment fragment;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new PagedFragment();
        // commitNow attaches the fragment before setUp returns, so its views exist when a test
        // first calls loadData; a plain commit would leave the transaction pending.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void sortedNextPageShowsRowsInOrder() {
        fragment.loadData(false, true);
        fragment.showData(Arrays.asList("row b", "row d"), 2, RefreshBaseActivityTest.BY_TEXT);
        assertEquals("[row b, row d]", RefreshBaseActivityTest.shownRows(fragment.getRefreshView()).toString());
        // The first load passes false and this one true; the second page's rows must be merged
        // with the first and the whole list ordered by the comparator, so "row a" and "row c" land
        // before and between the earlier rows.
        fragment.loadData(true, true);
        fragment.showData(Arrays.asList("row a", "row c"), 2, RefreshBaseActivityTest.BY_TEXT);
        assertEquals("[row a, row b, row c, row d]",
                RefreshBaseActivityTest.shownRows(fragment.getRefreshView()).toString());
    }

    /** The server's count of 45 asks for page 4 next, though only 20 rows are shown. */
    @Test
    public void lockedCountGivesTheNextPage() {
        // With countLocked set, the 45 given to addCount must survive showData delivering only 20
        // rows, and the next load derives its page from that kept total rather than from the rows
        // on screen.
        fragment.countLocked = true;
        fragment.loadData(false, true);
        fragment.addCount(45);
        fragment.showData(Collections.nCopies(20, "row"), 2);
        assertEquals(45, fragment.totalCount);
        fragment.loadData(true, true);
        assertEquals(4, fragment.pageCount);
    }
}
