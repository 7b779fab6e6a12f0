/*
 * Serves as a minimal load-more footer for SmartRefreshLayout: the constructor inflates a static
 * layout into this FrameLayout, and getView hands that same view to the refresh layout. Its
 * lifecycle, drag, release, state-change and color callbacks only check their non-null arguments
 * or do nothing, so the footer's look never changes during loading. The only values it reports
 * back are a translate spinner style, no horizontal drag, no reaction to the no-more-data state
 * and a fixed finish duration.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.sundaykiss.mobileapp.R;

import app.ui.helper.UiHelpersKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClassicFooter extends FrameLayout implements RefreshFooter {

    /**
     * Inflates classics_footer into this FrameLayout once, at construction; no later callback
     * touches those children.
     */
    public ClassicFooter(@NotNull final Context mContext, final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        UiHelpersKt.inflateLayout(this, R.layout.classics_footer);
    }

    @NotNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it scrolls, instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the refresh layout that the footer did not react to the
        // no-more-data flag, so the flag changes nothing shown here.
        return false;
    }

    @Override
    public void onStartAnimator(@NotNull RefreshLayout refreshLayout, int itemCount, int footerHeight) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }

    @Override
    public int onFinish(@NotNull RefreshLayout refreshLayout, boolean success) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // The refresh layout reads this as the milliseconds to hold the finished state before
        // retracting; the same 500 is returned whether or not loading succeeded.
        return 500;
    }

    @Override
    public void onInitialized(@NotNull RefreshKernel kernel, int height, int maxDragHeight) {
        Intrinsics.checkNotNullParameter(kernel, "kernel");
    }

    @Override
    public void setPrimaryColors(@NotNull int... theme) {
        Intrinsics.checkNotNullParameter(theme, "colors");
    }

    @Override
    public void onMoving(boolean scrollContentWhenFinished, float percent, int offset, int appBarHeight, int minItemCount) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int appBarHeight) {
    }

    @Override
    public void onReleased(@NotNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }

    @Override
    public void onStateChanged(@NotNull RefreshLayout refreshLayout, @NotNull RefreshState oldState, @NotNull RefreshState newState) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        Intrinsics.checkNotNullParameter(oldState, "oldState");
        Intrinsics.checkNotNullParameter(newState, "newState");
    }

    @NotNull
    @Override
    public View getView() {
        // The footer is its own view, so the refresh layout adds and positions this FrameLayout
        // directly.
        return this;
    }
}
