package alnolin.lib.onecode.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import alnolin.lib.onecode.view.LargeDraweeView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.raltania.client.App;
import com.raltania.client.R;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ImageLoader2 {
    /**
     * Substituted for every null or empty path, so Uri.parse always receives a non-empty string.
     */
    public static final String EMPTY_URI = "alnolin.lib.onecode.ImageShow";
    private static final int MAX_TEXTURE_SIZE = 2048;
    /**
     * Written only by the static initializer, and never below MAX_TEXTURE_SIZE once that finishes.
     */
    private static int maxTextureSize = 0;

    static {
        EGL10 e = (EGL10) EGLContext.getEGL();
        EGLDisplay display = e.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        e.eglInitialize(display, new int[2]);
        int[] num_config = new int[1];
        // This first call passes no array and only fills num_config with the config count, which
        // sizes configs for the second call.
        e.eglGetConfigs(display, null, 0, num_config);
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        e.eglGetConfigs(display, configs, num_config[0], num_config);
        int[] value = new int[1];
        // Keeps the largest EGL_MAX_PBUFFER_WIDTH across all configs. For example, configs
        // reporting 4096 and 8192 give 8192.
        for (int i = 0; i < num_config[0]; i++) {
            e.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
            if (maxTextureSize < value[0]) {
                maxTextureSize = value[0];
            }
        }
        e.eglTerminate(display);
        // A floor, not a cap: a device reporting 1024, or no configs at all, still yields 2048.
        maxTextureSize = Math.max(maxTextureSize, MAX_TEXTURE_SIZE);
    }

    /**
     * 装载app内部的.drawable
     */
    public static String resourceUri(int resId) {
        // Any id of 0 or less maps to EMPTY_URI.
        return resId > 0 ? "res:///" + resId
                : EMPTY_URI;
    }

    /**
     * 装载外部文件。
     */
    public static String fileUri(String path) {
        return StringUtils.isNotEmpty(path) ? "file://"
                + path : EMPTY_URI;
    }

    /**
     * Keeps whatever hierarchy the view already has; displayResourceDirect resets it to the
     * default image drawables first.
     */
    public static void displayResource(SimpleDraweeView imageView, int resId) {
        loadWithPostprocessor(imageView, resourceUri(resId), null);
    }

    /**
     * 从drawable装载
     */
    public static void displayResourceDirect(SimpleDraweeView imageView, int resId) {
        displayUrlPlain(imageView, resourceUri(resId));
    }

    public static void displayFile(SimpleDraweeView imageView, String path) {
        // Keeps the current hierarchy; displayFileDirect resets it to the default image
        // placeholders.
        loadWithPostprocessor(imageView, fileUri(path), null);
    }

    /**
     * 从file装载。
     */
    public static void displayFileDirect(SimpleDraweeView imageView, String path) {
        displayUrlPlain(imageView, fileUri(path));
    }

    /**
     * 设置头像占位图 并装载图片（可用uri、url的形式）
     */
    public static void displayUrlReset(SimpleDraweeView imageView, String path) {
        // Resets placeholder, failure and retry to the head drawable with FIT_CENTER, then loads
        // with no postprocessor.
        applyDefaultHeadHierarchy(imageView);
        loadWithPostprocessor(imageView, path, null);
    }

    /**
     * 使用应用图标(Launcher)作为占位图
     */
    public static void displayUrlWithLauncher(SimpleDraweeView imageView, String path) {
        applyLauncherHierarchy(imageView);
        loadWithPostprocessor(imageView, path, null);
    }

    /**
     * 简单展示图片
     */
    public static void displayUrlPlain(SimpleDraweeView imageView, String path) {
        displayUrlProcessed(imageView, path, null);
    }

    /**
     * 带后处理的展示方法
     */
    public static void displayUrlProcessed(SimpleDraweeView imageView, String path,
                                           BasePostprocessor processor) {
        // A null processor makes loadWithPostprocessor fall back to setImageURI, so
        // displayUrlPlain adds only the hierarchy reset.
        applyDefaultImageHierarchy(imageView);
        loadWithPostprocessor(imageView, path, processor);
    }

    /**
     * 播放动画
     */
    public static void displayUrlAnimated(SimpleDraweeView imageView, String path) {
        displayWithListener(imageView, path, true, null);
    }

    /**
     * Leaves the hierarchy as it is. listener may be null, and any exception while building the
     * controller is printed and swallowed.
     */
    public static void displayWithListener(SimpleDraweeView imageView, String path,
                                           final boolean autoPlay, BaseControllerListener<ImageInfo> listener) {
        if (imageView == null) {
            return;
        }
        try {
            if (StringUtils.isEmpty(path)) {
                path = EMPTY_URI;
            }
            imageView.setController(Fresco
                    .newDraweeControllerBuilder().setControllerListener(listener)
                    .setAutoPlayAnimations(autoPlay).setUri(Uri.parse(path))
                    .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadWithPostprocessor(SimpleDraweeView imageView, String path,
                                             BasePostprocessor processor) {
        if (imageView == null) {
            return;
        }
        try {
            if (StringUtils.isEmpty(path)) {
                path = EMPTY_URI;
            }
            // 有后处理的图片显示
            if (processor != null) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                        .setPostprocessor(processor).build();
                imageView.setController(Fresco
                        .newDraweeControllerBuilder().setImageRequest(request)
                        .setOldController(imageView.getController())
                        .build());
            } else {
                // Without a processor, the view's own setImageURI builds the request.
                imageView.setImageURI(Uri.parse(path));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void displayLarge(LargeDraweeView imageView, String path) {
        displayLarge(imageView, path, false);
    }

    public static void displayLarge(LargeDraweeView imageView, String path, boolean autoplay) {
        displayLargeWithPlaceholder(imageView, path, autoplay,
                R.drawable.default_image_load);
    }

    public static void displayLargeWithPlaceholder(LargeDraweeView imageView, String path,
                                                   boolean autoplay, int placeholderId) {
        if (imageView == null) {
            return;
        }
        if (StringUtils.isEmpty(path)) {
            path = EMPTY_URI;
        }
        imageView.setAutoPlay(autoplay);
        // A placeholderId of 0 leaves the existing hierarchy unchanged, because
        // applyPlaceholderResource returns early.
        applyPlaceholderResource(imageView, placeholderId);
        imageView.setImageURI(Uri.parse(path));
    }

    public static void applyPlaceholderResource(SimpleDraweeView imageView, int resId) {
        // Unlike resourceUri, only 0 counts as no resource here. The same id is looked up three
        // times, once each for placeholder, failure and retry, all drawn CENTER_INSIDE.
        if (imageView == null || resId == 0)
            return;
        applyHierarchy(imageView, ScalingUtils.ScaleType.CENTER_INSIDE, getDrawable(resId), getDrawable(resId),
                getDrawable(resId));
    }

    public static void applyDefaultImageHierarchy(SimpleDraweeView imageView) {
        if (imageView == null)
            return;
        applyHierarchy(imageView, ScalingUtils.ScaleType.CENTER_INSIDE, getDrawable(R.drawable.default_image_load),
                getDrawable(R.drawable.default_image_load), getDrawable(R.drawable.default_image_load));
    }

    public static void applyDefaultHeadHierarchy(SimpleDraweeView imageView) {
        if (imageView == null)
            return;
        applyHierarchy(imageView, ScalingUtils.ScaleType.FIT_CENTER, getDrawable(R.drawable.default_head_load),
                getDrawable(R.drawable.default_head_load), getDrawable(R.drawable.default_head_load));
    }

    public static void applyLauncherHierarchy(SimpleDraweeView imageView) {
        if (imageView == null)
            return;
        applyHierarchy(imageView, ScalingUtils.ScaleType.FIT_CENTER, getDrawable(R.drawable.ic_launcher),
                getDrawable(R.drawable.ic_launcher), getDrawable(R.drawable.ic_launcher));
    }

    public static void applyHierarchy(SimpleDraweeView iv, final ScalingUtils.ScaleType scaleType,
                                      Drawable placehold, Drawable failure, Drawable retry) {
        GenericDraweeHierarchy hierarchy;
        // An existing hierarchy is updated in place; only a view without one gets a newly built
        // hierarchy. iv is dereferenced without a null check, so callers must check first, as the
        // apply* wrappers do.
        if (iv.hasHierarchy()) {
            hierarchy = iv.getHierarchy();
            hierarchy.setPlaceholderImage(placehold, scaleType);
            hierarchy.setFailureImage(failure, scaleType);
            hierarchy.setRetryImage(retry, scaleType);
        } else {
            hierarchy = new GenericDraweeHierarchyBuilder(iv.getResources())
                    .setPlaceholderImage(placehold, scaleType)
                    .setFailureImage(failure, scaleType)
                    .setRetryImage(retry, scaleType).build();
        }
        iv.setHierarchy(hierarchy);
    }

    public static Drawable getDrawable(int resId) {
        // Resolves through the context from App.getContext, so callers need no view or activity
        // context.
        return ContextCompat.getDrawable(App.getContext(), resId);
    }

    /**
     * Returns the value computed once by the static initializer, which is at least 2048.
     */
    public static int getMaxTextureSize() {
        return maxTextureSize;
    }
}
