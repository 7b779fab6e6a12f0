/*
 * Shows the user's bookmarked posts and videos in a RecyclerView. initView wires a ListAdapter
 * over the collects list, observes the view model's datas and registers for EventBus events. Each
 * result from datas replaces the whole list through onCollects, which also hides the spinner and
 * switches the empty view. Bookmark add, remove and refresh events all call loadDatas, and the new
 * result comes back through the same observer. The EventBus registration made in initView is
 * undone in onDestroy.
 */
package com.tormevia.nmg.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.type.BaseFragment
import app.ui.adapters.ListAdapter
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.activity.VideosDetailActivity
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.viewmodel.CollectViewModel
import kotlinx.android.synthetic.main.item_search_result.view.*
import kotlinx.android.synthetic.main.tab_collect.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The bookmarks tab: the saved posts and videos, reloaded whenever a bookmark is added or removed.
 */
class CollectPage : BaseFragment<CollectViewModel>() {

    /**
     * Only onCollects changes this list: it clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private val collects = ArrayList<MixtureData>()
    private lateinit var adapter: ListAdapter<MixtureData>

    override fun getLayoutId(): Int = R.layout.tab_collect

    override fun getViewModelClass(): Class<CollectViewModel> = CollectViewModel::class.java

    override fun getName(): String = "collect"

    override fun getDescription(): String = "/bookmarks"

    override fun initData() {
    }

    override fun initView() {
        recycleView.layoutManager = LinearLayoutManager(context)
        adapter = ListAdapter<MixtureData>(collects).apply {
            layoutId = R.layout.item_search_result
            // One row layout holds both a video view and a news view, and only the one matching
            // dataType is shown, so a row reused from the other kind still shows correctly.
            onItemBind = { itemView, item, _ ->
                val isVideo = item.dataType == "video"
                itemView.video_detail.visibility = if (isVideo) View.VISIBLE else View.GONE
                itemView.news_detail.visibility = if (isVideo) View.GONE else View.VISIBLE
                if (isVideo) {
                    HomeTabFragment.bindVideo(itemView.video_detail, item.videoData, getString(R.string.ad_unit_id_list_banner))
                } else {
                    itemView.news_detail.bindNews(item.newsData, getString(R.string.ad_unit_id_list_banner))
                }
            }
            onItemClick = { _, item -> openItem(item) }
        }
        recycleView.adapter = adapter
        progress_loading.visibility = View.VISIBLE
        // The first read of datas starts the loading.
        viewModel.datas.observe(viewLifecycleOwner) { onCollects(it) }
        collectAdView.loadAd(AdManager.createAdRequestBuilder().build())
        // initView can run again when the view is recreated, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A null list counts as empty: the old rows are cleared and the empty view appears.
     */
    private fun onCollects(list: List<MixtureData>?) {
        progress_loading.visibility = View.GONE
        collects.clear()
        list?.let { collects.addAll(it) }
        adapter.notifyDataSetChanged()
        rl_empty.visibility = if (collects.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * An error only hides the spinner, so the current rows and the empty view stay as they were.
     */
    override fun onErrorCode(code: String) {
        progress_loading?.visibility = View.GONE
    }

    private fun openItem(item: MixtureData) {
        if (item.dataType == "video") {
            // The bookmarked video goes in as video_data, so VideosDetailActivity plays it without
            // fetching it by id, and false keeps the playlist closed.
            VideosDetailActivity.launch(requireContext(), item.id, item.title, arrayListOf(item.videoData), false)
        } else {
            // Items without a category open with an empty category name.
            NewsDetailActivity.launch(requireContext(), item.id, item.category.firstOrNull()?.name ?: "", 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddCollect(event: NmgMessageEvent.AddCollect) {
        viewModel.loadDatas()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveCollect(event: NmgMessageEvent.RemoveCollect) {
        viewModel.loadDatas()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCollectPage(event: NmgMessageEvent.RefreshCollectPage) {
        viewModel.loadDatas()
    }
}
