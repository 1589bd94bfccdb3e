package com.appsflyer.adx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtils
{
    private static final String[] constants;
    
    private static String sendRequest(final String url, Map<String, String> params, String method, Boolean useEncryption) {
        final boolean enabled = NetworkUtils.encryptionEnabled;
        String response = "";
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (!enabled && useEncryption == null) {
            useEncryption = false;
        }
        if (!enabled) {
            try {
                if (method.equalsIgnoreCase(NetworkUtils.constants[35])) {
                    final HttpsURLConnection connection = (HttpsURLConnection)new URL(url).openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestMethod(method);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    final OutputStream outputStream = connection.getOutputStream();
                    final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, NetworkUtils.constants[8]));
                    String body;
                    if (useEncryption) {
                        body = buildEncryptedParams(params);
                        if (enabled) {
                            body = buildParams(params);
                        }
                    }
                    else {
                        body = buildParams(params);
                    }
                    bufferedWriter.write(body);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();
                    int responseCode = connection.getResponseCode();
                    if (!enabled) {
                        if (responseCode == 200) {
                            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            while (true) {
                                final String line = bufferedReader.readLine();
                                if (line == null) {
                                    break;
                                }
                                response = response + line;
                                if (enabled) {
                                    return response;
                                }
                            }
                            bufferedReader.close();
                        }
                        // the response is decrypted whenever encryption was requested, whatever the status
                        responseCode = useEncryption ? 1 : 0;
                    }
                    if (responseCode != 0) {
                        response = new String(NetworkUtils.encryptionUtils.decrypt(response));
                    }
                }
                final String[] constants = NetworkUtils.constants;
                method = constants[19] + method + constants[30] + response;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.log(ex);
                return response;
            }
        }
        else {
            response = "";
        }
        try {
            LogUtils.log(method);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.log(ex);
        }
        return response;
    }
    
    private static String buildEncryptedParams(final Map<String, String> map) throws Exception {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            if (first) {
                first = false;
            }
            else {
                sb.append("");
            }
            sb.append(URLEncoder.encode(entry.getKey(), NetworkUtils.constants[8]));
            sb.append("");
            sb.append(URLEncoder.encode(entry.getValue(), NetworkUtils.constants[8]));
        }
        if (sb.length() == 0) {
            return "";
        }
        final String[] constants = NetworkUtils.constants;
        return constants[5] + URLEncoder.encode(NetworkUtils.encryptionUtils.encrypt(sb.toString()), constants[8]);
    }
    
    private static String buildParams(final Map<String, String> map) throws Exception {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            if (first) {
                first = false;
            }
            else {
                sb.append("");
            }
            sb.append(URLEncoder.encode(entry.getKey(), NetworkUtils.constants[8]));
            sb.append("");
            sb.append(URLEncoder.encode(entry.getValue(), NetworkUtils.constants[8]));
        }
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString();
    }
    
    public static Bitmap getBitmapFromUrl(final String url, final Bitmap fallback) {
        try (final InputStream stream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(stream);
        }
        catch (Exception ex) {
            return fallback;
        }
    }
    
    public static String getContentString(final String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setReadTimeout(5000);
            final String[] constants = NetworkUtils.constants;
            connection.addRequestProperty(constants[7], constants[27]);
            connection.addRequestProperty(constants[37], constants[1]);
            connection.addRequestProperty(constants[20], constants[0]);
            final int responseCode = connection.getResponseCode();
            // follow a single redirect, carrying the returned header over to the new request
            if (responseCode != 200 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                final String headerField = connection.getHeaderField(constants[31]);
                final String headerField2 = connection.getHeaderField(constants[15]);
                connection = (HttpURLConnection)new URL(headerField).openConnection();
                connection.setRequestProperty(constants[3], headerField2);
                connection.addRequestProperty(constants[21], constants[16]);
                connection.addRequestProperty(constants[23], constants[11]);
                connection.addRequestProperty(constants[13], constants[18]);
            }
            try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                final StringBuffer sb = new StringBuffer();
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                return sb.toString();
            }
        }
        catch (Exception ex) {
            LogUtils.log(ex);
            return "";
        }
    }
    
    public static boolean isNetworkOnline() {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)AppsFlyerContentProvider.context.getSystemService(NetworkUtils.constants[10]);
            final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            return false;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public static void loadImageToImageView(final ImageView imageView, final String url, final Bitmap bitmap) {
        final Handler handler = new Handler();
        if (bitmap != null) {
            handler.post(new ShowBitmapTask(imageView, bitmap));
        }
        new Thread(new LoadImageTask(url, handler, imageView)).start();
    }
    
    public static void logAdRequest(final Context context, final String adUnitId, final String extraInfo, final String eventType) {
        new Thread(new AdRequestLogTask(context, eventType, adUnitId, extraInfo)).start();
    }
    
    public static String postEncryptedContent(final String url, Map<String, String> params) {
        String response = "";
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            final String body = buildEncryptedParams(params);
            LogUtils.log(body);
            final HttpsURLConnection connection = (HttpsURLConnection)new URL(url).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            final String[] constants = NetworkUtils.constants;
            connection.setRequestMethod(constants[39]);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            final OutputStream outputStream = connection.getOutputStream();
            final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, constants[6]));
            bufferedWriter.write(body);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            if (connection.getResponseCode() == 200) {
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    response = response + line;
                }
                bufferedReader.close();
                response = new String(NetworkUtils.encryptionUtils.decrypt(response));
            }
            LogUtils.log(constants[9] + params.get(constants[26]) + constants[34] + response);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.log(ex);
        }
        return response;
    }
    
    public static void postEncryptedContent(final String url, Map<String, String> params, final RequestCallback callback) {
        String response = "";
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            final String body = buildEncryptedParams(params);
            final HttpsURLConnection connection = (HttpsURLConnection)new URL(url).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            final String[] constants = NetworkUtils.constants;
            connection.setRequestMethod(constants[35]);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            final OutputStream outputStream = connection.getOutputStream();
            final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, constants[8]));
            bufferedWriter.write(body);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            if (connection.getResponseCode() == 200) {
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    response = response + line;
                }
                bufferedReader.close();
                response = new String(NetworkUtils.encryptionUtils.decrypt(response));
            }
            LogUtils.log(constants[22] + params.get(constants[17]) + constants[33] + response);
            if (callback != null) {
                callback.onCompleted(response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }
    
    static {
        // the constants are packed as length-prefixed chunks in two strings, each chunk XOR-ed with a 7-char key
        final String[] decoded = new String[40];
        int count = 0;
        String packed = "";
        int chunkLength = '\n';
        int position = 0;
        boolean secondPart = false;
        while (true) {
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0: {
                        key = 77;
                        break;
                    }
                    case 1: {
                        key = 70;
                        break;
                    }
                    case 2: {
                        key = 90;
                        break;
                    }
                    case 3: {
                        key = 80;
                        break;
                    }
                    case 4: {
                        key = 121;
                        break;
                    }
                    case 5: {
                        key = 48;
                        break;
                    }
                    default: {
                        key = 62;
                        break;
                    }
                }
                chars[i] = (char)(key ^ chars[i]);
            }
            decoded[count++] = new String(chars).intern();
            final int next = position + chunkLength;
            if (next < packed.length()) {
                chunkLength = packed.charAt(next);
                position = next + 1;
            }
            else if (!secondPart) {
                packed = "";
                chunkLength = '\u0007';
                position = 0;
                secondPart = true;
            }
            else {
                break;
            }
        }
        constants = decoded;
        HEAD = NetworkUtils.constants[14];
        AD_CLOSE = NetworkUtils.constants[12];
        POST = NetworkUtils.constants[35];
        OPTIONS = NetworkUtils.constants[4];
        CONNECT = NetworkUtils.constants[28];
        AD_FAIL_LOAD = NetworkUtils.constants[25];
        DELETE = NetworkUtils.constants[32];
        AD_CLICK = NetworkUtils.constants[2];
        AD_DISPLAY = NetworkUtils.constants[38];
        PUT = NetworkUtils.constants[24];
        GET = NetworkUtils.constants[36];
        AD_REQUEST = NetworkUtils.constants[29];
        NetworkUtils.encryptionUtils = new EncryptionUtils();
    }
    
    public static final String AD_CLICK;
    public static final String AD_CLOSE;
    public static final String AD_DISPLAY;
    public static final String AD_FAIL_LOAD;
    public static final String AD_REQUEST;
    public static final String CONNECT;
    public static final String DELETE;
    public static final String GET;
    public static final String HEAD;
    public static final String OPTIONS;
    public static final String POST;
    public static final String PUT;
    private static EncryptionUtils encryptionUtils;
    public static boolean encryptionEnabled;

    /**
     * Shows the bitmap in the image view.
     */
    private static final class ShowBitmapTask implements Runnable
    {
        final ImageView imageView;
        final Bitmap bitmap;

        ShowBitmapTask(final ImageView imageView, final Bitmap bitmap) {
            this.imageView = imageView;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Loads the image at the url off the main thread and shows it in the image view.
     */
    private static final class LoadImageTask implements Runnable
    {
        final String url;
        final Handler handler;
        final ImageView imageView;

        LoadImageTask(final String url, final Handler handler, final ImageView imageView) {
            this.url = url;
            this.handler = handler;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            final Bitmap bitmap = NetworkUtils.getBitmapFromUrl(url, null);
            if (bitmap != null) {
                handler.post(new ShowBitmapTask(imageView, bitmap));
            }
        }
    }
}
