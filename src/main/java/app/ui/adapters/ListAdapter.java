/*
 * Generic RecyclerView adapter configured through chained setters: a list of items, an optional
 * row layout, a bind callback, a click callback and an optional loading footer. Without a layout
 * id, rows are built from news or video widgets chosen by style and isVideo. onBindViewHolder
 * passes each row's view, item and position to the bind callback and attaches a click listener
 * that reaches the click callback through dispatchItemClick. The footer takes one extra position
 * after the items, and only while there are items and hasFooter is set.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.nmg.fragment.HomeTabFragment;
import com.tormevia.nmg.widget.ItemNews;
import com.tormevia.nmg.widget.ItemStyleListNews;
import com.tormevia.nmg.widget.ItemStyleListVideo;
import com.tormevia.nmg.widget.ItemVideo;
import com.tormevia.nmg.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ListAdapter<T> extends RecyclerView.Adapter {

  /**
   * When set, every non-footer row inflates this layout, and style and isVideo are ignored.
   */
  public Integer layoutId;
  /**
   * Only "card_view" selects card widgets; any other value, the empty default included, selects
   * list-style widgets.
   */
  public String style = "";
  public boolean isVideo;
  public Function2<? super View, ? super T, Unit> onItemClick;
  public Function3<? super View, ? super T, ? super Integer, Unit> onItemBind;
  public List<? extends T> items;
  public boolean hasFooter;
  /**
   * View type returned for the footer position; item rows use 0.
   */
  public int footerType = 1;

  public ListAdapter() {}

  public ListAdapter(List<? extends T> items) { this.items = items; }

  public final ListAdapter<T> items(List<? extends T> items) { this.items = items; return this; }

  public final ListAdapter<T> showFooter(boolean hasFooter) { this.hasFooter = hasFooter; return this; }

  public final ListAdapter<T> layoutId(int layoutId) { this.layoutId = layoutId; return this; }

  public final ListAdapter<T> onItemBind(Function3<? super View, ? super T, ? super Integer, Unit> onItemBind) { this.onItemBind = onItemBind; return this; }

  /**
   * The third argument is the item's position in items.
   */
  public final ListAdapter<T> onItemClick(Function3<? super View, ? super T, ? super Integer, Unit> onItemClick) {
    // The stored two-argument callback finds the position with indexOf, which returns the first
    // equal item, so duplicates report the first one's index and an item no longer in the list
    // reports -1.
    this.onItemClick = (v, item) -> onItemClick.invoke(v, item, getItems().indexOf(item));
    return this;
  }

  public static final void dispatchItemClick(ListAdapter adapter, int position, View it) {
    Function2 onItemClick = adapter.onItemClick;
    if (onItemClick != null) {
      List items = adapter.items;
      // A null list or a null element throws NullPointerException instead of calling the callback.
      Object requireItem = items == null ? null : items.get(position);
      Objects.requireNonNull(requireItem);
      onItemClick.invoke(it, requireItem);
    }
  }

  public final void appendItems(List<? extends T> data) {
    List current = this.items;
    // The old size is the insertion start; with 10 items and 5 appended, positions 10 to 14 are
    // announced and a footer moves from 10 to 15.
    int positionStart = current == null ? 0 : current.size();
    // Copies into a new list, so the list passed in earlier is not modified.
    List items = new ArrayList(getItems());
    items.addAll(data);
    this.items = items;
    int range = data.size();
    notifyItemRangeInserted(positionStart, range);
  }

  public final List<T> getItems() {
    List<? extends T> data = this.items;
    // A null list reads as an empty list, so callers never get null.
    if (data == null) { data = EmptyList.INSTANCE; }
    return (List<T>) data;
  }

  public final void setItems(List<? extends T> data) {
    this.items = data;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    List<? extends T> current = items;
    // An empty or null list shows nothing, not even the footer.
    if (current != null && !current.isEmpty()) {
      if (hasFooter) {
        List items = this.items;
        Objects.requireNonNull(items);
        return items.size() + 1;
      } else {
        List items = this.items;
        Objects.requireNonNull(items);
        return items.size();
      }
    } else {
      return 0;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // With 10 items and a footer, the count is 11 and position 10 is the footer.
    if (hasFooter && position == getItemCount() - 1) {
      return footerType;
    }
    return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // Footer rows have no item to bind.
    if (viewHolder.itemView instanceof LoadingFooter) {
      return;
    }
    Function3<? super View, ? super T, ? super Integer, Unit> onItemBind = this.onItemBind;
    if (onItemBind != null) {
      View itemView = viewHolder.itemView;
      Object item = (items == null) ? null : items.get(position);
      Objects.requireNonNull(item);
      onItemBind.invoke(itemView, (T) item, position);
    }
    if (onItemClick != null) {
      // The listener captures the position at bind time and reads the item at that position on
      // click.
      viewHolder.itemView.setOnClickListener((v) -> dispatchItemClick(this, position, v));
    }
  }

  public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
      super(itemView);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
    View view = null;
    ItemViewHolder viewHolder = null;
    // Footer holders wrap a LoadingFooter, which onBindViewHolder recognizes and skips.
    if (viewType == footerType) {
      Context ctx = parent.getContext();
      viewHolder = new ItemViewHolder(new LoadingFooter(ctx, null));
    } else if (viewType == 0) {
      if (layoutId != null) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Integer id = layoutId;
        Objects.requireNonNull(id);
        view = inflater.inflate(id, parent, false);
        viewHolder = new ItemViewHolder(view);
      } else {
        String style = this.style;
        HomeTabFragment.prepareStyles();
        if (Objects.equals(style, "card_view")) {
          if (isVideo) {
            Context ctx = parent.getContext();
            viewHolder = new ItemViewHolder(new ItemVideo(ctx, null));
          } else {
            Context ctx = parent.getContext();
            viewHolder = new ItemViewHolder(new ItemNews(ctx, null));
          }
        } else {
          if (isVideo) {
            Context ctx = parent.getContext();
            viewHolder = new ItemViewHolder(new ItemStyleListVideo(ctx, null));
          } else {
            Context ctx = parent.getContext();
            viewHolder = new ItemViewHolder(new ItemStyleListNews(ctx, null));
          }
        }
      }
    } else {
      // Any other view type uses the layout if set, otherwise a card or list news widget, and
      // never a video widget.
      if (layoutId != null) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Integer id = layoutId;
        Objects.requireNonNull(id);
        view = inflater.inflate(id, parent, false);
        viewHolder = new ItemViewHolder(view);
      } else {
        String style = this.style;
        HomeTabFragment.prepareStyles();
        if (style.equals("card_view")) {
          Context ctx = parent.getContext();
          viewHolder = new ItemViewHolder(new ItemNews(ctx, null));
        } else {
          Context ctx = parent.getContext();
          viewHolder = new ItemViewHolder(new ItemStyleListNews(ctx, null));
        }
      }
    }
    if (view == null) {
      // The item widgets made here have no layout params: they take the full list width.
      viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    return viewHolder;
  }


}
