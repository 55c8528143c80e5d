/*
 * Builds the two pages of a ViewPager: page 0 shows today's weekday and date plus calendar events
 * for today and tomorrow, and page 1 shows a grid of NotifiModel items that can be dismissed one
 * by one or all at once. Page 0 stores its views in fields that setDateTime and
 * LoadEventsTask.onPostExecute later read, so those two must run only after that page has been
 * inflated and bound. Taps on page 0 open calendar screens and then call sendMessage to send a
 * local "closeNotification" broadcast. Page 1 removes items from the caller's own list and reports
 * each removal through EventClickCallBack.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.ios9notification.NotificationServiceAppMelnerixOS9;
import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.callbacks.EventClickCallBack;
import com.melnerix.ios9notification.models.EventModel;
import com.melnerix.ios9notification.models.NotifiModel;
import com.melnerix.ios9notification.ultilty.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ViewPagerAdapterSevice extends PagerAdapter {
    private Context mContext;
    /**
     * Holds the caller's list, not a copy, so removals and clear-all on page 1 also change the
     * list the caller holds.
     */
    private ArrayList<NotifiModel> mModelList;
    GridViewAdapter adapter;
    GridView gridView;
    /**
     * These view fields are filled only when position 0 is instantiated; setDateTime and
     * LoadEventsTask dereference them, so calling either before that would hit null.
     */
    TextView tv_dayofweek,tv_day;
    private ListView lvEventToday,lvEventTomorrow;
    /**
     * Starts as an empty list in instantiateItem and is replaced by the background task with the
     * events read for today.
     */
    private List<EventModel> listEventToday;
    private EventCalendarAdapter eventTodayAdapter;
    private EventCalendarAdapter eventTomorrowAdapter;
    private LinearLayout lnl_today,lnl_tomorrow;
    private TextView    tv_noEventTomorrow,tv_noEvent;
    List<EventModel> listEventTomorrow;
    private SharedPreferences sharedPreferences;
    private Intent                  intent;
    View view;
    /**
     * Told about each dismissed notification (by id or key) and about clear-all (by a fixed key
     * string).
     */
    private EventClickCallBack eventClickCallBack;
    /**
     * Only stores references; no views are built until ViewPager calls instantiateItem for each
     * position.
     */
    public ViewPagerAdapterSevice(Context context, ArrayList<NotifiModel> ModelList, EventClickCallBack eventClickCallBack){
        this.mModelList=ModelList;
        this.mContext=context;
        this.eventClickCallBack=eventClickCallBack;
    }


    // Khởi tạo View cho ViewPager
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Takes the inflater from the container's context, while resources, assets and activity
        // launches below use mContext.
        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        int resId = 0;

        // Only positions 0 and 1 are handled; getCount returns 2, so ViewPager asks for no others,
        // and any other position would return null.
        switch (position) {
            case 0:
                resId = R.layout.fragment_note;
                // Inflated with no parent, so the layout root's layout params are not applied; the
                // view is attached by hand with addView further down.
                view = inflater.inflate(resId, null);
                tv_dayofweek=(TextView)view.findViewById(R.id.tv_dayofweek);
                tv_day=(TextView)view.findViewById(R.id.tv_day);
                lvEventToday = (ListView) view.findViewById(R.id.lv_event_today);
                lvEventTomorrow = (ListView) view.findViewById(R.id.lv_event_tomorrow);
                final TextView    text_calendar = (TextView) view.findViewById(R.id.text_calendar);
                lnl_today = (LinearLayout) view.findViewById(R.id.lnl_today);
                lnl_tomorrow = (LinearLayout) view.findViewById(R.id.lnl_tomorrow);
                tv_noEvent = (TextView) view.findViewById(R.id.tv_noEvent);
                tv_noEventTomorrow = (TextView) view.findViewById(R.id.tv_noEventTomorrow);
                sharedPreferences = mContext.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
                Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontsan.otf");
                text_calendar.setTypeface(type);
                tv_dayofweek.setTypeface(type);
                tv_day.setTypeface(type);
                tv_noEvent.setTypeface(type);
                tv_noEventTomorrow.setTypeface(type);
                // Empty until LoadEventsTask replaces both lists.
                listEventToday = new ArrayList<>();
                listEventTomorrow = new ArrayList<>();
                intent    = new Intent(mContext, NotificationServiceAppMelnerixOS9.class);
               lvEventToday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The row object is an EventModel; its id is appended to the calendar
                        // events content URI, so id 42 opens the event whose path ends in
                        // /events/42.
                        EventModel eventRow = (EventModel) adapterView.getItemAtPosition(i);
                        Intent  intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/events/" + eventRow.getIdEvent()));
                        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an
                        // Activity, and starting an activity from a non-Activity context requires
                        // a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        mContext.startActivity(intent);
                        // Runs after startActivity so the "closeNotification" broadcast goes out
                        // once the calendar screen has been requested.
                        sendMessage();
                    }
                });
                // Must come after tv_dayofweek and tv_day are looked up above, because setDateTime
                // writes into them.
                setDateTime();
                // Tapping the "no events today" label opens the calendar's insert screen for a new
                // event.
                tv_noEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setData(CalendarContract.Events.CONTENT_URI);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        sendMessage();
                    }
                });
                // Same insert action as the today label, for the tomorrow empty state.
                tv_noEventTomorrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setData(CalendarContract.Events.CONTENT_URI);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        sendMessage();
                    }
                });
                lvEventTomorrow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        EventModel eventRow = (EventModel) adapterView.getItemAtPosition(i);
                        Intent  intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/events/" + eventRow.getIdEvent()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        mContext.startActivity(intent);
                       sendMessage();
                    }
                });
                // ACTION_EDIT with the event item MIME type and no data URI opens an editor for a
                // new event rather than an existing one.
                view.findViewById(R.id.btn_calendar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent  intent = new Intent(Intent.ACTION_EDIT);
                        intent.setType("vnd.android.cursor.item/event");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        mContext.startActivity(intent);
                        sendMessage();
                    }
                });
                // Started last so that every view field onPostExecute touches has already been
                // assigned.
                new LoadEventsTask().execute();
                // Index 0 puts the page at the front of the container's children; isViewFromObject
                // tells pages apart, so child order does not matter there.
                collection.addView(view,0);
                break;
            case 1:
                resId = R.layout.fragment_noti;
                view = inflater.inflate(resId, null);
                gridView=(GridView)view.findViewById(R.id.gridView);
                final TextView tv_nullnoti=(TextView)view.findViewById(R.id.tv_nullnoti);
                final TextView tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
                Typeface    font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontsan.otf");
                tv_nullnoti.setTypeface(font);
                tv_cancel.setTypeface(font);
                // With a null list the page is still added, but the grid gets no adapter and the
                // empty-state views keep their layout defaults.
                if (mModelList!=null){
                    // The initial visibility follows the list size: empty shows only the "no
                    // notifications" text, otherwise the grid and the clear-all button.
                    if (mModelList.size()==0){
                        gridView.setVisibility(View.GONE);
                        tv_nullnoti.setVisibility(View.VISIBLE);
                        tv_cancel.setVisibility(View.GONE);
                        tv_nullnoti.setText(mContext.getResources().getString(R.string.no_noti));
                    }
                    else {
                        gridView.setVisibility(View.VISIBLE);
                        tv_cancel.setVisibility(View.VISIBLE);
                        tv_nullnoti.setVisibility(View.GONE);
                    }

                    // Remove receives the grid position i, which is also the index into mModelList
                    // because the adapter is built on that same list.
                    adapter=new GridViewAdapter(mContext, mModelList, new GridViewAdapter.RemoveNoti() {
                        @Override
                        public void Remove(int i) {
                            // Below Lollipop the numeric id is turned into a string by appending
                            // "" (id 7 gives "7"); from Lollipop on, the string key is passed
                            // instead.
                            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                                eventClickCallBack.eventClickListenner(true,mModelList.get(i).getIdNoty()+"");
                            }
                            else {
                                eventClickCallBack.eventClickListenner(true,mModelList.get(i).getKeyNoty());
                            }
                            // Removal comes after the callback, so get(i) above still returns the
                            // dismissed item rather than its neighbour.
                            mModelList.remove(i);
                            adapter.notifyDataSetChanged();
                            gridView.setSelected(false);
                            // When the last item goes, the page switches to the same empty state
                            // used when it starts with no items.
                            if (mModelList.size()==0){
                                gridView.setVisibility(View.GONE);
                                tv_cancel.setVisibility(View.GONE);
                                tv_nullnoti.setVisibility(View.VISIBLE);
                                tv_nullnoti.setText(mContext.getResources().getString(R.string.no_noti));
                            }
                        }
                    });
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clear-all sends one callback with a fixed key instead of one per
                            // item, then empties the shared list.
                            eventClickCallBack.eventClickListenner(true,"clear_all_notify0s9");
                            mModelList.clear();
                            adapter.notifyDataSetChanged();
                            gridView.setSelected(false);
                            gridView.setVisibility(View.GONE);
                            tv_cancel.setVisibility(View.GONE);
                            tv_nullnoti.setVisibility(View.VISIBLE);
                            tv_nullnoti.setText(mContext.getResources().getString(R.string.no_noti));
                        }
                    });
                    // The adapter is attached after both listeners are set up, over the list that
                    // the listeners change.
                    gridView.setAdapter(adapter);
                    gridView.setFocusableInTouchMode(false);
                    gridView.setFocusable(false);
                    gridView.setSelected(false);
                }
                else {
                    Log.d("Notification","null cmnr");
                }
                collection.addView(view,0);
                break;
        }
        return view;
    }



    // Hủy 1 item khi trượt qua trang khác
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // instantiateItem returns the page View itself as the key object, so the object can be
        // cast straight back and removed.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Always exactly two pages: the calendar page and the notification grid.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem's key object is the page view itself.
        return view == object;
    }
    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild existing pages.
        return super.getItemPosition(object);
    }

    /**
     * Builds a d/M/yyyy string from today's Calendar fields and parses it back into a Date for
     * formatting; Calendar.MONTH is zero-based, so day 5 with MONTH 3 gives "5/4/" plus the year,
     * which the dd/MM/yyyy pattern still parses because the slashes separate the fields.
     */
    private void setDateTime(){
        Calendar    c= Calendar.getInstance();
        int dayOfmonth=  c.get(Calendar.DAY_OF_MONTH);
        int month=  c.get(Calendar.MONTH) + 1;
        int year=  c.get(Calendar.YEAR);
        String input_date=dayOfmonth+"/"+month+"/"+year;
        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date dt1 = format1.parse(input_date);
            // Formats with the default locale, so the weekday name, shown with a trailing comma,
            // and the short month name ("MMM dd", e.g. "Apr 05") follow the device language.
            String dayOfTheWeek = (String) DateFormat.format("EEEE", dt1);
            tv_dayofweek.setText(dayOfTheWeek+",");
            String stringMonth=(String) DateFormat.format("MMM",dt1);
            String day=(String) DateFormat.format("dd",dt1);
            tv_day.setText(stringMonth+" "+day);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * LocalBroadcastManager delivers the "closeNotification" intent only to receivers registered
     * in this process; the "message" extra rides along with it.
     */
    private void sendMessage() {
        Intent intent = new Intent("closeNotification");
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /**
     * Inner, non-static task, so it reads and writes the adapter's list and view fields directly.
     */
    class LoadEventsTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread; both calendar reads go through Utility and replace the
            // list fields before onPostExecute reads them.
            listEventToday = Utility.readCalendarEventToday(mContext);
            listEventTomorrow = Utility.readCalendarEventToMorow(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so it may touch the views; an empty list
            // shows the placeholder layout and hides the list.
            if (listEventToday.size() == 0) {
                lnl_today.setVisibility(View.VISIBLE);
                lvEventToday.setVisibility(View.GONE);
            } else {
                lnl_today.setVisibility(View.GONE);
                lvEventToday.setVisibility(View.VISIBLE);
                // A new adapter is created over the freshly loaded list each time the task
                // finishes.
                eventTodayAdapter = new EventCalendarAdapter(listEventToday, mContext);
                lvEventToday.setAdapter(eventTodayAdapter);
                lvEventToday.setFocusableInTouchMode(false);
                lvEventToday.setFocusable(false);
                lvEventToday.setSelected(false);
            }
            // Same empty/non-empty choice as for today, applied to tomorrow's views and list.
            if (listEventTomorrow.size() == 0) {
                lnl_tomorrow.setVisibility(View.VISIBLE);
                lvEventTomorrow.setVisibility(View.GONE);
            } else {
                lnl_tomorrow.setVisibility(View.GONE);
                lvEventTomorrow.setVisibility(View.VISIBLE);
                eventTomorrowAdapter = new EventCalendarAdapter(listEventTomorrow, mContext);
                lvEventTomorrow.setAdapter(eventTomorrowAdapter);
                lvEventTomorrow.setFocusableInTouchMode(false);
                lvEventTomorrow.setFocusable(false);
                lvEventTomorrow.setSelected(false);
            }
        }
    }
}
