// Stand-in of the reader app (host): what it lends the plug-in. HTTP, images, files and QR codes are
// done for real; sign-in, statistics and the audio entry are not rebuilt: the user name is a
// setting, and events and entries are logged.
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginRely {

    /**
     * The calendar service, from the setting calendar.service.url; by default on this machine.
     */
    public static final String URL_BASE_PHP = System.getProperty("calendar.service.url",
            "http://localhost:8080");

    public interface IPluginHttpListener {
        <T> void onHttpEvent(int type, Object data, Object... ext);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Set<PlayTrendsView> AUDIO_ENTRIES = new HashSet<>();
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * GETs the url on a background thread: the body goes to type 5, any failure, no network
     * included, to type 0.
     */
    public static void getUrlString(boolean cache, final String url,
            final IPluginHttpListener listener, Object extra) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isNetInvalid()) {
                        throw new IOException("no network");
                    }
                    byte[] body = get(url);
                    listener.onHttpEvent(5, new String(body, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    LOG.E("PluginRely", "GET " + url + ": " + e);
                    listener.onHttpEvent(0, e.toString());
                }
            }
        });
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Appends the host's common parameters.
     */
    public static String appendURLParam(String url) {
        return url + (url.contains("?") ? "&" : "?") + "ver=" + getAPIVersion();
    }

    /**
     * Adds the host's signing fields: a timestamp and a digest of all the fields.
     */
    public static void addSignParam(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
            params.put("sign", sign.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The map as k=v&k=v, URL-encoding the values of the keys named.
     */
    public static String getUrledParamStr(Map<String, String> params, String[] urledKeys) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            if (Arrays.asList(urledKeys).contains(entry.getKey())) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            builder.append(builder.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                    .append(value);
        }
        return builder.toString();
    }

    /**
     * Sign-in is not rebuilt: the user name comes from the setting host.user.name.
     */
    public static String getUserName() {
        return System.getProperty("host.user.name", "");
    }

    /**
     * Decodes the image at url on a background thread; the answer comes on the main thread.
     */
    public static void loadImage(final String url, final ZyImageLoaderListener listener, int width,
            int height, Object extra) {
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = get(url);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(bitmap, url, false);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e, url, null);
                        }
                    });
                }
            }
        });
    }

    public static Bitmap generateQRImage(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            LOG.E("PluginRely", "generateQRImage: " + e);
            return null;
        }
    }

    public static String getCacheDir() {
        return appContext.getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getExternalCacheDir() {
        return new File(appContext.getCacheDir(), "external").getAbsolutePath() + File.separator;
    }

    /**
     * Writes the bitmap as a JPEG file into the pictures folder.
     */
    public static void saveImageToSysAlbum(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = new File(dir, "calendar_" + System.currentTimeMillis() + ".jpg").getPath();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (FILE.writeFile(out.toByteArray(), path)) {
            LOG.D("PluginRely", "saved to album " + path);
        }
    }

    public static void showToast(int resId) {
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetInvalid() {
        ConnectivityManager manager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static int getDisplayWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        int id = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? appContext.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The host's API version, from the setting host.api.version.
     */
    public static int getAPIVersion() {
        return Integer.getInteger("host.api.version", 10600);
    }

    public static void setTypeface(TextView textView, String name) {
        textView.setTypeface(Typeface.create(name, Typeface.NORMAL));
    }

    public static void setCalendarShown(String day) {
        LOG.D("PluginRely", "calendar shown " + day);
    }

    public static void addViewAudioPlayEntry(PlayTrendsView view, BaseFragment fragment) {
        AUDIO_ENTRIES.add(view);
        LOG.D("PluginRely", "audio entry added, " + AUDIO_ENTRIES.size() + " in all");
    }

    public static void removeViewAudioPlayEntry(PlayTrendsView view) {
        AUDIO_ENTRIES.remove(view);
        LOG.D("PluginRely", "audio entry removed, " + AUDIO_ENTRIES.size() + " in all");
    }

    public static void event(EventInfo info) {
        LOG.D("PluginRely", "event " + info);
    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle extras) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
