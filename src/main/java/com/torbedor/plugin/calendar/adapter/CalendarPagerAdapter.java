/*
 * Supplies ViewPager pages, one per Calendar, each holding a CalendarCardView filled from that
 * entry. Removed pages are reset and parked in styleViews, keyed by the entry's style type, and
 * instantiateItem reuses a parked view of the same style when it has no parent and otherwise
 * inflates a new one. positionViews tracks the live pages so that callers can fetch the card at a
 * position. Each page carries its position, data and style as tags. getItemPosition checks these
 * tags against the current list, so after setData or addPreData any page whose slot now holds a
 * different date or style is rebuilt.
 */
package com.torbedor.plugin.calendar.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.presenter.CalendarPresenter;
import com.torbedor.plugin.calendar.widget.CalendarCardView;

import java.util.ArrayList;
import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Never null; setData and addPreData change it in place, and getDataList hands out this same
     * list.
     */
    private List<Calendar> calendars = new ArrayList<>();
    /**
     * style type to recycled item view map
     */
    private ArrayMap<Integer, View> styleViews;
    /**
     * position to item view map
     */
    private ArrayMap<Integer, View> positionViews;
    private CalendarPresenter presenter;

    public CalendarPagerAdapter(Context context, CalendarPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        styleViews = new ArrayMap<>();
        positionViews = new ArrayMap<>();
    }

    public void setData(List<Calendar> calendarList) {
        calendars.clear();
        calendars.addAll(calendarList);
        notifyDataSetChanged();
    }

    public void addPreData(List<Calendar> calendarList) {
        if (calendarList != null && calendarList.size() > 0) {
            // Prepending shifts every existing position by the list size, e.g. 3 new entries move
            // the old page 0 to index 3; getItemPosition then reports the stale pages as
            // POSITION_NONE so they are recreated.
            calendars.addAll(0, calendarList);
            notifyDataSetChanged();
        }
    }

    public List<Calendar> getDataList() {
        return calendars;
    }

    @Override
    public int getCount() {
        return calendars == null ? 0 : calendars.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position);
        int viewStyle = calendar.getStyleType();

        // Only one parked view is kept per style type, because a later destroyItem of the same
        // style overwrites it.
        View itemView = styleViews.get(viewStyle);
        // A parked view that still has a parent is not taken; a fresh view is inflated and the
        // parked entry stays in the map.
        if (itemView != null && itemView.getParent() == null) {
            // 复用已脱离父布局的同类型视图
            styleViews.remove(viewStyle);
        }
        else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        }
        positionViews.put(position, itemView);
        CalendarCardView calendarCardView = (CalendarCardView) itemView.findViewById(R.id.calendar_card_view);
        bindCard(calendar, position, calendarCardView);

        // destroyItem and getItemPosition read these tags back; destroyItem needs the data tag to
        // park the view under its style.
        itemView.setTag(R.id.viewpager_item_pos, position);
        itemView.setTag(R.id.viewpager_item_data, calendar);
        itemView.setTag(R.id.viewpager_item_status, viewStyle);
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        CalendarCardView calendarCardView = (CalendarCardView) view.findViewById(R.id.calendar_card_view);
        if (calendarCardView != null) {
            calendarCardView.reset();
        }
        Calendar calendar = (Calendar) view.getTag(R.id.viewpager_item_data);
        // The view is kept for reuse under its style type and replaces any view already parked
        // there.
        styleViews.put(calendar.getStyleType(), view);
        positionViews.remove(position);
    }

    public View getView(int position) {
        return positionViews != null ? positionViews.get(position) : null;
    }

    public CalendarCardView getCalendarCardView(int position) {
        View itemView = getView(position);
        if (itemView != null) {
            return (CalendarCardView) itemView.findViewById(R.id.calendar_card_view);
        }
        return null;
    }

    public Calendar getCalendar(int position) {
        return calendars != null && position >= 0 && position < calendars.size() ? calendars.get(position) : null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        Calendar calendar = (Calendar) view.getTag(R.id.viewpager_item_data);
        int pos = POSITION_NONE;
        Integer posTag = (Integer) view.getTag(R.id.viewpager_item_pos);
        Integer status = (Integer) view.getTag(R.id.viewpager_item_status);
        if (posTag != null && calendar != null && status != null) {
            pos = posTag;
            // A page keeps its place only if its recorded position is still in range and the entry
            // there has the same mDate and style type; in that case the PagerAdapter default,
            // POSITION_UNCHANGED, applies.
            if (pos < getCount() &&
                    calendars.get(pos).mDate.equals(calendar.mDate) &&
                    (calendars.get(pos).getStyleType() == status)) {
                pos = super.getItemPosition(object);
            }
            else {
                pos = POSITION_NONE;
            }
        }
        else {
            // Views that lack any of the three tags fall back to the PagerAdapter default.
            pos = super.getItemPosition(object);
        }
        return pos;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void bindCard(Calendar data, int position, CalendarCardView calendarCardView) {
        calendarCardView.update(data);
    }
}
