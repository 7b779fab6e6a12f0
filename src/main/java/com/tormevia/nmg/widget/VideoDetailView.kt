/*
 * Shows one video's detail screen: a player whose height shrinks when the user scrolls down and
 * grows back at the top, rows of related playlists, a floating playlist overlay, an optional
 * comment list with an input bar, and a sticky ad. The constructor reads the styled flags that
 * switch these parts on and wires every listener once; bindView is then called for each video,
 * releasing the previous player, sizing the new one from the video's aspect ratio, and reloading
 * comments and the ad. Touch dispatch and onScrollChanged share isSwipingUp, lastScrollY and the
 * two animator fields to decide when the player collapses or expands and when pull-to-refresh may
 * run. This view's own scroll listener is detached while a height animation runs and reattached
 * afterwards with lastScrollY reset.
 */
package com.tormevia.nmg.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout

import com.aol.mobile.sdk.player.Binder
import com.aol.mobile.sdk.player.OneSDKBuilder
import com.aol.mobile.sdk.player.view.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.VideosDetailActivity
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.PlayList
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.model.aspectRatio
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.postComment
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel

import app.ui.adapters.ListAdapter
import app.ui.helper.inflateLayout
import app.ui.helper.runOnMainDelayed
import app.misc.AppPrefs
import app.misc.DateFormatter
import app.misc.PlayListCache
import app.detail.ui.AdDataType
import app.detail.ui.VideoDetailAnimListener
import app.detail.ui.VideoDetailCommentTouchListener
import app.detail.ui.VideoDetailDimens
import app.detail.ui.VideoDetailItemDecoration
import app.detail.ui.VideoDetailScrollListener
import app.detail.ui.VideoDetailVideoCallback

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlin.math.abs
import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Video detail view: an AOL OneSDK player together with its playlists, comments and a sticky ad.
 */
class VideoDetailView : FrameLayout, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Tag for the debug line bindView writes when it asks for a new player.
     */
    @JvmField val logTag = "AOLVideo"

    /** Whether scrolling down may shrink the player; cleared whenever a video is bound. */
    @JvmField var scrollAnimationEnabled = false

    /**
     * True from the start of a shrink until the player has grown back or a new video is bound;
     * blocks pull-to-refresh.
     */
    private var isCollapsed = false

    /**
     * Built on first read, which is when bindView looks for the stored article ad JSON; the let
     * makes it null only when context is null.
     */
    private val preferencesLazy = lazy { context?.let { AppPrefs(it) } }
    private val preferences: AppPrefs? by preferencesLazy
    private val newsItems = mutableListOf<NewsData>()
    /**
     * Source of the comment fetch in loadComments and the comment post in handleSendComments.
     */
    private val repository = RepositoryImp()
    /**
     * Set in the constructor from the hosting FragmentActivity; its launchUI runs both comment
     * requests and their UI updates.
     */
    private lateinit var viewModel: BaseViewModel

    /**
     * Supplied by the host; this class only switches its isEnabled and disallow-intercept flag,
     * and every use is a no-op while it is null.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /** Shows the blurred thumbnail instead of the player. */
    private var thumbnailMode = false
    /** Article path used for tracking, in the form "/category/title-id". */
    private var shareUrlPath: String? = null

    /**
     * Non-null while a shrink is running; updateSwipeRefreshEnabled and
     * animatePlayerToExpandedHeight treat a non-null value as an animation in progress. Exposed as
     * a plain field for Java callers.
     */
    @JvmField var collapseAnimator: ValueAnimator? = null
    /**
     * Set when an expand starts and reset to null by both the end and cancel callbacks, so a
     * cancelled expand does not keep pull-to-refresh off.
     */
    private var expandAnimator: ValueAnimator? = null

    /**
     * Reference y for direction checks; dispatchTouchEvent moves it to the latest y after each
     * move that passes the slop, so direction reflects the most recent movement, not the whole
     * gesture.
     */
    private var touchDownY = 0F
    /**
     * True when the finger last moved upward; onScrollChanged requires it before shrinking, while
     * it blocks expanding and keeps pull-to-refresh off.
     */
    private var isSwipingUp = false

    /**
     * Set from outside; pausePlayer and releasePlayer use it and do nothing while it is null.
     */
    @JvmField var playerBinder: Binder? = null

    /**
     * Guard against double posts: set before the post coroutine starts and cleared once its result
     * has been handled.
     */
    var isSendingComments = false
    /**
     * Reset by bindView and set by handleScrollPositionChange when the content's last child is
     * fully in view.
     */
    var isScrollToBottom = false
    /**
     * Index in postComments of the next comment to show; loadComments resets it to 0 and each
     * reveal step advances it by one.
     */
    var commnetOffset = 0
    /**
     * Highest read fraction seen, between 0 and 1; it only grows, so scrolling back up reports the
     * old maximum again.
     */
    private var scrollProgress = 0f
    /**
     * Starts as the opposite of autoPlayEnabled when styled attributes are given; pausePlayer sets
     * it to true.
     */
    @JvmField var isPlayerPaused = false
    private lateinit var adapter: ListAdapter<PlayList>
    private lateinit var commentAdapter: ListAdapter<CommentInfo>
    /**
     * Video code of the bound video; bindView overwrites it on each new video.
     */
    private var videoCode: String? = null

    private var showAds = false
    private var isEmbedded = false
    @JvmField var autoPlayEnabled = true

    /** Full player height for the current video; -1 until a video is bound. */
    private var expandedHeight = -1F
    /** Height-to-width ratio of the current video, used to derive width from height. */
    private var aspectRatio: Double = 1.0

    private var checkMemberExclusive = false

    /** Last measured scroll position; used to detect scroll direction. */
    private var lastScrollY = -1

    /** Whether to show the loading spinner. */
    private var showLoadingIndicator = false

    /** Whether to check network connectivity on bind; shows a retry overlay when offline. */
    private var checkNetwork = false

    /**
     * Switches the whole comment feature: when false the constructor hides the input bar and wires
     * none of its listeners, and loadComments returns at once.
     */
    private var showComments = false
    /**
     * Width of the default display in pixels, read once in the constructor.
     */
    var screenWidth = 0
    var universal_url: String? = ""

    /**
     * Supplies the floating playlist and reacts to its controls.
     */
    interface ListViewDataSource {
        fun hideFloatPlaylist()
        fun getCurrentVideo(): VideoData?
        fun prepareFloatPlaylist()
        /**
         * A true result makes showFloatPlaylist clear the overlay list, show the refresh spinner
         * and call loadPlaylist; false only stops the spinner.
         */
        fun hasPlaylistData(id: Int): Boolean
        fun loadPlaylist(id: Int)
        fun refreshPlaylist()
        /**
         * Receives the overlay adapter and its refresh layout; the listViewDataSource setter calls
         * it on every assignment.
         */
        fun bindPlaylistAdapter(adapter: ListAdapter<VideoData>, layout: SwipeRefreshLayout)
        fun clearDataSource()
    }

    /**
     * Every fetched comment, newest first; displayCommnets is always a leading slice of it.
     */
    var postComments = mutableListOf<CommentInfo>()
    /**
     * Same list object the comment adapter shows, so it must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    var displayCommnets = mutableListOf<CommentInfo>()
    /**
     * Id of the bound video as text; empty until the first bind. bindView compares it to skip
     * rebinding the same video, and comment calls send it.
     */
    var currentDetailId: String = ""
    var currentDetailTitle: String = ""
    /**
     * -1 until a video is bound; embedded views leave the video with this id out of the playlist
     * rows.
     */
    private var currentVideoId: Int = -1

    var listViewDataSource: ListViewDataSource? = null
        set(value) {
            // Binding happens on assignment; playListAdapter is always built by then because a
            // value can only be assigned after the constructor finishes.
            field = value
            value?.bindPlaylistAdapter(playListAdapter, findViewById(R.id.float_refresh))
        }
    private lateinit var playListAdapter: ListAdapter<VideoData>

    /** Collapsed player height. */
    private fun videoHeight(): Float = VideoDetailDimens.videoHeight

    /**
     * Passes no attributes, so every flag keeps its field default: comments, ads, network check
     * and loading spinner off, autoplay on.
     */
    constructor(context: Context) : this(context, null)

    /**
     * Inflates the layout, reads the styled flags, then wires the comment area when enabled, the
     * playlist rows, the floating overlay and the header, retry and name buttons, in that order.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(com.sundaykiss.mobileapp.R.layout.fragment_detail_video)
        lastScrollY = -1
        // With no attributes the field defaults stay, including isPlayerPaused as false.
        attrs?.let { attributes ->
            val typedArray = context.obtainStyledAttributes(attributes, R.styleable.VideoDetailView)
            showLoadingIndicator = typedArray.getBoolean(R.styleable.VideoDetailView_showLoading, false)
            checkNetwork = typedArray.getBoolean(R.styleable.VideoDetailView_checkNetwork, false)
            showComments = typedArray.getBoolean(R.styleable.VideoDetailView_showComments, false)
            showAds = typedArray.getBoolean(R.styleable.VideoDetailView_showAds, false)
            isEmbedded = typedArray.getBoolean(R.styleable.VideoDetailView_embedded, false)
            autoPlayEnabled = typedArray.getBoolean(R.styleable.VideoDetailView_autoplay, true)
            checkMemberExclusive = typedArray.getBoolean(R.styleable.VideoDetailView_checkMemberExclusive, false)
            // A view that does not autoplay starts out counted as paused.
            isPlayerPaused = !autoPlayEnabled
            typedArray.recycle()

        }
        // Precondition: the view must be created with a FragmentActivity context; any other
        // context makes this cast throw ClassCastException.
        this.viewModel = ViewModelProviders.of((context as FragmentActivity)).get(BaseViewModel::class.java)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screenWidth = wm.defaultDisplay.width
        if (!showComments)
            findViewById<RelativeLayout>(R.id.rl_input_comment).visibility = View.GONE
        else {
            findViewById<RelativeLayout>(R.id.rl_input_comment).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.post_recycleView).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.post_recycleView).apply {
                // The adapter holds displayCommnets itself, so later in-place changes plus
                // notifyDataSetChanged are enough to show new comments.
                commentAdapter = ListAdapter<CommentInfo>().apply {
                    items = displayCommnets
                    layoutId = com.sundaykiss.mobileapp.R.layout.item_comment
                    hasFooter = false
                    onItemClick = { _, _ -> }
                    // Avatar is circle-cropped with the guest image as placeholder and fallback;
                    // the time is shown relative to now.
                    onItemBind = { view, comment, _ ->
                        Glide.with(this@VideoDetailView.context).load(comment.post_by.profile_picture)
                            .error(com.sundaykiss.mobileapp.R.drawable.user_guest)
                            .placeholder(com.sundaykiss.mobileapp.R.drawable.user_guest)
                            .transform(CircleCrop()).into(view.findViewById<ImageView>(R.id.iv_user_logo))
                        view.findViewById<TextView>(R.id.tv_post_name).text = comment.post_by.nickname
                        view.findViewById<TextView>(R.id.tv_post_comment).text = comment.message
                        view.findViewById<TextView>(R.id.tv_post_time).text = DateFormatter.formatRelativeTime(comment.created_at)
                    }
                }
                adapter =commentAdapter
            }
            // Tapping the content hides the keyboard and drops focus from the comment field.
            findViewById<NestedScrollView>(R.id.sl_view).setOnClickListener {
                handleScrollViewClick(it)
            }
            // This lambda is a separate listener from the view itself, so removeScrollListener
            // does not detach it and read progress keeps being tracked during height animations.
            findViewById<NestedScrollView>(R.id.sl_view).viewTreeObserver.addOnScrollChangedListener {
                handleScrollPositionChange()
            }
            // handleIMEChange shows this cover only while the keyboard is up, so it catches
            // touches and taps over the content to close the keyboard.
            findViewById<RelativeLayout>(R.id.rl_cover).setOnTouchListener(VideoDetailCommentTouchListener(this))
            findViewById<RelativeLayout>(R.id.rl_cover).setOnClickListener {
                handleScrollViewClick(it)
            }
            // Sends guests to the login screen instead of letting the field open the keyboard.
            findViewById<EditText>(R.id.el_comment).setOnTouchListener { _, event ->
                handleCommentTouch(event)
            }

            // The send icon starts hidden and appears only with a stored refresh token, or later
            // through the LoginSuccess event; nothing here hides it again.
            val myToken = NmgApplication.instance.preferences.refreshToken
            if (!myToken.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_send).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.iv_send).setOnClickListener { view ->
                handleSendComments(view)
            }
            // Runs on every layout pass of the root, so keyboard state is rechecked whenever the
            // visible window frame changes.
            findViewById<KPSwitchFSPanelFrameLayout>(R.id.detail_root).viewTreeObserver.addOnGlobalLayoutListener {
                handleIMEChange()
            }
            findViewById<TextView>(R.id.tv_look_more).setOnClickListener { view ->
                handleLookMoreComments(view)
            }
        }
        findViewById<RecyclerView>(R.id.player_list_recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.player_list_recycler_view).setHasFixedSize(true)
        // Nested scrolling is off so the rows scroll with the outer NestedScrollView instead of on
        // their own.
        findViewById<RecyclerView>(R.id.player_list_recycler_view).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.player_list_recycler_view).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<RecyclerView>(R.id.player_list_recycler_view).apply {
            // Each row is a playlist whose videos are shown in a horizontal list inside it.
            this@VideoDetailView.adapter = ListAdapter<PlayList>().apply {
                layoutId = com.sundaykiss.mobileapp.R.layout.layout_video_detail_play_list_item
                hasFooter = false
                onItemBind = { view, item, _ ->
                    view.findViewById<RecyclerView>(R.id.recyclerView).apply {
                        layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                        // Embedded views drop the current video; with currentVideoId 42 and row
                        // videos 41, 42, 43 the row shows 41 and 43. Ad items are removed inside
                        // createPlayListCellAdapter.
                        adapter = createPlayListCellAdapter(item.getPuredVideos().filter { !(isEmbedded && it.id == currentVideoId) })
                        // Recycled row views keep their decoration, so adding it again on each
                        // bind would stack the spacing.
                        if (itemDecorationCount == 0) {
                            addItemDecoration(SpacingItemDecoration())
                        }
                    }
                    view.findViewById<TextView>(R.id.tvTitle).text = item.name
                    view.findViewById<TextView>(R.id.tvMore).setOnClickListener {
                        // The row's more link opens the floating overlay for that playlist.
                        showFloatPlaylist(item.id, item.name)
                    }
                }
            }
            adapter = this@VideoDetailView.adapter
        }

        findViewById<RecyclerView>(R.id.float_recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.float_recycler_view).apply {
            // Adapter for the floating playlist overlay; it starts empty and is filled through the
            // data source.
            playListAdapter = ListAdapter<VideoData>().apply {
                items = emptyList()
                layoutId = com.sundaykiss.mobileapp.R.layout.item_play_list
                hasFooter = true
                onItemBind = { view, item, _ ->
                    if (item.item_type != null && item.item_type =="ad") {
                        view.findViewById<Group>(R.id.normal_group).visibility = View.GONE
                        view.findViewById<RelativeLayout>(R.id.rl_ad).visibility = View.VISIBLE
                        // The ad view is created and requested once per item and stored on it;
                        // later binds only move that view into the recycled row, so no new request
                        // is made.
                        if (item.publisherAdView == null) {
                            item.publisherAdView = AdManagerAdView(this@VideoDetailView.context)
                            item.publisherAdView?.apply {
                                setAdSizes(AdSize(item.width, item.height))
                                adUnitId = this@VideoDetailView.context.getString(com.sundaykiss.mobileapp.R.string.ad_unit_id_list_sticky)
                                view.findViewById<RelativeLayout>(R.id.rl_ad).removeAllViews()
                                view.findViewById<RelativeLayout>(R.id.rl_ad).addView(this)

                                val targets = item.targets
                                // One or two targeting pairs are added; zero or three or more
                                // pairs fall to the plain request, so a list of three targets
                                // sends no targeting at all.
                                if (targets != null && targets.size > 0 && targets.size < 3) {
                                    if (targets.size == 1) {
                                        loadAd(
                                            AdManager.createAdRequestBuilder()
                                                .addCustomTargeting(targets[0].key, targets[0].value).build()
                                        )
                                    } else {
                                        loadAd(
                                            AdManager.createAdRequestBuilder()
                                                .addCustomTargeting(targets[0].key, targets[0].value)
                                                .addCustomTargeting(targets[1].key, targets[1].value).build()
                                        )
                                    }
                                } else {
                                    loadAd(AdManager.createAdRequestBuilder().build())
                                }
                            }
                        } else {
                            (item.publisherAdView?.parent as? ViewGroup)?.removeView(item.publisherAdView)
                            // Clear the container before adding the cached ad view, which was just
                            // detached from any earlier parent because a view can have only one
                            // parent.
                            view.findViewById<RelativeLayout>(R.id.rl_ad).removeAllViews()
                            view.findViewById<RelativeLayout>(R.id.rl_ad).addView(item.publisherAdView)
                        }
                    } else {
                        view.findViewById<Group>(R.id.normal_group).visibility = View.VISIBLE
                        view.findViewById<RelativeLayout>(R.id.rl_ad).visibility = View.GONE
                        // Normal items show cover, title and relative upload time.
                        Glide.with(view.findViewById<TopCropImageView>(R.id.iv_cover)).load(item.thumbnail)
                            .into(view.findViewById<TopCropImageView>(R.id.iv_cover))
                        view.findViewById<TextView>(R.id.tv_title).text = item.title
                        view.findViewById<TextView>(R.id.tv_watch_info).text = DateFormatter.formatRelativeTime(item.upload_date).toString()
                    }
                }
                // Opens the tapped video's detail screen; an embedded view first finishes the
                // activity hosting it.
                onItemClick = { view, item ->
                    if (isEmbedded && this@VideoDetailView.context is Activity) {
                        (this@VideoDetailView.context as Activity).finish()
                    }
                    VideosDetailActivity.start(view.context, item.id, item.title, arrayListOf(item), false)
                }
            }
            listViewDataSource?.bindPlaylistAdapter(playListAdapter, this@VideoDetailView.findViewById(R.id.float_refresh))
            adapter = playListAdapter
        }
        // Both helpers receive this view; the scroll listener drives the overlay list and the
        // decoration spaces its items.
        findViewById<RecyclerView>(R.id.float_recycler_view).addItemDecoration(VideoDetailItemDecoration(this))
        findViewById<RecyclerView>(R.id.float_recycler_view).addOnScrollListener(VideoDetailScrollListener(this))
        // Closing the overlay tells the data source, rechecks pull-to-refresh and hides the
        // overlay, which again lets touch dispatch and onScrollChanged react.
        findViewById<ImageView>(R.id.iv_float_play_list_close).setOnClickListener {
            listViewDataSource?.hideFloatPlaylist()
            updateSwipeRefreshEnabled()
            findViewById<LinearLayout>(R.id.ll_float).visibility = View.GONE
        }
        // Pulling the overlay list down asks the data source to refresh it.
        findViewById<SwipeRefreshLayout>(R.id.float_refresh).setOnRefreshListener {
            listViewDataSource?.refreshPlaylist()
        }
        // Embedded views open the overlay for the current video's playlist; other views start the
        // detail activity for the current video with the final flag true. Nothing happens when the
        // data source has no current video.
        findViewById<TextView>(R.id.tv_player_list_name).setOnClickListener {
            if (isEmbedded) {
                listViewDataSource?.getCurrentVideo()?.let { currentVideo ->
                    showFloatPlaylist(currentVideo.playlist_id, currentVideo.playlist_name)
                }
            } else {
                listViewDataSource?.getCurrentVideo()?.let { currentVideo ->
                    VideosDetailActivity.start(
                        context,
                        currentVideo.id,
                        currentVideo.title,
                        listOf(currentVideo),
                        true
                    )
                }
            }
        }
        // The header opens the current video's detail screen only for views that are not embedded.
        findViewById<LinearLayout>(R.id.vdv_header).setOnClickListener {
            if (!isEmbedded) {
                listViewDataSource?.getCurrentVideo()?.let { currentVideo ->
                    VideosDetailActivity.start(
                        context,
                        currentVideo.id,
                        currentVideo.title,
                        listOf(currentVideo),
                        false
                    )
                }
            }
        }
        // Retry hides the offline overlay, shows the spinner if enabled and posts a refresh event
        // so subscribers reload the detail data.
        findViewById<Button>(R.id.vdv_btn_retry).setOnClickListener {
            findViewById<RelativeLayout>(R.id.vdv_rl_no_net).visibility = View.GONE
            if (showLoadingIndicator) findViewById<ProgressBar>(R.id.progress_loading).visibility = View.VISIBLE
            EventBus.getDefault().post(NmgMessageEvent.refreshDetailData())
        }
        // Without the loading flag the spinner is hidden from the start.
        if (!showLoadingIndicator) {
            findViewById<ProgressBar>(R.id.progress_loading).visibility = View.GONE
        }
    }

    /**
     * Creates the adapter for the videos of one playlist row, leaving out ad items.
     */
    private fun createPlayListCellAdapter(
        videos: List<VideoData>
    ): ListAdapter<VideoData> {
        return ListAdapter<VideoData>().apply {
            // Only items whose type is exactly ad are dropped; items with no type stay.
            items = videos.filter {
                it.item_type != "ad"
            }
            layoutId = com.sundaykiss.mobileapp.R.layout.layout_video_detail_item
            hasFooter = false
            // Connectivity is checked before leaving; with no active or no available network a
            // toast is shown and nothing opens.
            onItemClick = { view, data ->
                val context = view.context
                val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                if (info == null || !info.isAvailable) {
                    Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
                } else {
                    // An embedded view closes its hosting activity before opening the next video.
                    if (isEmbedded && this@VideoDetailView.context is Activity) {
                        (this@VideoDetailView.context as Activity).finish()
                    }
                    // The detail screen is opened with the id and title as plain intent extras.
                    val intent = Intent(context, VideosDetailActivity::class.java)
                    intent.putExtra("detail_id", data.id)
                    intent.putExtra("detail_title", data.title)
                    context.startActivity(intent)
                }
            }
            // Only the cover and title are shown for each row video.
            onItemBind = { view, data, _ ->
                Glide.with(view.findViewById<TopCropImageView>(R.id.iv_cover)).load(data.thumbnail)
                    .into(view.findViewById<TopCropImageView>(R.id.iv_cover))
                view.findViewById<TextView>(R.id.tv_desc).text = data.title
            }
        }
    }

    fun disableSwipeRefresh() {
        swipeRefreshLayout?.isEnabled = false
    }

    /**
     * Refresh is on only when the finger is not moving up, the player is not collapsed and no
     * height animation exists; any one of these turns it off.
     */
    fun updateSwipeRefreshEnabled() {
        swipeRefreshLayout?.isEnabled = !isSwipingUp && !isCollapsed && expandAnimator == null && collapseAnimator == null
    }

    /**
     * Grows the player from its current height back to expandedHeight over 200 ms; with a full
     * height of 607 px and a current height of 200 px it animates 200 to 607.
     */
    fun animatePlayerToExpandedHeight() {
        // -1 means no video is bound; a full height not above the collapsed one leaves nothing to
        // grow.
        if (expandedHeight == -1F || expandedHeight <= videoHeight()) return
        // Starts only when neither animator is set.
        if (collapseAnimator != null || expandAnimator != null) return
        if (findViewById<PlayerView>(R.id.videoPlayerView).height == expandedHeight.toInt()) return
        if (isSwipingUp) return

        // Refresh is off and this view's scroll listener is detached so the height changes during
        // the animation do not reach onScrollChanged.
        disableSwipeRefresh()
        removeScrollListener()

        val animator = ValueAnimator.ofFloat(findViewById<PlayerView>(R.id.videoPlayerView).height.toFloat(), expandedHeight)
        animator.run {
            setTarget(findViewById<PlayerView>(R.id.videoPlayerView))
            duration = 200L
            addUpdateListener { animatePlayerHeightExpand(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // End and cancel do the same cleanup, reattaching the scroll listener and clearing
                // the collapsed state.
                override fun onAnimationEnd(animation: Animator) {
                    expandAnimator = null
                    resumeScrollListener()
                    updateSwipeRefreshEnabled()
                    isCollapsed = false
                }
                override fun onAnimationCancel(animation: Animator) {
                    expandAnimator = null
                    resumeScrollListener()
                    updateSwipeRefreshEnabled()
                    isCollapsed = false
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        expandAnimator = animator
        animator.start()
    }

    /**
     * Sets height from the animated value and width from height divided by aspectRatio; with ratio
     * 0.5625 a height of 607 gives a width of 1079.
     */
    private fun animatePlayerHeightExpand(animator: ValueAnimator) {
        val playerView = findViewById<PlayerView>(R.id.videoPlayerView)
        playerView?.layoutParams?.let { lp ->
            val value = animator.animatedValue as Float
            lp.height = value.toInt()
            lp.width = (lp.height.toDouble() / aspectRatio).toInt()
            findViewById<PlayerView>(R.id.videoPlayerView)?.layoutParams = lp
        }
    }

    /**
     * Same height and width update for the shrink; at ratio 0.5625 a height of 200 gives a width
     * of 355.
     */
    private fun animatePlayerHeightCollapse(animator: ValueAnimator) {
        val playerView = findViewById<PlayerView>(R.id.videoPlayerView)
        playerView?.layoutParams?.let { lp ->
            val value = animator.animatedValue as Float
            lp.height = value.toInt()
            lp.width = (lp.height.toDouble() / aspectRatio).toInt()
            findViewById<PlayerView>(R.id.videoPlayerView)?.layoutParams = lp
        }
    }

    /**
     * Detaches only this view as a listener; the lambda added in the constructor stays attached.
     */
    fun removeScrollListener() {
        findViewById<NestedScrollView>(R.id.sl_view).viewTreeObserver.removeOnScrollChangedListener(this)
    }

    companion object {
        /** The Java listeners call it in this static form. */
        @JvmStatic
        fun resumeScrollListener(view: VideoDetailView) = view.resumeScrollListener()
    }

    private fun resumeScrollListener() {
        // Reset so the first callback after reattaching only records the position instead of
        // comparing with a value from before the animation.
        lastScrollY = -1
        findViewById<NestedScrollView>(R.id.sl_view).viewTreeObserver.addOnScrollChangedListener(this)
    }

    /**
     * Watches gestures to track direction and expand the player, but never consumes them: every
     * path ends in the superclass call.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // No direction tracking while the thumbnail is shown or the overlay is open.
        if (thumbnailMode) return super.dispatchTouchEvent(ev)
        if (findViewById<LinearLayout>(R.id.ll_float).visibility == View.VISIBLE) return super.dispatchTouchEvent(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = ev.y
                isSwipingUp = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves under 3 dp are ignored; at 420 dpi that is 420 / 160 × 3 = 7.875 px.
                if (abs(ev.y - touchDownY) < Resources.getSystem().displayMetrics.densityDpi / 160f * 3) {
                    return super.dispatchTouchEvent(ev)
                }
                // Direction is taken from this move alone, against the last rebased y.
                isSwipingUp = ev.y < touchDownY
                // A downward pull with the content within 2 dp of the top rechecks whether
                // pull-to-refresh may run.
                if (!isSwipingUp && findViewById<NestedScrollView>(R.id.sl_view).scrollY <= Resources.getSystem().displayMetrics.densityDpi / 160f * 2) {
                    updateSwipeRefreshEnabled()
                }
                // Content that cannot scroll never fires onScrollChanged, so a downward pull
                // expands the player from here instead.
                if (!isSwipingUp && getScrollRange() == 0) {
                    animatePlayerToExpandedHeight()
                }
                // Rebase so the next move compares against this one.
                touchDownY = ev.y
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Converts dp to px using the system display density.
     */
    fun dpToPx(dp: Float): Int {
        // Rounds half up; 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, truncated to 26.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Height of the scroll view's first child plus its margins, minus the scroll view's inner
     * height, floored at 0; a 1800 px child in a 1000 px view with no padding gives 800.
     */
    private fun getScrollRange(): Int {
        var scrollRange = 0
        if (findViewById<NestedScrollView>(R.id.sl_view).childCount > 0) {
            val child = findViewById<NestedScrollView>(R.id.sl_view).getChildAt(0)
            val lp = child.layoutParams as FrameLayout.LayoutParams
            val childHeight = child.height + lp.topMargin + lp.bottomMargin
            scrollRange = max(0, childHeight -
                    (findViewById<NestedScrollView>(R.id.sl_view).height -
                            findViewById<NestedScrollView>(R.id.sl_view).paddingTop -
                            findViewById<NestedScrollView>(R.id.sl_view).paddingBottom))
        }
        return scrollRange
    }

    /**
     * Calculates the cumulative offset of a view from the top of the scroll content.
     */
    fun calculateViewOffset(view: View): Int {
        return if (view.parent == findViewById<NestedScrollView>(R.id.sl_view)) {
            view.top
        } else {
            view.top + calculateViewOffset(view.parent as View)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows window attachment, so the LoginSuccess event reaches this view only
        // while it is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        savePlaybackProgress()
    }

    fun savePlaybackProgress() {
        videoCode?.let {
            playerBinder?.player?.properties?.playlistItem?.video?.time
        }
    }

    /**
     * Pauses playback and sets the internal paused flag.
     */
    fun pausePlayer() {
        // The flag is set even when no binder exists.
        playerBinder?.player?.pause()
        isPlayerPaused = true
    }

    /**
     * Called at the start of each new bind so the previous player is destroyed before another one
     * is requested.
     */
    fun releasePlayer() {
        playerBinder?.onDestroy()
        findViewById<PlayerView>(R.id.videoPlayerView).dispose()

    }

    /**
     * Shows the floating playlist overlay for the given playlist ID and name and,
     * when the data source asks for it, reloads its items.
     */
    fun showFloatPlaylist(id: Int, name: String?) {
        listViewDataSource?.prepareFloatPlaylist()
        findViewById<LinearLayout>(R.id.ll_float).visibility = View.VISIBLE
        if (listViewDataSource?.hasPlaylistData(id) == true) {
            playListAdapter.setItems(emptyList())
            findViewById<SwipeRefreshLayout>(R.id.float_refresh).isRefreshing = true
            listViewDataSource?.loadPlaylist(id)
            // The title is updated only on the reload path; otherwise the earlier title stays.
            findViewById<TextView>(R.id.tv_float_play_list_name).text = name
        } else {
            findViewById<SwipeRefreshLayout>(R.id.float_refresh).isRefreshing = false
        }
    }

    /**
     * Tracks whether the bottom was reached and reports the read progress of the page.
     */
    private fun handleScrollPositionChange() {
        val sv = findViewById<NestedScrollView>(R.id.sl_view)
        if (left == 0) {
            val bottom = sv.getChildAt(sv.childCount - 1).bottom
            // Bottom counts as reached only when the last child's bottom exactly equals the
            // visible bottom edge; once set it stays set until the next bind.
            if (bottom == sv.scrollY + sv.height && !isScrollToBottom) {
                isScrollToBottom = true
            }
        }
        if (sv.childCount > 0) {
            val scrollable = sv.getChildAt(0).height - sv.height
            val scrollY = sv.scrollY
            if (scrollable > 0 && scrollY > 0 && scrollY <= scrollable) {
                scrollProgress = max(scrollProgress, scrollY.toFloat() / scrollable)
                EventBus.getDefault().post(NmgMessageEvent.ArticleScrolled(scrollProgress, sv.width, scrollable))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindView(it: VideoData, offline: Boolean, showSwipeArea: Boolean) {
        if (checkMemberExclusive) it.member_exclusive?.toInt()
        isScrollToBottom = false

        findViewById<ProgressBar>(R.id.progress_loading).visibility = View.GONE

        // Offline is never assumed without the network flag; with it, an offline argument shows
        // the overlay without asking the system.
        val isOffline = if (checkNetwork) {
            if (!offline) {
                val cm: ConnectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                if (info == null || !info.isAvailable) {
                    findViewById<RelativeLayout>(R.id.vdv_rl_no_net).visibility = View.VISIBLE
                    true
                } else {
                    findViewById<RelativeLayout>(R.id.vdv_rl_no_net).visibility = View.GONE
                    false
                }
            } else {
                findViewById<RelativeLayout>(R.id.vdv_rl_no_net).visibility = View.VISIBLE
                true
            }
        } else false

        // Leaves everything from the earlier video in place, including its player.
        if (isOffline) return

        // The same id is not bound again unless the thumbnail is showing.
        if (currentDetailId == it.id.toString() && !thumbnailMode) return

        thumbnailMode = false

        releasePlayer()
        newsItems.clear()

        currentVideoId = it.id
        currentDetailId = it.id.toString()
        currentDetailTitle = it.title ?: ""
        videoCode = it.video_code
        universal_url = it.universal_url
        // The first category's name, then title and id; category news, title Foo and id 7 give
        // /news/Foo-7, and no category leaves an empty first part.
        shareUrlPath = "/${it.category?.firstOrNull()?.name ?: ""}/${it.title}-${it.id}"

        // Rows come from the shared playlist cache, so every video shows the same rows.
        val localPlayList = PlayListCache.playLists
        adapter.setItems(localPlayList)

        if (isEmbedded) {
            FirebaseCrashlytics.getInstance().setCustomKey("Article Detail ID", currentDetailId)
        }

        updateSwipeRefreshEnabled()
        // A new video always starts expanded.
        isCollapsed = false
        // Nothing in bindView reattaches this listener, so scroll-driven shrinking waits for
        // resumeScrollListener.
        removeScrollListener()

        if (thumbnailMode) {
            findViewById<PlayerView>(R.id.videoPlayerView).visibility = View.GONE
            findViewById<FrameLayout>(R.id.vme_root).visibility = View.VISIBLE
            Glide.with(this).load(it.thumbnail)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(findViewById<ImageView>(R.id.vme_image))
        } else {
            findViewById<FrameLayout>(R.id.vme_root).visibility = View.GONE
            findViewById<PlayerView>(R.id.videoPlayerView).visibility = View.VISIBLE
            findViewById<PlayerView>(R.id.videoPlayerView).clearAnimation()

            // Full height is the video's aspect ratio times the screen width; 0.5625 × 1080 px
            // gives 607 px.
            val vh = (it.aspectRatio() * resources.displayMetrics.widthPixels).toInt()
            findViewById<PlayerView>(R.id.videoPlayerView).layoutParams.apply {
                height = vh
                findViewById<PlayerView>(R.id.videoPlayerView).layoutParams = this
            }

            aspectRatio = it.aspectRatio()
            expandedHeight = vh.toFloat()

            // Without a video code the player stays visible but no player is requested.
            if (it.video_code != null) {
                // Shrinking on scroll is off for the new video until something sets this flag
                // again.
                scrollAnimationEnabled = false
                val code = it.video_code
                Log.d(logTag, "article [${it.id}] - ${it.title}, video ID: $code")

                // The player is built through this callback, which receives this view and the
                // video code.
                OneSDKBuilder(context).create(VideoDetailVideoCallback(this, code))
            }
        }

        findViewById<TextView>(R.id.tv_detail_title).text = it.title
        findViewById<TextView>(R.id.tv_watch_info).text = DateFormatter.formatRelativeTime(it.upload_date).toString()
        findViewById<TextView>(R.id.tv_player_list_name).text = it.playlist_name

        // The swipe area and the view above it share one visibility.
        if (showSwipeArea) {
            findViewById<View>(R.id.above_swipe).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_swipe).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.above_swipe).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_swipe).visibility = View.GONE
        }

        // Waits 300 ms, then posts the scroll to the top so it runs after the pending layout pass.
        runOnMainDelayed(300L) {
            findViewById<NestedScrollView>(R.id.sl_view).run {
                post { scrollTo(0, 0) }
            }
        }
        loadComments()

        // A cached ad view on the video is reused; otherwise one is built from the stored JSON,
        // and with no stored JSON no ad is shown.
        if (showAds) {
            if (it.publisherAdView == null) {
                val adJson = preferences?.adArticleDataJson

                if (!adJson.isNullOrEmpty()) {
                    // Deserialize the JSON string back into an AdData object
                    val type = AdDataType().type
                    val adData = Gson().fromJson<AdData>(adJson, type)
                    it.publisherAdView = AdManagerAdView(context)
                    it.publisherAdView?.apply {
                        setAdSizes(AdSize(adData.width, adData.height))
                        adUnitId = context.getString(com.sundaykiss.mobileapp.R.string.ad_unit_id_article_sticky)
                        this@VideoDetailView.findViewById<RelativeLayout>(R.id.vdv_rl_ad_view).removeAllViews()
                        this@VideoDetailView.findViewById<RelativeLayout>(R.id.vdv_rl_ad_view).addView(this)
                        val adRequest: AdManagerAdRequest =
                            AdManager.createAdRequestBuilder().addCustomTargeting("category", it.category?.firstOrNull()?.id.toString()).build()
                        loadAd(adRequest)
                    }
                }
            } else {
                (it.publisherAdView?.parent as? ViewGroup)?.removeView(it.publisherAdView)
                // Clear the ad slot before adding the cached view, which was just detached from
                // any earlier parent.
                findViewById<RelativeLayout>(R.id.vdv_rl_ad_view).removeAllViews()
                findViewById<RelativeLayout>(R.id.vdv_rl_ad_view).addView(it.publisherAdView)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.LoginSuccess) {
        findViewById<ImageView>(R.id.iv_send).visibility = View.VISIBLE
    }

    override fun onScrollChanged() {

        // Scroll changes are ignored while the overlay is open, yet lastScrollY is not updated
        // then either.
        if (findViewById<LinearLayout>(R.id.ll_float).visibility == View.VISIBLE) return

        if (scrollAnimationEnabled) {
            // The first callback after a reset only records the position.
            if (lastScrollY > -1) {
                // Expands when the content is at or above the top and not moving down.
                if (findViewById<NestedScrollView>(R.id.sl_view).scrollY <= 0 && lastScrollY >= findViewById<NestedScrollView>(R.id.sl_view).scrollY) {
                    // Back at the top: restore the full player height
                    animatePlayerToExpandedHeight()
                } else if (lastScrollY < findViewById<NestedScrollView>(R.id.sl_view).scrollY &&
                    lastScrollY > Resources.getSystem().displayMetrics.densityDpi / 160f * 5 &&
                    expandedHeight != -1F &&
                    expandedHeight > videoHeight() &&
                    (expandAnimator == null || collapseAnimator == null) &&
                    findViewById<PlayerView>(R.id.videoPlayerView).height != videoHeight().toInt() && isSwipingUp) {
                    // Scrolling down: shrink the player to the collapsed height
                    isCollapsed = true

                    disableSwipeRefresh()
                    // Asks the refresh layout's parents not to intercept the rest of this gesture
                    // while the shrink starts.
                    this.swipeRefreshLayout?.requestDisallowInterceptTouchEvent(true)
                    removeScrollListener()

                    // Animates from the current height down to the collapsed height; end handling
                    // is given to VideoDetailAnimListener.
                    val animator = ValueAnimator.ofFloat(findViewById<PlayerView>(R.id.videoPlayerView).height.toFloat(), videoHeight())
                    animator.run {
                        setTarget(findViewById<PlayerView>(R.id.videoPlayerView))
                        duration = 200L
                        addUpdateListener { animatePlayerHeightCollapse(it) }
                        addListener(VideoDetailAnimListener(this@VideoDetailView))
                    }
                    collapseAnimator = animator
                    animator.start()
                }
            }
        }

        // Updated on every callback, even with shrinking disabled, so direction is known as soon
        // as it is enabled.
        lastScrollY = findViewById<NestedScrollView>(R.id.sl_view).scrollY
    }

    fun setLoaded(loaded: Boolean) {}

    /**
     * Fetches the video's comments, sorts them newest first and shows the first three.
     */
    private fun loadComments() {
        if (!showComments) return
        viewModel.launchUI {
            commnetOffset = 0
            // Offset is reset before the fetch finishes, so it always restarts from the newest
            // comment.
            val result = repository.getComments(currentDetailId, "video").data
            // An empty result hides the section and leaves the earlier lists untouched.
            if (result.isEmpty()) {
                findViewById<RelativeLayout>(R.id.rl_post_comment).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_post_comment).visibility = View.VISIBLE
                // The count label shows every fetched comment, not only the shown ones.
                findViewById<TextView>(R.id.tv_post_comment_count).text = "留言（${result.size}）"
                postComments.clear()
                displayCommnets.clear()
                postComments.addAll(result.sortedWith(compareByDescending { it.created_at }))
                var i = 1
                // i runs 2, 3, 4, so the loop adds at most three comments; with five comments
                // three are shown, offset becomes 3 and the more link appears.
                do {
                    i++
                    if (postComments.size > commnetOffset) {
                        displayCommnets.add(postComments[commnetOffset])
                        commnetOffset++
                    }
                } while (i <= 3)
                if (postComments.size == displayCommnets.size) {
                    findViewById<TextView>(R.id.tv_look_more).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_look_more).visibility = View.VISIBLE
                }
                commentAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Closes the keyboard and drops focus; focusability is set back so a later tap can focus the
     * field again.
     */
    private fun handleScrollViewClick(v: View) {
        val ed = findViewById<EditText>(R.id.el_comment)
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(ed.windowToken, 0)
        ed.clearFocus()
        ed.isFocusable = true
    }

    /**
     * Acts only on finger up; signed-in users get false so the field behaves normally, while
     * guests start login and the event is consumed so the keyboard does not open.
     */
    private fun handleCommentTouch(event: MotionEvent?): Boolean {
        if (event?.action != MotionEvent.ACTION_UP) return false
        val myToken = NmgApplication.instance.preferences.refreshToken
        if (!myToken.isNullOrEmpty()) return false
        context.startActivity(Intent(context, LoginActivity::class.java))
        return true
    }

    /**
     * Checks run in order: network, empty text, then a post already in flight; only then does the
     * post start.
     */
    private fun handleSendComments(view: View) {
        val msg = findViewById<EditText>(R.id.el_comment).text.toString().trim()
        val networkinfo = (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (networkinfo == null || !networkinfo.isAvailable) {
            Toast.makeText(context, "尚未連接網絡，無法發表評論", Toast.LENGTH_LONG).show()
            return
        }
        if (msg.isEmpty()) {
            Toast.makeText(context, "留言不能為空", Toast.LENGTH_LONG).show()
            return
        }
        if (isSendingComments) return
        isSendingComments = true
        viewModel.launchUI {
            val result = repository.postComment(currentDetailId, msg, "video")
            if (result.status) {
                findViewById<EditText>(R.id.el_comment).setText("")
                Toast.makeText(context, "發送成功", Toast.LENGTH_LONG).show()
                // On success the field is cleared, comments are reloaded and tracked, and after
                // 200 ms the view scrolls to the comment block.
                loadComments()
                TrackingManager.instance.trackComment(currentDetailId, currentDetailTitle, shareUrlPath)
                findViewById<NestedScrollView>(R.id.sl_view).postDelayed({
                    findViewById<NestedScrollView>(R.id.sl_view).smoothScrollTo(
                        0, calculateViewOffset(findViewById<RelativeLayout>(R.id.rl_post_comment))
                    )
                }, 200L)
            } else {
                Toast.makeText(context, result.info, Toast.LENGTH_LONG).show()
            }
            // Cleared after both outcomes so another comment can be sent.
            isSendingComments = false
        }
    }

    /**
     * A visible frame more than 100 dp shorter than the display counts as keyboard open; 2340 px
     * screen and 1400 px bottom give 940 px, which hides the ad and shows the cover.
     */
    private fun handleIMEChange() {
        val r = Rect()
        val visibilityThreshold = dpToPx(100f)
        findViewById<KPSwitchFSPanelFrameLayout>(R.id.detail_root).getWindowVisibleDisplayFrame(r)
        val screenHeight = context.resources.displayMetrics.heightPixels
        val visibleHeight = r.bottom
        val heightDiff = screenHeight - visibleHeight

        if (heightDiff > visibilityThreshold) {
            findViewById<RelativeLayout>(R.id.vdv_rl_ad_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_cover).visibility = View.VISIBLE

        } else {
            findViewById<RelativeLayout>(R.id.vdv_rl_ad_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_cover).visibility = View.GONE
        }
    }

    /**
     * Shows up to three more comments by appending from postComments into displayCommnets.
     */
    private fun handleLookMoreComments(v: View) {
        var i = 1
        do {
            i++
            if (postComments.size > commnetOffset) {
                displayCommnets.add(postComments[commnetOffset])
                commnetOffset++
            }
        } while (i <= 3)
        if (postComments.size == displayCommnets.size) {
            findViewById<TextView>(R.id.tv_look_more).visibility = View.GONE
        }
        commentAdapter.notifyDataSetChanged()
    }

    /**
     * Horizontal spacing for the videos of a playlist row.
     */
    inner class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams

            outRect.apply {
                left = 0
                right = 0
                top = 0
                bottom = 0
            }

            // A view being removed reports -1, which takes the middle branch unless the adapter is
            // empty, when it matches the last-item branch.
            val position = parent.getChildAdapterPosition(view)

            if (position == 0) {
                outRect.set(dpToPx(20f), 0, 0, 0)
            } else if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                outRect.set(dpToPx(10f), 0, dpToPx(20f), 0)
            } else {
                outRect.set(dpToPx(10f), 0, 0, 0)
            }
        }
    }
}
