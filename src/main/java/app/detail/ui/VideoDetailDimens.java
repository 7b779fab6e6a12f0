/*
 * Holds the video area height in pixels, computed once from the system display density.
 */
package app.detail.ui;

import android.content.res.Resources;

public final class VideoDetailDimens {

    // 211dp converted to pixels
    public static final float videoHeight = (float) Resources.getSystem().getDisplayMetrics().densityDpi / 160 * 211.0F;
}
