/*
 * Represents one feed item that may be an article or a video, and projects it into the narrower
 * NewsData or VideoData types. getDataType() picks the item's kind by preferring item_type over
 * type. hasVideo() and mainImage() build on that choice to decide whether the item plays video and
 * which image to show. Most fields are fixed at construction; bookmark, aol_video, share_title and
 * the attached ad view can change afterwards, and each projection copies their values as they
 * stand when it is called.
 */
package com.tormevia.nmg.model;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MixtureData {
    public AOLVideo aol_video;
    public final String author;
    /**
     * Mutable bookmark flag, copied by value into both projections.
     */
    public int bookmark;
    public final List<CategoryData> category;
    public final String cover;
    public final int height;
    public final int id;
    public final String item_type;
    public final int length;
    public final Integer member_exclusive;
    public final int playlist_id;
    public final String playlist_name;
    public final int post_id;
    public final String published_time;
    /**
     * Ad view attached at runtime; being transient keeps it out of Java serialization, and the
     * default-arguments constructor can leave it null.
     */
    public transient AdManagerAdView publisherAdView;
    public String share_title;
    public final List<CategoryData> tags;
    public final List<Target> targets;
    public final String thumbnail;
    public final String title;
    public final int totalViews;
    public final String type;
    public final String universal_url;
    public final String upload_date;
    public final String video_code;
    public final String website;
    public final int width;

    /**
     * Rejects null for the twelve parameters checked below. item_type, playlist_name, video_code,
     * aol_video, publisherAdView, share_title and member_exclusive may be null; getDataType() and
     * hasVideo() handle a null item_type and a null aol_video.
     */
    public MixtureData(String type, int id, int post_id, String title, String website, String author, String cover, String published_time, List<CategoryData> category, List<CategoryData> tags, int bookmark, String thumbnail, List<Target> targets, int width, int height, String universal_url, String item_type, int length, int playlist_id, String playlist_name, int totalViews, String upload_date, String video_code, AOLVideo aol_video, AdManagerAdView publisherAdView, String share_title, Integer member_exclusive) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(website, "website");
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(cover, "cover");
        Intrinsics.checkNotNullParameter(published_time, "published_time");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(tags, "tags");
        Intrinsics.checkNotNullParameter(thumbnail, "thumbnail");
        Intrinsics.checkNotNullParameter(targets, "targets");
        Intrinsics.checkNotNullParameter(universal_url, "universal_url");
        Intrinsics.checkNotNullParameter(upload_date, "upload_date");
        this.type = type;
        this.id = id;
        this.post_id = post_id;
        this.title = title;
        this.website = website;
        this.author = author;
        this.cover = cover;
        this.published_time = published_time;
        this.category = category;
        this.tags = tags;
        this.bookmark = bookmark;
        this.thumbnail = thumbnail;
        this.targets = targets;
        this.width = width;
        this.height = height;
        this.universal_url = universal_url;
        this.item_type = item_type;
        this.length = length;
        this.playlist_id = playlist_id;
        this.playlist_name = playlist_name;
        this.totalViews = totalViews;
        this.upload_date = upload_date;
        this.video_code = video_code;
        this.aol_video = aol_video;
        this.publisherAdView = publisherAdView;
        this.share_title = share_title;
        this.member_exclusive = member_exclusive;
    }

    // Default-arguments constructor: bit 24 of the mask leaves the ad view unset.
    public MixtureData(String type, int id, int post_id, String title, String website, String author, String cover, String published_time, List category, List tags, int bookmark, String thumbnail, List targets, int width, int height, String universal_url, String item_type, int length, int playlist_id, String playlist_name, int totalViews, String upload_date, String video_code, AOLVideo aol_video, AdManagerAdView publisherAdView, String share_title, Integer member_exclusive, int mask, DefaultConstructorMarker marker) {
        // Only bit 24 is tested. For example, mask 16777216 passes null for the ad view, while any
        // other bits leave every argument as supplied.
        this(type, id, post_id, title, website, author, cover, published_time, category, tags, bookmark, thumbnail, targets, width, height, universal_url, item_type, length, playlist_id, playlist_name, totalViews, upload_date, video_code, aol_video, (mask & 16777216) != 0 ? null : publisherAdView, share_title, member_exclusive);
    }

    public static void getDataType$annotations() {
    }

    /**
     * Storing 1 here and 0 in unBookmark() is the flag convention these methods use; setBookmark()
     * writes any int unchecked.
     */
    public final void bookmark() {
        this.bookmark = 1;
    }

    public final AOLVideo getAol_video() {
        return this.aol_video;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final int getBookmark() {
        return this.bookmark;
    }

    public final List<CategoryData> getCategory() {
        return this.category;
    }

    public final String getCover() {
        return this.cover;
    }

    /**
     * Returns item_type when present and type otherwise. For example, item_type null with type
     * "article" gives "article", and item_type "video" gives "video" whatever type holds.
     */
    public final String getDataType() {
        String itemType = this.item_type;
        return itemType == null ? this.type : itemType;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getId() {
        return this.id;
    }

    public final String getItem_type() {
        return this.item_type;
    }

    public final int getLength() {
        return this.length;
    }

    public final Integer getMember_exclusive() {
        return this.member_exclusive;
    }

    /**
     * Article projection, with no ad view. item_type, length,
     * playlist, view count, upload date, video_code, member_exclusive and the ad view are not
     * carried over. The bookmark is copied as a plain int, so later changes here do not reach the
     * NewsData.
     */
    public final NewsData getNewsData() {
        return new NewsData(this.type, this.id, this.post_id, this.title, this.website, this.author, this.cover, this.published_time, this.category, this.tags, this.bookmark, this.thumbnail, this.targets, this.width, this.height, this.universal_url, null, this.aol_video, this.share_title);
    }

    public final int getPlaylist_id() {
        return this.playlist_id;
    }

    public final String getPlaylist_name() {
        return this.playlist_name;
    }

    public final int getPost_id() {
        return this.post_id;
    }

    public final String getPublished_time() {
        return this.published_time;
    }

    public final AdManagerAdView getPublisherAdView() {
        return this.publisherAdView;
    }

    public final String getShare_title() {
        return this.share_title;
    }

    public final List<CategoryData> getTags() {
        return this.tags;
    }

    public final List<Target> getTargets() {
        return this.targets;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getTotalViews() {
        return this.totalViews;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUniversal_url() {
        return this.universal_url;
    }

    public final String getUpload_date() {
        return this.upload_date;
    }

    /**
     * Passes values in VideoData's own constructor order, which differs from this class's, and the
     * two nulls fill slots with no source here. type, post_id, website, author, cover,
     * published_time, tags and aol_video are not passed, and item_type goes over raw, not through
     * getDataType().
     */
    public final VideoData getVideoData() {
        return new VideoData(this.bookmark, this.height, this.id, this.item_type, this.length, this.playlist_id, this.playlist_name, this.thumbnail, this.title, this.totalViews, this.universal_url, this.upload_date, this.video_code, this.width, this.targets, null, null, this.category, this.share_title, this.member_exclusive);
    }

    public final String getVideo_code() {
        return this.video_code;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * True when the data type is "video", or else when aol_video exists with a non-empty video_id.
     * For example, type "article" with item_type null and video_id "" gives false.
     */
    public final boolean hasVideo() {
        if (Intrinsics.areEqual(getDataType(), "video")) {
            return true;
        }
        AOLVideo video = this.aol_video;
        CharSequence videoId = video == null ? null : video.getVideo_id();
        return !(videoId == null || videoId.length() == 0);
    }

    /**
     * Chooses the image in order: the thumbnail for a "video" item, returned even if empty;
     * otherwise the AOL video thumbnail when present and non-empty; otherwise cover. For example,
     * an article whose aol_video has a video_id but whose thumbnail helper returns "" falls back
     * to cover.
     */
    public final String mainImage() {
        String image;
        if (Intrinsics.areEqual(getDataType(), "video")) {
            return this.thumbnail;
        }
        String videoThumbnail = null;
        // The type is not "video" at this point, so hasVideo() is true only through a non-empty
        // aol_video video_id.
        if (hasVideo()) {
            AOLVideo video = this.aol_video;
            if (video != null) {
                videoThumbnail = AOLVideoKt.thumbnail(video);
            }
        }
        if (videoThumbnail != null && !videoThumbnail.isEmpty()) {
            image = videoThumbnail;
        } else {
            image = this.cover;
        }
        return image;
    }

    /**
     * aol_video can be replaced after construction, which changes what hasVideo(), mainImage() and
     * later projections report.
     */
    public final void setAol_video(AOLVideo aol_video) {
        this.aol_video = aol_video;
    }

    public final void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * Replacing or clearing the ad view touches only this object; neither projection receives it.
     */
    public final void setPublisherAdView(AdManagerAdView publisherAdView) {
        this.publisherAdView = publisherAdView;
    }

    public final void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public final void unBookmark() {
        this.bookmark = 0;
    }
}
