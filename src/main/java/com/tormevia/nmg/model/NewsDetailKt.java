package com.tormevia.nmg.model;

import l.r.b.o_2;

public final class NewsDetailKt {

    /**
     * Returns the raw video id, which may be null or empty. Use hasAOLVideo to test for a usable
     * id.
     */
    public static final String AOLVideoID(NewsDetail newsDetail) {
        String video_id;
        o_2.e(newsDetail, "<this>");
        AOLVideo aol_video = newsDetail.getAol_video();
        if (aol_video == null) {
            video_id = null;
        } else {
            video_id = aol_video.getVideo_id();
        }
        return video_id;
    }

    /**
     * Same rule as the NewsData version: true only for a present AOL video with a non-empty id.
     */
    public static final boolean hasAOLVideo(NewsDetail newsDetail) {
        o_2.e(newsDetail, "<this>");
        AOLVideo aol_video = newsDetail.getAol_video();
        CharSequence videoId = aol_video == null ? null : aol_video.getVideo_id();
        return !(videoId == null || videoId.length() == 0);
    }

    /**
     * Returns share_title as stored, with no fallback to the title.
     */
    public static final String titleForSharing(NewsDetail newsDetail) {
        o_2.e(newsDetail, "<this>");
        return newsDetail.getShare_title();
    }
}
