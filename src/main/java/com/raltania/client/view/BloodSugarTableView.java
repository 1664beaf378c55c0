/*
 * A statistics table with a header row above a RecyclerView that holds one row per day. Cell size
 * comes from the screen width split into nine columns with 1dp gaps on a grey background, so the
 * gaps read as grid lines. showTime(int) works out the current week (Monday to Sunday) or month
 * and hands the range to showTime(int, Date, Date). That method builds the ordered day keys and
 * their labels and installs a new adapter, which resizes the list to fit every row. Rows fill only
 * the date cell, and init starts on the current week.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.utils.StringUtils;

import com.raltania.client.R;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.SpanTextBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

///////////////////////////////////////////////////////////////////////////
// 血糖统计表
///////////////////////////////////////////////////////////////////////////
public class BloodSugarTableView extends LinearLayout{

    /**
     * Only WEEK is checked in showTime(int). DEFAULT, MONTH and any other value all produce the
     * current month.
     */
    public static final int SHOW_TIME_DEFAULT = 0;
    public static final int SHOW_TIME_WEEK = 1;
    public static final int SHOW_TIME_MONTH = 2;

    /**
     * Screen density, used to turn 1dp into pixels for the gaps.
     */
    private float dp;
    private LinearLayout head;
    private RecyclerView content;

    /**
     * Pixel sizes fixed once in init and shared by the header, the rows and the adapter.
     */
    private int headHeight;
    private int space;
    private int itemWH;
    /**
     * Row count of the current adapter. It stays 0 until the first adapter is built.
     */
    private int maxContentLine;

    /**
     * Day keys as yyyy-MM-dd in date order; the adapter position indexes this list.
     */
    private List<String> showTimeStrs;
    /**
     * Maps each day key to its two-line cell label, day number over month.
     */
    private Map<String,String> showTableTime;

    public int timeType;

    public BloodSugarTableView(Context context) {
        super(context);
        init();
    }

    public BloodSugarTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BloodSugarTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clears any children first, so the header and list are always the only two children.
        removeAllViews();
        setOrientation(VERTICAL);
        dp = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.parseColor("#dddddd"));

        space = (int) (1*dp);
        // With a 1080px screen at density 3, space is 3 and itemWH is (1080 - 27) / 9 = 117.
        itemWH = (getResources().getDisplayMetrics().widthPixels - space*9)/9;
        // The header is 1.8 cells tall (117 gives 210) to fit the spanning titles over their
        // sub-columns.
        headHeight = (int) (itemWH*1.8);
        maxContentLine = 0;

        head = (LinearLayout) View.inflate(getContext(),R.layout.app_view_blood_sugar_table_head,null);
        initHeadStyle();
        addView(head);

        content = new RecyclerView(getContext());
        content.setLayoutManager(LayoutManagerFactory.createLinearLayoutManager(getContext()));
        // The list starts at height 0 because maxContentLine is still 0. The adapter installed by
        // showTime sets the real height.
        addView(content,new LayoutParams(LayoutParams.MATCH_PARENT,maxContentLine*(itemWH+space)));

        // This must run after content exists, because showTime sets the adapter on it.
        showTime(SHOW_TIME_WEEK);
    }

    private void initHeadStyle() {
        head.setPadding(space, space, space, space);
        head.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,headHeight));
        initHeadItemStyle(head);
    }

    /**
     * Walks nested groups recursively. The cast assumes each cell sits in a LinearLayout, or it
     * fails with a ClassCastException.
     */
    private void initHeadItemStyle(ViewGroup view) {
        if (view==null || view.getChildCount()<=0) return;

        for (int i=0,l=view.getChildCount(); i<l; i++){
            if (view.getChildAt(i) instanceof TextView){
                TextView child = (TextView) view.getChildAt(i);
                int id = child.getId();
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (id==R.id.blood_sugar_table_head_3||
                        id==R.id.blood_sugar_table_head_4||
                        id==R.id.blood_sugar_table_head_5){
                    // Titles 3 to 5 span two cells plus the gap between them, for example 2 × 117
                    // + 3 = 237. The bottom margin keeps them apart from the sub-titles below.
                    params.width = itemWH*2+space;
                    params.bottomMargin = space;
                }else {
                    params.width = itemWH;

                }
                // Only the first column has no left gap, so nine cells and the padding fill the
                // width exactly.
                params.leftMargin = id==R.id.blood_sugar_table_head_1?0:space;
                child.setLayoutParams(params);
            }else if (view.getChildAt(i) instanceof ViewGroup){
                initHeadItemStyle((ViewGroup) view.getChildAt(i));
            }
        }
    }

    public String showTime(int showType){
        timeType = showType;

        Calendar calendar = Calendar.getInstance();
        Date startTime;
        Date endTime;
        if (timeType == SHOW_TIME_WEEK){

            // In a calendar whose week starts on Sunday, setting MONDAY on a Sunday would jump
            // forward a day. Sunday is therefore handled by stepping back six days to the Monday
            // just before.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                endTime = calendar.getTime();
                calendar.add(Calendar.DAY_OF_MONTH,-6);
                startTime = calendar.getTime();
            }else {
                // On a weekday the range is this Monday to the coming Sunday (Saturday plus one
                // day). From a Wednesday, that is two days back and four days forward.
                calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                startTime = calendar.getTime();
                calendar.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                endTime = calendar.getTime();
            }
        }else {
            calendar.set(Calendar.DAY_OF_MONTH,1);
            startTime = calendar.getTime();
            // getActualMaximum gives the real month length, for example 29 for February in a leap
            // year.
            calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            endTime = calendar.getTime();
        }

        calendar.clear();

        return showTime(timeType,startTime,endTime);
    }


    /**
     * If either date is null, the title is empty and the list gets an adapter with zero rows.
     */
    public String showTime(int showType, Date startTime, Date endTime) {
        timeType = showType;
        showTimeStrs = new ArrayList<>();
        showTableTime = new HashMap<>();

        String timeText = "";
        if (startTime != null && endTime != null) {
            // The title reads like 03/02-03/08, start and end as month/day.
            timeText = DateHelper.getInstance().formatDate(startTime, "MM/dd-")
                    + DateHelper.getInstance().formatDate(endTime, "MM/dd");

            String endDate = DateHelper.getInstance().formatDate(endTime, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTime);
            String timeStr;
            boolean canAdd = true;
            // The first pass adds the start day, and each later pass advances one day. The loop
            // stops only when a day string equals endDate, so the end must fall on or after the
            // start day. Comparing formatted days ignores the time of day.
            do {
                if (showTimeStrs.size() > 0) {
                    calendar.add(Calendar.DATE, 1);
                }
                long mill = calendar.getTime().getTime();
                timeStr = DateHelper.getInstance().formatMillis(mill, "yyyy-MM-dd");
                showTimeStrs.add(timeStr);
                showTableTime.put(timeStr, DateHelper.getInstance().formatMillis(mill, "dd\nMM月"));
                canAdd = !StringUtils.isEqualNonEmpty(timeStr, endDate);
            }while (canAdd);
        }

        // Each call builds a new adapter, and its constructor resizes the list for the new row
        // count.
        content.setAdapter(new SugarTableAdapter());

        return timeText;
    }

    /**
     * Returns an empty string for a position outside the current range or before showTime has run.
     */
    public String getTimeStr(int position){
        if (showTimeStrs!=null&&position>=0&&position<showTimeStrs.size()) {
            return showTimeStrs.get(position);
        }
        return "";
    }

    private void initContentItemStyle(ViewGroup view) {
        if (view==null || view.getChildCount()<=0) return;

        for (int i=0,l=view.getChildCount(); i<l; i++){
            if (view.getChildAt(i) instanceof TextView){
                TextView child = (TextView) view.getChildAt(i);
                int id = child.getId();
                LayoutParams params = (LayoutParams) child.getLayoutParams();

                // Each row cell is one column wide and row-high, with only a left gap, matching
                // the header's single columns.
                params.width = itemWH;
                params.height = LayoutParams.MATCH_PARENT;
                params.topMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                params.leftMargin = id==R.id.blood_sugar_table_item_1?0:space;

                child.setLayoutParams(params);
            }else if (view.getChildAt(i) instanceof ViewGroup){
                initContentItemStyle((ViewGroup) view.getChildAt(i));
            }
        }
    }

    private class SugarTableAdapter extends RecyclerView.Adapter<BloodSugarTableHolder>{

        @Override
        public BloodSugarTableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BloodSugarTableHolder();
        }

        @Override
        public void onBindViewHolder(BloodSugarTableHolder holder, int position) {
            holder.bind(showTimeStrs.get(position), position);
        }

        @Override
        public int getItemCount() {
            return showTimeStrs!=null?showTimeStrs.size():0;
        }

        /**
         * The adapter reads showTimeStrs at construction, so the list must be built first. Its
         * height is rows × (cell + gap) + gap, for example 7 × 120 + 3 = 843, so every row fits
         * without scrolling.
         */
        public SugarTableAdapter() {
            super();
            maxContentLine = getItemCount();
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    maxContentLine*(itemWH+space)+space));
        }
    }

    public class BloodSugarTableHolder extends BaseViewHolder<String>{

        @Bind(R.id.blood_sugar_table_item_1)
        TextView data1;
        @Bind(R.id.blood_sugar_table_item_2)
        TextView data2;
        @Bind(R.id.blood_sugar_table_item_3_1)
        TextView data3_1;
        @Bind(R.id.blood_sugar_table_item_3_2)
        TextView data3_2;
        @Bind(R.id.blood_sugar_table_item_4_1)
        TextView data4_1;
        @Bind(R.id.blood_sugar_table_item_4_2)
        TextView data4_2;
        @Bind(R.id.blood_sugar_table_item_5_1)
        TextView data5_1;
        @Bind(R.id.blood_sugar_table_item_5_2)
        TextView data5_2;

        public BloodSugarTableHolder() {
            super(View.inflate(getContext(), R.layout.app_view_blood_sugar_table_item,null));

            // The row height is a cell plus a gap, and the bottom padding draws the gap as the
            // grey line under each row.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,itemWH+space));
            itemView.setPadding(space,0,space,space);
            initContentItemStyle((LinearLayout)itemView);
        }

        /**
         * 数据绑定
         *
         * @param time
         * @param position
         */
        @Override
        public void bind(String time, int position) {
            String dayText = "";
            if (showTableTime!=null&&showTableTime.get(time)!=null){
                dayText = showTableTime.get(time);
            }
            if (StringUtils.isNotEmpty(dayText)){
                // Labels have the form dd\nMM月 and are six characters long, so the two styles are
                // applied with 2 and with length − 2 = 4.
                new SpanTextBuilder(getContext(),dayText)
                        .applyStyle(2,R.style.table_time_day)
                        .applyStyle(dayText.length()-2,R.style.table_time_month)
                        .applyToView(data1);
            }else {
                data1.setText("");
            }
            // Data cells are cleared on every bind because recycled holders may still show an
            // earlier row's text.
            data2.setText("");
            data3_1.setText("");
            data3_2.setText("");
            data4_1.setText("");
            data4_2.setText("");
            data5_1.setText("");
            data5_2.setText("");
        }
    }
}
