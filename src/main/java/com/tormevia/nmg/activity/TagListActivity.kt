/*
 * Shows a growing list of news for one tag, opened through startTagActivity, which logs a
 * tag_click event and passes the tag id and name as extras. initView builds a ListAdapter over
 * newsList and stores the tag id in viewModel.page. It then observes viewModel.listData, sizes the
 * banner from stored ad JSON, and asks for the first page with loadDatas. Stopping a scroll with
 * the last row visible calls loadMoreDatas. Each emitted page is appended to newsList, and a page
 * under 20 items turns the list footer off.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.misc.AppPrefs
import app.ui.adapters.ListAdapter
import com.google.android.gms.ads.AdSize
import com.google.gson.Gson
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.NewsViewModel
import com.tormevia.nmg.widget.ItemStyleListNews
import kotlinx.android.synthetic.main.activity_tag_list.*

class TagListActivity: BaseViewModelActivity<NewsViewModel>() {
    // Built on first use, which happens in initView.
    private val preferences by lazy {AppPrefs(this)}
    // Assigned in initView before listData is observed, so onNewsLoaded always finds it set.
    private lateinit var adapter: ListAdapter<NewsData>
    // Backing list shared with the adapter; onNewsLoaded appends each page to it and nothing here
    // clears it, so pages accumulate.
    private val newsList = ArrayList<NewsData>()

    companion object {
        @JvmStatic
        fun startTagActivity(
            context: Context,
            tag_id: Int,
            name: String,
            type: String
        ) {
            // Records the click with the tag name before the activity is started.
            TrackingManager.instance.trackEvent("tag_click", Bundle().apply {
                putString("tag_name", name)
            })
            val intent = Intent(context, TagListActivity::class.java)
            // initView reads tag_id and tag_name back, and getDescription reads tag_name, so these
            // keys must match those reads.
            intent.putExtra("tag_id", tag_id)
            intent.putExtra("tag_name", name)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    // Builds a path from the tag name, e.g. a name of music gives /tag/music; with no intent or an
    // empty name it returns an empty string.
    override fun getDescription(): String {
        if (intent == null) {
            return ""
        }
        val tagName = intent.getStringExtra("tag_name")
        if (tagName.isNullOrEmpty()) {
            return ""
        }
        return "/tag/%s".format(tagName)
    }

    override fun getName(): String {
        return "tag_page"
    }

    override fun getViewModelClass(): Class<NewsViewModel> {
        return NewsViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tag_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        rl_share.visibility = View.INVISIBLE
        rl_back.setOnClickListener(::onBackClick)

        progress_loading.visibility = View.VISIBLE

        // A missing extra gives 0; the tag id reaches the view model through its page field before
        // the first load.
        val tagId = intent.getIntExtra("tag_id", 0)
        viewModel.page = tagId
        val tagName = intent.getStringExtra("tag_name")
        // Without a name the title keeps the text it already has.
        if (tagName != null) {
            tv_title.text = tagName
        }

        recycleView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Because the adapter wraps newsList itself, items that onNewsLoaded appends show after
        // notifyDataSetChanged; the footer starts on and is turned off by a short page.
        adapter = ListAdapter<NewsData>(newsList).apply {
                hasFooter = true
                onItemBind = { itemView, itemData, index ->
                    if (itemView is ItemStyleListNews) {
                        // Only rows of type ItemStyleListNews are bound here, with the news item
                        // and the list banner ad unit id.
                        itemView.bindNews(itemData, getString(R.string.ad_unit_id_list_banner))
                    }
                }
                onItemClick = { _, itemData ->
                    // ad items are not opened as articles
                    if (itemData.type != "ad") {
                        // Uses the first category's name, or an empty string when there is none.
                        val categoryName = if (itemData.category.isNullOrEmpty()) {
                            ""
                        } else {
                            itemData.category.first().name
                        }
                        NewsDetailActivity.launch(this@TagListActivity, itemData.id, categoryName, 0)
                    }
                }
            }
        recycleView.adapter = adapter
        recycleView.setOnScrollListener(object : RecyclerView.OnScrollListener(){
            // Set by onScrolled on each scroll; it starts at 0, so an idle event before any scroll
            // compares the item count with 1.
            private var lastVisiblePosition: Int? = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // load the next page once scrolling stops at the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, with 20 items this loads more once position 19 is visible.
                    val shownCount = lastVisiblePosition!! + 1
                    // This matches only when the very last adapter position is visible; a null
                    // adapter never matches.
                    if (recycleView.adapter?.itemCount == shownCount) {
                        viewModel.loadMoreDatas()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // the last visible row: the next page loads once the end is on screen
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            }
        })

        val newsLiveData = viewModel.listData
        // Bound to this activity's lifecycle, so pages are delivered only while it is active.
        newsLiveData.observe(this, ::onNewsLoaded)

        // When stored ad JSON exists, the banner takes its width and height before the request
        // below; otherwise setAdSizes is not called.
        val adListDataJson = preferences.adListDataJson
        if (!adListDataJson.isNullOrEmpty()) {
            val adData:AdData = Gson().fromJson(adListDataJson, AdDataTypeToken().type)
            publisherAdView.setAdSizes(AdSize(adData.width, adData.height))
        }

        val adRequest = AdManager.createAdRequestBuilder().build()
        publisherAdView.loadAd(adRequest)

        // Requested after the observer is registered, so the first page reaches onNewsLoaded.
        viewModel.loadDatas()
    }

    private fun onNewsLoaded(list: List<NewsData>?) {
        // The spinner hides on every emission, including a null or empty one.
        progress_loading.visibility = View.GONE
        // a short page means there is nothing more to load
        if (list == null || list.isEmpty() || list.size < 20) {
            adapter.hasFooter = false
        }
        // A null list only turns the footer off and keeps the current rows; otherwise the page is
        // appended, e.g. a 20-item page after 20 rows gives 40.
        if (list != null) {
            newsList.addAll(list)
            recycleView.adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
    }
}
