/*
 * Shows a paged list of notices on a refresh base activity. loadData requests one page with the
 * base class's pageCount and pageSize. Cached and fresh results both go to showData with
 * STATE_EMPTY. Each row is a NoticeItem: tapping an unread notice reports it read to the server,
 * then runs the notice's action. If the action returns true the list closes; otherwise the row is
 * redrawn as read.
 */
package com.raltania.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseActivity;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.view.TitleView;

import com.android.volley.VolleyError;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.CommAction;
import com.raltania.client.utils.DateHelper;

import java.util.List;

import org.simple.eventbus.EventBus;

public class NoticeListActivity extends RefreshBaseActivity<CommAction> {

	@Bind(R.id.title_view)
	TitleView titleView;

	@Override
	protected BaseViewHolder<CommAction> createViewHolder(int viewType) {
		return new NoticeItem();
	}

	@Override
	public RecyclerView.LayoutManager createLayoutManager() {
		return LayoutManagerFactory.createLinearLayoutManager(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTextIcon("消息中心", "返回", "", 0, 0);
		titleView.setShow(2, 0);

		// First load of page 1, with the loading status shown.
		loadData(false, false);
	}

	@Override
	public void loadData(boolean isLoadMore, boolean isReLoad) {
		// The base call runs first, and pageCount and pageSize are read afterwards.
		super.loadData(isLoadMore, isReLoad);
		ApiClient.getInstance().getMessageList(pageCount, pageSize, this, new ApiCallback<List<CommAction>>() {
			@Override
			public void onSuccess(List<CommAction> result) {
				handleSuccess(result);
			}

			@Override
			public void onCache(List<CommAction> cache) {
				handleCache(cache);
			}

			// Inside this named method, super refers to ApiCallback, so its default success
			// handling runs before the rows are shown.
			public void handleSuccess(List<CommAction> data) {
				super.onSuccess(data);
				NoticeListActivity.this.showData(data, STATE_EMPTY);
			}

			public void handleCache(List<CommAction> data) {
				super.onCache(data);
				NoticeListActivity.this.showData(data, STATE_EMPTY);
			}
		});
	}

	public class NoticeItem extends BaseViewHolder<CommAction> {

		/**
		 * bind sets these and the click listener reads them. position is the row index last bound,
		 * used to redraw just that row.
		 */
		private CommAction notice;
		private int position;

		@Bind(R.id.item_title)
		TextView title;
		@Bind(R.id.item_time)
		TextView time;
		@Bind(R.id.item_content)
		TextView content;

		public NoticeItem() {
			super(View.inflate(NoticeListActivity.this, R.layout.app_item_notice, null));
			itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The notice is null until the row is first bound, so a click before then does
					// nothing.
					if (notice != null) {
						// State 0 is unread. Only unread notices send a read request, and its
						// error callbacks do nothing.
						if (notice.state == 0) {
							ApiClient.getInstance().readMessage(notice.id, this,
									new ApiCallback<Boolean>() {
										@Override
										public void onSuccess(Boolean result) {
											handleReadSuccess(result);
										}

										public void handleReadSuccess(Boolean data) {
											super.onSuccess(data);
											EventBus.getDefault().post("messageRead", "event.action.refresh.count");
										}

										@Override
										public void onErrorBusiness() {
										}

										@Override
										public void onErrorResponse(VolleyError error) {
										}

									});
						}
						// The row is marked read locally right away, without waiting for the
						// request. This happens only when the action keeps the list open.
						if (notice.onAction(NoticeListActivity.this)) {
							NoticeListActivity.this.finish();
						} else {
							notice.state = 1;
							NoticeListActivity.this.notifyItemsChanged(position, 1);
						}
					}
				}
			});
		}

		@Override
		public void bind(CommAction data, int position) {
			this.notice = data;
			this.position = position;
			title.setTextColor(
					(notice.state == 0 ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb")));
			content.setTextColor(
					(notice.state == 0 ? Color.parseColor("#666666") : Color.parseColor("#bbbbbb")));
			time.setText(DateHelper.getInstance().formatMillisText(notice.sendTime, "yyyy-MM-dd HH:mm"));
			content.setText(notice.description);
			title.setText(notice.title);
		}
	}

	@Override
	public String getPageName() {
		return getClass().getSimpleName();
	}
}
