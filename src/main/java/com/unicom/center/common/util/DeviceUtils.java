/*
 * Static helpers that query the device and app through Android system services (phone number,
 * device ID, network state, process name, signature and app restart), plus pure string checks for
 * phone numbers, digits and date text. The methods share no state and can be called in any order,
 * and each context-based one asks the passed context for the service it needs. Several catch
 * failures and fall back to an empty string or false, while parseDateTime passes its
 * ParseException on to the caller.
 */
package com.unicom.center.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @describe:设备工具类
 */
public class DeviceUtils {
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Returns "" unless at least one of the three permissions is granted, and this check
            // runs before getLine1Number is ever called.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                return "";
            String number = tm.getLine1Number();
            // Keeps the last 11 characters, dropping any prefix such as a country code:
            // "+8613812345678" gives "13812345678". A null or shorter number falls through to "".
            if (number != null && number.length() >= 11) {
                return number.substring(number.length() - 11, number.length());
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String rexp = "^0?1[3|4|5|6|7|8|9][0-9]\\d{8}$";    //匹配手机号
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(phoneNumber);
        // Both the length and the pattern must pass. "13812345678" passes, while a leading 0 is
        // allowed by the pattern but makes the string 12 characters long, so the length check
        // rejects it.
        if (phoneNumber.length() == 11 && mat.matches()) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any exception, including a null result from getNetworkInfo, is caught and reported
            // as not connected.
            return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 正则表达式：验证是否为纯数字
     */
    public static boolean isNumeric(String str) {
        // Empty input is rejected here because the pattern "[0-9]*" would otherwise match it. Only
        // ASCII digits count, so "12a" or "-1" gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String regex = "[0-9]*";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * "HH" is the 24-hour field; throws ParseException on bad input and uses the default time zone.
     */
    public static long parseDateTime(String dateTime) throws java.text.ParseException {
        // A fresh formatter is built on each call because SimpleDateFormat keeps mutable parsing
        // state and is not safe to share across threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = formatter.parse(dateTime);
        return date.getTime();
    }

    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null) {
                return net.isAvailable();
            }
        }
        return false;
    }

    /**
     * 根据日期获得星期
     */
    public static String getWeekday(String datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal keeps the current time, so today's weekday is returned instead
            // of an error.
            Date parse = sdf.parse(datetime);
            cal.setTime(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0-based
        // index into weekDays, with Sunday at index 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    public static boolean isMainProcess(Context context) {
        boolean result = false;
        int pid = android.os.Process.myPid();
        String mCurrentProcessName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        // Finds the running process whose pid matches ours. The default process is named after the
        // package, while extra processes declared with a suffix have a different name and yield
        // false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == pid) {
                mCurrentProcessName = appProcess.processName;
            }
        }
        String packageName = context.getPackageName();
        if (packageName.equals(mCurrentProcessName)) {
            result = true;
        }
        return result;
    }

    public static String getAppSignature(Context context) {
        Signature[] sigs;
        try {
            sigs = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is used, rendered by toCharsString as hex text.
            return sigs[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String mCurrentProcessName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == pid) {
                mCurrentProcessName = appProcess.processName;
            }
        }
        // Stays "" when no running process entry has the current pid.
        return mCurrentProcessName;
    }

    public static void restartApp(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,
                mStartActivity, PendingIntent.FLAG_ONE_SHOT);
        // The alarm must be set before killProcess, since nothing after that call runs. It fires
        // the launch intent 50 ms later in wall-clock time, starting the app in a new process.
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, mPendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Lint's permission check is suppressed, so the caller must already hold READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

}
