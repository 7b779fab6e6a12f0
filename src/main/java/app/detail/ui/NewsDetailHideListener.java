/*
 * Reacts to the end or the cancel of a NewsDetailView collapse animation by first clearing the
 * view's collapseAnimator field and then calling its addScrollListener. Start and repeat events
 * are ignored. It works like the expand listener, but for the collapse animator field.
 */
package app.detail.ui;

import android.animation.Animator;

import com.tormevia.nmg.widget.NewsDetailView;

public final class NewsDetailHideListener implements Animator.AnimatorListener {

    public final NewsDetailView view;

    public NewsDetailHideListener(NewsDetailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        NewsDetailView detailView = this.view;
        detailView.collapseAnimator = null;
        detailView.addScrollListener();

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        NewsDetailView detailView = this.view;
        detailView.collapseAnimator = null;
        detailView.addScrollListener();

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
