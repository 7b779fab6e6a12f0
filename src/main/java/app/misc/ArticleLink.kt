@file:JvmName("ArticleLinkKt")

package app.misc

import com.tormevia.nmg.model.NewsDetail

/*
 * Builds article paths of the form "/category/title-postId" from a NewsDetail. A missing field
 * never fails the build; it just leaves that segment empty.
 */

/**
 *
 * Build the path for an article link from the first category's name, the title and the post id of the NewsDetail.
 *
 * @return the generated path for the article
 */
fun NewsDetail.buildArticlePath(): String {
    // Any null along the way (no category list, no first category, or a null name) leaves
    // the category segment empty, e.g. "//title-42".
    val categoryName = category?.firstOrNull()?.name ?: ""

    val title = title ?: ""

    // A missing post id leaves the path ending in a dash, e.g. "/food/title-".
    val postIdString = post_id?.toString() ?: ""

    return formatPath(categoryName, title, postIdString)

}

/**
 *
 * Format the parameters as "/category/title-postID".
 *
 * @param category The category to apply.
 * @param title The title to format.
 * @param postID The post ID to use.
 *
 * @return the generated path for the article
 */
fun formatPath(category: String, title: String, postID: String): String {
    // Parts are inserted verbatim with no escaping, so ("food", "Best noodles", "123") gives
    // "/food/Best noodles-123", and a "/" inside a title adds a segment.
    return "/%s/%s-%s".format(category, title, postID)
}
