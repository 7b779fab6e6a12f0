/*
 * Records the last visible row on each scroll. When scrolling comes to rest with the final adapter
 * item visible, it asks the detail view's data source to clear itself.
 */
package app.detail.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevia.nmg.R
import com.tormevia.nmg.widget.VideoDetailView

class VideoDetailScrollListener(
    val videoDetailView: VideoDetailView
) : RecyclerView.OnScrollListener() {

    /**
     * The value stays at 0 until the first onScrolled call.
     */
    var lastVisiblePosition: Int? = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This cast throws unless the list uses a LinearLayoutManager.
        lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Once scrolling stops on the last item, tell the data source
        if (newState == RecyclerView.SCROLL_STATE_IDLE && ((lastVisiblePosition!! + 1)
                    == videoDetailView.findViewById<RecyclerView>(R.id.float_recycler_view).adapter?.itemCount)) {
            // For example, with 5 items the last visible index 4 gives 4 + 1 == 5, which triggers
            // this. A missing adapter yields a null count and never matches.
            videoDetailView.listViewDataSource?.clearDataSource()
        }
    }
}
