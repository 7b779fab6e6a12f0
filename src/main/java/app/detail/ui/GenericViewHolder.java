package app.detail.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import l.r.b.o_2;

/**
 * Holder for any View type; toString appends the item view's simple class name, e.g. "TextView".
 */
public final class GenericViewHolder<T extends View> extends RecyclerView.a0 {

    public GenericViewHolder(T view) {
        super(view);
        o_2.e(view, "view");
    }

    @Override
    public String toString() {
        View itemView = a_5;
        Class<?> itemClass = itemView.getClass();
        return super.toString() + ' ' + itemClass.getSimpleName();
    }
}
