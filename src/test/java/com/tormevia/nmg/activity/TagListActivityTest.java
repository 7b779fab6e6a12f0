/*
 * Robolectric test that starts TagListActivity through its static starter for tag 101 and checks
 * it against the data TestServer serves. It waits for the first page of posts, checks the banner
 * against the ad size stored in preferences, scrolls to the end to load the rest, then taps the
 * first row. Waits use TestServer.waitUntil with a timeout in milliseconds, which returns whether
 * its condition became true.
 */
package com.tormevia.nmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.ListAdapter;

import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.model.NewsData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TagListActivity as a card's tag opens it: the tag's posts in pages, its banner, a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class TagListActivityTest {
    /**
     * Runs once before any activity of this class is built, so the screens created below send
     * their requests to TestServer.
     */
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    /**
     * Counts rows whose type is not "ad", so interleaved ads don't change the count: ten posts and
     * one ad give 10. Every item is cast to NewsData, so any other item type would throw
     * ClassCastException.
     */
    private static long posts(ListAdapter<?> adapter) {
        return adapter.getItems().stream().filter(it -> !"ad".equals(((NewsData) it).getType())).count();
    }

    @Test
    public void tagListPagesThroughTheTagsPostsAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        // The banner takes its size from this stored JSON; the assertion below divides the pixel
        // height by density to get back the 50.
        NmgApplication.getInstance().getPreferences().setAdListDataJson("{\"width\":320,\"height\":50}");
        // A bare Activity is enough to launch from; nextStarted then picks up the starter's intent
        // within 1000 ms, and launch builds the screen from it.
        TagListActivity.startTagActivity(Robolectric.setupActivity(Activity.class), 101, "香港", "tag");
        TagListActivity tags = TestServer.<TagListActivity>launch(TestServer.nextStarted(app, 1000)).get();
        assertEquals("香港", tags.<TextView>findViewById(R.id.tv_title).getText().toString());
        RecyclerView list = tags.findViewById(R.id.recycleView);
        ListAdapter<?> adapter = (ListAdapter<?>) list.getAdapter();
        assertTrue(TestServer.waitUntil(10000, () -> posts(adapter) == 10));
        // the banner slot holds an ad of the stored size
        assertEquals(50, tags.findViewById(R.id.publisherAdView).getHeight() / (int) tags.getResources().getDisplayMetrics().density);

        // tag 101 has 12 posts: the end of the list brings the rest
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        // 12 is the first page of 10 plus the remaining 2 posts.
        assertTrue(TestServer.waitUntil(10000, () -> posts(adapter) == 12));

        list.scrollToPosition(0);
        // A condition that is never true turns waitUntil into a 200 ms pause, so the list can lay
        // out row 0 after the jump; without it the view holder below can be null.
        TestServer.waitUntil(200, () -> false);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        Intent open = TestServer.nextStarted(app, 2000);
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 has to be a post rather than an ad, since its id is compared with the "detail_id"
        // extra.
        assertEquals(((NewsData) adapter.getItems().get(0)).getId(), open.getIntExtra("detail_id", 0));
    }
}
