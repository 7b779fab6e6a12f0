/*
 * Robolectric test of MainActivity's second tab. It bookmarks posts for this device straight at
 * TestServer, opens the tab and checks the list order and which detail screen each row opens. It
 * then posts an AddCollect event to make the tab reload, and finally detaches and reattaches the
 * fragment to check that an error shows exactly one toast.
 */
package com.tormevia.nmg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.ListAdapter;

import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.activity.NewsDetailActivity;
import com.tormevia.nmg.activity.VideosDetailActivity;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NmgMessageEvent;
import com.tormevia.nmg.net.BaseRepository;
import com.tormevia.nmg.net.RetrofitClient;


import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Collect tab of MainActivity: this device's bookmarks, reloaded on the bookmark events. */
@RunWith(RobolectricTestRunner.class)
public class CollectPageTest {
    @BeforeClass
    public static void server() {
        // Must run before MainActivity is built, so the tab loads from TestServer.
        TestServer.use();
    }

    /** Bookmarks a post for this device straight at the server, as the article screen does. */
    private static void bookmark(int id) throws Exception {
        // The device token is sent as a query parameter, with no request body.
        TestServer.body("POST", "bookmarks/posts/" + id + "?device_token=" + RetrofitClient.INSTANCE.getDeviceToken(), null);
    }

    /**
     * Waits up to 2 s for the next started screen, checks its class and returns its "detail_id",
     * or 0 if the extra is missing.
     */
    private static int opened(Class<?> activity) {
        Intent open = TestServer.nextStarted(RuntimeEnvironment.getApplication(), 2000);
        assertEquals(activity.getName(), open.getComponent().getClassName());
        return open.getIntExtra("detail_id", 0);
    }

    @Test
    public void collectTabListsTheBookmarksAndOpensOne() throws Exception {
        bookmark(1001);
        bookmark(2005);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the second tab without animation, so its fragment is current right away.
        main.<ViewPager>findViewById(R.id.mainViewPage).setCurrentItem(1, false);
        RecyclerView list = main.currentFragment().requireView().findViewById(R.id.recycleView);
        ListAdapter<?> adapter = (ListAdapter<?>) list.getAdapter();
        assertTrue(TestServer.waitUntil(10000, () -> adapter.getItemCount() == 2));
        // the newest bookmark comes first
        assertEquals(2005, ((MixtureData) adapter.getItems().get(0)).getId());
        // Item 2005 is a video in the server data, so its row opens the video screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2005, opened(VideosDetailActivity.class));

        bookmark(1007);
        // The event makes the tab load again; 1007 is then the newest of three bookmarks and comes
        // first.
        EventBus.getDefault().post(new NmgMessageEvent.AddCollect(1007, "post"));
        assertTrue(TestServer.waitUntil(10000, () -> adapter.getItemCount() == 3));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // 1007 is a post, so its row opens the article screen.
        assertEquals(1007, opened(NewsDetailActivity.class));

        // the tab's view made again still shows an error once
        CollectPage page = (CollectPage) main.currentFragment();
        // detach then attach with commitNow recreates the fragment's view at once, on the same
        // fragment and view model.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        // Counting from the current total shows the error produced exactly one toast; a second
        // observer left from the old view would add two.
        int toasts = ShadowToast.shownToastCount();
        page.getViewModel().getErrorData().setValue(new BaseRepository.ErrorMessageException("失敗"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
