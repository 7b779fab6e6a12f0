/*
 * Shows one news article in a scrolling layout, with an optional inline AOL video player, related
 * news, tags, comments and several ad slots. initData clears the previous article and builds an
 * HTML page from the article's content blocks, then hands it to a DetailWebview. Ad and YouTube
 * views collected in adViews are later laid over placeholder divs, using offsets the page reports
 * back through the jsBridge interface. onScrollChanged grows or shrinks the video player as the
 * reader scrolls, using the finger direction that dispatchTouchEvent records. EventBus
 * registration and video resume or pause follow window attach and detach.
 */
package com.tormevia.nmg.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.aol.mobile.sdk.player.Binder
import com.aol.mobile.sdk.player.OneSDKBuilder
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.Css
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.AOLVideoID
import com.tormevia.nmg.model.aspectRatio
import com.tormevia.nmg.model.hasAOLVideo
import com.tormevia.nmg.model.thumbnail
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import app.ui.adapters.ListAdapter
import app.ui.helper.inflateLayout
import app.ui.helper.runOnMainDelayed
import app.misc.AppPrefs
import app.misc.buildArticlePath
import com.bumptech.glide.Glide
import app.detail.ui.NewsDetailCommentTouchListener
import app.detail.ui.NewsDetailDimens
import app.detail.ui.NewsDetailFadeListener
import app.detail.ui.NewsDetailHideListener
import app.detail.ui.NewsDetailTagClickListener
import app.detail.ui.NewsDetailVideoCallback
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.fragment_detail.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A FrameLayout that also listens to scroll changes for video resizing, to DetailWebview for
 * page-load completion (anchor scrolling) and to TrackingScrollView for reading-completion
 * reports. The Lifecycle is kept in mLifeCyle and passed to every YoutubeView created for an
 * article.
 */
class NewsDetailView constructor(
    val mContext: Context,
    lifeCyle: Lifecycle,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, null),
ViewTreeObserver.OnScrollChangedListener, DetailWebview.PageFinishedListener, TrackingScrollView.CompletionListener {

    /**
     * Log tag for the video-related debug message written when a player is created.
     */
    @JvmField val logTag = "AOLVideo"
    /**
     * Resolved lazily on first access and nullable; here it is read only for the stored sticky-ad
     * JSON.
     */
    private val preferences: AppPrefs? by lazy(PreferencesProvider(this))
    /**
     * Backing list of newsAdapter, shared by reference, so initData clears and refills it and then
     * notifies the adapter.
     */
    internal val recommendations = ArrayList<NewsData>()
    internal val repository = RepositoryImp()
    /**
     * Set by initData for each article; when false, onScrollChanged returns at once and the
     * init-block listener never re-shows the player.
     */
    var hasAOLVideo = false
    /**
     * initData clears this before creating a player; onScrollChanged starts a resize animation
     * only while it is true.
     */
    var videoPlayerReady = false
    /**
     * Highest scroll fraction reached so far; it only grows, through maxOf, and is posted with
     * each ArticleScrolled event.
     */
    private var maxScrollFraction: Float = 0f
    @JvmField var detached = false
    /**
     * Video id of the current article's aol_video; savePlaybackPosition does nothing while it is
     * null.
     */
    private var videoId: String? = null
    /**
     * Full player height in pixels, with -1 meaning no video has been measured; onScrollChanged
     * skips all animation while it is -1.
     */
    private var videoHeight = -1f
    /**
     * Height divided by width of the video, used to derive the player width from an animated
     * height.
     */
    private var videoAspectRatio = 1.0
    var mLifeCyle: Lifecycle? = lifeCyle
    /**
     * Player lifecycle calls (onResume, onPause, onDestroy) are forwarded through this binder and
     * are silently skipped while it is null.
     */
    @JvmField var binder: Binder? = null// 绑定控制器
    /**
     * Ad and YouTube views in the same order as the "holder" divs written into the HTML;
     * placeAdViews pairs the i-th view with the i-th reported offset, so the two orders must stay
     * in step.
     */
    private var adViews = arrayListOf<View>()
    /**
     * Fragment name to scroll to once the page finishes loading; onPageFinished clears it to ""
     * after one use.
     */
    private var anchorId: String? = null
    /**
     * When true, the body is cut to at most two non-ad blocks, the video is replaced by a blurred
     * thumbnail, jsBridge is not attached, and the touch and scroll video logic is bypassed.
     */
    private var memberExclusive = false
    /**
     * Built from the article by buildArticlePath and sent along with the anchor-click tracking
     * event.
     */
    internal var detailSummary: String? = null
    internal lateinit var viewModel: BaseViewModel

    private lateinit var newsAdapter: ListAdapter<NewsData>
    /**
     * A non-null animator blocks a new animation of the same kind from starting in
     * onScrollChanged.
     */
    @JvmField var collapseAnimator: ValueAnimator? = null
    @JvmField var expandAnimator: ValueAnimator? = null
    /**
     * -1 means there is no earlier reading, so the first onScrollChanged after addScrollListener
     * only records the position.
     */
    private var lastScrollY = 0
    private var lastTouchY = 0f
    /**
     * True while the finger moves toward the top of the screen, which scrolls the content further
     * down the article.
     */
    private var scrollingUp = false
    internal lateinit var commentAdapter: ListAdapter<CommentInfo>
    /**
     * Index in postComments of the next comment that "look more" will move into displayCommnets.
     */
    var commnetOffset = 0
    /**
     * Full comment list; only the part from 0 to commnetOffset is copied into displayCommnets,
     * which backs commentAdapter.
     */
    var postComments: MutableList<CommentInfo> = arrayListOf()
    var displayCommnets: MutableList<CommentInfo> = mutableListOf()
    /**
     * URLs of unlinked images, collected in page order; each such image calls onShowImage with its
     * own src.
     */
    private var imageUrls = mutableListOf<String?>()
    var imageCaption: Map<String, String> = mutableMapOf()
    /**
     * Id of the following article, read from the next_post map; null when that map or its "id"
     * entry is absent.
     */
    var nextId: Int? = 0
    /**
     * Compared in initData so that loading the same non-exclusive article again leaves the page as
     * it is.
     */
    var currentDetailId = ""
    var currentDetailTitle = ""
    /**
     * True while the tag area is held at 60dp; each tap on iv_fold flips it.
     */
    var fold = true
    var currentCategoryId: String? = null
    var currentTitleName: String? = ""
    var universal_url: String? = ""
    /**
     * Guard against sending the same comment twice while a request is in flight; cleared in a
     * finally block.
     */
    var sendingComments = false
    /**
     * Reset by initData and set once the scroll view reaches the very bottom.
     */
    var scrollToBottom = false
    /**
     * Document start up to an open style element; initData appends the article CSS and the closing
     * style tag. The link colour is the hyperlink resource as ARGB hex with the two alpha digits
     * dropped, e.g. 0xFF1A73E8 gives "ff1a73e8" and then "1a73e8". Album items are a third of the
     * width left after 36px of side padding and 8px of gaps: on a 360px viewport, (360 - 44) / 3 ≈
     * 105px.
     */
    val htmlHeader: String = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "<head>\n" +
            "<meta name=\"viewport\" charset=\"utf-8\" content=\"width=device-width,initial-scale=1,user-scalable=no\">\n" +
            "<style>\n" +
            "body { white-space: pre-wrap; margin-left: 0 !important; margin-right: 0 !important}\n" +
            "img {\n" +
            "    margin-left: auto; \n" +
            "    margin-right:auto; \n" +
            "    display:block;\n" +
            "}\n" +
            "p {\n" +
            "    margin: 0 18px; \n" +
            "    font-size:17px;\n" +
            "}\n" +
            "h1,h2,h3,h4,h5,h6{\n" +
            "    margin: 0 18px; \n" +
            "    font-size:17px;\n" +
            "}\n" +
            "a {\n" +
            "    color: #${Integer.toHexString(ContextCompat.getColor(context, R.color.hyperlink)).substring(2)};\n" +
            "    text-decoration: none;\n" +
            "}\n" +
            ".album-container {\n" +
            "width:100vw; \n" +
            "box-sizing: border-box; \n" +
            "display: flex;\n" +
            "flex-direction: row;\n" +
            "justify-content: space-between;\n" +
            "padding: 0px 18px 8px 18px;\n" +
            "}\n" +
            ".album-container img {\n" +
            "margin: 0 !important;\n" +
            "object-fit: cover\n" +
            "}\n" +
            ".album-item{\n" +
            "width:calc((100vw - 8px - 36px) / 3);\n" +
            "height: calc((100vw - 8px - 36px) / 3)\n" +
            "}\n" +
            ".album-item-div{\n" +
            "white-space: nowrap;\n" +
            "position: relative;\n" +
            "}\n" +
            ".album-item-div span{\n" +
            "position: absolute;\n" +
            "right: 0;\n" +
            "left: 0;\n" +
            "top: 0;\n" +
            "bottom: 0;\n" +
            "display: flex;\n" +
            "flex-direction: row;\n" +
            "align-items: center;\n" +
            "justify-content: center;\n" +
            "background: #000000b3;\n" +
            "color: white;\n" +
            "text-align: center; \n" +
            "font-size: 18px\n" +
            "}"
    /**
     * Set when the reader closes the player; reset when the page is scrolled back to the top and
     * when a new article loads.
     */
    @JvmField var videoPlayerClosed = false
    /**
     * Pixel width of the default display, written as the width attribute of iframes and of images
     * without known dimensions.
     */
    var screenWidth = 0
    /**
     * Inflates the layout, wires the two lists, and installs every click, touch, scroll and layout
     * listener once per view; per-article content is set later by initData.
     */
    init {
        inflateLayout(R.layout.fragment_detail)
        // The ViewModel is scoped to the hosting activity, so the cast throws ClassCastException
        // if this view is built with any context that is not a FragmentActivity.
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(BaseViewModel::class.java)
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screenWidth = wm.defaultDisplay.width
        // Both lists live inside the sl_view scroll view and use NoScrollLinearLayoutManager with
        // auto-measure turned off.
        recycleView.layoutManager = NoScrollLinearLayoutManager(context)
        recycleView.layoutManager!!.isAutoMeasureEnabled = false
        recycleView.setHasFixedSize(false)
        newsAdapter = ListAdapter<NewsData>(null).items(recommendations).showFooter(false)
            .onItemBind(RelatedNewsBinder(this)).onItemClick(RelatedNewsClick(this))
        recycleView.adapter = newsAdapter
        post_recycleView.layoutManager = NoScrollLinearLayoutManager(context)
        post_recycleView.layoutManager!!.isAutoMeasureEnabled = false
        post_recycleView.setHasFixedSize(false)
        // The comment adapter shows displayCommnets rather than postComments, so comments appear
        // only as "look more" moves them across.
        commentAdapter = ListAdapter<CommentInfo>(null).items(displayCommnets)
            .layoutId(R.layout.item_comment).showFooter(false).onItemBind(CommentBinder(this))
            .onItemClick(NoopCommentClick)
        post_recycleView.adapter = commentAdapter

        // Retry hides the no-network panel, shows the spinner and posts refreshDetailData on the
        // default EventBus for a reload.
        btn_retry.setOnClickListener {
            rl_no_net.visibility = View.GONE
            progress_loading.visibility = View.VISIBLE
            EventBus.getDefault().post(NmgMessageEvent.refreshDetailData())
        }

        // A tap on the scroll body hides the soft keyboard and drops focus from the comment box
        // while keeping it focusable for the next tap.
        sl_view.setOnClickListener {
            val manager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(el_comment.windowToken, 0)
            el_comment.clearFocus()
            el_comment.isFocusable = true
        }
        // This listener stays attached for the life of the view and is separate from the removable
        // onScrollChanged listener that drives the video resizing.
        sl_view.viewTreeObserver.addOnScrollChangedListener {
            /* 记录是否已滚动到底部 */
            if (left == 0 && sl_view.getChildAt(sl_view.childCount - 1).bottom == sl_view.scrollY + sl_view.height) {
                if (!scrollToBottom) {
                    scrollToBottom = true
                }
            }
            /* 返回最大滚动百分比 */
            sl_view.apply {
                if (childCount > 0) {
                    // Scroll range is content height minus viewport height: content 3000 and
                    // viewport 1000 give 2000, and scrollY 500 gives a fraction of 0.25. An event
                    // is posted on every scroll inside the range, even when the maximum does not
                    // change.
                    val scrollLength = getChildAt(0).height - height
                    val position = scrollY
                    if (scrollLength > 0 && position > 0 && position <= scrollLength) {
                        val currentScrollFraction = position / scrollLength.toFloat()
                        maxScrollFraction = maxOf(maxScrollFraction, currentScrollFraction)
                        EventBus.getDefault().post(
                            NmgMessageEvent.ArticleScrolled(
                                maxScrollFraction,
                                width,
                                scrollLength
                            )
                        )
                    }
                }
            }

            /* 有 AOL 视频且不是会员专享文章时，滚动回顶部重新显示已关闭的播放器 */
            if (hasAOLVideo && !memberExclusive) {
                // Scrolling back to the very top re-shows a player the reader closed and resumes
                // playback.
                if (sl_view.scrollY <= 0 && videoPlayerClosed) {
                    videoPlayerClosed = false
                    videoPlayerView.visibility = View.VISIBLE
                    videoCloseBtn.visibility = View.VISIBLE
                    binder?.onResume()
                }
            }
        }
        /* 封面触摸事件 */
        rl_cover.setOnTouchListener(
            NewsDetailCommentTouchListener(
                this
            )
        )
        // Same keyboard dismissal as the scroll body, for taps on the cover that is shown while
        // the keyboard is up.
        rl_cover.setOnClickListener {
            val manager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(el_comment.windowToken, 0)
            el_comment.clearFocus()
            el_comment.isFocusable = true
        }
        /* 未登录时点击输入框跳转登录 */
        el_comment.setOnTouchListener { _, event ->
            when (event?.action) {
                // Consuming the UP event while logged out keeps the EditText from taking focus and
                // raising the keyboard; returning false otherwise lets normal editing go on.
                MotionEvent.ACTION_UP -> {
                    if (NmgApplication.instance.preferences.accessToken.isNullOrEmpty()) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }
        // Only the login state at construction time is checked here; the LoginSuccess subscriber
        // shows the button later.
        if (!NmgApplication.instance.preferences.accessToken.isNullOrEmpty()) {
            iv_send.visibility = View.VISIBLE
        }
        // Checks run in order: network first, then empty text, then the in-flight guard, so only
        // one request starts for a valid comment.
        iv_send.setOnClickListener {
            val commentInfo = el_comment.text.toString().trim()
            val connectivityManager = context!!.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
                Toast.makeText(context, "尚未連接網絡，無法發表評論", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (commentInfo.isEmpty()) {
                Toast.makeText(context, "留言不能為空", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (sendingComments) return@setOnClickListener // prevent multiple calls to server
            sendingComments = true
            // Any exception from sendComment becomes a short toast with its message, and the guard
            // is cleared whether or not sending succeeded.
            viewModel.launchUI {
                try {
                    sendComment(commentInfo)
                } catch (e: Throwable) {
                    Toast.makeText(context, e.message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
                } finally {
                    sendingComments = false
                }
            }
        }
        /* 键盘高度检测 */
        detail_root.viewTreeObserver.addOnGlobalLayoutListener {
            // The keyboard counts as open when the hidden part below the visible frame exceeds
            // 100dp, e.g. 300px at density 3. While it is open the ad bar is hidden and rl_cover
            // is shown to catch taps that close it.
            val r = Rect()
            // 判断软键盘弹出的高度阈值
            val keyboardHeight = (context.resources.displayMetrics.density * 100f + 0.5f).toInt()
            detail_root.getWindowVisibleDisplayFrame(r)
            val heightDiff = context.resources.displayMetrics.heightPixels - r.bottom
            if (heightDiff > keyboardHeight) {
                rl_ad_view.visibility = View.GONE
                rl_cover.visibility = View.VISIBLE
            } else {
                rl_ad_view.visibility = View.VISIBLE
                rl_cover.visibility = View.GONE
            }
        }
        // Each tap reveals up to three more comments: with 7 comments and offset 3, items 3, 4 and
        // 5 are added and the offset becomes 6.
        tv_look_more.setOnClickListener {
            run repeat@{
                repeat(3) {
                    if (postComments.size > commnetOffset) {
                        displayCommnets.add(postComments[commnetOffset])
                        commnetOffset++
                    }
                }
            }
            // The button hides once every comment is displayed.
            if (postComments.size == displayCommnets.size) {
                tv_look_more.visibility = View.GONE
            }
            commentAdapter.notifyDataSetChanged()
        }
        /* 视频播放关闭按钮点击事件 */
        videoCloseBtn.setOnClickListener {
            // Closing hides the player and its button, pauses playback and marks it closed so that
            // scrolling to the top can bring it back.
            videoPlayerView.visibility = View.GONE
            videoCloseBtn.visibility = View.GONE
            binder?.onPause()
            /* 停在顶部时下移一像素，避免播放器立即被重新显示 */
            if (sl_view.scrollY == 0) {
                sl_view.scrollY = 1
            }
            videoPlayerClosed = true
        }
        // Starts with no previous scroll reading, so the first video scroll callback only records
        // a position.
        lastScrollY = -1
    }

    /**
     * Converts dp to pixels with the current display density, e.g. 70dp at density 3 gives 210px.
     */
    private fun dpToPx(value: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)
    }

    /**
     * 获取当前被滑动的View距离头部的距离
     */
    fun computeTopInScroll(view: View): Int {
        // Adds each ancestor's top until reaching a direct child of sl_view: a view at top 40
        // inside a parent at top 300 gives 340. The view must sit inside sl_view, since the
        // recursion climbs parent by parent.
        if (view.parent == sl_view) {
            return view.top
        }
        return view.top + computeTopInScroll(view.parent as View)
    }

    /**
     * Resets lastScrollY so the first callback after re-attaching only records the position
     * instead of comparing against a stale value.
     */
    fun addScrollListener() {
        lastScrollY = -1
        sl_view.viewTreeObserver.addOnScrollChangedListener(this)
    }

    fun removeScrollListener() {
        /* close to avoid concurrent animation */
        sl_view.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    fun setLoaded(isLoaded: Boolean) {
    }

    /**
     * Binds one article: checks load and network state, clears the previous article's dynamic
     * views and video, then sets the video or cover, the HTML body, related news, tags, the sticky
     * and related ads, and finally loads comments after a delay.
     */
    fun initData(articleData: NewsDetail, isLoaded: Boolean, anchorId: String?) {
        member_exclusive.visibility = View.GONE
        videoPlayerReady = false
        scrollToBottom = false
        this@NewsDetailView.anchorId = anchorId
        detailSummary = articleData.buildArticlePath()
        // When isLoaded is true the no-network panel is shown and nothing else is bound, the same
        // as when there is no connection.
        if (isLoaded) {
            progress_loading.visibility = View.GONE
            rl_no_net.visibility = View.VISIBLE
            return
        }
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
            progress_loading.visibility = View.GONE
            rl_no_net.visibility = View.VISIBLE
            return
        }
        // An article without a title only hides the spinner and leaves the previous content on
        // screen.
        if (articleData.title == null) {
            progress_loading.visibility = View.GONE
            return
        }
        rl_no_net.visibility = View.GONE
        // memberExclusive is read here, before it is reset below, so an exclusive article is
        // always rebuilt even with the same id.
        if (currentDetailId == articleData.id.toString() && !memberExclusive) return
        memberExclusive = false
        // The old player is destroyed before any state for the new article is set.
        releaseVideo()
        videoPlayerClosed = false
        // clean up dynamic added views
        recommendations.clear()
        // Ad and YouTube views from the previous article are detached from whatever parent they
        // were placed in.
        for (view in adViews) {
            (view.parent as? ViewGroup)?.removeView(view)
        }
        adViews.clear()
        // Children after the first two of fl_content_view are overlays placed by placeAdViews; the
        // first two are kept.
        val childCount = fl_content_view.childCount
        for (i in 2 until childCount) {
            fl_content_view.removeViewAt(i)
        }
        ll_content_view.removeAllViews()
        // end of cleanup
        currentDetailId = articleData.id.toString()
        currentDetailTitle = articleData.title ?: ""
        currentCategoryId = null
        // The first category's id is used for tracking in the web view and, as a string, for ad
        // targeting.
        val category = articleData.category
        if (category != null && category.isNotEmpty()) {
            currentCategoryId = category[0].id.toString()
        }
        // id of the next article
        nextId = articleData.next_post?.get("id")
        // Records the article id as a Crashlytics custom key, so crash reports show which article
        // was open.
        FirebaseCrashlytics.getInstance().setCustomKey("Article Detail ID", currentDetailId)
        articleData.category?.takeIf { it.isNotEmpty() }?.let {
            currentTitleName = it.first().name
        }
        universal_url = articleData.universal_url
        progress_loading.visibility = View.GONE
        rl_no_net.visibility = View.GONE
        videoPlayerClosed = false
        // remove scroll listener while setting up videoPlayerView
        removeScrollListener()
        // setup inline video player
        if (articleData.hasAOLVideo()) {
            // With a video the cover image is hidden; exclusive articles get a blurred thumbnail
            // instead of a player.
            hasAOLVideo = true
            iv_cover.visibility = View.GONE
            if (!memberExclusive) {
                videoId = articleData.aol_video?.video_id
                videoPlayerView.visibility = View.VISIBLE
                videoCloseBtn.visibility = View.VISIBLE
                vme_root.visibility = View.GONE
                articleData.aol_video?.let {
                    // Player height is the display width times the aspect ratio, e.g. 1080 ×
                    // 0.5625 gives 607px, and it is kept as the target for expand animations.
                    val screenWidth = resources.displayMetrics.widthPixels.toDouble()
                    val videoHeight = (screenWidth * it.aspectRatio()).toInt()
                    videoAspectRatio = it.aspectRatio()
                    videoPlayerView.layoutParams.also { layoutParams ->
                        layoutParams.height = videoHeight
                        this.videoHeight = videoHeight * 1f
                        videoPlayerView.layoutParams = layoutParams
                    }
                }

                if (articleData.hasAOLVideo()) {
                    videoPlayerReady = false
                    // OneSDKBuilder builds the player asynchronously and reports to
                    // NewsDetailVideoCallback, which receives this view and the video id.
                    val videoId = articleData.AOLVideoID()!!
                    Log.d(
                        logTag,
                        "article [${articleData.id}] - ${articleData.title}, video ID: $videoId"
                    )
                    OneSDKBuilder(context).create(NewsDetailVideoCallback(this@NewsDetailView, videoId))
                }
            } else {
                videoPlayerView.visibility = View.GONE
                videoCloseBtn.visibility = View.GONE
                vme_root.visibility = View.VISIBLE
                articleData.aol_video?.let {
                    // The thumbnail is blurred with radius 25 and sampling 3 behind the
                    // exclusive-content overlay.
                    Glide.with(this)
                        .load(it.thumbnail())
                        .apply(RequestOptions().transform(BlurTransformation(25, 3)))
                        .into(vme_image)
                }
            }
        } else {
            hasAOLVideo = false
            iv_cover.visibility = View.VISIBLE
            videoPlayerView.visibility = View.GONE
            videoCloseBtn.visibility = View.GONE
        }
        // The cover is loaded in every case, even when it is hidden because a video is present.
        Glide.with(this)
            .load(articleData.cover)
            .into(iv_cover)
        tv_detail_title.text = articleData.title
        tv_time.text = articleData.published_time
        val css: Css? = articleData.css
        val htmlBody = StringBuilder()
        /* 预留广告位 */
        val contentList = arrayListOf<Content>()
        // Exclusive articles keep at most the first two non-ad blocks, e.g. text, ad, image, text
        // gives text and image.
        if (memberExclusive) {
            articleData.content?.filter {
                it.type != "ad"
            }?.let {
                contentList.addAll(if (it.size > 2) it.subList(0, 2) else it)
            }
        } else {
            contentList.addAll(articleData.content ?: arrayListOf())
        }
        // Set by any Twitter embed, so that the Twitter widgets script is added to the page head.
        var tweetFlag = false
        for (index in contentList.indices) {
            val content = articleData.content!![index]
            // Each ad block writes an empty holder div as tall as the ad in CSS pixels and creates
            // the matching ad view, which placeAdViews later lays over that div.
            if (content.type == "ad") {
                htmlBody.append(
                    "<div class=\"holder\"  style=\"\n" +
                            "    width:100vw;\n" +
                            "    height:${content.height}px;\n" +
                            "\"></div>\n"
                )
                val adView = AdManagerAdView(context)
                adView.setAdSizes(AdSize(content.width, content.height))
                adView.adUnitId = context.getString(R.string.ad_unit_id_inread_banner)
                adViews.add(adView)
                val targets = content.targets
                // One or two targeting pairs are applied as they are; zero targets or three or
                // more send a request without custom targeting.
                if (targets != null && targets.size > 0 && targets.size < 3) {
                    if (targets.size == 1) {
                        adView.loadAd(
                            AdManager.createAdRequestBuilder()
                                .addCustomTargeting(
                                    targets[0].key,
                                    targets[0].value
                                ).build()
                        )
                    } else {
                        adView.loadAd(
                            AdManager.createAdRequestBuilder()
                                .addCustomTargeting(
                                    targets[0].key,
                                    targets[0].value
                                )
                                .addCustomTargeting(
                                    targets[1].key,
                                    targets[1].value
                                ).build()
                        )
                    }
                } else {
                    adView.loadAd(AdManager.createAdRequestBuilder().build())
                }
            }
            content.properties?.also { properties ->
                if (properties.social_media == "twitter") {
                    tweetFlag = true
                }

                // The video id is taken from three URL shapes, e.g. "watch?v=abc123" gives the
                // text after the last "=", "/abc123?t=5" gives the text between the last "/" and
                // "?", and "/embed/abc123" gives the text after the last "/".
                if (properties.social_media == "youtube") {
                    val src = properties.embeded_media!!
                    val youtubeVideoId = if (src.indexOf("?v=") > 0) {
                        src.substring(src.lastIndexOf("=") + 1, src.length)
                    } else if (src.indexOf("?") > 0) {
                        src.substring(src.lastIndexOf("/") + 1, src.indexOf("?"))
                    } else {
                        src.substring(src.lastIndexOf("/") + 1, src.length)
                    }
                    // A 56.25vw holder is a 16:9 box across the full width; the YoutubeView joins
                    // adViews so it is placed over that holder like an ad.
                    htmlBody.append(
                        "<div " + properties.anchorCssName + " class=\"holder\"  style=\"\n" +
                                "    width:100vw;\n" +
                                "    height:56.25vw !important;\n" +
                                "\"></div>\n"
                    )
                    adViews.add(YoutubeView(context!!, null, mLifeCyle!!, youtubeVideoId))
                } else {
                    when {
                        content.type == "video" || content.type == "embed" -> {
                            if (properties.embeded_media != null) {
                                when {
                                    // Facebook videos and posts are rendered by the Facebook SDK
                                    // script from a div carrying the data-href URL.
                                    properties.social_media == "facebook" -> {
                                        htmlBody.append("<div id=\"fb-root\"></div>")
                                        htmlBody.append("<script async defer src=\"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v3.2\"></script>")
                                        htmlBody.append(
                                            "<div" + properties.anchorCssName + " class=\"fb-video\" data-href=\"" + properties.embeded_media +
                                                    "\"data-width=\"500\"data-allowfullscreen=\"true\"></div>"
                                        )
                                    }

                                    properties.social_media == "facebook_post" -> {
                                        htmlBody.append("<div id=\"fb-root\"></div>")
                                        htmlBody.append("<script async defer src=\"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v3.2\"></script>")
                                        htmlBody.append(
                                            "<div " + properties.anchorCssName + " class=\"fb-post\" data-href=\"" + properties.embeded_media +
                                                    "\"data-width=\"500\"data-allowfullscreen=\"true\"></div>"
                                        )
                                    }

                                    else -> {
                                        var embeded = properties.embeded_media
                                        // Instagram URLs lose their query and gain "embed", e.g.
                                        // "/p/XYZ/?utm=1" becomes "/p/XYZ/embed".
                                        if (properties.social_media == "instagram") {
                                            embeded = if (embeded.indexOf("?") > 0) {
                                                embeded.substring(0, embeded.indexOf("?")) + "embed"
                                            } else {
                                                embeded + "embed"
                                            }
                                        }
                                        // Other embeds become an iframe with the screen pixel
                                        // width as its width attribute and a fixed height of 360,
                                        // capped by max-width 100%.
                                        htmlBody.append(
                                            "<iframe " + properties.anchorCssName + " src=\"${embeded}\" style='max-width:100%;' width=\"$screenWidth\" height=\"360\" " +
                                                    "frameborder=\"0\" allowfullscreen=\"allowfullscreen\"></iframe>\n"
                                        )
                                    }
                                }
                            }
                        }
                        // Known dimensions fix the height in vw as 100 / width × height, e.g. 800
                        // × 600 gives 75vw, so space is reserved before the image loads.
                        content.type == "image" -> {
                            var src: String
                            if (properties.width > 0 && properties.height > 0) {
                                src = "style='max-width:100%;width:100vw;height:${100f / properties.width * properties.height}vw' " +
                                        "src=\"${properties.url}\"></img>"
                            } else {
                                src = "style='max-width:100%;height:auto;' src=\"${properties.url}\" width=\"$screenWidth\"></img>"
                            }
                            // A linked image is wrapped in an anchor, whose clicks the page script
                            // passes to jsBridge.onHash.
                            if (content.link != null) {
                                var jsOpenImage = "<a " + properties.anchorCssName + " href=\"" + content.link + "\"><img " + src + "</a>\n"
                                if (properties.caption != null) {
                                    jsOpenImage += "<div  style=\"\n" +
                                            "    margin: 0 18px; \n" +
                                            "    color:rgb(153,153,153);\n" +
                                            "\">${properties.caption}</div>\n"
                                }
                                htmlBody.append(jsOpenImage)
                            } else {
                                // An unlinked image records its URL and calls
                                // window.jsAndroid.onShowImage with its src when tapped.
                                imageUrls.add(properties.url)
                                var jsOpenImage = "<img " + properties.anchorCssName +
                                        " onclick=\"window.jsAndroid.onShowImage(this.src)\" " + src + "\n"
                                if (properties.caption != null) {
                                    jsOpenImage += "<div  style=\"\n" +
                                            "    margin: 0 18px; \n" +
                                            "    color:rgb(153,153,153);\n" +
                                            "\">${properties.caption}</div>\n"
                                }
                                htmlBody.append(jsOpenImage)
                            }
                        }
                        // Tables go in a horizontally scrollable div so wide tables do not stretch
                        // the page.
                        content.type == "table" -> {
                            htmlBody.append(
                                if (properties.content != null) {
                                    "<div " + properties.anchorCssName + "  style=\"\n" +
                                            "    font-size:17px;\n" +
                                            "    overflow-x: scroll;\n" +
                                            "\">${properties.content}</div>\n"
                                } else {
                                    ""
                                }
                            )
                        }
                        content.type == "author" -> {
                            htmlBody.append(
                                if (properties.content != null) {
                                    "<div " + properties.anchorCssName + "  style=\"\n" +
                                            "    color:#999999;\n" +
                                            "    margin: 0 18px; \n" +
                                            "\">${properties.content}</div>\n"
                                } else {
                                    ""
                                }
                            )
                        }
                        else -> {
                            // Blocks with a tag name are wrapped in that element; others go in a
                            // div with the standard 18px side margins. Blocks without content add
                            // nothing.
                            htmlBody.append(
                                if (properties.content != null) {
                                    if (properties.tag != null) {
                                        "<" + properties.tag + properties.anchorCssName + " >" + properties.content + "</" + properties.tag + ">\n"
                                    } else {
                                        "<div " + properties.anchorCssName + "  style=\"\n" +
                                                "    margin: 0 18px; \n" +
                                                "\">${properties.content}</div>\n"
                                    }
                                } else {
                                    ""
                                }
                            )
                        }
                    }
                }
            }
        }
        // An empty body produces no HTML, and then no web view is added.
        val htmlContent = if (htmlBody.isEmpty()) "" else {
            if (memberExclusive) {
                /* 会员专享文章底部留出空白 */
                htmlBody.append("<div style=\"height: 250px\" ></div>\n")
            }
            // The article CSS is placed inside the style element left open by htmlHeader and
            // closed by the text that follows.
            val css_str = css?.content.takeIf {
                !it.isNullOrEmpty()
            } ?: ""
            // The two head variants differ only in the Twitter widgets script. On load, the page
            // sends the offsetTop of every holder div to jsBridge.onItemPosition.
            // findElementTop(name) returns the offsetTop of the first element with that name
            // attribute, or null. The script after the body sends every anchor click's href to
            // jsBridge.onHash.
            htmlHeader +
                    css_str +
                    (if (tweetFlag) "</style>\n" +
                            "<script async type=\"text/javascript\" src=\"https://www.instagram.com/static/bundles/es6/EmbedSDK.js/47c7ec92d91e.js\"></script>\n" +
                            "<script type=\"text/javascript\">\n" +
                            "\t\twindow.onload = (e) => {\n" +
                            "\t\t\tvar elements = document.getElementsByClassName(\"holder\")\n" +
                            "\t\t\tvar tops = []\n" +
                            "\t\t\tfor (var i = 0; i < elements.length; i++){\n" +
                            "\t\t\t\tlet item = elements[i]\n" +
                            "\t\t\t\ttops.push(item.offsetTop)\n" +
                            "\t\t\t}\n" +
                            "\t\t\twindow.jsBridge && window.jsBridge.onItemPosition(tops)\n" +
                            "\t\t}\n" +
                            "\n" +
                            "\t\tfunction findElementTop(name){\n" +
                            "\t\t\tvar element = document.getElementsByName(name)\n" +
                            "\t\t\treturn element.length == 0 ? null : element[0].offsetTop\n" +
                            "\t\t}\n" +
                            "\t</script>\n" +
                            "<script async type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>\n" +
                            "<title></title>\n" +
                            "</head>\n<body>\n" else
                        "</style>\n" +
                            "<script async type=\"text/javascript\" src=\"https://www.instagram.com/static/bundles/es6/EmbedSDK.js/47c7ec92d91e.js\"></script>\n" +
                            "<script type=\"text/javascript\">\n" +
                            "\t\twindow.onload = (e) => {\n" +
                            "\t\t\tvar elements = document.getElementsByClassName(\"holder\")\n" +
                            "\t\t\tvar tops = []\n" +
                            "\t\t\tfor (var i = 0; i < elements.length; i++){\n" +
                            "\t\t\t\tlet item = elements[i]\n" +
                            "\t\t\t\ttops.push(item.offsetTop)\n" +
                            "\t\t\t}\n" +
                            "\t\t\twindow.jsBridge && window.jsBridge.onItemPosition(tops)\n" +
                            "\t\t}\n" +
                            "\n" +
                            "\t\tfunction findElementTop(name){\n" +
                            "\t\t\tvar element = document.getElementsByName(name)\n" +
                            "\t\t\treturn element.length == 0 ? null : element[0].offsetTop\n" +
                            "\t\t}\n" +
                            "\t</script>\n" +
                            "<title></title>\n" +
                            "</head>\n<body>\n") +
                    "$htmlBody" +
                    "</body>\n<script>\n" +
                    "let aElements = document.getElementsByTagName(\"a\")\n" +
                    "for (var i = 0; i < aElements.length; i++){\n" +
                    "\taElements[i].addEventListener(\"click\", aTagClick)\t\n" +
                    "}\n" +
                    "\n" +
                    "function aTagClick() {\n" +
                    "\twindow.jsBridge && window.jsBridge.onHash(this.href)\n" +
                    "}\n" +
                    "</script></html>"
        }
        if (htmlContent.isNotEmpty()) {
            // The web view gets the full HTML plus the article id, title and category.
            val detailWebView = DetailWebview(
                context!!,
                null,
                htmlContent,
                currentDetailId,
                currentDetailTitle,
                currentCategoryId,
                articleData
            )
            detailWebView.listener = this
            // Without jsBridge, the page's "window.jsBridge &&" guards skip both callbacks, so
            // holder offsets and link clicks never reach native code.
            if (!memberExclusive) {
                detailWebView.webView.addJavascriptInterface(
                    JsBridge(detailWebView.webView),
                    "jsBridge"
                )
            }
            ll_content_view.addView(detailWebView)
        }
        // The related-news block is shown only when the article has at least one recommendation.
        if (articleData.recommendation?.let { it.isNotEmpty() } ?: false) {
            rl_comment.visibility = View.VISIBLE
            recommendations.addAll(articleData.recommendation!!)
            recycleView.adapter?.notifyDataSetChanged()
        } else {
            rl_comment.visibility = View.GONE
        }
        // tags 标签列表
        val listTagName = arrayListOf<String>()
        // Tags are shown only when present; the fold arrow switches the tag area between
        // wrap-content height and 60dp.
        articleData.tags?.also {
            if (it.isNotEmpty()) {
                rl_tags.visibility = View.VISIBLE
                val rl_tags_params = rl_tags.layoutParams as RelativeLayout.LayoutParams
                iv_fold.setOnClickListener {
                    if (fold) {
                        iv_fold.setImageResource(R.drawable.fold_up)
                        rl_tags_params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    } else {
                        iv_fold.setImageResource(R.drawable.fold_down)
                        rl_tags_params.height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            60f,
                            resources.displayMetrics
                        ).toInt()
                    }
                    rl_tags.layoutParams = rl_tags_params
                    fold = !fold
                }
                for (data in it) {
                    listTagName.add(data.name)
                }
                // After 200ms the measured tag height is compared with 70dp, and the fold arrow is
                // shown only when the tags overflow it.
                runOnMainDelayed(200) {
                    if (mflowlayout.measuredHeight > dpToPx(70).toInt()) {
                        iv_fold.visibility = View.VISIBLE
                    } else {
                        iv_fold.visibility = View.GONE
                    }
                }
                mflowlayout.adapter = TagNameAdapter(listTagName)
                mflowlayout.setOnTagClickListener(NewsDetailTagClickListener(this, articleData))
                // The sticky ad is created once per NewsDetail object and cached on it. A cached
                // one is detached from its old parent before being re-added. This setup sits
                // inside the non-empty-tags branch.
                if (articleData.publisherAdView == null) {
                    val adArticleStickyJson = this.preferences?.adArticleDataJson
                    if (!adArticleStickyJson.isNullOrEmpty()) {
                        // The ad size comes from stored JSON parsed with Gson; nothing is created
                        // when that JSON is absent or empty.
                        val adData = Gson().fromJson<AdData>(
                            adArticleStickyJson,
                            AdDataTypeToken().type
                        )
                        articleData.publisherAdView = AdManagerAdView(mContext)
                        articleData.publisherAdView?.also { it ->
                            it.setAdSizes(AdSize(adData.width, adData.height))
                            it.adUnitId = context.getString(R.string.ad_unit_id_article_sticky)
                            rl_ad_view.removeAllViews()
                            rl_ad_view.addView(it)
                        }
                        // Targets on the first category id; with no category, Kotlin's
                        // null.toString() sends the string "null".
                        val request = AdManager.createAdRequestBuilder()
                            .addCustomTargeting(
                                "category",
                                articleData.category?.firstOrNull()?.id.toString()
                            )
                            .build()
                        articleData.publisherAdView?.loadAd(request)
                    }
                } else {
                    (articleData.publisherAdView?.parent as? ViewGroup)?.removeView(articleData.publisherAdView)
                    rl_ad_view.removeAllViews()
                    rl_ad_view.addView(articleData.publisherAdView)
                }
            }
        }
        rl_swipe.visibility = View.VISIBLE
        // After 300ms the scroll view is sent back to the top once the new content has been laid
        // out.
        runOnMainDelayed(300) {
            sl_view.post { sl_view.scrollTo(0, 0) }
        }
        // The related-articles ad is sized and requested only when the article provides its size.
        if (articleData.related_articles_ad != null) {
            relatedAdView.setAdSizes(AdSize(articleData.related_articles_ad!!.width, articleData.related_articles_ad!!.height))
            val request = AdManager.createAdRequestBuilder().addCustomTargeting(
                "category",
                articleData.category?.firstOrNull()?.id.toString()
            ).build()
            relatedAdView.loadAd(request)
        }
        // Comments load 500ms later in the ViewModel's UI scope, and any failure is shown as a
        // toast.
        runOnMainDelayed(500) {
            viewModel.launchUI {
                try {
                    /* 评论 */
                    initComments()
                } catch (e: Throwable) {
                    Toast.makeText(context, e.message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Destroys the current player through the binder and disposes the player view, before a new
     * article or when the view is torn down.
     */
    fun releaseVideo() {
        binder?.onDestroy()
        videoPlayerView.dispose()
    }

    fun savePlaybackPosition() {
        if (videoId != null) {
            val time = binder?.player?.properties?.playlistItem?.video?.time
        }
    }

    /**
     * Hooks up completion tracking, then either shows the exclusive overlay or scrolls to the
     * pending anchor once.
     */
    override fun onPageFinished(view: WebView) {
        sl_view.setListener(this)
        if (memberExclusive) {
            member_exclusive.visibility = View.VISIBLE
            return
        }
        // The anchor is JSON-encoded by Gson, so quotes in it are escaped inside the JavaScript
        // string. The callback receives "null" or the element's offsetTop.
        if (TextUtils.isEmpty(anchorId)) return
        /* 根据 anchor 获取 top */
        view.evaluateJavascript("findElementTop(${Gson().toJson(anchorId)})") {
            scrollToAnchorValue(it)
        }
        anchorId = ""
    }

    /**
     * Logs a page_completion_rate event with the article id, title and percentage, but only once
     * an article is bound.
     */
    override fun reportCompletion(percentage: Int) {
        if (TextUtils.isEmpty(currentDetailId)) return
        val bundle = Bundle()
        bundle.putString("id", currentDetailId)
        bundle.putString("title", currentDetailTitle)
        bundle.putString("completion_percentage", percentage.toString())
        TrackingManager.instance.logEvent("page_completion_rate", bundle)
    }

    /**
     * scrolling up/down when reading a news article
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Records only the vertical direction of the latest move and never consumes the event;
        // exclusive articles skip the tracking.
        if (memberExclusive) return super.dispatchTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = event.y
                scrollingUp = false
            }
            // A lower y than the last touch means the finger moved up, e.g. 500 then 480 sets
            // scrollingUp.
            MotionEvent.ACTION_MOVE -> {
                scrollingUp = event.y < lastTouchY
                lastTouchY = event.y
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Registers for LoginSuccess events and resumes playback unless the reader had closed the
     * player.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        if (!videoPlayerClosed) {
            binder?.onResume()
        }
        detached = false
    }

    /**
     * Unregisters from EventBus, pauses the player and marks the view detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        savePlaybackPosition()
        binder?.onPause()
        detached = true
    }

    /**
     * Shows the send button after login; delivered on the main thread because of ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.LoginSuccess) {
        iv_send.visibility = View.VISIBLE
    }

    /**
     * Resizes the player while it is ready, open and a previous scroll position exists. Both
     * directions need a full height larger than NewsDetailDimens.videoHeight. The listener removes
     * itself before starting an animation, and addScrollListener re-attaches it with a fresh
     * lastScrollY.
     */
    override fun onScrollChanged() {
        if (!hasAOLVideo) return
        if (videoPlayerReady && !videoPlayerClosed && lastScrollY > -1) {
            // Expands when at the top and not scrolling further down, with the finger not moving
            // up; nothing starts if the player is already at full height.
            if (sl_view.scrollY <= 0 && lastScrollY >= sl_view.scrollY) {
                if (videoHeight != -1f && videoHeight > NewsDetailDimens.videoHeight) {
                    /* in case user scroll back and forth while animation is running */
                    if (expandAnimator == null || collapseAnimator == null) {
                        /* in case videoPlayerView height is already expanded when onScrollChanged() is called again */
                        if (videoPlayerView.height != videoHeight.toInt()) {
                            if (!scrollingUp) {
                                removeScrollListener()
                                expandAnimator = ValueAnimator.ofFloat(videoPlayerView.height.toFloat(), videoHeight)
                                expandAnimator!!.apply {
                                    setTarget(videoPlayerView)
                                    duration = 200L
                                    addUpdateListener {
                                        videoPlayerView?.layoutParams?.let { layoutParams ->
                                            layoutParams.height = (it.animatedValue as Float).toInt()
                                            // Width follows height through the aspect ratio, e.g.
                                            // height 300 with ratio 0.5625 gives width 533.
                                            layoutParams.width = (layoutParams.height / videoAspectRatio).toInt()
                                            videoPlayerView?.layoutParams = layoutParams
                                        }
                                    }
                                    addListener(NewsDetailFadeListener(this@NewsDetailView))
                                }
                                expandAnimator!!.start()
                            }
                        }
                    }
                }
            } else if (lastScrollY < sl_view.scrollY && lastScrollY > Resources.getSystem().displayMetrics.densityDpi.toFloat() / 160 * 5f) {
                // Collapses when scrolled down past 5dp (densityDpi / 160 × 5, e.g. 15px at
                // 480dpi) with the finger moving up; nothing starts if the player is already at
                // the collapsed height.
                if (videoHeight != -1f && videoHeight > NewsDetailDimens.videoHeight) {
                    /* in case user scroll up/down when onScrollChanged() is triggered in quick succession */
                    if (collapseAnimator == null || expandAnimator == null) {
                        /* in case videoPlayerView height is already collapsed when onScrollChanged() is called again */
                        if (videoPlayerView.height != NewsDetailDimens.videoHeight.toInt()) {
                            if (scrollingUp) {
                                removeScrollListener()
                                collapseAnimator = ValueAnimator.ofFloat(videoPlayerView.height.toFloat(), NewsDetailDimens.videoHeight)
                                collapseAnimator!!.apply {
                                    setTarget(videoPlayerView)
                                    duration = 200L
                                    addUpdateListener {
                                        videoPlayerView?.layoutParams?.let { layoutParams ->
                                            layoutParams.height = (it.animatedValue as Float).toInt()
                                            layoutParams.width = (layoutParams.height / videoAspectRatio).toInt()
                                            videoPlayerView?.layoutParams = layoutParams
                                        }
                                    }
                                    addListener(NewsDetailHideListener(this@NewsDetailView))
                                }
                                collapseAnimator!!.start()
                            }
                        }
                    }
                }
            }
        }
        // The current position is kept for the next comparison whether or not an animation
        // started.
        lastScrollY = sl_view.scrollY
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so each one posts its work
     * to the main thread before touching views.
     */
    private inner class JsBridge(
        private val webView: WebView?
    ) {
        /**
         * Receives the offsetTop of each holder div, in CSS pixels and in document order.
         */
        @JavascriptInterface
        fun onItemPosition(tops: IntArray) {
            /* 切换到主线程放置广告视图 */
            post { placeAdViews(tops) }
        }

        @JavascriptInterface
        fun onHash(hash: String) {
            val uri = Uri.parse(hash)
            if (uri != null) {
                // http and https links are ignored here; a link with any other scheme is passed to
                // handleHash.
                if (uri.scheme != "http" && uri.scheme != "https") {
                    post { handleHash(uri, webView) }
                }
            }
        }
    }

    /* 计算广告TOP */
    private fun placeAdViews(tops: IntArray) {
        // Pairs offsets with adViews by index. Extra offsets are ignored, and extra views stay
        // unplaced.
        var index = 0
        for (pos in tops) {
            if (index < adViews.size) {
                val adView = adViews[index]
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // CSS pixels become device pixels through the system density, e.g. an offset of
                // 1200 at density 2.75 gives a top margin of 3300.
                params.topMargin =
                    (pos * 1.0f * Resources.getSystem().displayMetrics.density).toInt()
                (adView.parent as? ViewGroup)?.removeView(adView)
                fl_content_view?.addView(adView, params)
            }
            index++
        }
    }

    /**
     * "null" means no element had that name. Otherwise the CSS offset is scaled by density and
     * shifted by the content frame's top inside the scroll view.
     */
    private fun scrollToAnchorValue(value: String) {
        if (value == "null") {
            return
        }
        sl_view?.let { scrollView ->
            val pos = (value.toInt() * 1.0f * Resources.getSystem().displayMetrics.density).toInt() + (fl_content_view?.top ?: 0)
            scrollView.smoothScrollTo(0, pos)
        }
    }

    /**
     * Only links with a fragment scroll. A tracking event is sent when the fragment differs from
     * the anchor the article opened with.
     */
    private fun handleHash(uri: Uri, webView: WebView?) {
        if (!TextUtils.isEmpty(uri.fragment)) {
            if (uri.fragment != anchorId) {
                TrackingManager.instance.sendEvent("anchor_point_article", null, detailSummary)
            }
            /* 根据 anchor 获取 top */
            webView?.evaluateJavascript("findElementTop(${Gson().toJson(uri.fragment)})") {
                scrollToAnchorFromJs(it)
            }
        }
    }

    /* 网页点击后的 */
    private fun scrollToAnchorFromJs(value: String) {
        // Same conversion as scrollToAnchorValue, for anchors clicked inside the page: a "null"
        // result leaves the scroll position unchanged.
        if (value == "null") {
            return
        }
        sl_view?.let { scrollView ->
            val pos = (value.toInt() * 1.0f * Resources.getSystem().displayMetrics.density).toInt() + (fl_content_view?.top ?: 0)
            scrollView.smoothScrollTo(0, pos)
        }
    }

    /**
     * Inflates one item_tag TextView per tag and shows the name with a "#" prefix.
     */
    private inner class TagNameAdapter(list: List<String>) : TagAdapter<String>(list) {
        override fun getView(parent: FlowLayout, position: Int, tag: String): View {
            val tv: TextView = (LayoutInflater.from(context!!).inflate(
                R.layout.item_tag,
                parent,
                false
            ) as TextView)
                    .apply {
                        text = "#$tag"
                    }
            return tv
        }
    }

    companion object {
        /**
         * Opens the tag list for the tag at the given position, passing its id and name with the
         * type "tag".
         */
        @JvmStatic
        fun onTagClick(view: NewsDetailView, articleData: NewsDetail, tag: View, position: Int, parent: FlowLayout) {
            TagListActivity.startTagActivity(view.context!!, articleData.tags!![position].id, articleData.tags!![position].name, "tag")
        }
    }
}
