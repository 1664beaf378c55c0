/*
 * Drives a minimal RefreshBaseActivity subclass under Robolectric. Each test calls loadData to
 * start a refresh or a next-page load, then showData with rows or a state. The tests check
 * pageCount, hasMore, items, the adapter and the system_status view. shownStatus and shownRows
 * read the screen rather than fields, so they also check what the user sees.
 */
package alnolin.lib.onecode.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paging of RefreshBaseActivity through loadData and showData, with its empty and error states.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshBaseActivityTest {

    /**
     * Smallest subclass needed: a plain TextView per row and a vertical list, so row text can be
     * read back from the child views.
     */
    public static class PagedActivity extends RefreshBaseActivity<String> {
        @Override
        public String getPageName() {
            return "paged";
        }

        @Override
        protected BaseViewHolder<String> createViewHolder(int viewType) {
            return new BaseViewHolder<String>(new TextView(this)) {
                @Override
                public void bind(String object, int position) {
                    ((TextView) itemView).setText(object);
                }
            };
        }

        @Override
        public RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(this);
        }
    }

    private PagedActivity activity;

    @Before
    public void setUp() {
        // setup runs the full lifecycle, so the status view and list exist before each test.
        activity = Robolectric.buildActivity(PagedActivity.class).setup().get();
    }

    private static List<String> page(int from, int size) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            rows.add("row " + (from + i));
        }
        return rows;
    }

    private View statusView() {
        return activity.findViewById(R.id.system_status);
    }

    /** The status shown: -1 hidden, 1 loading, otherwise the icon's status. */
    private int shownStatus() {
        if (statusView().getVisibility() != View.VISIBLE) {
            return -1;
        }
        View child = ((ViewGroup) statusView()).getChildAt(0);
        // Relies on the status icon carrying its state as an Integer tag, while the loading view's
        // first child has no tag.
        return child.getTag() != null ? (Integer) child.getTag() : 1;
    }

    /** The rows the list shows, top to bottom, after a layout pass. */
    static List<String> shownRows(RecyclerView list) {
        // RecyclerView creates child views only during layout, so a 480x1600 measure and layout
        // must run before the children are read. Rows beyond that height are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i)).getText().toString();
            // Only the test's own rows start with "row ", so any other child view is skipped.
            if (text.startsWith("row ")) {
                rows.add(text);
            }
        }
        return rows;
    }

    static final Comparator<String> BY_TEXT = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return a.compareTo(b);
        }
    };

    /** A sorted next page puts rows among those already shown, and every row shows its item. */
    @Test
    public void sortedNextPageShowsRowsInOrder() {
        activity.loadData(false, true);
        activity.showData(Arrays.asList("row b", "row d"), 2, BY_TEXT);
        assertEquals("[row b, row d]", shownRows(activity.getRefreshView()).toString());
        activity.loadData(true, true);
        // The comparator merges the new page into the rows already shown, so a and c land between
        // b and d rather than after them.
        activity.showData(Arrays.asList("row a", "row c"), 2, BY_TEXT);
        assertEquals("[row a, row b, row c, row d]", shownRows(activity.getRefreshView()).toString());
    }

    @Test
    public void fullPageAsksForNextPageAndShortPageEnds() {
        activity.loadData(false, false);
        assertEquals(1, activity.pageCount);
        assertEquals(1, shownStatus());
        // Twenty rows, a full page here, leave hasMore true and hide the loading view.
        activity.showData(page(0, 20), 2);
        assertTrue(activity.hasMore);
        assertEquals(-1, shownStatus());

        activity.loadData(true, true);
        assertEquals(2, activity.pageCount);
        // Five rows fall short of a page, so hasMore turns false and all 25 rows stay appended in
        // order.
        activity.showData(page(20, 5), 2);
        assertEquals(25, activity.items.size());
        assertEquals("row 24", activity.items.get(24));
        assertFalse(activity.hasMore);
        assertEquals(25, activity.adapter.getItemCount());

        // A refresh starts again at page 1 and replaces the rows.
        activity.loadData(false, true);
        assertEquals(1, activity.pageCount);
        activity.showData(page(100, 3), 2);
        assertEquals(3, activity.items.size());
        assertEquals("row 100", activity.items.get(0));
    }

    @Test
    public void emptyOrFailedFirstPageShowsItsStateAndRetryReloadsPageOne() {
        activity.loadData(false, false);
        activity.showData(new ArrayList<String>(), activity.STATE_EMPTY);
        assertEquals(activity.STATE_EMPTY, shownStatus());

        activity.loadData(false, true);
        // On the first page, a null list with a failure state shows that state in place of the
        // list.
        activity.showData(null, activity.STATE_NO_NETWORK);
        assertEquals(activity.STATE_NO_NETWORK, shownStatus());

        // A tap on the icon loads page 1 again under the loading view.
        ((ViewGroup) statusView()).getChildAt(0).performClick();
        assertTrue(activity.loading);
        assertEquals(1, activity.pageCount);
        assertEquals(1, shownStatus());
    }

    @Test
    public void failedNextPageKeepsTheRows() {
        activity.loadData(false, false);
        activity.showData(page(0, 20), 2);
        activity.loadData(true, true);
        // Unlike a first-page failure, a failure on a later page leaves the status view hidden, so
        // the rows already shown stay usable.
        activity.showData(null, activity.STATE_ERROR);
        assertEquals(20, activity.items.size());
        assertEquals(-1, shownStatus());
        assertFalse(activity.loading);
    }
}
