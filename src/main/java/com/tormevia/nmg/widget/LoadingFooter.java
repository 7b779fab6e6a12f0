/*
 * Inflates the static loading_footer layout into a FrameLayout and keeps the construction context
 * for callers through getMContext; it has no behavior of its own.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sundaykiss.mobileapp.R;

import app.ui.helper.UiHelpersKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LoadingFooter extends FrameLayout {

    /**
     * Set once in the constructor and never changed.
     */
    public final Context context;

    public LoadingFooter(@NotNull final Context mContext, final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
        UiHelpersKt.inflateLayout(this, R.layout.loading_footer);
    }

    public final Context getMContext() {
        return context;
    }
}
