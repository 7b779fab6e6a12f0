/*
 * An activity that turns a shared item id into the matching detail screen. openDeepLink checks
 * connectivity, then starts it with the id, a push flag and an optional backed URL as extras.
 * initData runs loadData, which strips any "#" fragment from the id, fetches the detail inside the
 * view model's launchUI, and forwards to the video or news detail activity before finishing
 * without a transition. A backed URL changes the base error handling: it turns off the fallback
 * URL and the not-found toast, and makes onError open that URL in a WebView instead of showing the
 * no-network layout.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.tormevia.nmg.R
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.util.launchDelayed
import com.tormevia.nmg.viewmodel.BaseViewModel

class DeepLinkActivity : BaseViewModelActivity<BaseViewModel>() {
    private val repository = RepositoryImp()
    /**
     * Defaults to true, the same default used when reading the extra in loadData.
     */
    private var fromPush = true
    /**
     * Reread from the intent on every loadData; null means there is no backed URL.
     */
    private var backedUrl: String? = null

    companion object {
        @JvmStatic
        fun openDeepLink(context: Context, detailShareId: String, fromPush: Boolean, backedURL: String?) {
            val networkInfo = (
                context.applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE,
                ) as ConnectivityManager
                ).activeNetworkInfo

            if (networkInfo?.isAvailable == true) {
                val intent = Intent(context, DeepLinkActivity::class.java)
                intent.putExtra("detail_share_id", detailShareId)
                intent.putExtra("detail_from_push", fromPush)
                intent.putExtra("detail_backed_url", backedURL)
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * With a backed URL, onError already opens it, so the base 404 fallback is skipped.
     */
    override fun canOpenFallbackUrl(): Boolean {
        return backedUrl == null
    }

    override fun hasBackedUrl(): Boolean {
        return backedUrl != null
    }

    /**
     * Shows the retry layout and hides the spinner; notifyDataSetChanged runs only if the pager
     * already has an adapter.
     */
    override fun onNetworkUnavailable() {
        val rlNoNet: RelativeLayout = findViewById(R.id.rl_no_net)
        rlNoNet.visibility = View.VISIBLE
        val progress: ProgressBar = findViewById(R.id.loading)
        progress.visibility = View.GONE
        val pager: ViewPager2 = findViewById(R.id.detailViewPage)
        pager.adapter?.notifyDataSetChanged()
    }

    /**
     * Also called by the retry button and by the delayed retry below, so every call reads the
     * extras again.
     */
    fun loadData() {
        // A missing id becomes an empty string, which is still requested.
        val detailId = intent.getStringExtra("detail_share_id") ?: ""
        fromPush = intent.getBooleanExtra("detail_from_push", true)
        backedUrl = intent.getStringExtra("detail_backed_url")

        val progress: ProgressBar = findViewById(R.id.loading)
        progress.visibility = View.VISIBLE
        viewModel.launchUI {
            // The share id may carry a "#" fragment that the detail request must not include
            var requestId = detailId
            var hashIndex = detailId.indexOf("#")
            // Example: "abc#2" requests "abc", while the full "abc#2" is still forwarded to the
            // news screen.
            if (hashIndex != -1) {
                requestId = detailId.substring(0, hashIndex)
            }
            val result = repository.getDetail(requestId)

            // This branch does not call onError, so the backed URL is not opened for an error
            // returned in the result.
            val apiError = result.error
            if (apiError != null) {
                // Only this code shows its message and retries after 500 ms; any other error just
                // hides the spinner and leaves the screen as it is.
                if (apiError.code == "00505003") {
                    Toast.makeText(
                        this@DeepLinkActivity,
                        apiError.message,
                        Toast.LENGTH_LONG,
                    ).show()

                    // Each retry reads the extras again and shows the spinner again.
                    launchDelayed(500L) {
                        loadData()
                    }
                }
                progress.visibility = View.GONE
            } else {
                // Any item_type other than "video" goes to the news detail screen.
                if (result.item_type == "video") {
                    val videoData = result.videoData
                    // The video screen takes a list, so the single item is wrapped as a
                    // one-element ArrayList.
                    val videoList = listOf(videoData)
                    val context: Context = this@DeepLinkActivity
                    val networkInfo = (
                        context.applicationContext.getSystemService(
                            Context.CONNECTIVITY_SERVICE,
                        ) as ConnectivityManager
                        ).activeNetworkInfo

                    // If offline here, only a toast shows, and this activity still finishes below.
                    if (networkInfo?.isAvailable == true) {
                        val intent = Intent(context, VideosDetailActivity::class.java)
                        intent.putExtra("detail_id", videoData.id)
                        intent.putExtra("detail_title", videoData.title)
                        intent.putParcelableArrayListExtra("video_data", ArrayList(videoList))
                        intent.putExtra("detail_from_push", fromPush)
                        backedUrl?.let { intent.putExtra("detail_backed_url", it) }
                        context.startActivity(intent)
                    } else {
                        Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
                    }
                } else {
                    val context: Context = this@DeepLinkActivity
                    val networkInfo = (
                        context.applicationContext.getSystemService(
                            Context.CONNECTIVITY_SERVICE,
                        ) as ConnectivityManager
                        ).activeNetworkInfo

                    if (networkInfo?.isAvailable == true) {
                        val intent = Intent(context, NewsDetailActivity::class.java)
                        // The full id, fragment included, is forwarded here, unlike the stripped
                        // id used for the request.
                        intent.putExtra("detail_share_id", detailId)
                        intent.putExtra("detail_from_push", fromPush)
                        backedUrl?.let { intent.putExtra("detail_backed_url", it) }
                        context.startActivity(intent)
                    } else {
                        Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
                    }
                }

                progress.visibility = View.GONE
                finish()
                // Zero animations make the switch to the detail screen appear without a transition
                // from this activity.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun initData() {
        loadData()
    }

    override fun getName(): String {
        return ""
    }

    override fun getDescription(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return com.sundaykiss.mobileapp.R.layout.activity_deep_link
    }

    /**
     * A plain BaseViewModel is enough here: it provides launchUI and lets the base class observe
     * its errors.
     */
    override fun getViewModelClass(): Class<BaseViewModel>? {
        return BaseViewModel::class.java
    }

    /**
     * The share action is hidden; back finishes the activity and retry reruns loadData.
     */
    override fun initView() {
        val rlShare: RelativeLayout = findViewById(R.id.rl_share)
        rlShare.visibility = View.GONE

        val rlBack: RelativeLayout = findViewById(R.id.rl_back)
        rlBack.setOnClickListener { finish() }

        val btnRetry: Button = findViewById(R.id.btn_retry)
        btnRetry.setOnClickListener { loadData() }
    }

    /**
     * Every base error code ends here: with a backed URL the activity opens it in a WebView and
     * finishes, otherwise it shows the no-network layout.
     */
    override fun onError(code: String) {
        super.onError(code)
        if (backedUrl != null) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", backedUrl)
            startActivity(intent)
            Log.d("DeepLink", "backedURL: $backedUrl")
            finish()
        } else {
            val rlNoNet: RelativeLayout = findViewById(R.id.rl_no_net)
            rlNoNet.visibility = View.VISIBLE
        }
    }
}
