/*
 * A month page that shows Calendar entries in a three-column grid, layered with a loading and
 * error overlay. The int state tracks which one is showing: 0 while loading, 1 once data is set
 * and 2 after an error. setData, showLoading and showError each set that state, swap the overlay's
 * visibility and clear or fill the adapter. Click, retry and current-date values are forwarded to
 * the adapter and to the overlay. The scroll checks are built from the RecyclerView's scroll
 * offsets, so a parent can tell whether the grid still has room to scroll.
 */
package com.torbedor.plugin.calendar.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.adapter.CalendarListAdapter;
import com.torbedor.plugin.calendar.callback.ItemClickCallback;
import com.torbedor.plugin.calendar.model.Calendar;

import java.util.List;

public class CalendarMonthListLayout extends FrameLayout {

  private RecyclerView recyclerView;
  private LoadingErrorLayout loadingErrorLayout;
  private CalendarListAdapter adapter;
  private int month;
  private int state = 0;

  public CalendarMonthListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CalendarMonthListLayout(@NonNull Context context) {
    this(context, null);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_calendar_month_list, this);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    loadingErrorLayout = (LoadingErrorLayout) findViewById(R.id.loading_error_layout);

    recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    recyclerView.addItemDecoration(new GridDividerDecoration(context));
    adapter = new CalendarListAdapter(context);
    recyclerView.setAdapter(adapter);
  }

  /**
   * bringToFront raises this page above its siblings in the parent. The overlay is made INVISIBLE,
   * not GONE, so it keeps its layout space.
   */
  public void setData(List<Calendar> list) {
    state = 1;
    recyclerView.setVisibility(VISIBLE);
    bringToFront();
    if (adapter != null) {
      adapter.setData(list);
    }
    if (loadingErrorLayout != null) {
      loadingErrorLayout.setVisibility(INVISIBLE);
    }
  }

  /**
   * Clearing the adapter with null ensures that the earlier month's items are not shown behind the
   * loading overlay.
   */
  public void showLoading() {
    state = 0;
    if (adapter != null) {
      adapter.setData(null);
    }
    if (loadingErrorLayout != null) {
      loadingErrorLayout.setVisibility(VISIBLE);
      loadingErrorLayout.showLoading();
    }
  }

  public void showError() {
    state = 2;
    if (adapter != null) {
      adapter.setData(null);
    }
    if (loadingErrorLayout != null) {
      loadingErrorLayout.setVisibility(VISIBLE);
      loadingErrorLayout.showError();
    }
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public int getMonth() {
    return month;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  @Override
  public boolean canScrollVertically(int direction) {
    final int offset = recyclerView.computeVerticalScrollOffset();
    final int range = recyclerView.computeVerticalScrollRange()
            - recyclerView.computeVerticalScrollExtent();
    if (range == 0) return false;
    if (direction < 0) {
      return offset > 0;
    } else {
      return offset < range - 1;
    }
  }

  public void setItemClickCallback(ItemClickCallback<Calendar> itemClickCallback) {
    if (adapter != null) {
      adapter.setItemClickCallback(itemClickCallback);
    }
  }

  /**
   * Passes a positive direction to the RecyclerView, so it is true while more grid content is left
   * below.
   */
  public boolean canScrollVerticallyUp() {
    return recyclerView.canScrollVertically(1);
  }

  public boolean canScrollVerticallyDown() {
    return recyclerView.canScrollVertically(-1);
  }

  /**
   * -1 is ignored. The layout manager call then puts the item's top edge at the top of the grid
   * rather than just bringing it into view.
   */
  public void scrollToPosition(int position) {
    if (position != -1) {
      recyclerView.scrollToPosition(position);
      ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }
  }
  public void scrollToLastPosition() {
    // With an empty adapter this passes -1, so nothing scrolls.
    scrollToPosition(adapter.getItemCount()-1);
  }
  public void setServerYMD(int serverYMD) {
    if (adapter != null) {
      adapter.setServerYMD(serverYMD);
    }
  }

  public void setOnRetryListener(View.OnClickListener listener) {
    if (loadingErrorLayout != null) {
      loadingErrorLayout.setOnRetryListener(listener);
    }
  }
}
