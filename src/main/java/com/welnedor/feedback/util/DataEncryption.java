/*
 * Signs a request parameter map in place. It adds a millisecond timestamp and a random nonce,
 * joins every entry as key=value with & in the TreeMap's sorted key order, appends a fixed secret
 * entry, and stores the MD5 hex of that string under sign.
 */
package com.welnedor.feedback.util;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class DataEncryption {
    /**
     * 供前端使用的接口签名算法。
     */
    public static void wrapRequestParams(TreeMap<String, String> param) {
        // 添加时间戳
        param.put("ts", System.currentTimeMillis() + "");
        // 添加随机数
        Double randomDouble = new SecureRandom().nextDouble();
        param.put("nonce", randomDouble + "");

        // 按参数名顺序（TreeMap已排序）拼接参数
        StringBuilder builder = new StringBuilder();
        Set<String> keys = param.keySet();
        Iterator<String> it = keys.iterator();

        while (it.hasNext()) {
            String key = it.next();
            builder.append(key).append("=").append(param.get(key));

            if (it.hasNext()) {
                builder.append("&");
            }
        }

        // 添加secret字符串用于签名
        builder.append("&").append("secret").append("=").append("YOUR_API_SECRET");

        // md5签名
        String srt = EncryptUtil.md5(builder.toString());
        // sign is stored after hashing, so it is not part of the signed string. If the same map is
        // signed a second time, the old sign value is sorted in and hashed.
        param.put("sign", srt);
    }
}
