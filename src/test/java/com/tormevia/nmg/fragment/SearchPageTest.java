/*
 * Robolectric tests of MainActivity's search tab against TestServer. Before each test a new
 * MainActivity is built, the search radio button is tapped, and the tab's view and search box are
 * kept in fields for the helpers. The helpers wait for rows to be laid out and pick up started
 * intents. A search is run by filling the box and sending the keyboard's search action. After each
 * test the activity is paused, stopped and destroyed.
 */
package com.tormevia.nmg.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.ListAdapter;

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
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NmgMessageEvent;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    // Not a static block: surefire loads the class without initializing it, so that would run after Robolectric
    // has built the Application (pointed at the default server) when this class runs first in the JVM.
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    /**
     * Set in openSearchTab before each test; the helpers read page and box, so they work only
     * after it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View page;
    private EditText box;

    @Before
    public void openSearchTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rbSearch).performClick();
        page = main.currentFragment().getView();
        box = page.findViewById(R.id.et_search);
        // Clears intents recorded while setting up, so started() sees only those the test itself
        // causes.
        shadowOf((Application) NmgApplication.getInstance()).clearNextStartedActivities();
    }

    @After
    public void close() {
        // Takes the activity to the end of its life so the next test starts from a new
        // MainActivity.
        controller.pause().stop().destroy();
    }

    private View view(int id) {
        return page.findViewById(id);
    }

    private RecyclerView list(int id) {
        return page.findViewById(id);
    }

    /** The row at position, once the list has laid it out. */
    private View row(int listId, int position) {
        RecyclerView list = list(listId);
        // Waits up to 10 s for the row to be laid out; without it the holder can be null.
        assertTrue(TestServer.waitUntil(10000, () -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started() {
        // Returns null if nothing starts within 3 s.
        return TestServer.nextStarted(NmgApplication.getInstance(), 3000);
    }

    private void search(String query) {
        box.setText(query);
        // Sends the keyboard's search action, as pressing search on the keyboard does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchTabShowsHotListsSuggestionsAndResults() {
        TagFlowLayout keywords = (TagFlowLayout) view(R.id.mflowlayout);
        LinearLayout hot = (LinearLayout) view(R.id.ll_search_hot_items);
        // Keyword chips and the hot list arrive from the server separately, so the wait covers
        // both.
        assertTrue(TestServer.waitUntil(10000, () -> keywords.getChildCount() > 0 && hot.getChildCount() > 0));
        assertEquals(View.VISIBLE, view(R.id.sl_search_recommend).getVisibility());
        // The hot list shows ranks starting at 1.
        assertEquals("1", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_pos)).getText().toString());
        hot.getChildAt(0).performClick();
        Intent article = started();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The opened article's id is above 1000, as the server data has it.
        assertTrue(article.getIntExtra("detail_id", 0) > 1000);

        box.setText("香港");
        // Typing alone shows the suggestion list and the clear icon before any search.
        assertEquals(View.VISIBLE, view(R.id.rl_auto).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_clear_search).getVisibility());
        // Tapping a suggestion runs a search, and the result list replaces the suggestions.
        row(R.id.auto_recycleView, 0).performClick();
        assertEquals(View.VISIBLE, view(R.id.rl_result).getVisibility());
        assertTrue(box.getText().toString().contains("香港"));
        View result = row(R.id.result_recycleView, 0);
        result.performClick();
        assertEquals(NewsDetailActivity.class.getName(), started().getComponent().getClassName());
        result.findViewById(R.id.tv_news_cat).performClick();
        assertEquals(TagListActivity.class.getName(), started().getComponent().getClassName());
        // the row bound again to a post without categories drops the label and its link
        ListAdapter<MixtureData> adapter = (ListAdapter<MixtureData>) list(R.id.result_recycleView).getAdapter();
        JsonObject post = new Gson().toJsonTree(adapter.getItems().get(0)).getAsJsonObject();
        post.add("category", new JsonArray());
        List<MixtureData> items = new ArrayList<>(adapter.getItems());
        // Row 0 is swapped for a copy with an empty category array, put into a new list and given
        // to the adapter.
        items.set(0, new Gson().fromJson(post, MixtureData.class));
        adapter.setItems(items);
        // A 300 ms pause lets the list bind the replaced row.
        TestServer.waitUntil(300, () -> false);
        TextView category = row(R.id.result_recycleView, 0).findViewById(R.id.tv_news_cat);
        assertEquals("", category.getText().toString());
        category.performClick();
        // Null within 300 ms shows the empty label starts nothing.
        assertNull(TestServer.nextStarted(NmgApplication.getInstance(), 300));

        // Clearing empties the box and brings back the recommendations.
        view(R.id.iv_clear_search).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.sl_search_recommend).getVisibility());
    }

    @Test
    public void resultsLoadTheNextPageAtTheEndAndFollowBookmarkEvents() {
        // The query "的" returns more than one page of 20 results.
        search("的"); // more than one page of 20 results
        RecyclerView results = list(R.id.result_recycleView);
        ListAdapter<MixtureData> adapter = (ListAdapter<MixtureData>) results.getAdapter();
        // 21 is 20 results plus the loading footer row.
        assertTrue(TestServer.waitUntil(10000, () -> adapter.getItemCount() == 21)); // with the loading footer
        // Position 20 is the footer; reaching it loads the next page.
        results.smoothScrollToPosition(20);
        assertTrue(TestServer.waitUntil(10000, () -> adapter.getItems().size() > 20));
        List<MixtureData> items = adapter.getItems();
        // No id may repeat across the two pages; a duplicate makes the distinct count smaller than
        // the list.
        assertEquals(items.size(), items.stream().mapToInt(MixtureData::getId).distinct().count());
        // Once the last page arrives the footer goes, so the row count equals the item count, e.g.
        // 25 items and 25 rows.
        assertEquals(items.size(), adapter.getItemCount()); // the last page drops the footer

        MixtureData first = items.get(0);
        // The bookmark flag is checked right after each post, so the matching item must be updated
        // before post returns.
        EventBus.getDefault().post(new NmgMessageEvent.AddCollect(first.getId(), first.getDataType()));
        assertEquals(1, first.getBookmark());
        EventBus.getDefault().post(new NmgMessageEvent.RemoveCollect(first.getId(), first.getDataType()));
        assertEquals(0, first.getBookmark());
    }

    @Test
    public void keywordChipSearchesAndAVideoResultOpensTheVideo() {
        TagFlowLayout keywords = (TagFlowLayout) view(R.id.mflowlayout);
        assertTrue(TestServer.waitUntil(10000, () -> keywords.getChildCount() > 0));
        int chip = 0;
        while (!"咖啡".equals(keywords.getAdapter().getItem(chip))) chip++;
        keywords.getChildAt(chip).performClick();
        // A chip fills the box with its keyword and runs the search.
        assertEquals("咖啡", box.getText().toString());
        RecyclerView results = list(R.id.result_recycleView);
        assertTrue(TestServer.waitUntil(10000, () -> results.getAdapter().getItemCount() > 0));
        List<MixtureData> items = ((ListAdapter<MixtureData>) results.getAdapter()).getItems();
        int video = 0;
        while (!"video".equals(items.get(video).getType())) video++;
        row(R.id.result_recycleView, video).performClick();
        Intent opened = started();
        assertEquals(VideosDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(items.get(video).getId(), opened.getIntExtra("detail_id", 0));
    }

    @Test
    public void noResultShowsTheEmptyViewAndGoesBackHome() {
        search("查無此字zq");
        // Results arrive asynchronously, so the empty view is polled for.
        assertTrue(TestServer.waitUntil(10000, () -> view(R.id.rl_no_result).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(R.id.rl_result).getVisibility());
        view(R.id.btn_browser).performClick();
        // The browse button switches MainActivity back to the home tab and checks its radio
        // button.
        assertTrue(TestServer.waitUntil(1000, () -> main.currentFragment() instanceof HomePage));
        assertTrue(((RadioButton) main.findViewById(R.id.rbHome)).isChecked());
    }

    @Test
    public void blankQueryIsNotSearched() {
        // Spaces only, so the query is blank after trimming.
        search("   ");
        TestServer.waitUntil(1000, () -> false);
        assertEquals(View.VISIBLE, view(R.id.rl_auto).getVisibility());
        // Page 0 means no result page was requested for the blank query.
        assertEquals(0, ((SearchPage) main.currentFragment()).viewModel.getPage());
        // Clearing the box brings back the recommendations and hides the clear icon.
        box.setText("");
        assertEquals(View.VISIBLE, view(R.id.sl_search_recommend).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_clear_search).getVisibility());
    }
}
