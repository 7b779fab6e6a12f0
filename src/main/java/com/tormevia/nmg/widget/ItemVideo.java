/*
 * Provides a video card with two static click handlers. onVideoClick posts HomePageInteracted on
 * EventBus and then opens VideosDetailActivity for this one video, passed as a single-item list.
 * onShareClick hands the item's universal URL, id and titles to ShareHelper, and does nothing when
 * there is nothing to share.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.activity.VideosDetailActivity;
import com.tormevia.nmg.model.NmgMessageEvent;
import com.tormevia.nmg.model.VideoData;

import app.misc.ShareHelper;
import app.ui.helper.UiHelpersKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemVideo extends FrameLayout {

    @NotNull
    public final Context context;

    public ItemVideo(@NotNull final Context mContext, @Nullable final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
        UiHelpersKt.inflateLayout(this, R.layout.item_video);
    }

    public static final void onVideoClick(ItemVideo owner, VideoData itemData, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        EventBus.getDefault().post(new NmgMessageEvent.HomePageInteracted());
        VideosDetailActivity.Companion.launch(owner.getMContext(), itemData.getId(), itemData.getTitle(), CollectionsKt.arrayListOf(new VideoData[]{itemData}), true);
    }

    /**
     * Nothing is shared when the owner has no context or the video has no universal_url. The id is
     * sent as text, so 42 becomes "42".
     */
    public static final void onShareClick(ItemVideo owner, VideoData itemData, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        Context context = owner.getContext();
        if (context != null) {
            String universalUrl = itemData.getUniversal_url();
            if (universalUrl != null) {
                ShareHelper.INSTANCE.shareArticle(context, universalUrl, String.valueOf(itemData.getId()), "0", itemData.getTitle(), itemData.getShare_title(), null);
            }
        }
    }

    /**
     * Returns the constructor context; onVideoClick uses it, while onShareClick reads getContext()
     * instead.
     */
    public final Context getMContext() {
        return context;
    }

}
