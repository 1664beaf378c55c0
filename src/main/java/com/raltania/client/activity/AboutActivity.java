/*
 * Shows the app's version, read from the package info, beneath a title bar.
 */
package com.raltania.client.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class AboutActivity extends BaseActivity {

	@Bind(R.id.title_view)
	TitleView titleView;
	@Bind(R.id.about_ver)
	TextView aboutVer;
	@Bind(R.id.about_txt)
	TextView aboutTxt;

	@Override
	protected void onStatusRetry(int status) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_about);
		PackageInfo info = UiUtils.getInstance().getAppPackageInfo();
		// Prints the version with a V prefix: versionName 2.3 gives V2.3, and with no package info
		// it falls back to V1.0.0.
		aboutVer.setText(String.format("V%s", info == null ? "1.0.0" : info.versionName));
	}

	@Override
	public String getPageName() {
		// Returns the class's simple name, here AboutActivity.
		return getClass().getSimpleName();
	}

}
