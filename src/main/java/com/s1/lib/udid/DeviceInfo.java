package com.s1.lib.udid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.s1.lib.internal.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Facts about the device and the app, as the requests and the User-Agent send them. A value that
 * needs a permission the app lacks is empty.
 */
public final class DeviceInfo {

    /**
     * Falls back to "", so callers need no null check.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static String getGameName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getImei(Context context) {
        // Checked first, because without the permission getDeviceId throws SecurityException; the
        // catch still covers other refusals.
        if (!UdidUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            // Null on devices without telephony.
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        if (!UdidUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            // Null without a SIM.
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The IMEI, or the Wi-Fi MAC without colons; null when neither can be read. */
    public static String getDeviceIdentifier(Context context) {
        return UdidUtil.getDeviceIdentifier(context);
    }

    public static String getUdid(Context context) {
        // The udid kept in AppContext comes first; only when it is empty is it worked out again.
        String udid = AppContext.getInstance(context).getUdid();
        return TextUtils.isEmpty(udid) ? UdidUtil.resolveUdid(context) : udid;
    }

    /** The SIM's phone number, or "" when it may not be read. */
    public static String getDeviceNumber() {
        // Takes no argument, so AppContext must already hold a context.
        Context context = AppContext.getInstance().getContext();
        if (!UdidUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            // Many SIMs do not store the number, which gives null or "".
            String number = telephony(context).getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The name of the device's first Google account, or "" when there is none or it may not be read. */
    public static String getGoogleAccount() {
        try {
            // A refused account read surfaces as a RuntimeException and gives "".
            Account[] accounts = AccountManager.get(AppContext.getInstance().getContext()).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other. */
    public static int getSimType(Context context) {
        // The operator is the country code followed by the network code, for example "46001": 460,
        // then 01.
        String operator = telephony(context).getSimOperator();
        if (operator == null) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            return 1;
        }
        if (operator.equals("46001") || operator.equals("46006")) {
            return 2;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3;
        }
        // An empty operator, as with no SIM, also lands here.
        return 0;
    }

    public static int getSimCardType(Context context) {
        return getSimType(context);
    }

    /** Extra User-Agent fields, each starting with ";"; this build adds none. */
    public static String getExtraInfo(Context context) {
        return "";
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Width first, in the current orientation: a 1080 by 1920 screen gives "1080x1920" upright
        // and "1920x1080" turned.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static float getDensity(Context context) {
        // The dp to px scale: 2.0 means 1 dp is 2 px.
        return getDisplayMetrics(context).density;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The highest CPU frequency in kHz, or "" when the system does not tell it. */
    public static String getCpuFrequency() {
        try {
            // Only cpu0 is read, and its value is in kHz: "1800000" is 1.8 GHz.
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but still connecting counts as none.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** "wifi", "mobile", or "" without a connection. */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getNetworkType(Context context) {
        return getNetType(context);
    }

    /** A device in mainland China: a Chinese SIM (country code 460), or else a Chinese locale. */
    public static boolean isDomesticDevice(Context context) {
        String operator = telephony(context).getSimOperator();
        // An empty operator, with no SIM or none readable, defers to the locale.
        if (!TextUtils.isEmpty(operator)) {
            return operator.startsWith("460");
        }
        // The locale is a user setting, so a device abroad set to zh_CN counts as domestic.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** The MD5 of the app's signing certificate, in hex; "" when it has none. */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature counts, even when the app has several.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so byte 0x0a gives "0a" and the 16-byte MD5 is always
                // 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSignKey(Context context) {
        return getSignature(context);
    }

    /** Opens the system installer on the apk. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null without the service, which callers see as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
