/*
 * Forwards a tag tap from a TagFlowLayout to NewsDetailView.onTagClick, together with the stored
 * view and news detail, and always reports the tap as handled.
 */
package app.detail.ui;

import android.view.View;

import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.widget.NewsDetailView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class NewsDetailTagClickListener implements TagFlowLayout.OnTagClickListener {

    public final NewsDetailView view;

    public final NewsDetail newsDetail;

    public NewsDetailTagClickListener(NewsDetailView view, NewsDetail newsDetail) {
        this.view = view;
        this.newsDetail = newsDetail;
    }

    @Override
    public final boolean onTagClick(View view, int position, FlowLayout parent) {
        NewsDetailView.onTagClick(this.view, this.newsDetail, view, position, parent);
        // Returning true marks the click as consumed by this listener.
        return true;
    }
}
