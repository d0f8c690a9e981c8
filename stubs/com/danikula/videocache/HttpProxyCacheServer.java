/* Stand-in for the AndroidVideoCache library's caching proxy (not served by any registry here). getProxyUrl hands
 * back a file:// URL of the cached copy once a source has been fetched in full; before that it hands back the source
 * URL itself and fetches a copy into the app's cache (cacheDir/video-cache) in the background. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File dir;
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<>());

    public HttpProxyCacheServer(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        final File file = new File(dir, name(url));
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        if (fetching.add(url)) {
            new Thread(() -> {
                File part = new File(dir, file.getName() + ".download");
                try (InputStream in = new URL(url).openStream()) {
                    dir.mkdirs();
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    part.renameTo(file);
                } catch (Exception e) {
                    part.delete();
                } finally {
                    fetching.remove(url);
                }
            }).start();
        }
        return url;
    }

    private static String name(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
