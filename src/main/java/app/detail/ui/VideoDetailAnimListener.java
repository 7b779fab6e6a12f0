/*
 * Finishes a VideoDetailView collapse animation the same way whether it ends or is cancelled. It
 * clears the field before handing the view to the static resumeScrollListener. Start and repeat
 * events do nothing.
 */
package app.detail.ui;

import android.animation.Animator;

import com.tormevia.nmg.widget.VideoDetailView;

/**
 * Clears collapseAnimator and resumes the scroll listener when the collapse animation stops.
 */
public final class VideoDetailAnimListener implements Animator.AnimatorListener {

    public final VideoDetailView view;

    public VideoDetailAnimListener(VideoDetailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        VideoDetailView detailView = this.view;
        detailView.collapseAnimator = null;
        // The field is cleared first, so by the time resumeScrollListener runs the view no longer
        // holds this animator.
        VideoDetailView.resumeScrollListener(detailView);

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        VideoDetailView detailView = this.view;
        detailView.collapseAnimator = null;
        VideoDetailView.resumeScrollListener(detailView);

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
