/*
 * Shows one check record in a RecyclerView row and opens its detail screen when the row is tapped.
 * The constructor inflates the row and installs the click listener once. bind runs for each
 * position the holder is reused for: it stores the Check, then fills the title, item chips,
 * pregnancy week, notice and date. The listener reads whichever Check was bound last, so a
 * recycled row opens its current record.
 */
package com.raltania.client.item;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.utils.StringUtils;

import com.raltania.client.R;
import com.raltania.client.module.Check;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.view.CheckItemView;

/**
 * @Description 检查列表
 */
public class ItemCheck extends BaseViewHolder<Check> {
    @Bind(R.id.item_status)
    ImageView status;
    @Bind(R.id.item_title)
    TextView title;
    @Bind(R.id.item_time_s)
    TextView time_s;
    @Bind(R.id.item_time)
    TextView time;
    @Bind(R.id.item_content)
    CheckItemView content;
    @Bind(R.id.item_desc)
    TextView desc;

    private int position;
    /**
     * Written by bind and read by the click listener; null until the first bind.
     */
    private Check check;

    /**
     * The row is inflated without a parent, so its layout params are set here.
     */
    public ItemCheck(Activity activity, Object tag) {
        super(View.inflate(activity, R.layout.app_item_check, null));
        this.activity = activity;
        this.tag = tag;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the first bind has no check to open and is ignored.
                if (check != null) {
                    // Passes both the full Check and its id to the detail screen.
                    ActivityNavigator.getInstance().openCheckDetail(ItemCheck.this.activity, check, check.id);
                }
            }
        });
    }

    @Override
    public void bind(Check enity, int position) {
        this.check = enity;
        this.position = position;

        title.setText(check.title);
        // showItems may build examinationItemList from itemList, so this call can change the bound
        // Check.
        content.showItems(check.showItems());
        // A weeks value of 12 is shown as "孕12周".
        time_s.setText(String.format("孕%s周", check.weeks));
        // A null or empty notice is shown as "无".
        desc.setText(StringUtils.isNotEmpty(check.notice) ? check.notice : "无");
        // examinationDate is in epoch milliseconds and is shown as year-month-day, with the time
        // of day dropped.
        time.setText(DateHelper.getInstance().formatMillis(check.examinationDate, "yyyy-MM-dd"));
    }
}
