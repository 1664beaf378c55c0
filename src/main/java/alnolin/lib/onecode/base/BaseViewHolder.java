/*
 * Serves as the RecyclerView holder base: the constructor binds annotated fields to the item view
 * and records density and pixel size from that view's resources, and subclasses fill the row in
 * bind.
 */
package alnolin.lib.onecode.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public float density;
    public int screenWidth;
    public int screenHeight;
    public Activity activity;
    public Object tag;

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        density = itemView.getResources().getDisplayMetrics().density;
        screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
        screenHeight = itemView.getResources().getDisplayMetrics().heightPixels;
    }

    public abstract void bind(T object, int position);
}
