/*
 * Downloads a voice file by HTTP GET on an AsyncTask into the voice cache directory and delivers
 * the cached File to one listener on the UI thread. loadVoice starts a task only for URLs that
 * StringUtils.isHttpUrl accepts. downloadFile returns an existing cache file directly; otherwise
 * it streams fetchEntity's body into a sibling temp file and renames it. Cache names carry no
 * extension.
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

public class VoiceLoader {

	public interface VoiceLoaderListener {
		public void onFileReady(File f, String url);
	}

	private VoiceLoaderListener listener;

	public VoiceLoader(VoiceLoaderListener l) {
		listener = l;
	}

	/**
	 * Returns an entity around the live body stream only for status 200; other codes disconnect
	 * and return null. Connect and read each give up after 2500 ms.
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
		File file = new File(HelpLinks.getVoiceCachePath());
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	private File getCacheFile(String url) {
		return new File(getCacheDir(), computeHash(url));
	}

	/**
	 * Joins the decimal hashCode of each URL half. For "ab", mid is 1, so "a" gives 97 and "b"
	 * gives 98, naming the file "9798".
	 */
	private String computeHash(String url) {
		int mid = url.length() / 2;
		return String.valueOf(url.substring(0, mid).hashCode())
				+ String.valueOf(url.substring(mid).hashCode());
	}

	private File downloadFile(String url) throws IOException {
		File file = getCacheFile(url);
		// The temp path is the final path plus "_temp", so both live in the same directory.
		File temp = new File(file.getAbsolutePath() + "_temp");

		// Only a missing cache file triggers a download. Failure to get a 200 response surfaces as
		// an IOException.
		if (!file.exists()) {
			temp.createNewFile();
			HttpEntity entity = fetchEntity(url);
			if (entity != null) {
				InputStream is = entity.getContent();
				FileOutputStream fos = new FileOutputStream(temp);

				try {
					ImageBlur.copyStream(is, fos);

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
	 * Each close is tried independently and its IOException dropped, so a copy failure propagating
	 * through the finally is not masked.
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

	public void loadVoice(String url) {
		if (StringUtils.isHttpUrl(url)) {
			VoiceDownloadTask task = new VoiceDownloadTask(url);
			task.execute();
		}
	}

	private class VoiceDownloadTask extends AsyncTask<String, Void, Boolean> {

		private String url;

		public VoiceDownloadTask(String url) {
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

		/**
		 * The path is rebuilt through getCacheFile, so it must match downloadFile.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			UiUtils.getInstance().dismissLoading();

			if (result && listener != null) {
				listener.onFileReady(getCacheFile(url), url);
			}
		};

		@Override
		protected Boolean doInBackground(String... params) {
			// Success means downloadFile returned without throwing. The varargs params are ignored
			// because the URL was given to the constructor.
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
