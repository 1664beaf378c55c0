/*
 * Uploads two small cache files through OSSUtil at the same time and collects the URL each
 * callback reports, keyed by file name. It then downloads each URL with DownloadFile and checks
 * that the bytes come back unchanged.
 */
package com.raltania.client.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltania.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Files go up through OSSUtil to the stand-in server and come back through DownloadFile. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    @Test
    public void uploadsAtOnceEachReportTheirOwnUrlAndDownloadBack() throws Exception {
        AppHost.signIn("13922220021");
        // A concurrent map, because the callbacks may report from other threads.
        Map<String, String> urls = new ConcurrentHashMap<>();
        // One name has an extension and one has none, and each file holds its own name as UTF-8.
        for (String name : new String[]{"a.mp3", "voice"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes(UTF_8));
            OSSUtil.getInstance().uploadFile(file, url -> urls.put(name, url));
        }
        AppHost.await(() -> urls.size() == 2);
        // Each URL ends with an underscore and the file name, so the two uploads get different
        // URLs.
        assertTrue(urls.get("a.mp3").endsWith("_a.mp3"));
        assertTrue(urls.get("voice").endsWith("_voice"));
        // The server's URLs carry a port; the second has no dot in its path.
        for (String name : urls.keySet()) {
            File[] got = new File[1];
            // A one-element array carries the downloaded file out of the callback.
            new DownloadFile((file, url) -> got[0] = file).download(urls.get(name));
            AppHost.await(() -> got[0] != null);
            assertEquals(name, new String(Files.readAllBytes(got[0].toPath()), UTF_8));
        }
    }
}
