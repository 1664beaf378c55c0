/*
 * Shows one news item in a RecyclerView row and opens the article when the row is tapped. The row
 * at position 0 shows only the large header image. Every other row shows a thumbnail, a title and
 * a timestamp. bind stores the item for the click listener set up in the constructor, then chooses
 * which views to show from the position.
 */
package com.raltania.client.item;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.utils.ImageLoader2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.R;
import com.raltania.client.module.Information;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;

/**
 * @Description 资讯列表
 */
public class ItemInformation extends BaseViewHolder<Information> {
    @Bind(R.id.item_head)
    SimpleDraweeView head;
    @Bind(R.id.item_image)
    SimpleDraweeView image;
    @Bind(R.id.item_title)
    TextView title;
    @Bind(R.id.item_time)
    TextView time;

    private int position;
    private Information information;

    /**
     * The row is inflated without a parent, so its layout params are set here as full width and
     * wrapped height.
     */
    public ItemInformation(Activity activity, Object tag) {
        super(View.inflate(activity, R.layout.app_item_information, null));
        this.activity = activity;
        this.tag = tag;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first bind has no item to open and is ignored.
                if (information != null) {
                    ActivityNavigator.getInstance().openInformationArticle(ItemInformation.this.activity, information);
                }
            }
        });
    }

    @Override
    public void bind(Information enity, int position) {
        this.information = enity;
        this.position = position;

        // All four visibilities are set on every bind because one holder can be reused for
        // position 0 and for later positions; leaving any of them unset would show the previous
        // row's layout.
        head.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        image.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        // Title and time follow the thumbnail, so they disappear along with it at position 0.
        title.setVisibility(image.getVisibility());
        time.setVisibility(image.getVisibility());

        if (position == 0) {
            ImageLoader2.displayUrlPlain(head, information.image);
        } else {
            ImageLoader2.displayUrlPlain(image, information.image);
            title.setText(information.title);
            // createTime is in epoch milliseconds and is shown to the minute.
            time.setText(DateHelper.getInstance().formatMillis(information.createTime, "yyyy-MM-dd HH:mm"));
        }
    }

}
