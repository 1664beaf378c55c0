/*
 * Opens a full-screen image view. The static startGallery helpers pack a list of images and a
 * start index into the "images" and "showIndex" extras, and onCreate reads them back and passes
 * them to initImages.
 */
package alnolin.lib.onecode.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import alnolin.lib.onecode.base.BaseBigImageActivity;
import alnolin.lib.onecode.utils.StringUtils;

import java.util.ArrayList;

public class SimlpBigImageActivity extends BaseBigImageActivity
{
	@Override
	public String getPageName()
	{
		return getClass().getSimpleName();
	}

	@Override
	protected void onPageSelected(int position)
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The index defaults to 0 when the extra is absent.
		initImages(getIntent().getParcelableArrayListExtra("images"), getIntent().getIntExtra("showIndex", 0));
	}

	public static void startGallery(Activity context, Image path)
	{
		// A null image, or one without a display path, opens nothing; otherwise it is shown as a
		// one-item list at index 0.
		if (path != null && StringUtils.isNotEmpty(path.getDisplayPath()))
		{
			ArrayList<Image> imgs = new ArrayList<Image>();
			imgs.add(path);
			startGallery(context, imgs, 0);
		}
	}

	public static void startGallery(Activity context, ArrayList<Image> imgs, int index)
	{

		// A null or empty list starts no activity.
		if (imgs == null || imgs.size() <= 0)
		{
			return;
		}
		Intent toSelect = new Intent(context, SimlpBigImageActivity.class);
		toSelect.putParcelableArrayListExtra("images", imgs);
		toSelect.putExtra("showIndex", index);
		context.startActivity(toSelect);
	}
}
