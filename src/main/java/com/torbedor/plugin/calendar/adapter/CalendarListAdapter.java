/*
 * Binds a list of Calendar day entries into RecyclerView rows, each showing a day number and a
 * status/doing text, and marks as selected the row whose solar year-month-day equals serverYMD.
 * setData replaces the list and refreshes all rows, while setServerYMD only stores the value, so
 * it affects rows bound afterwards. Each bind attaches a new ItemClickListener holding that row's
 * Calendar and position, and the listener forwards clicks to whatever itemClickCallback is set at
 * click time.
 */
package com.torbedor.plugin.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.callback.ItemClickCallback;
import com.torbedor.plugin.calendar.model.Calendar;

import java.util.List;

public class CalendarListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Calendar> calendars;
    /**
     * Packed date compared with each row's getYearMonthDay(); a row is selected only on exact
     * equality.
     */
    private int serverYMD;

    /**
     * Package-visible so ItemClickListener can read it on each click; while it is null, clicks do
     * nothing.
     */
    ItemClickCallback<Calendar> itemClickCallback;

    public CalendarListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<Calendar> calendars) {
        this.calendars = calendars;
        notifyDataSetChanged();
    }

    public void setServerYMD(int ymd) {
        this.serverYMD = ymd;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_calendar_list, parent, false);
        CalendarListViewHolder viewHolder = new CalendarListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Calendar calendar = calendars.get(position);
        CalendarListViewHolder viewHolder = (CalendarListViewHolder) holder;
        viewHolder.update(calendar);
        // The listener captures the position at bind time, so it reports the index the row had
        // when it was last bound.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, calendar, position));
    }

    @Override
    public int getItemCount() {
        // Until setData is called the list is null and the adapter shows no rows.
        return calendars != null ? calendars.size() : 0;
    }

    public void setItemClickCallback(ItemClickCallback<Calendar> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    class CalendarListViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView dayText;
        TextView doingText;

        public CalendarListViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.dayText = (TextView) itemView.findViewById(R.id.day_tv);
            this.doingText = (TextView) itemView.findViewById(R.id.doing_tv);
            PluginRely.setTypeface(dayText, "ding");
        }

        public void update(Calendar calendar) {
            if (calendar.mSolar != null) {
                dayText.setText(String.valueOf(calendar.mSolar.mDay));
                this.rootView.setSelected(calendar.mSolar.getYearMonthDay() == serverYMD);
            }
            // Text is shown only when both status and doing are non-empty; otherwise it is cleared
            // so a recycled row does not keep an earlier entry's text.
            if (!TextUtils.isEmpty(calendar.mStatus) && !TextUtils.isEmpty(calendar.mDoing)) {
                doingText.setText(calendar.getStatusDoing());
            }
            else {
                doingText.setText("");
            }
        }
    }
}
