/*
 * Decodes plugin result strings. decrypt returns its input unchanged unless that input is a JSON
 * object whose "encode" flag is true; in that case the "result" field is URL-decoded as UTF-8 and
 * decrypted with CryptoUtil using a fixed key. encrypt builds the opposite form for a parameter
 * map: it serializes with Gson, encrypts, URL-encodes and stores the result under "encode".
 */
package com.dorribex.activitiesbox.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.s1.lib.util.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public final class ResultCrypto {

	/**
	 * 似乎没用到
	 */
	private static HashMap<String, Object> encrypt(HashMap<String, Object> params) {
		Gson gson = new Gson();
		String data = gson.toJson(params);

		StringBuffer keyData = new StringBuffer();
		keyData.append("RESULT_CRYPT_KEY_PLACEHOLDER");
		String result = CryptoUtil.encrypt(keyData.toString(), data);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			// If the encoding is not supported, the map comes back empty.
			result = URLEncoder.encode(result, "UTF-8");
			hashMap.put("encode", result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	public static String decrypt(String dataStr) {
		// Null or empty input is returned as it is.
		if (!TextUtils.isEmpty(dataStr)) {
			String data = null;
			try {
				StringBuffer keyData = new StringBuffer();
				keyData.append("RESULT_CRYPT_KEY_PLACEHOLDER");

				JSONObject jo = new JSONObject(dataStr);

				// optBoolean gives false when the flag is missing or not a boolean, so a plain
				// response such as {"error_code":0} passes through untouched.
				boolean encode = jo.optBoolean("encode");
				if (encode) {
					data = jo.getString("result");
					dataStr = CryptoUtil.decrypt(keyData.toString(),
							URLDecoder.decode(data, "UTF-8"));
				}
			} catch (Exception e) {
				// Any exception, including input that is not JSON, leaves dataStr as it was, so
				// callers get the original text back.
				e.printStackTrace();
			}
		}
		return dataStr;
	}

}
