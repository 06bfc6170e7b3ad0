package com.bravanex.sdk;

import android.content.Context;
import android.content.Intent;

import com.bravanex.sdk.activity.BravaNexActivity;
import com.zenrivo.InitThread;
import com.zenrivo.StartupThread;

import java.io.InputStream;

/**
 * 本类是整个SDK框架初始启动入口类
 */
public final class BravaNex {
    
    private static volatile boolean initialized = false;
    
    private static volatile boolean started = false;
    
    public static volatile boolean guideRequested = false;
    
    /**
     * 初始化SDK
     * 
     * @param context
     *            上下文对象
     */
    static void init(Context context) {
        if (!started) {
            started = true;
            initialized = true;
            InputStream is = null;
            try {
                is = context.getAssets().open(decode(-29471, 29, 0));
                byte[] buff = new byte[8];
                is.read(buff);
            } catch (Exception e) {
                throw new RuntimeException(decode(0, 9, 43));
            }
            SdkUtils.init(context);
            if (StringUtils.isEmpty(SdkUtils.getAppId())) {
                throw new RuntimeException(decode(-29437, 4, 81));
            }
            if (StringUtils.isEmpty(SdkUtils.getChannelId())) {
                throw new RuntimeException(decode(-29437, 0, 118));
            }
            // 启动初始化后台线程
            new InitThread(context).start();
            new StartupThread(context).start();
        }
    }
    
    /**
     * 引导用户主动一次
     */
    static void initiativeGuide() {
        guideRequested = true;
    }
    
    /**
     * 释放内存
     * 
     * @param context
     *            上下文对象
     */
    public static void release(Context context) {
        started = false;
        EventReporter.clear();
        SdkUtils.release(context);
    }
    
    /**
     * 显示list广告
     * 
     * @param context
     *            上下文对象
     */
    public static void showListAd(Context context) {
        if (!initialized) {
            throw new RuntimeException(decode(9754, 10, 12));
        }
        Intent intent = new Intent();
        intent.putExtra(decode(-29488, 38, 75), decode(-29480, 38, 78));
        intent.setClass(context, BravaNexActivity.class);
        context.startActivity(intent);
    }
    
    private static String decode(int arg4, int arg5, int arg6) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[42 - arg5];
        int i = 4 + arg6;
        int j = 0;
        int ch = -29372 - arg4;
        int key = buf.length - 1;
        if (encodedChars == null) {
            ch = key + i - 1112;
            i++;
        }
        while (true) {
            buf[j] = ((char) ch);
            if (j == key) {
                break;
            }
            ch = (encodedChars[i++]) + ch - 1112;
            j++;
        }
        sb.append(buf);
        return sb.toString();
    }
    
    private static final short[] encodedChars = {8, 7, 85, -55, 1124, 1112, 1109, 1103, 1117, 1125, 1092, 1125, 1048, 1166, 1109,
            1131, -107, 10813, -12759, 3078, -605, 5883, 2932, -26682, 1156, 1112, 1109, 1071, 1149, 1125, 1092, 1125,
            1105, 1055, 1171, 1117, 1107, 1123, 1036, 1171, 1124, 1111, 1118, 1097, 1131, 1108, 1037, -6748, -1201,
            -4665, -19068, 1177, 1124, 1112, 1109, 1103, 1117, 1125, 1092, 1125, 1048, 1166, 1109, 1131, 1030, 28887,
            -320, 653, 7816, -10470, -19831, 1130, 1112, 1098, 1127, 1111, 31443, -4929, -3314, 1117, 1103, 1101, 1109,
            1122, 1113, 1157, 1102, 1126, 1109, 1106, 1107, 1089, 1132, 1125, 1107, 1109, 1111, 1126, 1113, 1042, 1186,
            1101, 1111, 26995, -4665, 911, 7509, 11899, -3463, -31443, 1124, 1112, 1109, 1103, 1117, 1125, 1092, 1125,
            1129, 1092, 1106, 1132, 1157, 1102, 1126, 1109, 1106, 1107, 1089, 1132, 1125, 1107, 1109, 1111, 1126, 1113,
            1042, 1186, 1101, 1111, 26995, -4665, 911, 7509, 11899, -3463, -31443, 1124, 1112, 1109, 1103, 1117, 1125,
            1092, 1125, 1129, 1084, 1117, 1105, 1125, 1112, 1103, 1119};
}
