/*
 * Exposes a JavaScript callback that opens a tapped image in the gallery screen. On each call it
 * reloads the album data on the news detail and checks the active network. Only if a network is
 * available does it start the gallery with the tapped URL, category id, image list and captions;
 * otherwise it shows a long toast.
 */
package app.detail.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.ImageGalleryActivity
import com.tormevia.nmg.model.NewsDetail

class NewsImageBridge(
    val categoryId: String?,
    val newsDetail: NewsDetail
) {
    /**
     * Only methods with this annotation can be called from page script, and such calls do not
     * arrive on the UI thread.
     */
    @JavascriptInterface
    fun onShowImage(url: String) {
        // This runs before imageList and imageCaption are read, so the extras carry the reloaded
        // album.
        newsDetail.reloadAlbumImages()
        val context = NmgApplication.instance
        val categoryId = this.categoryId
        val imageList = newsDetail.imageList
        val imageCaption = newsDetail.imageCaption
        val cManager = context.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val info = cManager.activeNetworkInfo
        if (info != null && info.isAvailable) {
            val intent = Intent(context, ImageGalleryActivity::class.java)
            intent.putExtra("from_img_url", url)
            intent.putExtra("categoryId", categoryId)
            intent.putStringArrayListExtra("DATA_IMAGE_LIST", imageList)
            intent.putExtra("DATA_IMAGE_CAPTION", imageCaption)
            // The flag is needed because the context here is the application, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
        }
    }
}
