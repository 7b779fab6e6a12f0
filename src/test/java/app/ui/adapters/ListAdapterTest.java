package app.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.viewmodel.NewsViewModel;
import com.tormevia.nmg.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        ListAdapter<String> adapter = new ListAdapter<>(new ArrayList<String>()).showFooter(true);
        assertEquals(0, adapter.getItemCount());

        adapter.items(Arrays.asList("a", "b", "c"));
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(adapter.footerType, adapter.getItemViewType(3));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(adapter.onCreateViewHolder(parent, adapter.footerType).itemView instanceof LoadingFooter);
    }

    @Test
    public void appendedItemsAreAnnouncedAsTheRangeAfterTheOldOnes() {
        List<String> shown = Arrays.asList("a", "b", "c");
        ListAdapter<String> adapter = new ListAdapter<>(shown);
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        adapter.appendItems(Arrays.asList("d", "e"));
        assertEquals(3, inserted[0]);
        assertEquals(2, inserted[1]);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), adapter.getItems());
        assertEquals(3, shown.size());
    }

    @Test
    public void pagingOffsetCountsTheLoadedPostsButNotTheAds() {
        NewsViewModel news = new NewsViewModel();
        news.setPage(1);
        news.loadDatas();
        // category 1: ten posts and an ad on the first page, two posts on the second
        assertTrue(TestServer.waitUntil(10000, () -> news.getOffset() == 10));
        assertEquals(11, news.getListData().getValue().size());
        news.loadMoreDatas();
        assertTrue(TestServer.waitUntil(10000, () -> news.getOffset() == 12));
        news.refreshData();
        assertTrue(TestServer.waitUntil(10000, () -> news.getListData().getValue().size() == 11));
        assertEquals(10, news.getOffset());
    }
}
