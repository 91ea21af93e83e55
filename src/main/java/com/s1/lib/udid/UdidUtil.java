/*
 * Builds, stores and restores a per-device identifier string and hands it to a UdidCallback.
 * requestUdid tries sources in this order: a per-game file in a hidden external-storage folder,
 * then the shared secure file, then the "first_udid" preference, and finally a server request.
 * Every result goes through a UdidResultHandler. The encoding runs substituteChars, then
 * swapBlocks, then reverseBlocks, and puts the shift in front as a digit character; decoding runs
 * the same steps in the opposite call order. resolveUdid checks the decoded stored value against
 * the current ANDROID_ID and hardware id and rewrites it when they differ. The other public
 * methods check storage permissions and open the system settings screen for them.
 */
package com.s1.lib.udid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.s1.lib.callback.CancelCallback;
import com.s1.lib.callback.UdidCallback;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * UDID generator using device identifiers (IMEI/MAC), Android ID,
 * combined with local encoding and storage persistence.
 */
public final class UdidUtil {

    private static final String TAG = "UDIDUtil";

    /**
     * Both paths are set only by the static block, and only if external storage was mounted when
     * the class loaded; otherwise they stay null.
     */
    private static String secureFilePath;
    private static String lingdoDirPath;

    static {
        // The mount state is read once at class load, so storage mounted later does not set these
        // paths.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            secureFilePath = Environment.getExternalStorageDirectory() + File.separator
                    + ".skynet" + File.separator + "securenew.bat";
            lingdoDirPath = Environment.getExternalStorageDirectory() + File.separator
                    + ".IdsLingdo" + File.separator;
        }
    }

    /** UDID 文件存储路径 */
    private static String updateUdidPath = AppConfig.dataDir + "update_udid";

    /**
     * With a range of 10, computeShift gives shifts from 2 to 9, which keeps the stored prefix to
     * a single digit.
     */
    private static int hashRange = 10;
    /**
     * 0x30 is the character '0', so a shift of 5 is stored as the character '5' and read back by
     * subtracting the same offset.
     */
    private static int charOffset = 0x30;

    /**
     * 请求并验证 UDID，主入口方法
     *
     * @param mainActivity 主 Activity 上下文
     * @param gameId 游戏标识
     * @param callback UDID 回调
     */
    public static void requestUdid(Context mainActivity, String gameId, UdidCallback callback) {
        // An empty gameId falls back to a fixed default, so callers without an id still share one
        // per-game file name.
        if (TextUtils.isEmpty(gameId)) {
            gameId = "LEDOU";
            if(AppConfig.debug){
                Log.e(TAG, "gameId is null !!!!!!!!!!!");
            }
        }

        // Each game gets its own file, <gameId>.bat, inside the hidden folder.
        String lingdoFilePath = lingdoDirPath + gameId + ".bat";

        // Both read and write permission are required here, while the file readers further down
        // check only the write permission.
        boolean canUseSdcard = (mainActivity.getPackageManager()
                .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        mainActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && mainActivity.getPackageManager()
                .checkPermission("android.permission.READ_EXTERNAL_STORAGE",
                        mainActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        // Every source below reports through this wrapper rather than the caller's callback, so
        // its handling applies no matter where the value came from.
        UdidCallback wrappedCallback = new UdidResultHandler(
                canUseSdcard, mainActivity, lingdoFilePath, callback);

        // Each fallback is used only when the step before it returned an empty string; loadUdid is
        // the last resort on every branch.
        if (isSdCardMounted()) {
            // sd卡可用
            if (canUseSdcard) {
                // 有权限,先读Lingdo下的udid文件
                String fileUDID = readFileContent(mainActivity, lingdoFilePath);
                if (!TextUtils.isEmpty(fileUDID)) {
                    wrappedCallback.onResult(fileUDID);
                } else {
                    // 没有Lingdo下的udid,取老的UDID
                    String oldUdid = readUdidFile(mainActivity);
                    if (!TextUtils.isEmpty(oldUdid)) {
                        wrappedCallback.onResult(oldUdid);
                    } else {
                        loadUdid(mainActivity, wrappedCallback);
                    }
                }
            } else {
                // 无权限,存SP
                loadUdid(mainActivity, wrappedCallback);
            }
        } else {
            // sd卡不可用，存SP
            loadUdid(mainActivity, wrappedCallback);
        }
    }

    /**
     * Calls listener.onCancel at once when storage is mounted and both storage permissions are
     * granted. Otherwise it shows the permission dialog at most once per app version. Any
     * exception also ends in onCancel, so the listener is always told something.
     */
    public static void checkStoragePermission(Context mainActivity, CancelCallback listener) {
        try {
            boolean isHaveSd = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // A missing permission is treated the same as having no SD card.
            if (isHaveSd
                    && ((mainActivity.getPackageManager().checkPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE", mainActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED)
                    || (mainActivity.getPackageManager().checkPermission(
                    "android.permission.READ_EXTERNAL_STORAGE", mainActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED))) {
                isHaveSd = false;
            }
            Log.d(TAG, "isHaveSd:" + isHaveSd);
            if (!isHaveSd) {
                PrefsStore.init(mainActivity);
                String currentVersion = DeviceInfo.getAppVersion(mainActivity);
                String lastVersion = PrefsStore.getString("app_last_version_code");
                // The current version is compared with the last stored one, so the dialog is
                // skipped when the version is unchanged. A null current version throws here and is
                // handled by the catch block.
                if(lastVersion!=null && currentVersion.equals(lastVersion)){
                    // 不相等才弹出提示框
                    listener.onCancel();
                    return;
                }
                // The version is stored before the dialog is shown, so a second call in the same
                // version goes straight to onCancel.
                PrefsStore.putString("app_last_version_code", currentVersion);
                showPermissionDialog(mainActivity, listener);
            } else {
                listener.onCancel();
            }
        } catch (Exception e) {
            // onCancel runs before logging so that a failure while building the dialog still
            // releases the caller.
            listener.onCancel();
            String msg = e.getMessage();
            if(AppConfig.debug){
                if(msg!=null){
                    Log.e(TAG, msg.toString());
                }
            }
        }
    }

    /**
     * Opens the system screen where the user can grant permissions to this package. If that fails,
     * it opens the general settings screen instead.
     */
    public static void openAppSettings(Context mainactivity) {
        try {
            Intent intent = new Intent();
            // NEW_TASK is needed because the Context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String mi_manufacturer = "******************当前手机型号为："
                    + android.os.Build.MANUFACTURER;
            if(AppConfig.debug){
                if(mi_manufacturer!=null){
                    Log.e("PermSettings", mi_manufacturer.toString());
                }

            }
            // SDK 9 and later have a public action for this app's details page, addressed with a
            // package: URI.
            if (Build.VERSION.SDK_INT >= 9) {
                if(AppConfig.debug){
                    Log.e("PermSettings", "APPLICATION_DETAILS_SETTINGS");
                }

                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mainactivity.getPackageName(),
                        null));
            } else if (Build.VERSION.SDK_INT <= 8) {

                // Older releases are reached by naming the settings component directly and passing
                // the package name as an extra.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName",
                        mainactivity.getPackageName());
            }
            mainactivity.startActivity(intent);
        } catch (Exception e) {
            String msg= e.getLocalizedMessage();
            if(AppConfig.debug){
                if(msg!=null){
                    Log.e("PermSettings", msg.toString());
                }

            }

            // Used when the targeted intent cannot be resolved or started.
            mainactivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private static String getManufacturer(){
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Used when external storage gives no value. A non-empty "first_udid" preference is returned
     * as is; otherwise the id comes from the server.
     */
    private static void loadUdid(final Context mainActivity, final UdidCallback callback) {
        String udid = PrefsStore.getString("first_udid");
        if (!TextUtils.isEmpty(udid)) {
            // 有SP,验证SP的udid
            callback.onResult(udid);
        } else {
            fetchUdidFromServer(mainActivity, callback);
        }
    }

    private static void fetchUdidFromServer(final Context mainActivity, UdidCallback callback) {
        // The answer arrives asynchronously through UdidTokenCallback, which wraps the original
        // callback.
        ApiHelper.request("GET", "account/getUdidByToken", null, 257, null, new UdidTokenCallback(callback, mainActivity));
    }

    /**
     * Builds a fresh encoded id without reading or writing any file: hardware id plus "+" plus
     * ANDROID_ID, or ANDROID_ID alone when there is no hardware id.
     */
    public static String generateUdid(Context mainActivity) {
        // The string concatenation turns a null ANDROID_ID into the text "null" instead of a null
        // reference.
        String androidId = "" + Settings.Secure.getString(
                mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        String contactString = androidId;
        String deviceIdentifiers = getDeviceIdentifier(mainActivity);

        if (!TextUtils.isEmpty(deviceIdentifiers)) {
            contactString = deviceIdentifiers + "+" + androidId;
        }

        String encodeString = encodeUdid(contactString);

        return encodeString;
    }

    /**
     * Checks whether the permission is granted to this context's own package.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks up the text by resource name at runtime, so the host app must define these strings. If
     * a name is missing it resolves to 0, setText(0) throws, and inside checkStoragePermission
     * that ends in onCancel.
     */
    private static void showPermissionDialog(Context context, CancelCallback listener) {
        Resources res = context.getResources();

        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(res.getIdentifier("dsky_dialog_permission_title", "string", context.getPackageName()));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        TextView content = new TextView(context);
        content.setText(res.getIdentifier(
                "dsky_dialog_permission_centent", "string", context.getPackageName()));
        content.setPadding(10, 10, 10, 10);
        content.setGravity(Gravity.CENTER);
        content.setTextSize(18);
        title.setTextSize(23);

        builder.setCustomTitle(title);
        builder.setView(content);

        builder.setPositiveButton(res.getIdentifier(
                "dsky_dialog_permission_btn_setting", "string", context.getPackageName()),
                new SettingClickListener(context, listener))
                .setNegativeButton(res.getIdentifier("dsky_dialog_permission_btn_cancle",
                        "string", context.getPackageName()), new CancelClickListener(listener));

        dialog = builder.show();

        // Made non-cancelable after show, so only the two buttons can close the dialog and their
        // listeners decide what the caller hears.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the encoded id for this device, using the secure file when it decodes to
     * "hardware+androidId". When the hardware part has changed it writes a new value; when
     * ANDROID_ID has changed it starts a background update and returns the old value for now.
     */
    public static String resolveUdid(Context context) {

        String oldEncryptedUdid = readUdidFile(context);

        String androidId = "" + Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String umdString = null;
        boolean isValidUmd = false;

        if (oldEncryptedUdid != null && !"".equals(oldEncryptedUdid.trim())) {
            try {
                // Decodes inline the same way decodeUdid does, inside a try block so that a
                // malformed file counts as no value.
                char[] twoCode = oldEncryptedUdid.toCharArray();
                char[] other = new char[twoCode.length - 1];
                System.arraycopy(twoCode, 1, other, 0, twoCode.length - 1);
                // A first character below '0' gives a negative shift, which makes swapBlocks
                // throw, and '0' gives 0, which makes reverseBlocks divide by zero. Both are
                // caught and treated as invalid.
                int hash = twoCode[0] - charOffset;
                reverseBlocks(other, hash);
                swapBlocks(other, hash);
                substituteChars(other);
                umdString = String.valueOf(other);
                isValidUmd = true;
            } catch (Exception e) {
            }
        }

        String seperator = "+";
        int indexOfSeperator = -1;
        // A decoded value counts as valid only if it is non-blank and contains the "+" between the
        // hardware part and ANDROID_ID.
        if (umdString == null || "".equals(umdString.trim())) {
            // 无umd,生成
            isValidUmd = false;
        } else {
            indexOfSeperator = umdString.indexOf(seperator);
            if (indexOfSeperator == -1) {
                // umd格式不合法,生成
                isValidUmd = false;
            }
        }

        // Unless a branch below replaces it, the stored encoded value is returned unchanged.
        String returnUdid = oldEncryptedUdid;

        // Getting here means the separator was found, so the text after it is compared with the
        // current ANDROID_ID.
        if (isValidUmd) {
            // umd合法
            if (indexOfSeperator != -1
                    && !androidId.equals(umdString.substring(indexOfSeperator + 1))) {
                // androidId 已改变,在新线程中用新设备号更新
                String deviceIdentifiers = getDeviceIdentifier(context);
                if (deviceIdentifiers != null && !"".equals(deviceIdentifiers.trim())) {
                    String newUniqueDeviceId = deviceIdentifiers + "+" + androidId;
                    String encodeNewUniqueDeviceId = encodeUdid(newUniqueDeviceId);
                    // The old value is still returned on this call; the new encoded id is handed
                    // to UdidUpdateTask on its own thread.
                    new Thread(new UdidUpdateTask(encodeNewUniqueDeviceId, oldEncryptedUdid)).start();
                }
            } else {
                // androidId 未改变
                String oldDeviceIdentifiers = umdString.substring(0, indexOfSeperator);

                // 若umd含有imei,比对硬件
                String currentDeviceIdentifiers = getDeviceIdentifier(context);
                // Rewrites the file only when both the stored and the current hardware ids are
                // non-empty and differ. An empty hardware part, as in "+androidId", is left alone.
                if (oldDeviceIdentifiers != null && !"".equals(oldDeviceIdentifiers)
                        && !TextUtils.isEmpty(currentDeviceIdentifiers)
                        && !oldDeviceIdentifiers.equals(currentDeviceIdentifiers)) {
                    returnUdid = encodeUdid(currentDeviceIdentifiers + seperator + androidId);
                    writeUdidFile(context, returnUdid);
                }
            }
        } else {
            // Without a valid stored value, a hardware id gives a new value that is written to the
            // file. ANDROID_ID alone is encoded but not saved.
            String deviceIdentifier = getDeviceIdentifier(context);
            if (deviceIdentifier != null && !"".equals(deviceIdentifier.trim())) {
                returnUdid = encodeUdid(deviceIdentifier + "+" + androidId);
                writeUdidFile(context, returnUdid);
            } else {
                // 无硬件,也生成
                returnUdid = encodeUdid(androidId);
            }
        }

        return returnUdid;
    }

    /**
     * Prefers the telephony device id and falls back to the Wi-Fi MAC address. Each source is read
     * only when its permission is granted, and the method returns null when neither source gives
     * anything.
     */
    static String getDeviceIdentifier(Context context) {
        String rst = null;
        TelephonyManager phone = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String unUmdString = "";
        boolean hasPermisssion = hasPermission(context,
                "android.permission.READ_PHONE_STATE");
        if (hasPermisssion) {
            unUmdString = phone.getDeviceId();
        }
        // The MAC address is used only when the device id is null or empty, including when
        // READ_PHONE_STATE is missing.
        if (unUmdString == null || "".equals(unUmdString)) {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            unUmdString = "";
            boolean hasPermisssionWifi = hasPermission(context,
                    "android.permission.ACCESS_WIFI_STATE");
            if (hasPermisssionWifi) {
                WifiInfo wifi = wifiMgr == null ? null : wifiMgr.getConnectionInfo();
                if (wifi != null && wifi.getMacAddress() != null) {
                    // Colons are removed, so 12:34:56:78:9a:bc becomes 123456789abc.
                    unUmdString = wifi.getMacAddress().replace(":", "");
                }
            }
            if (!"".equals(unUmdString)) {
                rst = unUmdString;
            }
        } else {
            rst = unUmdString;
        }
        return rst;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the secure file's contents, or "" when storage is unmounted, write permission is
     * missing, the file does not exist, or reading fails.
     */
    private static String readUdidFile(Context context) {
        String str = "";
        if (isSdCardMounted()
                && hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            File file = new File(secureFilePath);
            if (file.exists()) {
                FileInputStream in = null;
                ByteArrayOutputStream out = null;
                try {
                    in = new FileInputStream(file);
                    byte[] buf = new byte[1024];
                    int hasRead = in.read(buf);
                    out = new ByteArrayOutputStream(1024);
                    // Reads in chunks of 1024 bytes until read returns -1 at end of file.
                    while (hasRead > 0) {
                        out.write(buf, 0, hasRead);
                        hasRead = in.read(buf);
                    }
                    // toString decodes the bytes with the platform default charset.
                    str = out.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    str = "";
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return str;
    }

    /**
     * Does the same as readUdidFile but for a given per-game path; an empty path returns "".
     */
    private static String readFileContent(Context context, String lingdoFilePath) {
        String str = "";
        if (isSdCardMounted() && hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                && !TextUtils.isEmpty(lingdoFilePath)) {
            File file = new File(lingdoFilePath);
            if (file.exists()) {
                FileInputStream in = null;
                ByteArrayOutputStream out = null;
                try {
                    in = new FileInputStream(file);
                    byte[] buf = new byte[1024];
                    int hasRead = in.read(buf);
                    out = new ByteArrayOutputStream(1024);
                    while (hasRead > 0) {
                        out.write(buf, 0, hasRead);
                        hasRead = in.read(buf);
                    }
                    str = out.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    str = "";
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return str;
    }

    /**
     * Creates the parent folders and the file when needed. Without storage or write permission it
     * does nothing, and any failure is only printed.
     */
    static void writeFileContent(Context context, String udid, String lingdoFilePath) {
        if (isSdCardMounted() && hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            File file = new File(lingdoFilePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = null;
            DataOutputStream dos = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // A FileOutputStream opened without append truncates the file, so the new id
                // replaces the old content.
                fos = new FileOutputStream(file);
                dos = new DataOutputStream(fos);
                // writeBytes keeps only the low byte of each char, which is enough for the ASCII
                // output of encodeUdid.
                dos.writeBytes(udid);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (dos != null) {
                        dos.flush();
                        dos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes to the shared secure file with the same create, overwrite and ignore-failure steps as
     * writeFileContent.
     */
    private static void writeUdidFile(Context context, String udid) {
        if (isSdCardMounted()
                && hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            File file = new File(secureFilePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = null;
            DataOutputStream dos = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                dos = new DataOutputStream(fos);
                dos.writeBytes(udid);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (dos != null) {
                        dos.flush();
                        dos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: "A" has hashCode 65, so the shift is 3. Substitution gives "N", and both block
     * steps leave a single character unchanged, so the result is "3N".
     */
    public static String encodeUdid(String udid) {
        char[] ret = udid.toCharArray();
        int hash = computeShift(udid);
        substituteChars(ret);
        swapBlocks(ret, hash);
        reverseBlocks(ret, hash);
        char[] result = new char[ret.length + 1];
        // The shift is stored as the first character so the decoder can rebuild the same block
        // sizes.
        result[0] = (char) (hash + charOffset);
        System.arraycopy(ret, 0, result, 1, ret.length);
        return String.valueOf(result);
    }

    /**
     * Removes the prefix, reads the shift back from it, and runs reverseBlocks, swapBlocks and
     * substituteChars. For "3N" the shift is 3 and "N" becomes "A".
     */
    private static String decodeUdid(String udid) {
        char[] twoCode = udid.toCharArray();
        char[] other = new char[twoCode.length - 1];
        System.arraycopy(twoCode, 1, other, 0, twoCode.length - 1);
        int hash = twoCode[0] - charOffset;
        reverseBlocks(other, hash);
        swapBlocks(other, hash);
        substituteChars(other);
        return String.valueOf(other);
    }

    /**
     * Takes the low 8 bits of hashCode, mod 8, plus 2. For hashCode 65: 65 % 8 = 1, and 1 + 2 = 3.
     */
    private static int computeShift(String udid) {
        int hash = udid.hashCode();
        return (hash & 0xFF) % (hashRange - 2) + 2;
    }

    /**
     * blockNumber is length / hash / 2. For every even i below it, the hash-long run starting at i
     * is swapped with the run starting at blockNumber*hash + i. Example: length 12, shift 3 gives
     * blockNumber 2, so only i = 0 runs, and "abcdefghijkl" becomes "ghidefabcjkl".
     */
    private static void swapBlocks(char[] ret, int hash) {
        boolean isA = true;
        char[] temp = new char[hash];
        int blockNumber = ret.length / hash / 2;
        for (int i = 0; i < blockNumber; i++) {
            if (isA) {
                System.arraycopy(ret, i, temp, 0, hash);
                System.arraycopy(ret, blockNumber * hash + i, ret, i, hash);
                System.arraycopy(temp, 0, ret, blockNumber * hash + i, hash);
            }
            isA = !isA;
        }
    }

    /**
     * Reverses each full chunk of hash characters and then the leftover tail. Example: "abcdefg"
     * with shift 3 becomes "cbafedg", since the chunks abc and def flip and the lone g stays put.
     */
    private static void reverseBlocks(char[] ret, int hash) {
        int i = 0;
        for (i = 0; i < ret.length / hash; i++) {
            reverseRange(ret, i * hash, hash);
        }
        reverseRange(ret, i * hash, ret.length - i * hash);
    }

    /**
     * Reverses len characters in place from start; lengths 0 and 1 leave the array unchanged.
     */
    private static void reverseRange(char[] ret, int start, int len) {
        if (len > 0) {
            char temp = 0;
            int half = len / 2;
            for (int i = 0; i < half; i++) {
                temp = ret[start + i];
                ret[start + i] = ret[start + len - i - 1];
                ret[start + len - i - 1] = temp;
            }
        }
    }

    /**
     * Rotates digits by 5 and letters by 13 within their own case, and swaps '+' with '_' and ':'
     * with '.', so running it twice restores the input. Example: "7a+Z" becomes "2n_M". Other
     * characters pass through unchanged.
     */
    private static void substituteChars(char[] ret) {
        int len = ret.length;
        for (int i = 0; i < len; i++) {
            if (ret[i] >= '0' && ret[i] <= '9') {
                if (ret[i] < '5') ret[i] += 5;
                else ret[i] -= 5;
            } else if (ret[i] >= 'A' && ret[i] <= 'Z') {
                if (ret[i] < 'N') ret[i] += 13;
                else ret[i] -= 13;
            } else if (ret[i] >= 'a' && ret[i] <= 'z') {
                if (ret[i] < 'n') ret[i] += 13;
                else ret[i] -= 13;
            } else if (ret[i] == '+') {
                // This turns the "+" separator into "_" in encoded output, so an encoded id never
                // shows the raw separator.
                ret[i] = '_';
            } else if (ret[i] == '_') {
                ret[i] = '+';
            } else if (ret[i] == ':') {
                ret[i] = '.';
            } else if (ret[i] == '.') {
                ret[i] = ':';
            }
        }
    }
}
