package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.misc.PlayListCache
import app.ui.adapters.ListAdapter
import com.tormevia.nmg.R
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getPlayList
import com.tormevia.nmg.net.getVideoById
import com.tormevia.nmg.net.getVideoByPlayList
import com.tormevia.nmg.widget.VideoDetailView
import kotlinx.android.synthetic.main.activity_videos_detail.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Plays one video in the embedded VideoDetailView of its layout and serves that view's floating
 * playlist. Extras: detail_id, detail_title, video_data (the video to play first), show_playlist,
 * and from DeepLinkActivity detail_from_push and detail_backed_url.
 */
class VideosDetailActivity : AppCompatActivity(), VideoDetailView.ListViewDataSource {
    private val repository = RepositoryImp()
    private var currentVideo: VideoData? = null
    private var playlistAdapter: ListAdapter<VideoData>? = null
    private var playlistLayout: SwipeRefreshLayout? = null
    /** The playlist the floating list shows; 0 while it is closed. */
    private var playlistId = 0
    private var playlistLoading = false

    companion object {
        /** Opens the video when a network is available; showPlaylist also opens its playlist. */
        @JvmStatic
        fun launch(context: Context, id: Int, title: String?, videoData: ArrayList<VideoData>, showPlaylist: Boolean) {
            val networkInfo = (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if (networkInfo?.isAvailable == true) {
                start(context, id, title, videoData, showPlaylist)
            } else {
                Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
            }
        }

        @JvmStatic
        fun start(context: Context, id: Int, title: String?, videoData: List<VideoData>, showPlaylist: Boolean) {
            val intent = Intent(context, VideosDetailActivity::class.java)
            intent.putExtra("detail_id", id)
            intent.putExtra("detail_title", title)
            intent.putParcelableArrayListExtra("video_data", ArrayList(videoData))
            intent.putExtra("show_playlist", showPlaylist)
            context.startActivity(intent)
        }

        /** A shared or pushed post id: DeepLinkActivity loads the post and opens this screen. */
        @JvmStatic
        fun openFromShare(context: Context, id: String, fromPush: Boolean) = DeepLinkActivity.openDeepLink(context, id, fromPush, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos_detail)
        detail_view.listViewDataSource = this
        EventBus.getDefault().register(this)
        // The view builds its player only while it is in a window, so binding waits for that.
        detail_view.post { loadData() }
    }

    /**
     * Binds the first video of video_data, or else the video detail_id names. Stale playlists are
     * fetched first, because the view lists them from PlayListCache when it binds.
     */
    private fun loadData() {
        lifecycleScope.launch {
            try {
                if (!PlayListCache.isCacheValid()) {
                    runCatching { repository.getPlayList() }.getOrNull()?.playlist?.takeIf { it.isNotEmpty() }?.let { PlayListCache.setCache(it) }
                }
                val video = intent.getParcelableArrayListExtra<VideoData>("video_data")?.firstOrNull()
                    ?: repository.getVideoById(intent.getIntExtra("detail_id", 0).toString())
                currentVideo = video
                detail_view.bindView(video, false, false)
                if (intent.getBooleanExtra("show_playlist", false)) {
                    detail_view.showFloatPlaylist(video.playlist_id, video.playlist_name)
                }
            } catch (e: Exception) {
                val backedUrl = intent.getStringExtra("detail_backed_url")
                if (backedUrl != null) {
                    WebViewActivity.startWebView(this@VideosDetailActivity, backedUrl)
                    finish()
                } else {
                    Toast.makeText(this@VideosDetailActivity, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.refreshDetailData) {
        loadData()
    }

    override fun onPause() {
        super.onPause()
        detail_view.playerBinder?.onPause()
    }

    override fun onResume() {
        super.onResume()
        detail_view.playerBinder?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        detail_view.releasePlayer()
    }

    // Pages still on their way for an earlier playlist are dropped once the list closes or reopens.
    override fun hideFloatPlaylist() {
        playlistId = 0
    }

    override fun prepareFloatPlaylist() {
        playlistId = 0
    }

    override fun getCurrentVideo(): VideoData? = currentVideo

    override fun hasPlaylistData(id: Int): Boolean = id > 0

    override fun loadPlaylist(id: Int) {
        playlistId = id
        loadPlaylistPage(0)
    }

    override fun refreshPlaylist() {
        if (playlistId > 0) loadPlaylist(playlistId) else playlistLayout?.isRefreshing = false
    }

    override fun bindPlaylistAdapter(adapter: ListAdapter<VideoData>, layout: SwipeRefreshLayout) {
        playlistAdapter = adapter
        playlistLayout = layout
    }

    /** The floating list settled on its last row: the next page of the playlist is appended. */
    override fun clearDataSource() {
        if (playlistId > 0 && !playlistLoading && playlistAdapter?.hasFooter == true) {
            loadPlaylistPage(playlistAdapter?.getItems()?.size ?: 0)
        }
    }

    private fun loadPlaylistPage(offset: Int) {
        val id = playlistId
        playlistLoading = true
        lifecycleScope.launch {
            val page = runCatching { repository.getVideoByPlayList(offset, id).data }.getOrNull()
            playlistLoading = false
            playlistLayout?.isRefreshing = false
            if (id != playlistId || page == null) return@launch
            playlistAdapter?.apply {
                // An empty page ends the list, and its loading footer goes with it.
                hasFooter = page.isNotEmpty()
                setItems(if (offset == 0) page else getItems() + page)
            }
        }
    }
}
