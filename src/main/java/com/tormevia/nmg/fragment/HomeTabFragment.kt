package com.tormevia.nmg.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.misc.DateFormatter
import app.net.type.BaseFragment
import app.ui.adapters.ListAdapter
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.Target
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.viewmodel.HomeTabVideoViewModel
import com.tormevia.nmg.viewmodel.HomeTabViewModel
import com.tormevia.nmg.viewmodel.NewsViewModel
import com.tormevia.nmg.viewmodel.VideoViewModel
import com.tormevia.nmg.widget.ItemNews
import com.tormevia.nmg.widget.ItemStyleListNews
import com.tormevia.nmg.widget.ItemStyleListVideo
import com.tormevia.nmg.widget.ItemVideo
import kotlinx.android.synthetic.main.fragment_home_tab.*
import org.greenrobot.eventbus.EventBus

/**
 * One category of the home page: its posts (or videos, with the featured video on top) in pages,
 * pull to refresh, the next page when the list is scrolled to its end.
 */
class HomeTabFragment : BaseFragment<HomeTabViewModel<Any>>() {

    private val items = ArrayList<Any>()
    private lateinit var adapter: ListAdapter<Any>
    private var loading = false
    private var featured: VideoData? = null

    val categoryId get() = arguments?.getInt(ARG_ID) ?: 0
    val categoryName get() = arguments?.getString(ARG_NAME) ?: ""
    private val isVideo get() = arguments?.getBoolean(ARG_VIDEO) ?: false

    override fun getLayoutId(): Int = R.layout.fragment_home_tab

    @Suppress("UNCHECKED_CAST")
    override fun getViewModelClass(): Class<HomeTabViewModel<Any>> =
        (if (isVideo) VideoViewModel::class.java else NewsViewModel::class.java) as Class<HomeTabViewModel<Any>>

    override fun getName(): String = "home"

    override fun getDescription(): String = "/category/$categoryName"

    override fun initData() {
        viewModel.page = categoryId
        viewModel.listData.observe(viewLifecycleOwner) { onPageLoaded(it) }
        if (isVideo) {
            // The playlists also fill PlayListCache for the video screen.
            ViewModelProviders.of(this).get(HomeTabVideoViewModel::class.java).apply {
                data.observe(viewLifecycleOwner) { onFeaturedVideo(it) }
                loadData()
            }
        }
        loading = true
        viewModel.loadDatas()
    }

    override fun initView() {
        recycleView.layoutManager = LinearLayoutManager(context)
        adapter = ListAdapter<Any>(items).apply {
            style = HomeTabFragment.style
            isVideo = this@HomeTabFragment.isVideo
            hasFooter = true
            onItemBind = { itemView, item, _ -> bindItem(itemView, item) }
            onItemClick = { itemView, item -> openItem(itemView, item) }
        }
        recycleView.adapter = adapter
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // the footer came into view: load the next page
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.hasFooter && !loading && last == adapter.itemCount - 1) {
                    loading = true
                    viewModel.loadMoreDatas()
                }
            }
        })
        mSwipeRefresh.setOnRefreshListener {
            loading = true
            adapter.hasFooter = true
            viewModel.refreshData()
        }
        // the first page is on its way
        mSwipeRefresh.isRefreshing = loading
    }

    private fun onPageLoaded(list: List<Any>?) {
        // offset is still 0 while a first page or a refresh is delivered
        if (viewModel.offset == 0) {
            items.clear()
            featured?.let { items.add(it) }
        }
        // an empty page means there is nothing more to load
        if (list.isNullOrEmpty()) adapter.hasFooter = false
        list?.filterTo(items) { !(it is VideoData && it.id == featured?.id) }
        adapter.notifyDataSetChanged()
    }

    private fun onFeaturedVideo(video: VideoData) {
        featured = video
        items.removeAll { it is VideoData && it.id == video.id }
        items.add(0, video)
        adapter.notifyDataSetChanged()
    }

    /** Called after every request, whether it succeeded or failed. */
    override fun onCountUpdated(integer: Int?) {
        loading = false
        mSwipeRefresh?.isRefreshing = false
    }

    private fun bindItem(itemView: View, item: Any) {
        val adUnitId = getString(R.string.ad_unit_id_list_banner)
        when {
            itemView is ItemNews && item is NewsData -> itemView.bindNews(item, adUnitId)
            itemView is ItemStyleListNews && item is NewsData -> itemView.bindNews(item, adUnitId)
            item is VideoData -> {
                bindVideo(itemView, item, adUnitId)
                if (itemView is ItemVideo) {
                    itemView.findViewById<View>(R.id.iv_news_share)?.setOnClickListener { ItemVideo.onShareClick(itemView, item, it) }
                }
            }
        }
    }

    private fun openItem(itemView: View, item: Any) {
        when {
            item is NewsData && item.type != "ad" -> {
                EventBus.getDefault().post(NmgMessageEvent.HomePageInteracted())
                NewsDetailActivity.launch(requireContext(), item.id, item.category.firstOrNull()?.name ?: categoryName, categoryId)
            }
            item is VideoData && item.item_type != "ad" -> when (itemView) {
                is ItemVideo -> ItemVideo.onVideoClick(itemView, item, itemView)
                is ItemStyleListVideo -> ItemStyleListVideo.onVideoClick(itemView, item, itemView)
            }
        }
    }

    /** Shows the style chosen on the home page; the rows are made again in that style. */
    fun applyStyle() {
        if (!::adapter.isInitialized || view == null) return
        adapter.style = style
        recycleView.adapter = adapter
        recycleView.recycledViewPool.clear()
    }

    companion object {
        private const val ARG_ID = "category_id"
        private const val ARG_NAME = "category_name"
        private const val ARG_VIDEO = "category_is_video"
        const val STYLE_KEY = "home_list_style"
        const val STYLE_CARD = "card_view"
        const val STYLE_LIST = "list_view"

        /** The row style of every home tab: STYLE_CARD (ItemNews, ItemVideo) or STYLE_LIST. */
        @JvmStatic
        var style = ""

        /** Reads the saved style the first time; cards until the list is chosen. */
        @JvmStatic
        fun prepareStyles() {
            if (style.isEmpty()) {
                style = NmgApplication.instance.preferences.getString(STYLE_KEY).takeUnless { it.isNullOrEmpty() } ?: STYLE_CARD
            }
        }

        fun arguments(category: CategoryData, isVideo: Boolean) = Bundle().apply {
            putInt(ARG_ID, category.id)
            putString(ARG_NAME, category.name)
            putBoolean(ARG_VIDEO, isVideo)
        }

        /**
         * Binds a video row (item_video or item_style_list_video): its ad, or thumbnail, title,
         * playlist name and upload time.
         */
        @JvmStatic
        fun bindVideo(view: View, item: VideoData, adUnitId: String) {
            val isAd = item.item_type == "ad"
            view.findViewById<View>(R.id.rl_ad_view)?.visibility = if (isAd) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.list_style_view)?.visibility = if (isAd) View.GONE else View.VISIBLE
            if (isAd) {
                item.publisherAdView = placeAd(view.findViewById<ViewGroup>(R.id.rl_ad_view)!!, item.publisherAdView, item.width, item.height, item.targets, adUnitId)
                return
            }
            Glide.with(view).load(item.thumbnail).into(view.findViewById<ImageView>(R.id.iv_video_bg)!!)
            view.findViewById<TextView>(R.id.tv_video_title)?.text = item.title
            view.findViewById<TextView>(R.id.tv_player_list_name)?.text = item.playlist_name
            view.findViewById<TextView>(R.id.tv_video_info)?.text = DateFormatter.formatRelativeTime(item.upload_date)
        }

        /**
         * The item's ad view in box: made and loaded on first use, then moved from row to row.
         * One or two targets are applied; any other count sends an untargeted request.
         */
        @JvmStatic
        fun placeAd(box: ViewGroup, cached: AdManagerAdView?, width: Int, height: Int, targets: List<Target>?, adUnitId: String): AdManagerAdView {
            val adView = cached ?: AdManagerAdView(box.context).apply {
                setAdSizes(AdSize(width, height))
                this.adUnitId = adUnitId
                val builder = AdManager.createAdRequestBuilder()
                if (targets != null && targets.size in 1..2) targets.forEach { builder.addCustomTargeting(it.key, it.value) }
                loadAd(builder.build())
            }
            // A view has one parent: the ad leaves the row it was shown in last.
            (adView.parent as? ViewGroup)?.removeView(adView)
            box.removeAllViews()
            box.addView(adView)
            return adView
        }
    }
}
