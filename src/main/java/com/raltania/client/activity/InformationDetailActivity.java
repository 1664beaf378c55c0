/*
 * Shows one information item passed in the starting intent and lets the user share it. onCreate
 * sets the layout, wires the title actions, fills the title, the formatted time and the content
 * from the "information" extra, and then creates the ShareHelper. onActivityResult forwards
 * results to that helper.
 */
package com.raltania.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;
import com.raltania.client.module.Information;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.ShareHelper;
import com.raltania.client.view.ContentTextView;

public class InformationDetailActivity extends BaseActivity {

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.item_title)
    TextView itemTitle;
    @Bind(R.id.item_time)
    TextView itemTime;
    @Bind(R.id.item_content)
    ContentTextView itemContent;
    private Information information;
    private ShareHelper shareHelper;

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onStatusRetry(int status) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_topic_detail);

        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // 1: back icon, 2: share icon
                if (action == 1) {
                    InformationDetailActivity.this.onBackPressed();
                } else if (action == 2 && shareHelper != null) {
                    shareHelper.showShareDialog(information);
                }
            }
        });

        information = getIntent().getParcelableExtra("information");
        // Without the extra, the views keep their layout defaults, and the share action then
        // receives a null information.
        if (information != null) {
            itemTitle.setText(information.title);
            // createTime is read as epoch milliseconds and shown as year-month-day and 24-hour
            // hour:minute.
            itemTime.setText(DateHelper.getInstance().formatMillis(information.createTime, "yyyy-MM-dd HH:mm"));
            itemContent.setText(information.content, true);
        }

        shareHelper = new ShareHelper(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
