/*
 * Downloads an image by HTTP GET on an AsyncTask into a local cache directory and hands the cached
 * File to one listener on the UI thread. loadImage starts a task only for URLs that
 * StringUtils.isHttpUrl accepts. downloadFile reuses an existing cache file. Otherwise it streams
 * fetchEntity's body into a temp file and renames it to the final name, which is derived from the
 * URL alone.
 */
package alnolin.lib.onecode.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltania.client.HelpLinks;
import com.raltania.client.utils.ActivityNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

public class ImageDownload {

	public interface ImageDownloadListener {
		public void onFileReady(File f, String url);
	}

	private ImageDownloadListener listener;

	public ImageDownload(ImageDownloadListener l) {
		listener = l;
	}

	/**
	 * Only status 200 yields an entity, which wraps the open body stream. Any other status,
	 * including redirects, disconnects and returns null. Connect and read each time out after 2500
	 * ms.
	 */
	private HttpEntity fetchEntity(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setConnectTimeout(2500);
		connection.setReadTimeout(2500);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setRequestMethod("GET");

		int code = connection.getResponseCode();
		if (code == 200) {
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(connection.getInputStream());
			entity.setContentLength(connection.getContentLength());
			entity.setContentEncoding(connection.getContentEncoding());
			entity.setContentType(connection.getContentType());
			return entity;
		}

		connection.disconnect();
		return null;
	}

	private File getCacheDir() {
		File file = new File(HelpLinks.getImageCachePath());
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	/**
	 * Hashes each half of the URL separately and joins the decimal strings. For "abc", mid is 1,
	 * so "a" gives 97 and "bc" gives 3137, producing "973137".
	 */
	private String computeHash(String url) {
		int mid = url.length() / 2;
		return String.valueOf(url.substring(0, mid).hashCode())
				+ String.valueOf(url.substring(mid).hashCode());
	}

	private File getCacheFile(String url, boolean temp) {
		return new File(getCacheDir(), computeHash(url)
				+ (temp ? "_temp" : "") + ".jpg");
	}

	/**
	 * A cache hit skips the network. A null entity becomes an IOException, so the task reports
	 * failure.
	 */
	private File downloadFile(String url) throws IOException {
		File file = getCacheFile(url, false);
		File temp = getCacheFile(url, true);

		if (!file.exists()) {
			temp.createNewFile();
			HttpEntity entity = fetchEntity(url);
			if (entity != null) {
				InputStream is = entity.getContent();
				FileOutputStream fos = new FileOutputStream(temp);

				try {
					ImageBlur.copyStream(is, fos);

					// Copying under the temp name means the final name appears only after the copy
					// completes.
					temp.renameTo(file);
					temp.delete();
				} finally {
					closeQuietly(is, fos);
				}
			} else {
				throw new IOException("download " + url + " failed");
			}
		}

		return file;
	}

	/**
	 * Close errors are swallowed so both streams get closed and an exception from the copy is not
	 * replaced.
	 */
	private void closeQuietly(InputStream is, OutputStream os) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}

	public void loadImage(String url) {
		if (StringUtils.isHttpUrl(url)) {
			ImageDownloadTask task = new ImageDownloadTask(url);
			task.execute();
		}
	}

	private class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

		private String url;

		public ImageDownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LogUtils.logWarn(url);
			Activity act = ActivityNavigator.getInstance().getTopActivity();
			if (act != null && !act.isFinishing()) {
				UiUtils.getInstance().showLoading(act, true);
			}
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			UiUtils.getInstance().dismissLoading();

			// On failure the listener is not called. On success it gets the path rebuilt from the
			// same URL, which matches the file downloadFile produced.
			if (result && listener != null) {
				listener.onFileReady(getCacheFile(url, false), url);
			}
		};

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				File file = downloadFile(url);
				if (file != null) {
					result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
	};

}
