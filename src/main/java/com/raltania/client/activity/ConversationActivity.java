package com.raltania.client.activity;

import android.os.Bundle;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * Chat page opened from a URI. The title and target ids are read from its query parameters.
 */
public class ConversationActivity extends BaseActivity {

    private String title;
    private String targetId;
    private String targetIds;
    private Conversation.ConversationType conversationType;

    @Bind(R.id.title_view)
    TitleView titleView;

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        title = getIntent().getData().getQueryParameter("title");
        targetId = getIntent().getData().getQueryParameter("targetId");
        targetIds = getIntent().getData().getQueryParameter("targetIds");
        // The last path segment, upper-cased in the root locale (a Turkish device would make "i"
        // a dotted capital), must name a ConversationType constant. For example, "group" looks up
        // GROUP; any other value makes valueOf throw.
        conversationType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        setContentView(R.layout.app_activity_conversation);
        // Falls back to "聊天" when the title parameter is absent or empty.
        titleView.setTitle(StringUtils.isNotEmpty(title) ? title : "聊天");
    }

    @Override
    protected void onStatusRetry(int status) {
    }

}
