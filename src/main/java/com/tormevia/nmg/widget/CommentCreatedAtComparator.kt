/*
 * Compares two items as CommentInfo by created_at, with the arguments swapped.
 */
package com.tormevia.nmg.widget

import com.tormevia.nmg.model.CommentInfo
import java.util.Comparator

// Orders comments newest first.
internal class CommentCreatedAtComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        // Passing right first reverses compareValues' ascending order.
        return compareValues((right as CommentInfo).created_at, (left as CommentInfo).created_at)
    }
}
