/*
 * Serves as a minimal pull-to-refresh header for SmartRefreshLayout, built the same way as
 * ClassicFooter: the constructor inflates a static layout and getView returns the view itself.
 * Each callback only checks its non-null arguments or does nothing, so the header stays static
 * while it is pulled, released or refreshing. The values it reports back are a translate spinner
 * style, no horizontal drag and a fixed finish duration.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.sundaykiss.mobileapp.R;

import app.ui.helper.UiHelpersKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClassicHeader extends FrameLayout implements RefreshHeader {

    /**
     * Inflates classics_header into this FrameLayout once; no callback touches its children later.
     */
    public ClassicHeader(@NotNull final Context mContext, final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        UiHelpersKt.inflateLayout(this, R.layout.classics_header);
    }

    @NotNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header together with the content as the user pulls down.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NotNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }

    @Override
    public int onFinish(@NotNull RefreshLayout refreshLayout, boolean success) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // The refresh layout reads this as the milliseconds to show the finished state before
        // retracting, for success and failure alike.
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
    public void onReleased(@NotNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }

    @Override
    public void onStateChanged(@NotNull RefreshLayout refreshLayout, @NotNull RefreshState oldState, @NotNull RefreshState newState) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        Intrinsics.checkNotNullParameter(oldState, "oldState");
        Intrinsics.checkNotNullParameter(newState, "newState");
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {
    }

    @NotNull
    @Override
    public View getView() {
        // Returning this lets the refresh layout add and position the header directly.
        return this;
    }

}
