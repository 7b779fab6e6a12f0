/*
 * Spaces the items of a VideoDetailView's list vertically, with every gap converted through the
 * view's dpToPx. The first item gets a 25dp top gap, the last item gets a 20dp top gap and a 25dp
 * bottom gap, and every other item gets a 20dp top gap.
 */
package app.detail.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.nmg.widget.VideoDetailView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoDetailItemDecoration extends RecyclerView.ItemDecoration {
    public final VideoDetailView view;

    public VideoDetailItemDecoration(VideoDetailView view) {
        this.view = view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
        lp.getViewLayoutPosition();

        outRect.set(0, 0, 0, 0);

        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        // A view with no holder, or with no adapter position yet, gets -1 and normally falls to
        // the middle-item case. With an empty adapter, count-1 is also -1, so such a view is
        // spaced as the last item. For example, with 5 items, position 4 takes the last-item
        // branch.
        int adapterPosition = viewHolder != null ? viewHolder.getAdapterPosition() : -1;

        VideoDetailView detailView = this.view;
        if (adapterPosition == 0) {
            outRect.set(0, detailView.dpToPx(25f), 0, 0);

        } else {
            RecyclerView.Adapter adapter = parent.getAdapter();
            Intrinsics.checkNotNull(adapter);
            int count = adapter.getItemCount();
            if (adapterPosition == count - 1) {
                outRect.set(0, detailView.dpToPx(20f), 0, detailView.dpToPx(25f));

            } else {
                outRect.set(0, detailView.dpToPx(20f), 0, 0);
            }

        }
    }
}
