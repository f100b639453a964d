/*
 * Keeps one per-install device UUID in static state and builds the identity headers sent with
 * upload requests. The constructor must run before GetHttpHeaders, because that static method
 * reads the shared uuid and, when counting opens, the last Context passed in. Header values
 * combine the UUID with time-based strings from GetUserHash and GetAppTime. Each of those formats
 * a calendar-derived number and hashes it together with fixed text using the RS, JS or SDBM string
 * hash.
 */
package com.vallevel.webapp.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceUuidFactory {
    private final static String PREFS_FILE = "device_id.xml";
    private final static String PREFS_DEVICE_ID = "device_id";
    /**
     * Shared by all instances and set at most once per process; later constructors reuse it.
     */
    private static UUID uuid;
    /**
     * Replaced on each constructor call; GetHttpHeaders(true) uses it to reach the prefs file.
     */
    private static Context mContext;
    private static int mOpenCount = 0;
    public DeviceUuidFactory(Context context) {
        mContext = context;
        // Double-checked locking: the outer test skips the lock once the UUID is known, and the
        // inner test stops two threads from both generating it.
        if( uuid ==null ) {
            synchronized (DeviceUuidFactory.class) {
                if( uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Use the Android ID unless it's broken, in which case fall back on a random number
                        // which we store to a prefs file
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            // Name-based UUID, so the same Android ID always yields the same UUID;
                            // a null ID or the one excluded value falls back to a random UUID
                            // instead.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString() ).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    public static Map<String,String> GetHttpHeaders(boolean bPlusCount) {
        // Throws NullPointerException if no DeviceUuidFactory has been constructed yet, because
        // uuid is still null.
        String uid = uuid.toString();
        String userHash = GetUserHash("com.vallevel.webapp", uid);
        Map<String,String> map = new HashMap<String, String>();
        map.put( "AppID", "com.vallevel.webapp" );
        map.put( "Market", "huawei");
        map.put( "VerCode", "40" );
        map.put( "UserID", uid );
        map.put( "UserHash", userHash);
        map.put( "AppTime", GetAppTime() );
        map.put( "Subdivision", "Default" );
        //只有在bPlusCount时,才传入OpenCount,调用一次,次数+1
        if (bPlusCount) {
            // Read, increment and write on the stored count: the first counted call sends 1 and
            // the next sends 2; apply writes asynchronously.
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            int openCount = prefs.getInt("OpenCount", 0);
            openCount++;
            prefs.edit().putInt("OpenCount", openCount).apply();
            map.put("OpenCount", String.format(Locale.CHINA, "%d", openCount));
        }

        return map;
    }

    /**
     * Parses the leading number of the release string: "8.1.0" gives 8 and "10" gives 10;
     * non-digits before the first digit are skipped, and a string with no digits gives 0.
     */
    public static int GetSystemVersion() {
        String ver = Build.VERSION.RELEASE.trim();
        int ret = 0;
        for (int i = 0; i < ver.length(); ++i) {
            char ch = ver.charAt(i);
            if (ch >= '0' && ch <= '9') {
                ret = ret*10 + ch - '0';
                System.out.println("Ver=: " + ret);
            } else if (ret > 0) {
                break; // 只取主版本号，如 8.1.0 取 8
            }
        }
        return ret;
    }

    private static int RSHash(String str) {
        int b    = 378551;
        int a    = 63689;
        int hash = 0;
        for (int i=0; i < str.length(); ++i)
        {
            // The multiplier a is itself multiplied by 378551 at each step, all in wrapping int
            // arithmetic; the final mask clears the sign bit, so the result lies between 0 and
            // 2^31-1.
            hash = hash * a + str.charAt(i);
            a    = a * b;
        }
        return (hash & 0x7fffffff);
    }

    private static int JSHash(String str)
    {
        int hash = 1315423911;
        for (int i=0; i < str.length(); ++i)
        {
            // Each step mixes the hash shifted left by 5 and arithmetically right by 2 with the
            // next character.
            hash ^= ((hash << 5) + str.charAt(i) + (hash >> 2));
        }
        return (hash & 0x7fffffff);
    }

    private static int SDBMHash(String str)
    {
        int hash = 0;
        for (int i=0; i < str.length(); ++i)
        {
            // Equivalent to hash * 65599 + character, since 64 + 65536 - 1 = 65599.
            hash = str.charAt(i) + (hash << 6) + (hash << 16) - hash;
        }
        return (hash & 0x7fffffff);
    }

    //当前的时间戳参与对密码的生成，以便移动端能定期将这位密码进行改变
    public static String GetAppTime() {
        Calendar calendar = Calendar.getInstance();
        // Counts seconds from day 0 of the month: day 1 at 00:00:00 gives 86400, and day 31 at
        // 23:59:59 gives 2764799, well within int range.
        int nSecNum = ((calendar.get(Calendar.DAY_OF_MONTH) * 24 + calendar.get(Calendar.HOUR_OF_DAY)) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar.get(Calendar.SECOND);
        String sec = String.format(Locale.CHINA, "%d", nSecNum);
        String s = "SALT_PLACEHOLDER" + sec;
        // Halving each hash before adding keeps the sum at most 2^31-2, so it cannot overflow.
        int nAdd = RSHash(s) / 2 + JSHash(s) / 2;
        // The output is the seconds and the hash joined by a capital O, for example 86400O
        // followed by the hash digits.
        return String.format(Locale.CHINA, "%dO%d", nSecNum, nAdd);
    }

    public static String CryptographicHash(String str)
    {
        Calendar calendar = Calendar.getInstance();
        int nSecNum = ((calendar.get(Calendar.DAY_OF_MONTH) * 24 + calendar.get(Calendar.HOUR_OF_DAY)) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar.get(Calendar.SECOND);
        String sec = String.format(Locale.CHINA, "%d", nSecNum);
        // Same scheme as GetAppTime, except that str comes before the fixed text and seconds, so
        // the hash also depends on str.
        str += "SALT_PLACEHOLDER" + sec;
        int nAdd = RSHash(str) / 2 + JSHash(str) / 2;
        return String.format(Locale.CHINA, "%dO%d", nSecNum, nAdd);
    }

    // 根据当前的月、日、时、分、秒得到一个秒数
    private static int GetSecondCount() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int SECONDS = 87654321;

        // Mixed-radix count plus an offset: January 1 at 00:00:00 gives (1*31+1)*25*61*61 =
        // 2976800, plus 87654321, minus 300, which is 90630821; December 31 at 23:59:59 gives
        // 125232337, so the value does not overflow.
        sec =  (((((month * 31 + day) * 25 + hour) * 61 + min) * 61 + sec)* 1) + SECONDS - 5 * 60;
        return sec;
    }

    public static String GetUserHash(String pName, String uid) {
        int nSecond = GetSecondCount();
        String secs = String.format(Locale.CHINA, "%d", nSecond);
        // The remainder picks one of the three hashes; 90630821 % 3 is 2, so that moment uses
        // JSHash.
        int count = nSecond % 3;
        String s = "appID:" + pName + "\tSALT_PLACEHOLDER\tuserID:" + uid + "\tTime:" + secs;
        if (count == 0)
            count = SDBMHash(s);
        else if (count == 1)
            count = RSHash(s);
        else
            count = JSHash(s);
        // Returned as the seconds and the hash joined by a hyphen.
        return String.format(Locale.CHINA, "%d-%d", nSecond, count);
    }

    /**
     * Returns true only on three fixed days of one hard-coded year and month, for hours 9 through
     * 17; at any other time it returns false.
     */
    public static boolean isHideAD() {
        Calendar calendar = Calendar.getInstance();
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH) + 1;
        int nDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        if (nYear == 2020 && nMonth == 6 && (nDay == 10 || nDay == 11 || nDay == 12) && nHour > 8 && nHour < 18)
            return true;
        return false;
    }
}
