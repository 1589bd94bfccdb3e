package com.appsflyer.adx.utils;

import android.content.Context;

import java.util.Map;

final class AdRequestLogTask implements Runnable
{
    private static final String[] constants;
    final Context context;
    final String eventType;
    final String adUnitId;
    final String extraInfo;
    
    AdRequestLogTask(final Context context, final String eventType, final String adUnitId, final String extraInfo) {
        super();
        this.context = context;
        this.eventType = eventType;
        this.adUnitId = adUnitId;
        this.extraInfo = extraInfo;
    }
    
    @Override
    public void run() {
        try {
            final DeviceInfoUtils deviceInfoUtils = new DeviceInfoUtils(this.context);
            final Map<String, String> creatDeviceInfoParams = deviceInfoUtils.creatDeviceInfoParams();
            creatDeviceInfoParams.put(constants[4], constants[0]);
            creatDeviceInfoParams.put(constants[3], this.eventType);
            creatDeviceInfoParams.put(constants[1], this.adUnitId);
            creatDeviceInfoParams.put(constants[2], this.extraInfo);
            NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), creatDeviceInfoParams);
        }
        catch (Exception e) {
            LogUtils.log(e);
        }
    }
    
    static {
        // the constants are packed as length-prefixed chunks in two strings, each chunk XOR-ed with a 7-char key
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int chunkLength = '\u0006';
        int position = 0;
        boolean secondPart = false;
        while (true) {
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0: {
                        key = 83;
                        break;
                    }
                    case 1: {
                        key = 78;
                        break;
                    }
                    case 2: {
                        key = 6;
                        break;
                    }
                    case 3: {
                        key = 61;
                        break;
                    }
                    case 4: {
                        key = 54;
                        break;
                    }
                    case 5: {
                        key = 17;
                        break;
                    }
                    default: {
                        key = 64;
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
                chunkLength = '\u0004';
                position = 0;
                secondPart = true;
            }
            else {
                break;
            }
        }
        constants = decoded;
    }
}
