/*
 * Robolectric tests of MainActivity's first tab. homeTab stores category JSON in preferences,
 * builds MainActivity, selects a tab in the nested ViewPager and waits for that tab's list to fill
 * from TestServer. The tests then page through a category, tap rows, the card's category, tag and
 * share controls, and the style switch. They read the started intents through
 * TestServer.nextStarted. The activity controller and pager are fields, set by homeTab, so each
 * test must call it before using them.
 */
package com.tormevia.nmg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.ListAdapter;
import app.ui.adapters.TabsPagerAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.activity.NewsDetailActivity;
import com.tormevia.nmg.activity.TagListActivity;
import com.tormevia.nmg.activity.VideosDetailActivity;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.VideoData;
import com.tormevia.nmg.widget.ItemNews;
import com.tormevia.nmg.widget.ItemStyleListNews;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Home tab of MainActivity: one tab per stored category, its posts in pages, and what a row opens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ViewPager pager;

    /** Starts Main with the categories Splash would have stored, and waits for a tab's first page. */
    private RecyclerView homeTab(int position) {
        // The tab list is built from these stored categories, 1 then 4, as if Splash had saved
        // them.
        NmgApplication.getInstance().getPreferences().setCategoryJsons("[{\"id\":1,\"name\":\"新聞\"},{\"id\":4,\"name\":\"影片\"}]");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        pager = main.get().currentFragment().requireView().findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        // A 200-300 ms pause through a never-true condition lets the pager create the page's
        // fragment.
        TestServer.waitUntil(300, () -> false);
        // The adapter keeps its fragments in fragmentCache by position; the chosen tab's view
        // holds the list.
        View page = ((TabsPagerAdapter) pager.getAdapter()).fragmentCache.get(position).get().requireView();
        RecyclerView list = page.findViewById(R.id.recycleView);
        // More than one item shows the first page has arrived.
        assertTrue(TestServer.waitUntil(10000, () -> list.getAdapter().getItemCount() > 1));
        return list;
    }

    private static long count(RecyclerView list, Class<?> type) {
        // Counts items of the given class that are not ads. A NewsData item gives its type and
        // anything else is cast to VideoData, so an item of a third class would throw.
        return ((ListAdapter<?>) list.getAdapter()).getItems().stream()
                .filter(it -> type.isInstance(it) && !"ad".equals(it instanceof NewsData ? ((NewsData) it).getType() : ((VideoData) it).getItem_type()))
                .count();
    }

    private static View row(RecyclerView list, int position) {
        // Scroll, then pause 200 ms, so the row is laid out; otherwise the holder can be null.
        list.scrollToPosition(position);
        TestServer.waitUntil(200, () -> false);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started(String activity) {
        Intent intent = TestServer.nextStarted(app, 2000);
        // A chooser intent has no component, so its action is compared instead of a class name.
        assertEquals(activity, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void newsTabPagesThroughItsCategoryAndOpensAPost() {
        RecyclerView list = homeTab(0);
        assertEquals("新聞", String.valueOf(pager.getAdapter().getPageTitle(0)));
        // Ten is the first page of category 1.
        assertEquals(10, count(list, NewsData.class));
        // the end of the list brings the second page (category 1 has 12 posts)
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(TestServer.waitUntil(10000, () -> count(list, NewsData.class) == 12));

        NewsData first = (NewsData) ((ListAdapter<?>) list.getAdapter()).getItems().get(0);
        row(list, 0).performClick();
        assertEquals(first.getId(), started(NewsDetailActivity.class.getName()).getIntExtra("detail_id", 0));

        // back on Main after new interests were stored, the tabs follow them
        assertEquals("新聞", ((HomePage) main.get().currentFragment()).getPageCategory());
        // Categories 2, 3 and 4 replace the stored ones; the pause and resume make the tabs
        // rebuild from them.
        NmgApplication.getInstance().getPreferences().setCategoryJsons("[{\"id\":2,\"name\":\"娛樂\"},{\"id\":3,\"name\":\"生活\"},{\"id\":4,\"name\":\"影片\"}]");
        main.pause().resume();
        assertEquals(3, pager.getAdapter().getCount());
        // After the rebuild the current page is the first of the new tabs.
        assertEquals("娛樂", ((HomePage) main.get().currentFragment()).getPageCategory());
    }

    @Test
    public void cardOpensItsCategoryAndTagsSharesAndSwitchesToListRows() {
        RecyclerView list = homeTab(0);
        ItemNews card = (ItemNews) row(list, 0);
        card.findViewById(R.id.tv_news_cat).performClick();
        Intent category = started(TagListActivity.class.getName());
        // The card's category link opens the tag screen with type "category" and the post's
        // category id, 1.
        assertEquals(1, category.getIntExtra("tag_id", 0));
        assertEquals("category", category.getStringExtra("type"));

        RecyclerView tags = card.findViewById(R.id.recyclerView);
        // A tag chip on the card opens the same screen with type "tag".
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("tag", started(TagListActivity.class.getName()).getStringExtra("type"));

        card.findViewById(R.id.iv_news_share).performClick();
        started(Intent.ACTION_CHOOSER);

        // The style switch sits beside the pager in its parent view.
        View change = ((View) pager.getParent()).findViewById(R.id.change_style);
        change.performClick();
        try {
            assertTrue(row(list, 0) instanceof ItemStyleListNews);
            // a row bound again to a post without categories drops the previous label and link
            ItemStyleListNews listRow = (ItemStyleListNews) row(list, 0);
            // The first item is copied through JSON with an empty category array and bound to the
            // row again.
            JsonObject post = new Gson().toJsonTree(((ListAdapter<?>) list.getAdapter()).getItems().get(0)).getAsJsonObject();
            post.add("category", new JsonArray());
            listRow.bindNews(new Gson().fromJson(post, NewsData.class), "");
            assertEquals("", ((TextView) listRow.findViewById(R.id.tv_news_cat)).getText().toString());
            listRow.findViewById(R.id.tv_news_cat).performClick();
            // Null from nextStarted within 300 ms means the emptied label starts nothing.
            assertNull(TestServer.nextStarted(app, 300));
        } finally {
            // Switches back to the card style even when an assertion inside the block fails.
            change.performClick();
        }
    }

    @Test
    public void videoTabPagesWithTheFeaturedVideoFirstAndOpensIt() {
        RecyclerView list = homeTab(1);
        assertTrue(TestServer.waitUntil(10000, () -> count(list, VideoData.class) == 10));
        // category 4 has 12 videos: the end of the list brings the rest
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(TestServer.waitUntil(10000, () -> count(list, VideoData.class) == 12));
        VideoData first = (VideoData) ((ListAdapter<?>) list.getAdapter()).getItems().get(0);
        // 2001 is the featured video and comes first in category 4's list.
        assertEquals(2001, first.getId());
        row(list, 0).performClick();
        assertEquals(2001, started(VideosDetailActivity.class.getName()).getIntExtra("detail_id", 0));
    }
}
