/*
 * A SimpleDraweeView whose setImageURI builds a fresh Fresco controller for each image, carrying
 * the autoPlay flag, the caller context and the previous controller.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 显示大图的SimpleDraweeView：可设置动图（gif/webp）加载后是否自动播放
 */
public class LargeDraweeView extends SimpleDraweeView {
    /**
     * False by default, so animated images stay still unless setAutoPlay(true) is called before
     * the image is set.
     */
    private boolean autoPlay;

    public LargeDraweeView(Context context) {
        super(context);
    }

    /**
     * 动图是否自动播放，对之后设置的图片生效
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // The current controller is passed as the old one so the builder can reuse it.
        setController(Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(getController())
                .build());
    }
}
