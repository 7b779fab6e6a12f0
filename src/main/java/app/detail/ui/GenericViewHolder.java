/*
 * Wraps any View as a RecyclerView view holder, rejecting a null view and adding the view's class
 * simple name to the holder's string form.
 */
package app.detail.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GenericViewHolder<T extends View> extends RecyclerView.ViewHolder {

    public GenericViewHolder(T view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public String toString() {
        View itemView = this.itemView;
        Class<?> itemClass = itemView.getClass();
        return super.toString() + ' ' + itemClass.getSimpleName();
    }
}
