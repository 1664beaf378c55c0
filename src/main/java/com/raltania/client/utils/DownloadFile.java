/*
 * Downloads a file over HTTP into a cache directory and hands the cached file to a listener.
 * download checks the URL, records the extension and starts a DownloadTask, which shows a loading
 * indicator, calls ensureDownloaded in the background and, back on the UI thread, hides it and
 * either calls the listener or shows a toast. ensureDownloaded names the cache file from a hash of
 * the URL, returns it at once if it exists, and otherwise streams fetchEntity's response into a
 * temporary file that is renamed into place.
 */
package com.raltania.client.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import alnolin.lib.onecode.utils.ImageBlur;
import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;

import com.raltania.client.App;
import com.raltania.client.HelpLinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

public class DownloadFile {
    public interface DownloadFileListener {
        void onDownloaded(File file, String url);
    }

    private DownloadFileListener listener;
    private String fileExtension;

    public DownloadFile(DownloadFileListener listener) {
        this.listener = listener;
    }

    /**
     * Any status other than 200 disconnects and yields null instead of an exception; a stall
     * beyond the 6-second connect or read timeout raises an IOException. The entity wraps the open
     * stream, which the caller reads and closes.
     */
    private HttpEntity fetchEntity(String url) throws IOException {
        // Escapes what a URL cannot carry as it is, but keeps the separators, a port's colon and
        // escapes already in the URL; a space becomes %20.
        url = Uri.encode(url, ":/?&=%");
        LogUtils.logDebug(url);
        URL myFileUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) myFileUrl
                .openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(6000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return null;
        }
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(conn.getInputStream());
        entity.setContentLength(conn.getContentLength());
        entity.setContentEncoding(conn.getContentEncoding());
        entity.setContentType(conn.getContentType());
        return entity;
    }

    /**
     * Creates the directory, with any missing parents, when it is absent.
     */
    private File getCacheDir() {
        File cacheDir = new File(HelpLinks.getFileCacheDir());
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * Hashes each half of the URL separately and joins the two numbers; for a 20-character URL the
     * halves are characters 0 to 9 and 10 to 19. Either hash may be negative, putting a minus sign
     * in the name.
     */
    private String hashName(String url) {
        int mid = url.length() / 2;
        int h1 = url.substring(0, mid).hashCode();
        int h2 = url.substring(mid).hashCode();
        return String.valueOf(h1) + String.valueOf(h2);
    }

    /**
     * The final and temporary files share the hash, so each download is written beside its
     * destination; without a known extension the suffix is "file".
     */
    private File getCacheFile(String url, boolean temp) {
        return new File(getCacheDir(), hashName(url) + (temp ? "_temp" : "")
                + "."
                + (StringUtils.isNotEmpty(fileExtension) ? fileExtension : "file"));
    }

    /**
     * An existing cache file is returned without network access. Writing under the temporary name
     * first means the cache name appears only after a full copy, so a copy that throws leaves no
     * cache file behind.
     */
    private File ensureDownloaded(String url) throws IOException {
        File cache = getCacheFile(url, false);
        File temp = getCacheFile(url, true);

        if (!cache.exists()) {
            temp.createNewFile();
            HttpEntity entity = fetchEntity(url);
            InputStream instream = null;
            FileOutputStream outstream = null;
            if (entity != null) {
                instream = entity.getContent();
                try {
                    outstream = new FileOutputStream(temp);
                    ImageBlur.copyStream(instream, outstream);
                    temp.renameTo(cache);
                    temp.delete();
                } finally {
                    closeQuietly(instream, outstream);
                }
            } else {
                throw new IOException("download " + url + " failed");
            }

        }
        return cache;
    }

    /**
     * Close errors are dropped so they cannot replace the outcome of the copy.
     */
    private void closeQuietly(InputStream inputStream, OutputStream outputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Only http URLs start a download; anything else shows an error toast at once and the listener
     * is never called.
     */
    public void download(String url) {
        if (StringUtils.isHttpUrl(url)) {
            // Instance field shared by every task of this object; getCacheFile reads it again when
            // the task finishes. Taken from the last path segment only, so a dot in the host or
            // query is not mistaken for one.
            String name = Uri.parse(url).getLastPathSegment();
            fileExtension = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : null;
            new DownloadTask(url).execute();
        } else
            UiUtils.getInstance().showToast(App.getInstance(), "文件下载地址错误");
    }

    /**
     * The URL comes from the constructor, not from execute, which is given no parameters.
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private String fileUrl;

        public DownloadTask(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        /**
         * The loading indicator is shown only on a top activity that is not finishing;
         * handleResult dismisses it either way.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.logDebug(fileUrl);
            Activity activity=ActivityNavigator.getInstance().getTopActivity();
            if(activity!=null&&!activity.isFinishing())
                UiUtils.getInstance().showLoading(activity, true);
        }

        @Override
        protected Boolean doInBackground(String... paras) {
            return downloadInBackground(paras);
        }

        /**
         * ensureDownloaded either returns a file or throws, so the result is false only when an
         * exception was raised, including a failed request.
         */
        protected Boolean downloadInBackground(String... paras) {
            boolean result = true;
            try {
                File f = ensureDownloaded(fileUrl);
                if (f != null) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * Runs on the UI thread once the background step ends; on success the listener receives
         * the cache file and the URL.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            UiUtils.getInstance().dismissLoading();
            if (result) {
                if (DownloadFile.this.listener != null)
                    DownloadFile.this.listener.onDownloaded(getCacheFile(fileUrl, false), fileUrl);
            } else
                UiUtils.getInstance().showToast(App.getInstance(), "文件下载失败");
        }
    }
}
