package com.tormevia.nmg.model;

import l.r.b.o_2;

public final class AOLVideoKt {

    /**
     * Height divided by width, so portrait video gives a value above 1. For example, 1080 high by
     * 1920 wide gives 0.5625. If either dimension is zero or negative, the result is 0.0 instead
     * of a division.
     */
    public static final double aspectRatio(AOLVideo video) {
        o_2.e(video, "<this>");
        return (video.getWidth() <= 0 || video.getHeight() <= 0) ? 0.0d : ((double) video.getHeight()) / ((double) video.getWidth());
    }

    /**
     * Uses the uploaded thumbnail when it is non-null and non-empty, and otherwise falls back to
     * the default thumbnail.
     */
    public static final String thumbnail(AOLVideo video) {
        String uploadedThumbnail;
        o_2.e(video, "<this>");
        if (video.getUploadedThumbnail() == null || video.getUploadedThumbnail().length() == 0) {
            uploadedThumbnail = video.getDefaultThumbnail();
        } else {
            uploadedThumbnail = video.getUploadedThumbnail();
            o_2.c(uploadedThumbnail);
        }
        return uploadedThumbnail;
    }
}
