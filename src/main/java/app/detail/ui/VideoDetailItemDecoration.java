package app.detail.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.nmg.widget.VideoDetailView;

import l.r.b.o_2;

/**
 * Adds 25dp above the first item, 20dp above every other item, and a further 25dp below the last.
 */
public final class VideoDetailItemDecoration extends RecyclerView.l_2 {
    public final VideoDetailView view;

    public VideoDetailItemDecoration(VideoDetailView view) {
        this.view = view;
    }

    @Override
    public void d(Rect outRect, View view, RecyclerView parent, RecyclerView.x state) {
        o_2.e(outRect, "outRect");
        o_2.e(view, "view");
        o_2.e(parent, "parent");
        o_2.e(state, "state");
        RecyclerView.n_2 lp = (RecyclerView.n_2)view.getLayoutParams();
        lp.a();

        // Offsets are reset first so every branch starts from zero.
        outRect.set(0, 0, 0, 0);

        RecyclerView.a0 viewHolder = RecyclerView.K(view);
        // With no holder the position is -1, which takes the middle-item case unless the adapter
        // is empty.
        int adapterPosition = viewHolder != null ? viewHolder.e() : -1;

        VideoDetailView detailView = this.view;
        // A single-item list only gets the 25dp top, because the first-item check wins over the
        // last-item check.
        if (adapterPosition == 0) {
            outRect.set(0, detailView.dpToPx(25f), 0, 0);

        } else {
            RecyclerView.e_2 adapter = parent.getAdapter();
            o_2.c(adapter);
            int count = adapter.a();
            if (adapterPosition == count - 1) {
                outRect.set(0, detailView.dpToPx(20f), 0, detailView.dpToPx(25f));

            } else {
                outRect.set(0, detailView.dpToPx(20f), 0, 0);
            }

        }
    }
}
