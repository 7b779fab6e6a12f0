/*
 * Treats the end and the cancel of an expand animation on a NewsDetailView the same way, so a
 * cancelled expand leaves the view as a finished one would. Start and repeat events do nothing.
 */
package app.detail.ui;

import android.animation.Animator;

import com.tormevia.nmg.widget.NewsDetailView;

/**
 * Clears the view's expand animator and resets its scroll listener when the animation finishes.
 */
public final class NewsDetailFadeListener implements Animator.AnimatorListener {
    public final NewsDetailView view;

    public NewsDetailFadeListener(NewsDetailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        view.expandAnimator = null;
        view.addScrollListener();

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.expandAnimator = null;
        view.addScrollListener();

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
