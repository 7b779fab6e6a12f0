/*
 * Drives a search tab that switches between recommendations, live suggestions, paged results and a
 * no-results view, all selected by an integer `uiState` held in the view model. Typed text flows
 * through an RxBinding stream into `onQueryTextChanged`, which asks the view model for
 * suggestions; a submit, suggestion tap or tag tap ends in `performSearch`, which resets paging
 * and requests the first page. View model LiveData feeds the private `on*` handlers, which refill
 * the lists the adapters were given and notify them. EventBus bookmark events update matching
 * result rows in place. `initData` must run after the view exists, and it registers with EventBus
 * only once `resultAdapter` is assigned.
 */
package com.tormevia.nmg.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.textChanges
import com.tormevia.nmg.R
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.activity.VideosDetailActivity
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.HotArticle
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.LotameHelper
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.SearchViewModel
import com.tormevia.nmg.widget.ItemStyleListNews
import com.tormevia.nmg.widget.ItemStyleListVideo
import com.tormevia.nmg.widget.SearchItemHot
import com.tormevia.nmg.widget.TopCropImageView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import app.net.type.BaseFragment
import app.misc.AppPrefs
import app.misc.DateFormatter
import app.ui.adapters.ListAdapter
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_search_auto.view.*
import kotlinx.android.synthetic.main.item_search_result.view.*
import kotlinx.android.synthetic.main.tab_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment that shows hot keywords, hot articles, suggestions and paged mixed news/video results,
 * with ad views placed among them. It handles the keyboard search action itself through
 * `onEditorAction`.
 */
class SearchPage : BaseFragment<SearchViewModel>(), TextView.OnEditorActionListener {

    /**
     * Backing list handed to `suggestionAdapter` as its items; `onSuggestions` fills it in place
     * so the adapter sees each new batch.
     */
    private val suggestions = mutableListOf<HotKeyword>()
    private var suggestionAdapter: ListAdapter<HotKeyword>? = null
    /**
     * Accumulates every loaded result page; `performSearch` empties it and `onSearchResults`
     * appends each page. It is the list handed to `resultAdapter` as its items.
     */
    private val results = mutableListOf<MixtureData>()
    /**
     * Assigned in `initData`; the EventBus handlers read it, which is why registration happens
     * after this is set.
     */
    private lateinit var resultAdapter: ListAdapter<MixtureData>

    /**
     * Built from the fragment's context on first access and cached from then on; it is null if
     * there is no context at that moment.
     */
    private val preferences by lazy {
        context?.let { AppPrefs(it) }
    }

    /**
     * Binds the fragment as lifecycle owner for each LiveData, so updates arrive only while the
     * fragment is active and stop when it is destroyed.
     */
    override fun initView() {
        viewModel.suggestionsLiveData.observe(this) {
            onSuggestions(it)
        }
        viewModel.uiState.observe(this) {
            onUiStateChanged(it)
        }
        viewModel.hotKeywords().observe(this) {
            onHotKeywords(it)
        }
        viewModel.hotArticles.observe(this) {
            onHotArticles(it)
        }
        viewModel.searchResults.observe(this) {
            onSearchResults(it)
        }
    }

    /**
     * Reloads the recommendation content on request, but only when no hot keywords are loaded, so
     * a page that already has data is not refetched. Both keywords and hot articles are reloaded
     * on the keyword check alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshSearchData(event: NmgMessageEvent.refreshSearchData) {

        if (viewModel.hotKeywords().value == null || viewModel.hotKeywords().value?.size == 0) {
            viewModel.loadKeywords()
            viewModel.loadHotArticles()
        }
    }

    /**
     * Finds the first result whose data type and id match the event, clears its bookmark and
     * redraws only that row. It stops at the first match, so a duplicate entry further down keeps
     * its old state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveCollect(event: NmgMessageEvent.RemoveCollect) {
        for (index in resultAdapter.items.withIndex()) {
            if (index.value is MixtureData) {
                if ((index.value as MixtureData).dataType == event.type && (index.value as MixtureData).id == event.detailId) {
                    (index.value as MixtureData).unBookmark()
                    resultAdapter.notifyItemChanged(index.index)
                    break
                }
            }
        }
    }

    /**
     * Mirror of `onRemoveCollect`: marks the first matching result as bookmarked and refreshes
     * just that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddCollect(event: NmgMessageEvent.AddCollect) {
        for (index in resultAdapter.items.withIndex()) {
            if (index.value is MixtureData) {
                if ((index.value as MixtureData).dataType == event.type && (index.value as MixtureData).id == event.detailId) {
                    (index.value as MixtureData).bookmark()
                    resultAdapter.notifyItemChanged(index.index)
                    break
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Pairs with the `register` at the end of `initData`, so events stop once the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only the keyboard's search action starts a search, but `true` is returned for every action,
     * so the editor never applies its own default handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch()
        }
        return true
    }

    /**
     * Wires input, both lists, paging, listeners and ads. It needs the inflated view, because
     * every synthetic view reference used here resolves against it.
     */
    @SuppressLint("CheckResult")
    override fun initData() {
        // RxBinding's `textChanges` emits the current text on subscribe, so the page starts in
        // state 0 (recommendations) when the box is empty. Each later edit switches to suggestions
        // or back to recommendations.
        et_search.textChanges()
            .subscribe(
                { onQueryTextChanged(it) },
                { onQueryError(it) }
            )

        et_search.setOnEditorActionListener(this)

        auto_recycleView.layoutManager = LinearLayoutManager(context)
        // Suggestion list without a footer; each row shows a keyword name.
        suggestionAdapter = ListAdapter<HotKeyword>(null).apply {
            items = suggestions
            hasFooter = false
            layoutId = com.sundaykiss.mobileapp.R.layout.item_search_auto
            onItemBind = { itemView, itemData, position ->
                itemView.tv_suggestion.text = itemData.name
            }

            // Tapping a suggestion puts its name into the box, moves the cursor to the end and
            // searches for it directly.
            onItemClick = { _, itemData ->
                et_search.setText(itemData.name)
                et_search.setSelection(et_search.text.toString().length)
                performSearch()
            }
        }
        auto_recycleView.adapter = suggestionAdapter

        result_recycleView.layoutManager = LinearLayoutManager(context)
        // Result list with a footer; `onSearchResults` turns the footer off when a page looks like
        // the last one.
        resultAdapter = ListAdapter<MixtureData>(null).apply {
            items = results
            hasFooter = true
            layoutId = com.sundaykiss.mobileapp.R.layout.item_search_result
            // Each row holds both a video layout and a news layout, and type `"video"` picks which
            // one is visible. Every field is set on every bind, so recycled rows never show stale
            // content.
            onItemBind = { itemView, itemData, position ->
                if (itemData.type == "video") {
                    itemView.video_detail.visibility = View.VISIBLE
                    itemView.news_detail.visibility = View.GONE

                    val videoDetail = itemView.video_detail
                    val adUnitId = getString(com.sundaykiss.mobileapp.R.string.ad_unit_id_list_banner)
                    if (itemData.type == "ad") {
                        if (itemData.publisherAdView == null) {
                            itemData.publisherAdView = AdManagerAdView(videoDetail.context)
                            val adView = itemData.publisherAdView
                            if (adView != null) {
                                adView.setAdSizes(AdSize(itemData.width, itemData.height))
                                adView.adUnitId = adUnitId

                                videoDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).removeAllViews()
                                videoDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).addView(adView)
                                val targets = itemData.targets
                                if (targets != null && targets.size > 0 && targets.size < 3) {
                                    if (targets.size == 1) {
                                        val adRequest =
                                            AdManager.createAdRequestBuilder()
                                                .addCustomTargeting(
                                                    targets[0].key,
                                                    targets[0].value
                                                )
                                                .build()
                                        adView.loadAd(adRequest)
                                    } else {
                                        val adRequest =
                                            AdManager.createAdRequestBuilder()
                                                .addCustomTargeting(
                                                    targets[0].key,
                                                    targets[0].value
                                                )
                                                .addCustomTargeting(
                                                    targets[1].key,
                                                    targets[1].value
                                                )
                                                .build()
                                        adView.loadAd(adRequest)
                                    }
                                } else {
                                    val adRequest =
                                        AdManager.createAdRequestBuilder().build()
                                    adView.loadAd(adRequest)
                                }
                            }
                        } else {
                            val parent = itemData.publisherAdView?.parent
                            if (parent is ViewGroup) {
                                parent.removeView(itemData.publisherAdView)
                            }

                            videoDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).removeAllViews()
                            videoDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).addView(itemData.publisherAdView)
                        }
                        videoDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).visibility = View.VISIBLE
                        videoDetail.findViewById<RelativeLayout>(R.id.list_style_view).visibility = View.GONE
                    } else {
                        videoDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).visibility = View.GONE
                        videoDetail.findViewById<RelativeLayout>(R.id.list_style_view).visibility = View.VISIBLE

                        // Non-ad video rows load the thumbnail, title and playlist name; tapping
                        // the playlist name goes to `ItemStyleListVideo.onMixtureVideoClick`.
                        Glide.with(videoDetail.context).load(itemData.thumbnail)
                            .into(videoDetail.findViewById<TopCropImageView>(R.id.iv_video_bg))
                        videoDetail.findViewById<TextView>(R.id.tv_video_title).text = itemData.title
                        videoDetail.findViewById<TextView>(R.id.tv_player_list_name).text = itemData.playlist_name

                        videoDetail.findViewById<TextView>(R.id.tv_player_list_name).setOnClickListener {
                            ItemStyleListVideo.onMixtureVideoClick(videoDetail, itemData, it)
                        }

                        // Shows the upload date as relative time through `DateFormatter`.
                        videoDetail.findViewById<TextView>(R.id.tv_video_info).text =
                            DateFormatter.formatRelativeTime(itemData.upload_date).toString()
                    }

                } else {
                    // Every non-video type, ads included, is drawn in the news layout.
                    itemView.video_detail.visibility = View.GONE
                    itemView.news_detail.visibility = View.VISIBLE

                    val newsDetail = itemView.news_detail
                    val adUnitId = getString(com.sundaykiss.mobileapp.R.string.ad_unit_id_list_banner)
                    // Ad rows carry their own ad view on the data item, so the ad is created and
                    // requested once and reused on later binds.
                    if (itemData.type != null && itemData.type == "ad") {
                        // First bind of this ad item: create the view, size it from the item,
                        // place it in the ad slot, then load it.
                        if (itemData.publisherAdView == null) {
                            itemData.publisherAdView = AdManagerAdView(newsDetail.context)
                            val adView = itemData.publisherAdView
                            if (adView != null) {
                                adView.setAdSizes(AdSize(itemData.width, itemData.height))
                                adView.adUnitId = adUnitId

                                newsDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).removeAllViews()
                                newsDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).addView(adView)
                                val targets = itemData.targets
                                // One or two targeting pairs are added to the request; with none,
                                // or with three or more (e.g. 3 targets), the request is built
                                // without any targeting.
                                if (targets != null && targets.size > 0 && targets.size < 3) {
                                    if (targets.size == 1) {
                                        val adRequest =
                                            AdManager.createAdRequestBuilder()
                                                .addCustomTargeting(
                                                    targets[0].key,
                                                    targets[0].value
                                                )
                                                .build()
                                        adView.loadAd(adRequest)
                                    } else {
                                        val adRequest =
                                            AdManager.createAdRequestBuilder()
                                                .addCustomTargeting(
                                                    targets[0].key,
                                                    targets[0].value
                                                )
                                                .addCustomTargeting(
                                                    targets[1].key,
                                                    targets[1].value
                                                )
                                                .build()
                                        adView.loadAd(adRequest)
                                    }
                                } else {
                                    val adRequest =
                                        AdManager.createAdRequestBuilder().build()
                                    adView.loadAd(adRequest)
                                }
                            }
                        } else {
                            // On a rebind the cached ad view may still sit in another recycled
                            // row. A View can have only one parent, so it is detached first, or
                            // `addView` would throw.
                            val parent = itemData.publisherAdView?.parent
                            if (parent is ViewGroup) {
                                parent.removeView(itemData.publisherAdView)
                            }

                            newsDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).removeAllViews()
                            newsDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).addView(itemData.publisherAdView)
                        }
                        // Ad rows show only the ad slot; the else branch reverses this for article
                        // rows.
                        newsDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).visibility = View.VISIBLE
                        newsDetail.findViewById<RelativeLayout>(R.id.list_style_view).visibility = View.GONE
                    } else {
                        newsDetail.findViewById<RelativeLayout>(R.id.rl_ad_view).visibility = View.GONE
                        newsDetail.findViewById<RelativeLayout>(R.id.list_style_view).visibility = View.VISIBLE

                        // Prefers `mainImage()` and falls back to the thumbnail when it is null.
                        if (itemData.mainImage() != null) {
                            Glide.with(newsDetail.context).load(itemData.mainImage())
                                .into(newsDetail.findViewById<TopCropImageView>(R.id.iv_news_bg))
                        } else {
                            Glide.with(newsDetail.context).load(itemData.thumbnail)
                                .into(newsDetail.findViewById<TopCropImageView>(R.id.iv_news_bg))
                        }

                        // Set both ways so a recycled row does not keep the video marker from a
                        // previous item.
                        newsDetail.findViewById<RelativeLayout>(R.id.video_indicator).visibility = if (itemData.hasVideo()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        newsDetail.findViewById<TextView>(R.id.tv_news_title).text = itemData.title

                        val categories = itemData.category
                        // With no categories the label and its link are cleared, so a recycled row
                        // drops the ones it last had.
                        if (categories != null && categories.isNotEmpty()) {
                            newsDetail.findViewById<TextView>(R.id.tv_news_cat).text = categories.first().name
                            newsDetail.findViewById<TextView>(R.id.tv_news_cat).setOnClickListener {
                                ItemStyleListNews.onMixtureCategoryClick(newsDetail, itemData, it)
                            }
                        } else {
                            newsDetail.findViewById<TextView>(R.id.tv_news_cat).text = ""
                            newsDetail.findViewById<TextView>(R.id.tv_news_cat).setOnClickListener(null)
                        }
                        // Publish time is shown relative to now through `DateFormatter`.
                        newsDetail.findViewById<TextView>(R.id.tv_news_time).text =
                            DateFormatter.formatRelativeTime(itemData.published_time)
                    }
                }
            }
            // Videos open the video detail screen with a one-element list holding this item's
            // video data. Everything else opens the news detail screen with the first category
            // name, or `""` when there is none.
            onItemClick = { _, itemData ->
                if (itemData.type == "video") {
                    VideosDetailActivity.launch(
                        requireContext(),
                        itemData.id,
                        itemData.title,
                        arrayListOf(itemData.videoData),
                        false
                    )
                } else {
                    val cat = if (itemData.category != null && itemData.category.isNotEmpty()) itemData.category.first().name else ""
                    NewsDetailActivity.launch(requireContext(), itemData.id, cat, 0)
                }
            }
        }
        // Paging: `onScrolled` records the last visible position, and when scrolling stops on the
        // final adapter position, the next page is requested for the current text. For example,
        // with 21 items, stopping with position 20 visible triggers a load.
        result_recycleView.adapter = resultAdapter

        // load the next page once the list comes to rest on its last item
        result_recycleView.setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Updated on every scroll callback; only read when the scroll state becomes idle.
            var lastVisiblePosition = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ((lastVisiblePosition + 1) == result_recycleView.adapter?.itemCount) {
                        viewModel.searchArticles(et_search.text.toString())
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The cast holds because `result_recycleView` was given a `LinearLayoutManager`
                // above.
                lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        })

        // clear button
        iv_clear_search.setOnClickListener { onClearClick(it) }
        // keywords
        mflowlayout.setOnTagClickListener { view, position, parent ->
            onTagClick(view, position, parent)
        }
        // back to home page button
        btn_browser.setOnClickListener { onBrowserClick(it) }

        // A stored ad config, when present and non-empty, sets the recommendation banner's size.
        // Otherwise the banner keeps its existing sizes.
        val adDataJson = preferences?.adSearchDataJson
        if (adDataJson != null && !adDataJson.isEmpty()) {
            val type = object : TypeToken<AdData>() {}.type
            val adData = Gson().fromJson<AdData>(adDataJson, type)

            publisherAdView.setAdSizes(AdSize(adData.width, adData.height))
        }
        // Both banners are requested on every `initData`, without targeting.
        val adRequest = AdManager.createAdRequestBuilder().build()
        publisherAdView.loadAd(adRequest)

        val adRequest2 = AdManager.createAdRequestBuilder().build()
        resultAdView.loadAd(adRequest2)

        // Done last, after `resultAdapter` is assigned, because the bookmark handlers read it as
        // soon as events can be delivered.
        EventBus.getDefault().register(this)
    }

    /**
     * Empty text (null or `""`) hides the clear button and shows recommendations. Any text shows
     * the button, switches to the suggestion view and requests suggestions for the exact text,
     * spaces included.
     */
    private fun onQueryTextChanged(query: CharSequence?) {
        val isEmpty = query.isNullOrEmpty()
        if (isEmpty) {
            iv_clear_search.visibility = View.GONE
            viewModel.uiState.value = 0 // recommendations
        } else {
            iv_clear_search.visibility = View.VISIBLE
            viewModel.uiState.value = 1 // suggestions

            viewModel.loadSuggestions(query.toString())
        }
    }

    /**
     * A null list is ignored and the previous suggestions stay; otherwise the backing list is
     * replaced in place and the adapter is fully refreshed.
     */
    private fun onSuggestions(list: List<HotKeyword>?) {
        list?.let {
            suggestions.clear()
            suggestions.addAll(it)
            suggestionAdapter?.notifyDataSetChanged()
        }
    }

    private fun onQueryError(t: Throwable) {

    }

    private fun onClearClick(view: View) {
        // Emptying the box fires `textChanges`, which then hides this button and switches back to
        // recommendations.
        et_search.setText("")
    }

    /**
     * Logs the tag selection, copies the tapped keyword into the box with the cursor at the end
     * and searches. Returning true marks the click as handled.
     */
    private fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {

        TrackingManager.instance.trackPageViewObject("hot_search_select", pageView = this)
        et_search.setText(mflowlayout.adapter.getItem(position) as String)
        et_search.setSelection(et_search.text.toString().length)
        performSearch()

        return true
    }

    /**
     * Leaves search by posting an event for another component to open the home page.
     */
    private fun onBrowserClick(view: View) {
        EventBus.getDefault().post(NmgMessageEvent.OpenHomePage())
    }

    /**
     * Starts a fresh search from the box's text, page 0.
     */
    private fun performSearch() {
        // Text that is only spaces, e.g. `"   "`, does nothing; otherwise the untrimmed text is
        // what gets searched.
        if (et_search.text.toString().trim().isEmpty()) {
            return
        }

        val connectivityManager = context!!.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        val activeNetInfo = connectivityManager.activeNetworkInfo

        // With no active or available network, only a toast is shown and the current results are
        // left untouched.
        if (activeNetInfo == null || !activeNetInfo.isAvailable) {
            Toast.makeText(context!!, "尚未連接網絡，點擊重試", Toast.LENGTH_LONG).show()
        } else {

            context?.let {
                val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(et_search.windowToken, 0)
            }


            search_progress_loading.visibility = View.VISIBLE
            // The list is emptied without notifying the adapter; the redraw comes when
            // `onSearchResults` appends the first page and calls `notifyDataSetChanged`.
            results.clear()
            viewModel.page = 0
            viewModel.uiState.value = 2 // results

            val query = et_search.text.toString()
            viewModel.searchArticles(query)

            //lotame
            LotameHelper.getInstance().addBehavior(arrayOf("Search", query))
            // Records a `"Search"` behavior with the query and flushes it right away.
            LotameHelper.getInstance().flushBehaviors()

        }
    }

    /**
     * Rebuilds the hot-article list from scratch on each update, numbering rows from 1 in list
     * order; e.g. three articles are labelled 1, 2, 3. Each row's click passes the article id to
     * `SearchItemHot.onHotItemClick`.
     */
    private fun onHotArticles(list: List<HotArticle>?) {
        list?.let {

            ll_search_hot_items.removeAllViews()
            var pos = 1
            for (item in it) {
                val hotItem = context?.let { SearchItemHot(it, null) }
                if (hotItem != null) {
                    val id = item.id
                    val title = item.title
                    hotItem.findViewById<TextView>(R.id.tv_pos).text = pos.toString()
                    hotItem.findViewById<TextView>(R.id.tv_hot).text = title

                    hotItem.setOnClickListener {
                        SearchItemHot.onHotItemClick(hotItem, id, it)
                    }
                }
                pos ++
                ll_search_hot_items.addView(hotItem)
            }
        }
    }

    /**
     * Turns keywords into their names and installs a new `TagListAdapter` on the flow layout.
     * `onTagClick` reads tag text back from that adapter by position.
     */
    private fun onHotKeywords(list: List<HotKeyword>?) {
        list?.let {
            val names = mutableListOf<String>()
            for (item in it) {
                names.add(item.name)
            }

            // keywords
            mflowlayout.adapter = TagListAdapter(names)
        }
    }

    /**
     * Handles each result page. An empty or null first page switches to the no-results view; any
     * non-null list hides the spinner, is appended to `results` and redraws the list.
     */
    private fun onSearchResults(list: List<MixtureData>?) {
        // The `page == 0` check limits the no-results view to the first page, so an empty later
        // page leaves the loaded results showing.
        if ((list == null || list.isEmpty()) && viewModel.page == 0) {
            viewModel.uiState.value = 3 // no results
        }

        // A page shorter than 20 items is taken as the last one and the footer is hidden, e.g. 20
        // results show it, 19 remove it.
        if (list == null || list.isEmpty() || list.size < 20) {
            resultAdapter.hasFooter = false
        } else {
            resultAdapter.hasFooter = true
        }

        // A null list leaves the spinner and the results as they were.
        list?.let {
            search_progress_loading.visibility = View.GONE
            results.addAll(it)
            result_recycleView.adapter?.notifyDataSetChanged()
        }

        // Reports a page view per result delivery, path built from the trimmed query, e.g. `"ab"`
        // becomes `/search/ab`.
        val query = et_search.text.toString().trim()
        if (query.isNotEmpty()) {
            val page = String.format("/search/%s",query)
            TrackingManager.instance.trackPageView( page, "search",null)
        }

    }

    /**
     * Maps the state number to exactly one visible section. The top banner shows only with
     * recommendations (0); 1 is suggestions, 2 results, 3 no results. Null or any other value
     * leaves visibility unchanged.
     */
    private fun onUiStateChanged(it: Int?) {
        when (it) {
            // recommendations
            0 -> {
                sl_search_recommend.visibility = View.VISIBLE
                publisherAdView.visibility = View.VISIBLE

                rl_auto.visibility = View.GONE
                rl_result.visibility = View.GONE
                rl_no_result.visibility = View.GONE
            }
            // suggestions
            1 -> {
                sl_search_recommend.visibility = View.GONE
                publisherAdView.visibility = View.GONE

                rl_auto.visibility = View.VISIBLE
                rl_result.visibility = View.GONE
                rl_no_result.visibility = View.GONE
            }
            // results
            2 -> {
                sl_search_recommend.visibility = View.GONE
                publisherAdView.visibility = View.GONE

                rl_auto.visibility = View.GONE
                rl_result.visibility = View.VISIBLE
                rl_no_result.visibility = View.GONE
            }
            // no results
            3 -> {
                sl_search_recommend.visibility = View.GONE
                publisherAdView.visibility = View.GONE

                rl_auto.visibility = View.GONE
                rl_result.visibility = View.GONE
                rl_no_result.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Identity, layout and view-model class that `BaseFragment` reads for this page.
     */
    override fun getName(): String = "search"

    override fun getLayoutId(): Int = com.sundaykiss.mobileapp.R.layout.tab_search

    override fun getDescription(): String = "/search"

    override fun getViewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    /**
     * Tag adapter for the hot-keyword flow layout; the fragment's context is used to inflate each
     * tag.
     */
    inner class TagListAdapter : TagAdapter<String>{

        constructor( datas: List<String> ): super(datas)

        /**
         * Inflates one tag per keyword. The cast requires `item_search_tag` to have a `TextView`
         * as its root, since the keyword is written to it directly.
         */
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            val tag = t

            return LayoutInflater.from(context)
                .inflate(com.sundaykiss.mobileapp.R.layout.item_search_tag, parent, false).apply {
                    (this as TextView).text = tag
                }
        }
    }
}
