package com.tormevia.nmg.model;

import l.r.b.o_2;

public final class NewsDataKt {

    /**
     * True only when an AOL video is present and its id is non-null and non-empty.
     */
    public static final boolean hasAOLVideo(NewsData newsData) {
        o_2.e(newsData, "<this>");
        AOLVideo aol_video = newsData.getAol_video();
        CharSequence videoId = aol_video == null ? null : aol_video.getVideo_id();
        return !(videoId == null || videoId.length() == 0);
    }

    /**
     * Uses the AOL video's thumbnail when hasAOLVideo holds and the thumbnail is non-empty, and
     * otherwise cover. Unlike MixtureData.mainImage, no data-type branch picks a separate
     * thumbnail.
     */
    public static final String mainImage(NewsData newsData) {
        o_2.e(newsData, "<this>");
        String image = null;
        if (hasAOLVideo(newsData)) {
            AOLVideo aol_video = newsData.getAol_video();
            o_2.c(aol_video);
            image = AOLVideoKt.thumbnail(aol_video);
        }
        if (image == null || image.length() == 0) {
            return newsData.getCover();
        }
        return image;
    }

    /**
     * Returns share_title as stored, with no fallback to the title.
     */
    public static final String titleForSharing(NewsData newsData) {
        o_2.e(newsData, "<this>");
        return newsData.getShare_title();
    }
}
