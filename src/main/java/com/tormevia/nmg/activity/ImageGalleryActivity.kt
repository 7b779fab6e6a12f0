/*
 * Shows a full-screen image gallery with a sticky banner ad, paging through image URLs passed in
 * the intent, starting at the image named by from_img_url, and showing a caption when one exists
 * for a URL. Selecting a page starts a background Glide load that fills currentBitmap, and the
 * share button writes that bitmap to MediaStore and opens a share chooser. When the storage
 * permission is denied, share first requests it, and onRequestPermissionsResult completes the same
 * share after it is granted. The ad view is paused, resumed and destroyed along with the activity.
 */
package com.tormevia.nmg.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.R.id
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.widget.CrashFixedViewPager
import app.ui.adapters.AlbumPagerAdapter
import app.ui.helper.runInBackground
import app.ui.helper.runOnMainDelayed
import java.net.URLDecoder

class ImageGalleryActivity : BaseActivity () {
    private val className = ImageGalleryActivity::class.java.simpleName

    /**
     * Bitmap of the selected page, written by the background load and read by both share paths;
     * while it is null, share does nothing.
     */
    var currentBitmap: Bitmap? = null

    /**
     * Created in initView; the lifecycle methods use safe calls because it is null before then.
     */
    var adView: AdManagerAdView? = null

    var imageUrls: List<String> = emptyList()
    /**
     * Maps an image URL to its caption; assigned in initView, and an empty map when the extra is
     * absent.
     */
    lateinit var imageCaption:  HashMap<String, String>

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun getName(): String = ""

    override fun getDescription(): String = ""

    override fun getLayoutId(): Int = R.layout.activity_image_gallery

    override fun initData()  { }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Request code 100 matches the request made by the share button, so a grant repeats
            // that share with whatever currentBitmap holds at that moment.
            100 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (currentBitmap != null) {
                        // insertImage saves the bitmap to the media store and returns its URI as a
                        // string, which is parsed and attached as the shared stream.
                        val imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
                            contentResolver,
                            currentBitmap!!,
                            null,
                            null)
                        )
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                        startActivity(Intent.createChooser(shareIntent, "分享到"))
                    }

                } else {
                    // A denial or an empty result shows a toast and shares nothing.
                    Toast.makeText(this, "Until you grant the permission, we cannot save the photo", Toast.LENGTH_SHORT)
                        .show()
                }
                return
            }
        }
    }

    override fun initView() {
        adView = AdManagerAdView(this)
        adView!!.adUnitId = getString(R.string.ad_unit_id_album_top_sticky)
        // Fixed 320x50 banner size.
        adView!!.setAdSizes(AdSize(320, 50))
        val adRequestBuilder = AdManager.createAdRequestBuilder()

        // Category targeting is added only when the categoryId extra is present and non-empty.
        if (intent.getStringExtra("categoryId") != null && intent.getStringExtra("categoryId")!!.isNotEmpty()) {
            adRequestBuilder.addCustomTargeting("category", intent.getStringExtra("categoryId"));
        }

        adView!!.loadAd(adRequestBuilder.build())
        findViewById<RelativeLayout>(id.rl_ad_view).addView(adView)

        var sourceUrl = intent.getStringExtra("from_img_url")
        val imageList = intent.getStringArrayListExtra("DATA_IMAGE_LIST")

        // A missing caption extra falls back to an empty map, so later containsKey checks simply
        // find nothing.
        imageCaption = intent.getSerializableExtra("DATA_IMAGE_CAPTION") as HashMap<String, String>? ?: HashMap()

        var currentIndex = 0

        if (sourceUrl != null) {
            // The list is searched for the URL-decoded from_img_url, e.g. a value containing %20
            // matches an entry with a space; a miss gives -1, which the next line turns into 0.
            currentIndex = imageList!!.indexOf(URLDecoder.decode(sourceUrl, "utf-8"))
        }

        if (currentIndex < 0) currentIndex = 0

        // Copied into imageUrls before the page listener and adapter read it.
        val urls = ArrayList<String>()
        imageList!!.forEach {
            urls.add(it)
        }
        imageUrls = urls

        findViewById<RelativeLayout>(id.rl_back).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(id.rl_share).setOnClickListener {
            // Nothing is shared until a bitmap has loaded for some page.
            if (currentBitmap == null) return@setOnClickListener

            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            } else {
                val imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
                    contentResolver,
                    currentBitmap!!,
                    null,
                    null)
                )
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                startActivity(Intent.createChooser(shareIntent, "分享到"))
            }
        }

        var pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                // The caption is hidden first, so it reappears only when the current URL has one.
                if (position >= 0 && position < imageUrls.size) {
                    findViewById<TextView>(id.tv_caption).visibility = View.GONE
                    val url = imageUrls[position]

                    // An empty URL hides the share button and skips both the bitmap load and the
                    // caption.
                    if (TextUtils.isEmpty(url)) {
                        findViewById<RelativeLayout>(id.rl_share).visibility = View.GONE
                        return
                    } else {
                        findViewById<RelativeLayout>(id.rl_share).visibility = View.VISIBLE
                    }

                    // future.get() blocks until Glide returns a 500x500 bitmap, so it runs off the
                    // main thread. On failure, currentBitmap keeps its previous value; a load that
                    // ends after another page was selected is dropped, so share sends the page shown.
                    val pager = findViewById<CrashFixedViewPager>(id.vp)
                    runInBackground {
                        try {
                            val builder = Glide.with(applicationContext).asBitmap().load(url)
                            val bitmapWidth = 500
                            val bitmapHeight = 500
                            val future = builder.submit(bitmapWidth, bitmapHeight)
                            val bitmap = future.get()
                            if (pager.currentItem == position) currentBitmap = bitmap
                        } catch (e: Exception) {
                            Log.d(className, "Failed to load image to 'currentBitmap': ${e.message}")
                        }
                    }

                    // The caption is set on the main thread while the bitmap may still be loading.
                    if (imageCaption.containsKey(url)) {
                        findViewById<TextView>(id.tv_caption).visibility = View.VISIBLE
                        findViewById<TextView>(id.tv_caption).text = imageCaption[url]
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) { }

        }

        findViewById<CrashFixedViewPager>(id.vp).addOnPageChangeListener(pageChangeListener)
        findViewById<CrashFixedViewPager>(id.vp).adapter = AlbumPagerAdapter(imageUrls, intent.getStringExtra("categoryId"))

        // After 100 ms the start index is clamped and selected without animation, and
        // onPageSelected is called directly so the starting page's bitmap load and caption run.
        runOnMainDelayed(100) {
            var index = currentIndex

            if (index < 0) {
                index = 0
            }

            // Clamps to the last page, e.g. with 5 images an index of 7 becomes 4.
            if (index > imageUrls.size - 1) {
                index = imageUrls.size - 1
            }

            findViewById<CrashFixedViewPager>(id.vp).setCurrentItem(index, false)
            pageChangeListener.onPageSelected(index)
        }
    }

}
