/*
 * Shows a string either as plain text, where URL matches become clickable underlined spans, or as
 * HTML whose http image sources are loaded over the network. The last text and mode are kept so
 * that reParse can render them again. When an image finishes loading, its scaled drawable is
 * cached by URL and the text is parsed again, and the second pass finds the cached drawable.
 * Images load only when ellipsize is not END. A static helper pulls @-mentioned names out of a
 * string.
 */
package com.raltania.client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raltania.client.App;
import com.raltania.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentTextView extends TextView {
    public final static String URL_T = "(http\\://|https\\://|ftp\\://|www\\.)[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*";
    /**
     * Matches bracketed text that has no brackets inside, such as "[smile]".
     */
    public final static String EMOJI_T = "\\[[^\\[\\]]+\\]";
    /**
     * Matches "@" followed by CJK ideographs, Latin letters, digits, underscore or hyphen, so a
     * space or another "@" ends the name.
     */
    public final static String AT_T = "@[\\u4e00-\\u9fa5a-zA-Z0-9_-]+";

    public ContentTextView(Context context) {
        super(context);
        init();
    }

    public ContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Screen density, used to size ResourceImageSpan drawables to 20 dp.
     */
    private float dp = 0;

    private void init() {
        dp = getResources().getDisplayMetrics().density;
    }

    /**
     * By Java overload rules, only calls whose argument has static type String reach this method;
     * a CharSequence argument goes straight to TextView and skips the parsing.
     */
    public void setText(String text) {
        setText(text, false);
    }

    public void setText(String text, boolean html) {
        parseText(text, html);
    }

    /**
     * Posting the parse runs it later on the UI thread, after the current callback returns;
     * nothing happens when no text has been stored.
     */
    public void reParse() {
        if (StringUtils.isNotEmpty(dataText)) {
            post(new Runnable() {
                @Override
                public void run() {
                    parseText(dataText, dataNeedHtml);
                }
            });
        }
    }

    private String dataText;
    private boolean dataNeedHtml;
    private boolean isShowAll;

    private void parseText(String text, boolean html) {
        // This is read again on every parse, so changing ellipsize takes effect on the next
        // setText or reParse.
        isShowAll = getEllipsize() != TextUtils.TruncateAt.END;
        dataText = text;
        dataNeedHtml = html;
        if (StringUtils.isNotEmpty(text)) {
            // In HTML mode, image tags go through the shared ImageGetter, and URL matching is
            // skipped.
            SpannableStringBuilder spannable = new SpannableStringBuilder(html ? Html.fromHtml(text, htmlImageShow(), null) : text);
            if (!html) {
                boolean hasUrlSpan = false;
                Pattern pa = Pattern.compile(URL_T);
                // The matcher runs on the raw text, whose offsets match the spannable because in
                // plain mode the spannable holds that same text.
                Matcher ma = pa.matcher(text);
                while (ma.find()) {
                    try {
                        String url = ma.group();
                        if (StringUtils.isHttpUrl(url) || StringUtils.startsWithPrefix(url, "www.")) {
                            hasUrlSpan = true;
                            spannable.setSpan(new UrlClickSpan(url), ma.start(), ma.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (hasUrlSpan) {
                    // ClickableSpan receives taps only through LinkMovementMethod, which is
                    // installed only when at least one span was added.
                    setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            super.setText(spannable);
        } else {
            // A null or empty string clears the view.
            super.setText("");
        }
    }

    /**
     * Draws the link in a fixed blue with an underline.
     */
    private class UrlClickSpan extends ClickableSpan {

        private String url;

        public UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                ds.setColor(Color.parseColor("#006699"));
                ds.setUnderlineText(true);
            }
        }

        @Override
        public void onClick(View v) {
            if (StringUtils.startsWithPrefix(url, "www.")) {
                url = "http://" + url;
            }
            if (StringUtils.isHttpUrl(url) && v.getContext() instanceof Activity) {
            }
        }
    }

    /**
     * 以20dp大小显示图片资源的ImageSpan
     */
    private class ResourceImageSpan extends ImageSpan {
        private int resId = -1;
        private Drawable drawable;

        public ResourceImageSpan(Context context, int resId) {
            super(context, resId);
            this.resId = resId;
        }

        @Override
        public Drawable getDrawable() {
            if (drawable != null) {
                return drawable;
            }
            try {
                drawable = getResources().getDrawable(resId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, (int) (20 * dp), (int) (20 * dp));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }
    }


    /**
     * An ImageView that is never added to the layout and serves only as the target that
     * ImageLoader needs; it is created once and reused.
     */
    private ImageView goneImage;
    private Html.ImageGetter imageGetter;
    /**
     * Cache of loaded drawables keyed by image URL, created on first access.
     */
    private Map<String, Drawable> drawableMap;

    private Map<String, Drawable> getDrawableMap() {
        if (null == drawableMap) {
            drawableMap = new HashMap<>();
        }
        return drawableMap;
    }

    private Html.ImageGetter htmlImageShow() {
        // One getter is created and reused for every HTML parse.
        if (imageGetter == null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String url) {
                    LogUtils.logWarn("getDrawable-" + getDrawableMap().size() + "-" + url);
                    Drawable d = null;
                    // On a cache miss, a load starts and a placeholder is returned. When the load
                    // completes, reParse runs fromHtml again and this branch returns the cached
                    // drawable.
                    if (isShowAll && StringUtils.isHttpUrl(url)) {
                        if (getDrawableMap().size() > 0 && getDrawableMap().get(url) != null) {
                            d = getDrawableMap().get(url);
                        } else {
                            if (goneImage == null) {
                                goneImage = new ImageView(getContext());
                            }
                            ImageLoader.getInstance().displayImage(url, goneImage, App.getInstance().getImageOptions(), getLoadImageListener());

                        }
                    }
                    if (d == null) {
                        d = ContextCompat.getDrawable(getContext(), R.drawable.onecode_red_dian_icon);
                        // The 2 by 2 px placeholder bounds make an unloaded image take almost no
                        // space.
                        d.setBounds(0, 0, 2, 2);
                    }
                    return d;
                }
            };
        }
        return imageGetter;
    }

    private ImageLoadingListener imageLoadListener;

    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener getLoadImageListener() {
        if (imageLoadListener == null) {
            // One listener serves every load, and it tells the images apart only by imageUri.
            imageLoadListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Each callback keeps the target ImageView hidden.
                    if (goneImage != null && goneImage.getVisibility() != View.GONE) {
                        goneImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (goneImage != null && goneImage.getVisibility() != View.GONE) {
                        goneImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        if (goneImage != null && goneImage.getVisibility() != View.GONE) {
                            goneImage.setVisibility(View.GONE);
                        }
                        if (loadedImage != null) {
                            Drawable drawable = new BitmapDrawable(loadedImage);
                            if (drawable != null) {
                                float density = getResources().getDisplayMetrics().density;
                                // The bitmap size is scaled by density, so a 400 by 300 bitmap at
                                // density 2 gives 800 by 600.
                                int imgW = (int) (loadedImage.getWidth() * density);
                                int imgH = (int) (loadedImage.getHeight() * density);
                                int screenW = getResources().getDisplayMetrics().widthPixels;
                                int w = imgW;
                                int h = imgH;
                                try {
                                    // Images wider than the view are shrunk to the view's width,
                                    // or to the screen's width when the view is not laid out yet
                                    // or is wider than the screen. The height keeps the bitmap's
                                    // aspect ratio, so 400 by 300 in a 600 px view becomes 600 by
                                    // 450.
                                    if (imgW <= 0 || imgW > getWidth()) {
                                        w = getWidth();
                                        if (w <= 0 || w > screenW) {
                                            w = screenW;
                                        }
                                        float scaledHeight = (float) loadedImage.getHeight() / loadedImage.getWidth() * w;
                                        String scaledHeightText = "" + scaledHeight;
                                        // Drops the fraction from the float text, so "450.0"
                                        // becomes 450.
                                        if (scaledHeightText.contains(".")) {
                                            scaledHeightText = scaledHeightText.substring(0, scaledHeightText.indexOf("."));
                                            h = Integer.parseInt(scaledHeightText);
                                        } else {
                                            h = Integer.parseInt(scaledHeightText);
                                        }
                                    }
                                } catch (Exception e) {
                                    // If sizing fails for any reason, the drawable falls back to
                                    // the bitmap's raw pixel size.
                                    w = loadedImage.getWidth();
                                    h = loadedImage.getHeight();
                                }
                                drawable.setBounds(0, 0, w, h);
                                getDrawableMap().put(imageUri, drawable);
                                LogUtils.logWarn("putDrawable-" + getDrawableMap().size() + "-" + imageUri);
                                // Rendering again makes the ImageGetter return the cached drawable
                                // for this URL.
                                reParse();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (goneImage != null && goneImage.getVisibility() != View.GONE) {
                        goneImage.setVisibility(View.GONE);
                    }
                }
            };
        }
        return imageLoadListener;
    }

    /**
     * 获取@的用户名称列表
     */
    public static List<String> getAtUserName(String spaned) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotEmpty(spaned)) {
            Pattern pa = Pattern.compile(AT_T);
            Matcher ma = pa.matcher(spaned);
            while (ma.find()) {
                try {
                    String span = ma.group();
                    if (StringUtils.isNotEmpty(span)) {
                        String name = span.replace("@", "").replace(" ", "");
                        if (StringUtils.isNotEmpty(name)) {
                            list.add(name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
