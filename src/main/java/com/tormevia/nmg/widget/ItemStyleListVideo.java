/*
 * Provides a video list row whose static click handlers open the video detail screen. Both
 * handlers first post HomePageInteracted on the default EventBus, then launch VideosDetailActivity
 * with the item's id and title and a list holding just that one video.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.activity.VideosDetailActivity;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NmgMessageEvent;
import com.tormevia.nmg.model.VideoData;

import app.ui.helper.UiHelpersKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemStyleListVideo extends FrameLayout {

    @NotNull
    public final Context context;

    public ItemStyleListVideo(@NotNull final Context mContext, @Nullable final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
        UiHelpersKt.inflateLayout(this, R.layout.item_style_list_video);
    }

    public static final void onVideoClick(ItemStyleListVideo owner, VideoData itemData, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        EventBus.getDefault().post(new NmgMessageEvent.HomePageInteracted());
        VideosDetailActivity.Companion.launch(owner.getMContext(), itemData.getId(), itemData.getTitle(), CollectionsKt.arrayListOf(new VideoData[]{itemData}), true);
    }

    /**
     * For a MixtureData item, the id and title come from the mixture itself while the list holds
     * its getVideoData(). The event is posted and the activity launched in the same order as in
     * onVideoClick.
     */
    public static final void onMixtureVideoClick(ItemStyleListVideo owner, MixtureData itemData, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        EventBus.getDefault().post(new NmgMessageEvent.HomePageInteracted());
        VideosDetailActivity.Companion.launch(owner.getMContext(), itemData.getId(), itemData.getTitle(), CollectionsKt.arrayListOf(new VideoData[]{itemData.getVideoData()}), true);
    }

    /**
     * Returns the context given to the constructor, which both handlers use to launch the
     * activity.
     */
    public final Context getMContext() {
        return context;
    }
}
