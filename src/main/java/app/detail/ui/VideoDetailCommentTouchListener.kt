/*
 * Hides the soft keyboard and clears focus from the comment box whenever a touch starts on the
 * view this listener is attached to, then lets the touch go on.
 */
package app.detail.ui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.tormevia.nmg.R
import com.tormevia.nmg.widget.VideoDetailView

class VideoDetailCommentTouchListener(
    val videoDetailView: VideoDetailView
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                val edtComment = videoDetailView.findViewById<EditText>(R.id.el_comment)
                val inputManager = videoDetailView.context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(edtComment.windowToken, 0)
                edtComment.clearFocus()
                edtComment.isFocusable = true
                // Returning false leaves the touch unconsumed, so the view's own handling, such as
                // scrolling, still runs.
                false
            }
            else -> {
                false
            }
        }
    }
}
