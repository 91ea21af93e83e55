package com.dorribex.weixin;

import android.os.Bundle;

import com.s1.lib.util.DigestUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The "sign" parameter of the share requests and of the reward broadcast: the MD5 (hex) of the
 * entries sorted by name, as "name=value" joined with '&amp;'. The broadcast's bundle is signed
 * while it still holds its "key", so only a holder of that key can check it.
 */
final class SignUtils {

    private SignUtils() {
    }

    static String sign(Map<String, Object> params) {
        // The TreeMap sorts by name, so the order of the map does not matter: {b=2, a=1} is signed
        // as "a=1&b=2".
        return digest(new TreeMap<String, Object>(params));
    }

    static String sign(Bundle bundle) {
        TreeMap<String, Object> sorted = new TreeMap<String, Object>();
        for (String name : bundle.keySet()) {
            // Every value of the bundle is taken, whatever its type; digest writes it with
            // String.valueOf, so a null reads "null".
            sorted.put(name, bundle.get(name));
        }
        return digest(sorted);
    }

    private static String digest(TreeMap<String, Object> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return DigestUtils.digest(text.toString());
    }
}
