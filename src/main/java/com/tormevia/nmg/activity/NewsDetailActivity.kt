/*
 * Shows a horizontally swipeable sequence of news articles in a ViewPager2, starting from one
 * article and continuing through the ids the repository returns as the following posts. getData
 * loads the first article and the neighbour id list, filling the shared details list with that
 * article plus id-only stubs. getPageData then fetches any stub that becomes the current page or
 * its neighbour and asks the adapter to rebind it. Each page selection updates the toolbar's
 * category, share and bookmark controls, restarts a 20-second timer and sends page-view, swipe and
 * behaviour tracking. Bookmark state lives in bookmarkIds, filled from the server list and toggled
 * by bookmarkClick, with EventBus events telling other screens about changes.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.hasAOLVideo
import com.tormevia.nmg.model.titleForSharing
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.LotameHelper
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.DetailViewModel
import com.tormevia.nmg.widget.NewsDetailView
import app.detail.ui.GenericViewHolder
import app.misc.ShareHelper
import app.ui.helper.runOnMainDelayed
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsDetailActivity : BaseViewModelActivity<DetailViewModel>() {
    /**
     * Single repository instance used by every network call here, including the coroutines that
     * fill and refresh details.
     */
    val repository = RepositoryImp()

    /**
     * Category filter from the launch intent; 0, the default when the extra is absent, means none,
     * and the article fetches treat any value <= 0 as unfiltered.
     */
    private var filterId = 0
    /**
     * Passed to every page on bind; set true when loading ends in a network or server error, and
     * reset to false before a fresh load or refresh.
     */
    private var isLoaded = false

    /**
     * Part of the incoming id after '#', handed only to the page at currentPosition and dropped
     * once another page is selected.
     */
    private var fragment: String? = null
    /**
     * Web address read from the detail_backed_url extra; when present, onError opens it in
     * WebViewActivity instead of showing the error state.
     */
    private var backedUrl: String? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds spent on the current article, capped at 20000 by the timer created in onCreate
     * and reset to 0 on each page selection.
     */
    private var elapsedMillis = 0L

    /**
     * Entry points that check connectivity first; without an available active network they show a
     * long toast and start nothing.
     */
    companion object Launcher {
        /**
         * @param detailId detail ID
         * @param detailTitle detail title
         * @param filterId filter ID
         */
        @JvmStatic
        fun launch(
            context: Context,
            detailId: Int,
            detailTitle: String,
            filterId: Int
        ) {
            val connectivityManager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // A null activeNetworkInfo counts as offline, as does a network that reports itself
            // unavailable.
            val isNetworkAvailable = networkInfo != null && networkInfo.isAvailable
            if (!isNetworkAvailable) {
                Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
                return
            } else {
                // The id goes in as an Int extra; initView reads it back and falls back to the
                // share id only when it is 0.
                val intent = Intent(context, NewsDetailActivity::class.java)
                intent.putExtra("detail_id", detailId)
                intent.putExtra("detail_title", detailTitle)
                intent.putExtra("filter_id", filterId)
                context.startActivity(intent)
            }
        }
        /**
         * Opens an article from a string id, which may carry a '#fragment' suffix that initView
         * splits off.
         */
        @JvmStatic
        fun openFromShare(
            context: Context,
            detailShareId: String,
            fromPush: Boolean = false,
            extra:String?=null
        ) {
            val connectivityManager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            val isNetworkAvailable = networkInfo != null && networkInfo.isAvailable
            if (!isNetworkAvailable) {
                Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
                return
            } else {
                val intent = Intent(context, NewsDetailActivity::class.java)
                // NEW_TASK lets this start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("detail_share_id", detailShareId)
                intent.putExtra("detail_from_push", fromPush)
                context.startActivity(intent)
            }
        }
    }

    /**
     * One entry per page, in pager order; entries other than the first-loaded article start as
     * stubs holding only an id and are swapped for fully loaded objects once fetched.
     */
    val details = mutableListOf<NewsDetail>()
    /**
     * Ids of the user's bookmarked posts; drives the bookmark icon and decides whether
     * bookmarkClick adds or removes.
     */
    private val bookmarkIds = mutableSetOf<Int>()

    private var detailId: String = ""
    /**
     * Index of the previous selection, -1 until the first one, used to tell the swipe direction.
     */
    private var lastPosition = -1
    /**
     * Index of the article loaded by getData, found after the list is built; only this page
     * receives fragment.
     */
    private var currentPosition = -1

    /**
     * share click
     */
    private fun shareClick(i: Int, v: View) {
        // The index was captured when getPageData attached this listener, so it is the page that
        // was current then; a missing url or title becomes an empty string.
        val t = details[i]
        ShareHelper.INSTANCE.shareArticle(
            this,
            t.universal_url ?: "",
            "${t.id}",
            "${t.post_id}",
            t.title ?: "",
            t.titleForSharing(),
            description
        )
        // Lotame: capture category of actively shared article
        LotameHelper.getInstance().trackShareCategories(
            t.author?.website ?: "",
            t.category?.map { it.name } ?: emptyList()
        )
    }

    /*
    On bookmark icon click event to add or delete this article to and from the bookmark list
     */
    private fun bookmarkClick(i: Int, v: View) {
        // Toggles the bookmark for page i: with its id in bookmarkIds the server entry is deleted,
        // otherwise one is created, and the local set, icon and events change only when the
        // response status is true.
        viewModel.launchUI {
            val t = details[i]
            // Requires a stored user id; the !! throws when none is saved.
            val user = NmgApplication.instance.preferences.userId!!
            val id = "${t.id}"
            val type = "post"
            val currentBookmarked =
                if (t.id != null) bookmarkIds.contains(t.id) else false
            if (currentBookmarked) {
                val baseRes = repository.delBookMark(user, RetrofitClient.deviceToken, id, type)
                if (baseRes.status) {
                    if (t.id != null) bookmarkIds.remove(t.id)
                    //bookmark icon update
                    findViewById<ImageView>(R.id.iv_bookmark).setImageResource(com.sundaykiss.mobileapp.R.drawable.bookmark)
                    findViewById<ImageView>(R.id.iv_bookmark).clearColorFilter()

                    // Tells other subscribers the post left the bookmark list; the payload is the
                    // post id with type "post".
                    EventBus.getDefault()
                        .post(
                            t.id?.let { NmgMessageEvent.RemoveCollect(
                                it, "post"
                            ) }
                        )

                    if (t.id != null && t.title != null) {
                        TrackingManager.instance.trackBookmarkRemove(
                            t.post_id ?: 0, description
                        )
                    }
                }
            } else {
                val baseRes = repository.postBookMark(
                    user, RetrofitClient.deviceToken, id, type
                )
                if (baseRes.status) {
                    bookmarkIds.add(t.id!!)
                    //bookmark icon update
                    findViewById<ImageView>(R.id.iv_bookmark).setColorFilter(
                        ContextCompat.getColor(
                            this@NewsDetailActivity,
                            com.sundaykiss.mobileapp.R.color.colorPrimary
                        )
                    )
                    findViewById<ImageView>(R.id.iv_bookmark).setImageResource(com.sundaykiss.mobileapp.R.drawable.bookmark_selected)

                    // Shows the saved-to-bookmarks tip and hides it again 2000 ms later.
                    findViewById<LinearLayout>(R.id.rl_collect_tip).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.rl_collect_tip).postDelayed({
                        findViewById<LinearLayout>(R.id.rl_collect_tip).visibility = View.GONE
                    }, 2000)

                    EventBus.getDefault()
                        .post(
                            t.id?.let { NmgMessageEvent.AddCollect(
                                it, "post"
                            ) }
                        )
                    if (t.id != null && t.title != null) {
                        TrackingManager.instance.trackBookmarkAdd(
                            t.post_id ?: 0, description
                        )
                        // Lotame: capture category of bookmarked article
                        LotameHelper.getInstance().trackBookmarkCategories(
                            t.author?.website ?: "",
                            t.category?.map { it.name } ?: emptyList()
                        )
                    }
                }
            }
            // Posted after either branch, whether or not the server call succeeded, so the
            // bookmark page reloads.
            EventBus.getDefault().post(NmgMessageEvent.RefreshCollectPage())
        }
    }

    /*
    This function navigates user to the bookmark page
     */
    private fun openCollectPage(v: View) {
        // The activity finishes first, and the event asks whichever subscriber handles
        // OpenCollectPage to show the bookmark list.
        finish()
        EventBus.getDefault().post(NmgMessageEvent.OpenCollectPage())
    }

    /*
    On backClick this function finishes current Activity element to navigate back to the prev page
     */
    private fun backClick(v: View) {
        TrackingManager.instance.trackPageViewObject("back_click", null, this@NewsDetailActivity)
        finish()
    }

    private fun retryClick(v: View) {
        // Retry reruns the whole load, which clears the pages and rebuilds them.
        getData()
    }

    override fun hasBackedUrl(): Boolean
        = backedUrl != null

    /**
     * Ends loading with isLoaded true and rebinds every page so each view receives the changed
     * flag.
     */
    override fun onNetworkUnavailable() {
        isLoaded = true
        findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
        findViewById<ViewPager2>(R.id.detailViewPage).adapter?.notifyDataSetChanged()
    }

    /**
     * Starts a full load: empties the pages and shows the spinner, then one coroutine fetches the
     * article and its neighbour ids while another fetches the bookmark ids.
     */
    private fun getData() {
        // Clears the list so that a retry rebuilds the pages from scratch; the pager is told at once.
        details.clear()// remove all previous data
        findViewById<ViewPager2>(R.id.detailViewPage).adapter?.notifyDataSetChanged()
        findViewById<RelativeLayout>(R.id.rl_no_net).visibility = View.GONE
        isLoaded = false
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        // The article fetch uses the category-aware call only when filterId is positive.
        viewModel.launchUI {

            val data =   if (filterId <= 0) {
                repository.getDetail(detailId).newsDetailData
            } else {
               repository.getDetailAddCate(detailId, filterId)
            }

            val error = data.error
            if (error != null) {
                // For this one error code the server message is shown and the activity closes
                // after 500 ms.
                if (error.code == "00505003") {
                    Toast.makeText(this@NewsDetailActivity, error.message, Toast.LENGTH_LONG)
                            .show()
                    runOnMainDelayed(500) {
                        finish()
                    }
                    // No pages are built for it: asking for the neighbours of a null id would toast over the message.
                    return@launchUI
                }
            }

            data.member_exclusive

            // next post ids
            val ids = if (filterId != 0) {
                repository.getNextPostIds("${data.id}", filterId)
            } else {
                repository.getNextPostIds("${data.id}")
            }
            // Builds one page per returned id, reusing the loaded article where its id matches and
            // a blank stub elsewhere. Example: ids [5, 7, 9] with data.id 7 give [stub 5, data,
            // stub 9].
            for (id in ids) {
                val newsDetail = NewsDetail()
                newsDetail.id = id
                if (data.id != null && data.id == id) {
                    details.add(data)
                } else {
                    details.add(newsDetail)
                }
            }
            // If the loaded article is absent from the list it is put first: ids [5, 7, 9] with
            // data.id 3 give [data, stub 5, stub 7, stub 9].
            if (data.id == null || !ids.contains(data.id)) {
                details.add(0, data)
            }
            findViewById<ViewPager2>(R.id.detailViewPage).adapter?.notifyDataSetChanged()
            // Found by id, so in the two examples above the first page shown is index 1 and index
            // 0 respectively.
            currentPosition = details.indexOfFirst { it.id == data.id }
            // Jumps without animation; the resulting page selection runs getPageData for that
            // index.
            findViewById<ViewPager2>(R.id.detailViewPage).setCurrentItem(currentPosition, false)
            findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_no_net).visibility = View.GONE

        }
        // Runs alongside the article load and adds every id from the user's bookmark list,
        // requested from offset 0 with Int.MAX_VALUE as the size; with no stored user an empty
        // string is sent.
        lifecycleScope.launch {
            val user =
                NmgApplication.instance.preferences.userId ?: ""
            val listData = repository.getBookMarkList(
                user, 0, Int.MAX_VALUE,
            )
            listData.data.forEach {
                bookmarkIds.add(it.id)
            }
        }
    }


    /**
     * Returns the actual visible detail view
     */
    private fun getDetailView(index: Int): NewsDetailView? {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; the result is
        // null when that cast fails, the holder for index is not attached, or its view is not a
        // NewsDetailView.
        return (findViewById<ViewPager2>(R.id.detailViewPage).getChildAt(0) as? RecyclerView)
                ?.findViewHolderForAdapterPosition(index)
                ?.itemView as? NewsDetailView
    }

    /*
    Method updates the title and the bookmark marking for the page at the given position,
    loads its data if it is missing and pre-loads the neighbouring pages
     */
    private fun getPageData(i: Int) {
        // load the data of the current page if missing; none while a retry has emptied the list

        val t = details.getOrNull(i) ?: return
        // A stub has no title, so the current page is fetched unfiltered and swapped into the
        // list, then only that item is rebound.
        if (t.title == null) {
            viewModel.launchUI {
                val detail = repository.getDetail("${t.id}")
                details[i] = detail.newsDetailData
                findViewById<ViewPager2>(R.id.detailViewPage).adapter?.notifyItemChanged(i)
            }
        }
        // display the current page category
        t.category?.let {
            if (it.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_title).text = it.first().name
            }
        }
        findViewById<RelativeLayout>(R.id.rl_share).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_bookmark).visibility = View.VISIBLE

        // show whether the article is in the bookmark list
        if (if (t.id != null) bookmarkIds.contains(t.id) else false) {
            findViewById<ImageView>(R.id.iv_bookmark).setColorFilter(
                ContextCompat.getColor(
                    this,
                    com.sundaykiss.mobileapp.R.color.colorPrimary
                )
            )
            findViewById<ImageView>(R.id.iv_bookmark).setImageResource(com.sundaykiss.mobileapp.R.drawable.bookmark_selected)
        } else {
            findViewById<ImageView>(R.id.iv_bookmark).setImageResource(com.sundaykiss.mobileapp.R.drawable.bookmark)
            findViewById<ImageView>(R.id.iv_bookmark).clearColorFilter()
        }
        // Listeners are replaced on every selection, so share and bookmark act on the page just
        // selected.
        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener { v ->  shareClick(i, v) } //share
        findViewById<RelativeLayout>(R.id.rl_bookmark).setOnClickListener { v -> bookmarkClick(i, v) } //bookmark

        // pre-load previous page data
        val lastPos = i - 1
        // Neighbour stubs are fetched once: isLoading marks the stub while its request runs and
        // stops a second selection from starting another.
        if (lastPos in details.indices) {
            var lastDetail = details[lastPos]
            if (lastDetail.title == null && lastDetail.id != null) {
                if (lastDetail.isLoading != true) {
                    lastDetail.isLoading = true
                    viewModel.launchUI {
                        lastDetail = if (filterId <= 0) {
                            repository.getDetail("${lastDetail.id}").newsDetailData
                        } else {
                            repository.getDetailAddCate("${lastDetail.id}", filterId)
                        }

                        lastDetail.isLoading = false
                        // The stub is replaced by the fetched object, whose isLoading was set
                        // false just above.
                        details[lastPos] = lastDetail
                        findViewById<ViewPager2>(R.id.detailViewPage).adapter?.notifyItemChanged(lastPos)
                    }
                }
            }
        }

        // pre-load next page data
        val nextPos = i + 1
        if (nextPos > 0 && nextPos < details.size) {
            var nextDetail = details[nextPos]
            if (nextDetail.title == null) {
                // An in-flight fetch for the next page ends the method here, which is safe only
                // because this is the last step.
                if (nextDetail.isLoading == true) {
                    return
                }
                nextDetail.isLoading = true
                viewModel.launchUI {
                    nextDetail = if (filterId <= 0) {
                        repository.getDetail("${nextDetail.id}").newsDetailData
                    } else {
                        repository.getDetailAddCate("${nextDetail.id}", filterId)
                    }
                    nextDetail.isLoading = false
                    details[nextPos] = nextDetail
                    findViewById<ViewPager2>(R.id.detailViewPage).adapter?.notifyItemChanged(nextPos)
                }
            }
        }
    }

    override fun getDescription(): String {
            // Reads the article at the pager's current item; an empty list or out-of-range item
            // gives an empty string.
            val article = details.getOrNull(findViewById<ViewPager2>(R.id.detailViewPage).currentItem)
                ?: return ""
            // Example: first category News, title Hello, post_id 42 give /News/Hello-42; missing
            // parts become empty.
            return String.format(
                "/%s/%s-%s",
                article.category?.firstOrNull()?.name ?: "",
                article.title ?: "",
                article.post_id?.toString() ?: ""
            )
        }

    override fun getName(): String
        = "article"

    override fun getViewModelClass(): Class<DetailViewModel>
        = DetailViewModel::class.java

    override fun getLayoutId(): Int
        = com.sundaykiss.mobileapp.R.layout.activity_detail


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts 20 seconds in 1-second ticks into elapsedMillis; onPageSelected cancels and
        // restarts this same timer for each article.
        countDownTimer = object : CountDownTimer(20000, 1000) {
            override fun onFinish() {
                elapsedMillis = 20000
            }

            override fun onTick(millisUntilFinished: Long) {
                elapsedMillis = 20000 - millisUntilFinished
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // EventBus registration happens at the end of initView, so it is undone here along with
        // the timer.
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
        // loop through attached recyclerView and release the detail views
        (findViewById<ViewPager2>(R.id.detailViewPage).getChildAt(0) as? RecyclerView)?.let { recyclerView ->
            for (index in 0 until recyclerView.childCount) {
                (recyclerView.getChildAt(index) as? NewsDetailView)?.releaseVideo()
            }
        }
    }

    /**
     * This function listens to events posted to EventBus
     * If event is of type refreshDetailData it refreshes the content for currently selected page
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.refreshDetailData) {
        // Clearing isLoaded and rerunning getPageData updates the toolbar and fetches the current
        // page again if it is still a stub.
        isLoaded = false
        //refresh current page
        getPageData(findViewById<ViewPager2>(R.id.detailViewPage).currentItem)
    }

    override fun onPause() {
        super.onPause()
        // pause the video player of the current page
        getDetailView(findViewById<ViewPager2>(R.id.detailViewPage).currentItem)?.apply {
            // Saves the position and pauses the page's player; detached marks the view as
            // backgrounded until onResume clears it.
            savePlaybackPosition()
            binder?.onPause()
            detached = true
        }
    }

    override fun onResume() {
        super.onResume()
        // continue the video player of the current page if not closed
        getDetailView(findViewById<ViewPager2>(R.id.detailViewPage).currentItem)?.apply {
            // A player the user closed stays paused; detached is cleared either way.
            if (!videoPlayerClosed)
                binder?.onResume()
            detached = false
        }

    }

    override fun onStop() {
        super.onStop()
    }


    override fun initData() {

    }

    override fun initView() {
        findViewById<ViewPager2>(R.id.detailViewPage).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_share).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { v ->  backClick(v)} //back
        findViewById<TextView>(R.id.tv_check_bookmark).setOnClickListener { v ->openCollectPage(v)}//collect
        findViewById<Button>(R.id.btn_retry).setOnClickListener { v ->  retryClick(v)}//retry

        // A missing detail_id reads as 0, which selects the string detail_share_id instead, or an
        // empty id if that is absent too.
        var id = intent.getIntExtra("detail_id", 0).toString()
        if(id=="0") id=intent.getStringExtra("detail_share_id")?:""

        // split off the fragment part of the id for the first page
        val fragmentIndex = id.indexOf("#")
        // Example: "123#comments" leaves detailId "123" and fragment "comments"; an id without '#'
        // is kept whole.
        if (fragmentIndex != -1) {
            fragment = id.substring(fragmentIndex + 1)
            id = id.substring(0, fragmentIndex)
        }

        filterId = intent.getIntExtra("filter_id", 0)
        backedUrl = intent.getStringExtra("detail_backed_url")
        detailId = id //article id
        // The adapter is set before getData so its notify calls reach the pager.
        findViewById<ViewPager2>(R.id.detailViewPage).adapter = DetailAdapter()
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        getData()//get data

        findViewById<ViewPager2>(R.id.detailViewPage).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(i: Int) {
                if (i < 0) return
                // currentPosition is only set by getData, so fragment survives only while the
                // first-loaded page stays selected and is dropped at the first other page.
                if (i != currentPosition) {//fragment only for first page
                    if(fragment!=null)
                     fragment = null
                }

                getPageData(i)//update page refresh

                if (details.size > i) {
                    showPushReminder(details[i].id.toString(), "article")
                }

                // Start fresh 20-second timer for this article
                this@NewsDetailActivity.elapsedMillis = 0L
                // Cancel then start restarts the count from the full 20 seconds.
                countDownTimer?.cancel()
                countDownTimer?.start()

                details.getOrNull(i)?.let { art ->
                    // Track horizontal swipe (direction deduced from page index delta)
                    if (lastPosition > -1 && i != lastPosition) {
                        val dir = if (i > lastPosition) "next" else "previous"
                        TrackingManager.instance.trackEvent(
                            "page_horizontal_swipe",
                            Bundle().apply { putString("direction", dir) }
                        )
                    }
                    val bundle = Bundle()
                    // At most three tags go in, as tag_1, tag_2 and tag_3.
                    art.tags?.take(3)?.forEachIndexed { idx, tag ->
                        bundle.putString("tag_${idx + 1}", tag.name)
                    }
                    art.published_time?.let { pt ->
                        try {
                            // The publish time is reparsed from yyyy-MM-dd HH:mm:ss into MM-yyyy;
                            // a value that fails to parse only leaves the key out.
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                                .parse(pt)?.let { d ->
                                    bundle.putString("publish_year_month",
                                        SimpleDateFormat("MM-yyyy", Locale.ENGLISH).format(d))
                                }
                        } catch(_: Exception) {}
                    }
                    art.wp_cats?.firstOrNull()?.let { wp ->
                        bundle.putString("wp_category", wp.name)
                    }
                    // The page path uses the same /category/title-post_id form as getDescription.
                    TrackingManager.instance.trackPageView(
                        "/%s/%s-%s".format(art.category?.firstOrNull()?.name ?: "",
                            art.title ?: "", art.post_id?.toString() ?: ""),
                        "article", bundle)

                    TrackingManager.instance.trackArticleDetail(
                        art.id.toString(),
                        art.author?.website ?: "",
                        art.title ?: "",
                        art.post_id?.toString() ?: "",
                        art.published_time
                    )
                    // Lotame: capture id, categories, title entities and tags of the article
                    val lotWebsite = art.author?.website ?: ""
                    LotameHelper.getInstance().addBehavior(
                        arrayOf(lotWebsite, "Article Id", art.id.toString())
                    )
                    art.category?.forEach {
                        LotameHelper.getInstance().addBehavior(
                            arrayOf(lotWebsite, "Article Category", it.name)
                        )
                    }
                    // The slug is split on hyphens, so big-city-news sends three entities: big,
                    // city and news.
                    art.post_name?.split("-")?.forEach {
                        LotameHelper.getInstance().addBehavior(
                            arrayOf(lotWebsite, "Article Title Entity", it)
                        )
                    }
                    art.tags?.forEach {
                        LotameHelper.getInstance().addBehavior(
                            arrayOf(lotWebsite, "Article Tag", it.name)
                        )
                    }
                    // Sends the behaviours queued above for this article in one flush.
                    LotameHelper.getInstance().flushBehaviors()
                    // Fire video view event when article contains an AOL video
                    if (art.hasAOLVideo()) {
                        art.aol_video?.video_id?.let { videoId ->
                            TrackingManager.instance.trackVideoView(
                                articleId = art.id.toString(),
                                videoId = videoId,
                                title = art.title ?: ""
                            )
                        }
                    }
                }
                // Updated after tracking so the next selection compares against this one.
                lastPosition = i
            }

        })

        EventBus.getDefault().register(this)
    }

    override fun onError(code: String) {
        // open the backed url in a web page if there is one
        backedUrl?.let {
            val intent = Intent(this@NewsDetailActivity, WebViewActivity::class.java)
            intent.putExtra("url", it)
            startActivity(intent)
            finish()
        } ?: run {
            isLoaded = true
            findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
            findViewById<ViewPager2>(R.id.detailViewPage).adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.LoginSuccess) {
        val pager = findViewById<ViewPager2>(R.id.detailViewPage)
        if (pager != null) {
            // Rebinds every page after login so each view is initialised again.
            pager.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.ArticleScrolled) {
    }

    /**
     * Feeds the pager straight from details; each page is a full-size NewsDetailView wrapped in a
     * GenericViewHolder.
     */
    inner class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = details.size
        /**
         * Binds the entry with the shared isLoaded flag; the fragment goes only to
         * currentPosition, so a '#' target applies to one page.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as NewsDetailView).initData(
                details[position],
                isLoaded,
                if (position == currentPosition) fragment else null
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GenericViewHolder(NewsDetailView(this@NewsDetailActivity, lifecycle).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        }
    }

}
