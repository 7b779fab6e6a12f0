package app.misc;

import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.NewsDetail;

import java.util.Arrays;
import java.util.List;

/**
 * Builds article paths of the form "/category/title-postId" from a NewsDetail. A missing field
 * never fails the build; it just leaves that segment empty.
 */
public final class ArticleLinkKt {

    /**
     *
     * Build the path for an article link from the first category's name, the title and the post id of the NewsDetail.
     *
     * @param newsDetail a NewsDetail
     *
     * @return the generated path for the article
     */
    public static final String buildArticlePath(NewsDetail newsDetail) {
        l.r.b.o_2.e(newsDetail, "newsDetail");

        List<CategoryData> category = newsDetail.getCategory();

        // Any null along the way (no category list, nothing from l.n.n_2.c, or a null name) leaves
        // the category segment empty, e.g. "//title-42".
        String categoryName = null;
        CategoryData categoryData;
        if (category != null && (categoryData = l.n.n_2.c(category)) != null) {
            categoryName = categoryData.getName();
        }
        if (categoryName == null) {
            categoryName = "";
        }

        String title = newsDetail.getTitle();
        if (title == null) {
            title = "";
        }

        // A missing post id leaves the path ending in a dash, e.g. "/food/title-".
        Integer postId = newsDetail.getPost_id();
        String postIdString = null;
        if (postId != null) {
            postIdString = postId.toString();
        }
        if (postIdString == null) {
            postIdString = "";
        }

        return formatPath(categoryName, title, postIdString);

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
    public static final String formatPath(String category, String title, String postID) {
        l.r.b.o_2.e(category, "category");
        l.r.b.o_2.e(title, "title");
        l.r.b.o_2.e(postID, "postID");

        // Parts are inserted verbatim with no escaping, so ("food", "Best noodles", "123") gives
        // "/food/Best noodles-123", and a "/" inside a title adds a segment.
        String categoryString = "/%s/%s-%s";
        Object[] objArr = new Object[]{category, title, postID};
        String format = String.format(categoryString, Arrays.copyOf(objArr, objArr.length));
        l.r.b.o_2.d(format, "java.lang.String.format(this, *args)");
        return format;
    }
}
