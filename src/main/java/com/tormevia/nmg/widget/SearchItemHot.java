/*
 * Provides one entry in the hot-search list. Its static click handler records a hot_article_select
 * event under /search and then opens the article detail screen for the given id.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.activity.NewsDetailActivity;
import com.tormevia.nmg.utils.TrackingManager;

import app.ui.helper.UiHelpersKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SearchItemHot extends FrameLayout {

    public final Context context;

    public SearchItemHot(@NotNull final Context mContext, final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
        UiHelpersKt.inflateLayout(this, R.layout.item_search_hot);
    }

    public static final void onHotItemClick(SearchItemHot owner, int realId, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        TrackingManager.getInstance().trackEvent("hot_article_select", null, "/search");
        Context context = owner.getContext();
        // Throws if the owner has no context; by then the tracking event is already sent, but no
        // screen opens.
        Intrinsics.checkNotNull(context);
        NewsDetailActivity.Launcher.launch(context, realId, "", 0);
    }

    public final Context getMContext() {
        return this.context;
    }

}
