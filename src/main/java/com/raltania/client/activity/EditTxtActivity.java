/*
 * Edits one line of text that another screen passes in, and returns it as a result. onCreate reads
 * the title, starting text, hint and length bounds from the intent extras, then fills in the
 * views. The title bar's listener does the rest: action 1 goes back without a result, and action 2
 * checks the length before returning the text under "data". The views are used only after
 * setContentView has inflated the layout.
 */
package com.raltania.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class EditTxtActivity extends BaseActivity {

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.edit_txt)
    EditText editTxt;
    private int minLength;
    private int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String txt = getIntent().getStringExtra("txt");
        String txtHint = getIntent().getStringExtra("txtHint");
        // If the caller passes no bounds, the limits are 1 to 100 characters, so the empty string
        // is rejected by default.
        minLength = getIntent().getIntExtra("min", 1);
        maxLength = getIntent().getIntExtra("max", 100);
        setContentView(R.layout.app_activity_edit_txt);
        // An empty or missing title falls back to the built-in default title.
        titleView.setTitle(!StringUtils.isNotEmpty(title) ? "编辑文本" : title);
        // The hint also shows the allowed range. With no txtHint and the default bounds it reads
        // "请输入内容（1-100字）".
        editTxt.setHint(String.format("%s（%s-%s字）", StringUtils.isNotEmpty(txtHint) ? txtHint : "请输入内容", minLength, maxLength));
        editTxt.setText(txt);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                if (action == 1) onBackPressed();
                else if (action == 2) {
                    String txt = editTxt.getText().toString();
                    // Length counts UTF-16 chars, and both bounds are inclusive. The hint is
                    // reused as the error toast because it already states the range.
                    if (txt.length() < minLength || txt.length() > maxLength) {
                        UiUtils.getInstance().showToast(EditTxtActivity.this, editTxt.getHint().toString());
                        return;
                    }
                    setResult(Activity.RESULT_OK, new Intent().putExtra("data", txt));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
