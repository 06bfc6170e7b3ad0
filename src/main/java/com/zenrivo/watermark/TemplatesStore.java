package com.zenrivo.watermark;

import com.zenrivo.watermark.utility.ShopSharePreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The template shop's list, fetched from the shop server (R.string.shop_server_url). The server
 * answers 304 when the list has not changed since the last fetch's Last-Modified.
 */
public class TemplatesStore {

    /**
     * @return the shop JSON, or null when it is unchanged or cannot be had
     */
    public static String load(String lastModified) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(WApplication.get().getString(R.string.shop_server_url));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (lastModified != null && !lastModified.isEmpty()) {
                connection.setRequestProperty("If-Modified-Since", lastModified);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            String modified = connection.getHeaderField("Last-Modified");
            if (modified != null) {
                ShopSharePreferenceUtils.getInstance(WApplication.get()).setLastModified(modified);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
