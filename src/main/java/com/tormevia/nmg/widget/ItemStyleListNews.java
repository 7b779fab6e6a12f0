/*
 * Binds one row of a news list, which is either an ad slot or an article. bindNews picks the
 * branch from the item's type. An ad item gets a Google Ad Manager banner that is created and
 * loaded once, then kept on the NewsData so later binds of the same item reuse it. An article
 * fills the image, video mark, title, category and relative time. The two branches toggle
 * rl_ad_view and list_style_view so that one of them is visible. The static click handlers open
 * the tag list for the item's first category, reading the label back from the view.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.activity.TagListActivity;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.NewsDataKt;
import com.tormevia.nmg.utils.AdManager;

import app.misc.DateFormatter;
import app.ui.helper.UiHelpersKt;

import com.bumptech.glide.Glide;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemStyleListNews extends FrameLayout {

    /**
     * Kept from the constructor for Glide loads, ad view creation and starting activities.
     */
    @NotNull
    public final Context context;

    public ItemStyleListNews(@NotNull final Context mContext, @Nullable final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
        UiHelpersKt.inflateLayout(this, R.layout.item_style_list_news);
    }

    /**
     * Opens the tag list for the first category, passing whatever text tv_news_cat currently
     * shows, so the row must be bound first. first() throws on an empty category list; bindNews
     * sets this listener only when the list is non-empty.
     */
    public static final void onNewsCategoryClick(ItemStyleListNews owner, NewsData itemData, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        TagListActivity.startTagActivity(owner.getMContext(), CollectionsKt.first(itemData.getCategory()).getId(), ((TextView)owner.findViewById(R.id.tv_news_cat)).getText().toString(), "category");
    }

    /**
     * Same as the news handler, but for MixtureData. first() throws if the item's category list is
     * empty, so this must be wired only for items that have a category.
     */
    public static final void onMixtureCategoryClick(ItemStyleListNews owner, MixtureData itemData, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        TagListActivity.startTagActivity(owner.getMContext(), CollectionsKt.first(itemData.getCategory()).getId(), ((TextView)owner.findViewById(R.id.tv_news_cat)).getText().toString(), "category");
    }

    public final void bindNews(@NotNull final NewsData itemData, @NotNull final String adUnitId) {
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        // Only the exact type string ad takes the ad branch; a null type falls through to the
        // article branch.
        if (itemData.getType() != null && itemData.getType().equals("ad")) {
            // A cached view means the ad was already requested, so a rebind makes no new request.
            if (itemData.getPublisherAdView() == null) {
                // Storing the view on the data item ties its lifetime to the item rather than to
                // this recycled row.
                itemData.setPublisherAdView(new AdManagerAdView(context));
                AdManagerAdView adView = itemData.getPublisherAdView();
                if (adView != null) {
                    // Ad size comes from the item's width and height, which AdSize takes in dp.
                    adView.setAdSizes(new AdSize(itemData.getWidth(), itemData.getHeight()));
                    adView.setAdUnitId(adUnitId);
                    ((RelativeLayout) findViewById(R.id.rl_ad_view)).removeAllViews();
                    ((RelativeLayout) findViewById(R.id.rl_ad_view)).addView(adView);
                    // Custom targeting is applied only for one or two pairs; null, empty, or
                    // three-or-more targets all load a plain request. Example: two targets add
                    // both key/value pairs, while three add none.
                    if (itemData.getTargets() != null && itemData.getTargets().size() > 0 && itemData.getTargets().size() < 3) {
                        if (itemData.getTargets().size() == 1) {
                            String key1 = itemData.getTargets().get(0).getKey();
                            String value1 = itemData.getTargets().get(0).getValue();
                            adView.loadAd(AdManager.createAdRequestBuilder().addCustomTargeting(key1, value1).build());
                        } else {
                            String key1 = itemData.getTargets().get(0).getKey();
                            String value1 = itemData.getTargets().get(0).getValue();
                            String key2 = itemData.getTargets().get(1).getKey();
                            String value2 = itemData.getTargets().get(1).getValue();
                            adView.loadAd(AdManager.createAdRequestBuilder().addCustomTargeting(key1, value1).addCustomTargeting(key2, value2).build());
                        }
                    } else {
                        adView.loadAd(AdManager.createAdRequestBuilder().build());
                    }
                }
            } else {
                // Detach the cached ad view from its previous parent before reusing it.
                AdManagerAdView adView = itemData.getPublisherAdView();
                // An Android view can have only one parent, and addView throws if the child is
                // still attached, so the ad must first leave the row that showed it before.
                ViewParent parent = (adView == null ? null : adView.getParent());
                ViewGroup parentV = null;
                if (parent instanceof ViewGroup) {
                    parentV = (ViewGroup) parent;
                }
                if (parentV != null) {
                    parentV.removeView(itemData.getPublisherAdView());
                }
                ((RelativeLayout) findViewById(R.id.rl_ad_view)).removeAllViews();
                ((RelativeLayout) findViewById(R.id.rl_ad_view)).addView(itemData.getPublisherAdView());
            }
            // Set after either ad path, so a recycled article row switches to the ad layout.
            findViewById(R.id.rl_ad_view).setVisibility(VISIBLE);
            findViewById(R.id.list_style_view).setVisibility(GONE);
        } else {
            // Hiding the ad container keeps a recycled ad row from showing its banner over the
            // article.
            findViewById(R.id.rl_ad_view).setVisibility(GONE);
            findViewById(R.id.list_style_view).setVisibility(VISIBLE);
            // mainImage is preferred; the thumbnail is used when it returns null.
            if(NewsDataKt.mainImage(itemData) != null) {
                Glide.with(context).load(NewsDataKt.mainImage(itemData)).into(((TopCropImageView) findViewById(R.id.iv_news_bg)));
            }else{
                Glide.with(context).load(itemData.getThumbnail()).into(((TopCropImageView) findViewById(R.id.iv_news_bg)));
            }
            // Set on every bind, to VISIBLE or GONE, so a recycled row never keeps the mark from
            // an earlier video item.
            findViewById(R.id.video_indicator).setVisibility(NewsDataKt.hasAOLVideo(itemData)?VISIBLE:GONE);
            ((TextView) findViewById(R.id.tv_news_title)).setText(itemData.getTitle());
            // The label and click listener are set only for a non-empty category. Otherwise
            // tv_news_cat is cleared, so a recycled row drops the previous item's category.
            if(itemData.getCategory() != null && !itemData.getCategory().isEmpty()){
                ((TextView)findViewById(R.id.tv_news_cat)).setText(CollectionsKt.first(itemData.getCategory()).getName());
                ((TextView)findViewById(R.id.tv_news_cat)).setOnClickListener((view) -> {
                    onNewsCategoryClick(this,itemData,view);
                });
            } else {
                ((TextView)findViewById(R.id.tv_news_cat)).setText("");
                ((TextView)findViewById(R.id.tv_news_cat)).setOnClickListener(null);
            }
            ((TextView) findViewById(R.id.tv_news_time)).setText(DateFormatter.formatRelativeTime(itemData.getPublished_time()));
        }
    }

    @NotNull
    public final Context getMContext() {
        // Returns the constructor context, which the static handlers use to start TagListActivity.
        return this.context;
    }

}
