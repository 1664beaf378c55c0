/*
 * Lists the devices stored in the local LiteOrm database, with a title bar that can go back or
 * open the mall page. loadData reads every Device row synchronously and hands them to the parent's
 * showData with the empty state. Each row shows the device's display name and, when known, its
 * bind time.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseActivity;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;
import com.raltania.client.module.Device;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.LiteOrmManager;

public class DeviceListActivity extends RefreshBaseActivity<Device> {

    @Bind(R.id.title_view)
    TitleView titleView;

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(this);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        titleView.setTextIcon("设备列表", "返回", "添加设备", 0, 0);
        titleView.setShow(2, 2);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // Action 1 goes back and action 2 opens the mall page with an empty argument;
                // other values do nothing.
                if (action == 1) {
                    onBackPressed();
                } else if (action == 2) {
                    ActivityNavigator.getInstance().openMall(DeviceListActivity.this, "");
                }
            }
        });
        loadData(false, false);
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        super.loadData(isLoadMore, isReLoad);
        // The query ignores isLoadMore and isReLoad and reads all Device rows at once, on the
        // calling thread.
        showData(LiteOrmManager.getInstance().queryAll(Device.class), STATE_EMPTY);
    }


    @Override
    protected BaseViewHolder<Device> createViewHolder(int viewType) {
        return new BleDeviceItem();
    }

    public class BleDeviceItem extends BaseViewHolder<Device> {

        @Bind(R.id.item_ble_device_name)
        TextView name;

        @Bind(R.id.item_ble_device_desc)
        TextView desc;

        public BleDeviceItem() {
            super(View.inflate(DeviceListActivity.this, R.layout.app_item_ble_device, null));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        private Device device;

        @Override
        public void bind(Device device, int position) {
            this.device = device;
            name.setText(this.device.showName());
            // Only a positive createTime gets a bind time; 0L, for example, shows just 已绑定 with no
            // date.
            desc.setText(this.device.createTime > 0L ?
                    DateHelper.getInstance().formatMillis(this.device.createTime, "已绑定 绑定时间：yyyy-MM-dd HH:mm") : "已绑定");
        }
    }

}
