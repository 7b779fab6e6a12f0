/*
 * A comment click handler that ignores every click and returns Unit.
 */
package com.tormevia.nmg.widget

import android.view.View
import com.tormevia.nmg.model.CommentInfo

internal object NoopCommentClick : (View, CommentInfo, Int) -> Unit {
    override fun invoke(view: View, itemData: CommentInfo, position: Int) = Unit
}
