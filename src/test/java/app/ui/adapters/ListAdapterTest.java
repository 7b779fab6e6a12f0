/*
 * Tests ListAdapter's footer row on an in-memory list, and NewsViewModel's paging against the test
 * server that TestServer.use starts before Robolectric builds the Application. Each wait uses
 * TestServer.waitUntil, which idles the main looper until the condition holds or 10 s of real time
 * pass.
 */
package app.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.viewmodel.NewsViewModel;
import com.tormevia.nmg.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list rules every paged list rests on: ListAdapter's rows and the view models' paging offset. */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    @Test
    public void footerIsOneRowPastTheItemsAndNeverAloneInAnEmptyList() {
        // An empty list gets no footer even with showFooter on, so it has zero rows.
        ListAdapter<String> adapter = new ListAdapter<>(new ArrayList<String>()).showFooter(true);
        assertEquals(0, adapter.getItemCount());

        adapter.items(Arrays.asList("a", "b", "c"));
        // Three items plus the footer: the items keep type 0 at positions 0–2, and the footer
        // takes position 3, one past the last item.
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(adapter.footerType, adapter.getItemViewType(3));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View footer = adapter.onCreateViewHolder(parent, adapter.footerType).itemView;
        assertTrue(footer instanceof LoadingFooter);
        // rows made in code span the list's width
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, footer.getLayoutParams().width);
    }

    @Test
    public void pagingOffsetCountsTheLoadedPostsButNotTheAds() {
        NewsViewModel news = new NewsViewModel();
        news.setPage(1);
        news.loadDatas();
        // category 1: ten posts and an ad on the first page, two posts on the second
        assertTrue(TestServer.waitUntil(10000, () -> news.getOffset() == 10));
        // 11 rows against an offset of 10 shows that the ad takes a row but does not advance the
        // offset.
        assertEquals(11, news.getListData().getValue().size());
        news.loadMoreDatas();
        assertTrue(TestServer.waitUntil(10000, () -> news.getOffset() == 12));
        // Refresh returns to the first page rather than growing from 12: the list shrinks back to
        // 11 rows and the offset back to 10.
        news.refreshData();
        assertTrue(TestServer.waitUntil(10000, () -> news.getListData().getValue().size() == 11));
        assertEquals(10, news.getOffset());
    }
}
