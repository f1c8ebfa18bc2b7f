/*
 * Groups static helpers for map coordinates and text. Most forward their arguments straight to
 * native methods. Point invalidation, heading conversion, NDS scaling and packet path building are
 * computed in Java. Points are passed as their x and y fields, so a null point throws everywhere
 * except isNight and getSunriseSunsetTimeOfDay, which check for it. An invalid point has both
 * coordinates equal to Integer.MAX_VALUE, and the K-code conversions map empty or invalid native
 * results to null. Speech calls are skipped unless NativeEnv is initialized, and the two auth
 * decoders depend on a compile-time flag.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

public final class NaviCoreUtil {
    private final static String TAG = "[NaviCoreUtil]";
    /**
     * Scale factor between ordinary lengths and NDS coordinate lengths. For example,
     * len2NdsLen(10) gives about 1193.05.
     */
    private static double NDS_COORD_TIMES = 119.30464711111111;
    /**
     * Stored as a reciprocal so ndsLen2Len multiplies instead of dividing. For example,
     * ndsLen2Len(1193.05) gives about 10.
     */
    private static double NDS_COORD_TIMES_INVERT = 1.0 / NDS_COORD_TIMES;

    /**
     * Prefix that buildPathInPacket puts in front of every packet path.
     */
    private final static String PACKET_ROOT = ":map3d";

    /**
     * 根据距离和单位制生成距离字符串，即{@link DistanceStringInfo}。
     *
     * @param dist
     *            代表距离，单位m，距离值若小于0，固定返回null
     * @param target
     *            距离单位，见{@link DistanceUnit}
     * @param isAddDistanceUnit
     *            是否在函数内部添加距离单位,例如:1.5km
     * @return 距离字符串信息封装对象
     */
    public static DistanceStringInfo distance2String(int dist, int target, boolean isAddDistanceUnit) {
        return nativeDistance2String(dist, target, isAddDistanceUnit);
    }

    /**
     * 根据原始点和目标点计算直线距离。
     *
     * @param src
     *            源点
     * @param tar
     *            目标点
     * @return 两点直线距离，单位m
     */
    public static int distance(Point src, Point tar) {
        // The coordinates go to native code as raw integers, so both points must use the same
        // units. A null point throws NullPointerException.
        return nativeDistance(src.x, src.y, tar.x, tar.y);
    }

    /**
     * 获取基础数据状态，即当前基础数据存储位置是否有效及其位置。
     *
     * @return 当前基础数据所在状态。若当前基础数据位置无效，则可能存在异常。
     * @see BaseDataState
     */
    public static int getBaseDataState() {
        return nativeGetBaseDataState();
    }

    /**
     * 根据Android SDK使用的点位编码获取所用于点位编码的加密。
     *
     * @param point
     *            含未经加密的点位坐标，单位为0.01微秒，{@code point}不能为null
     * @return 经过加密底图中使用的点位
     * @see Point
     */
    public static Point encryptPoint(Point point) {
        return nativeEncryptPoint(point.x, point.y);
    }

    /**
     * 使无效点位。
     *
     * @param point
     *            需要被设为无效的点位，单位为0.01微秒，{@code point}不能为null
     * @see Point
     */
    public static void invalidatePoint(Point point) {
        // Both coordinates are set to Integer.MAX_VALUE, the only pair that isInvalidPoint treats
        // as invalid. The object is changed in place.
        point.x = Integer.MAX_VALUE;
        point.y = Integer.MAX_VALUE;
    }

    /**
     * 判断点位是否无效。
     *
     * @param point
     *            需验证的点位
     * @return 当点位无效时返回true，当点位有效时返回false
     */
    public static boolean isInvalidPoint(Point point) {
        // Both coordinates must equal Integer.MAX_VALUE. A point with only one of them at that
        // value still counts as valid.
        if ((point.x == Integer.MAX_VALUE) && (point.y == Integer.MAX_VALUE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将指定点位转换为K码，该函数无法保证<strong>根据K码转换回经纬度后的坐标与原坐标完全一致</strong > 。
     *
     * <strong>以下情况将函数将转换失败：</strong>
     * <ol>
     * <li>点位不合法</li>
     * <li>K码转换库未初始化</li>
     * </ol>
     *
     * @param point
     *            将要转换的点位，单位为0.01微秒，{@code point}点位不能为null
     * @return K码字符串，当{@code point}为无效点位或K码转换库未初始化时返回null
     * @see Point
     */
    public static String point2KCode(Point point) {
        String kCode = nativePoint2KCode(point.x, point.y);
        // An empty or null string from native code reaches the caller as null.
        return (TextUtils.isEmpty(kCode) ? null : kCode);
    }

    /**
     * 将K码转换成对应的点位，该函数无法保证<strong>根据K码转换回经纬度后的坐标与原坐标完全一致</strong > 。
     *
     * <strong>以下情况将函数将转换失败：</strong>
     * <ol>
     * <li>K码格式错误</li>
     * <li>K码转换库未初始化</li>
     * </ol>
     *
     * @param kCode
     *            将要转换的K码，如：1234*5678*123
     * @return 对应的点位，单位0.01微秒，当点位为{@code kCode}转换失败时返回null
     * @see Point
     */
    public static Point kcode2Point(String kCode) {
        Point point = nativeKCode2Point(kCode);
        // A native failure arrives as a point carrying the Integer.MAX_VALUE pair, which is turned
        // into null here.
        return isInvalidPoint(point) ? null : point;
    }

    /**
     * 根据时间和经纬度判断当前点位是否为晚上
     *
     * @param dateTime
     *            日期
     * @param point
     *            点位
     * @return 如果要判断的点对指定时间来讲是黑夜，则返回true; 如果要判断的点对指定时间来讲是白天，则返回false
     * @see DateTime
     * @see Point
     */
    public static boolean isNight(DateTime dateTime, Point point) {
        // A null date or point yields false, the same answer as daytime, so callers cannot tell
        // bad input from a daytime result.
        if (dateTime == null || point == null) {
            return false;
        }

        // Arguments go in this order: time first, then date, then coordinates, matching the native
        // signature.
        return nativeIsNight(dateTime.hours, dateTime.minutes, dateTime.seconds, dateTime.year, dateTime.month,
                dateTime.day, point.x, point.y);
    }

    /**
     * 根据时间和经纬度获取当日的日出、日落时间
     *
     * @param dateTime
     *            日期
     * @param point
     *            点位
     * @return 日期时间数组,{@link DateTime}[0]代表日出,[1]代表日落。如果发生错误则返回null
     * @see DateTime
     * @see Point
     */
    public static DateTime[] getSunriseSunsetTimeOfDay(DateTime dateTime, Point point) {
        // Null input returns null, the same value used for a native error.
        if (dateTime == null || point == null) {
            return null;
        }

        return nativeGetSunriseSunsetTimeOfDay(dateTime.hours, dateTime.minutes, dateTime.seconds, dateTime.year,
                dateTime.month, dateTime.day, point.x, point.y);
    }

    /**
     * 将车头角转换为地图角度。
     *
     * @param car
     *            车头角，单位：1度
     * @return 车头角转换后的数据
     */
    public static short car2Map(short car) {
        // Subtracts 90 degrees from the heading, wrapping below zero for headings in 0..359. For
        // example, car 30 becomes 300, car 120 becomes 30, and car 359 becomes 269. JUST_ANY_ANGLE
        // passes through unchanged.
        if (car == JUST_ANY_ANGLE) {
            return (short)JUST_ANY_ANGLE;
        }

        if (car < 90) {
            return (short)(car + 270);
        } else {
            return (short)(car - 90);
        }
    }

    /**
     * Sentinel for an unspecified angle, which car2Map returns without conversion.
     */
    public static final int JUST_ANY_ANGLE = 32767;

    /**
     * Codes passed as the target argument of distance2String and formatRelativePosition.
     */
    public final class DistanceUnit {
        /**
         * 不设置距离单位
         */
        public static final int none = 0;

        /**
         * 距离单位m、km
         */
        public static final int normal = 1;

        /**
         * 魔方(车仔)单位，单位:魔方
         */
        public static final int cvh = 2;

        /**
         * 英制(英制陆里)。
         */
        public static final int english = 3;
    }

    public final class GisUnit {
        /**
         * 不设置GIS单位
         */
        public static final int none = 0;

        /**
         * 米
         */
        public static final int m = 1;

        /**
         * 公里
         */
        public static final int km = 2;

        /**
         * 英里
         */
        public static final int mi = 3;
        /**
         * 英尺
         */
        public static final int ft = 4;
    }

    /**
     * Values that getBaseDataState returns.
     */
    public final class BaseDataState {
        /**
         * 无效位置。
         */
        public static final int none = 0;

        /**
         * 基础数据存储在内置Apk中。
         */
        public static final int inApk = 1;
        /**
         * 基础数据存储在SD卡中。
         */
        public static final int inCard = 2;
    }

    private static native DistanceStringInfo nativeDistance2String(int dist, int target,
            boolean isAddDistanceUnit);

    private static native int nativeDistance(int srcx, int srcy, int tarx, int tary);

    private static native int nativeGetBaseDataState();

    private static native Point nativeEncryptPoint(int srcx, int srcy);

    private static native String nativePoint2KCode(int x, int y);

    private static native Point nativeKCode2Point(String kCode);

    private static native boolean nativeIsNight(short hours, short minutes, short seconds,
            short year, short month, short day, int x, int y);

    private static native DateTime[] nativeGetSunriseSunsetTimeOfDay(short hours, short minutes,
            short seconds, short year, short month, short day, int x, int y);

    /**
     * 构建包内路径。
     *
     * @param path
     *            文件路径
     * @return 包内路径
     */
    public static String buildPathInPacket(String path) {
        // Null, or any path starting with "." (including ".."), maps to the packet root alone. So
        // a relative name such as "./a" is not joined.
        if (path == null || (path.startsWith(".") || path.startsWith(".."))) {
            return PACKET_ROOT;// 根包路径
        }

        StringBuilder builder = new StringBuilder();
        builder.append(PACKET_ROOT);
        // A slash is inserted only when missing, so "map/a.dat" and "/map/a.dat" both give
        // ":map3d/map/a.dat".
        if (!path.startsWith("/")) {
            builder.append("/");
        }
        builder.append(path);
        return builder.toString();
    }

    /**
     * 在引擎内部播放指定语音。
     *
     * @param word
     *            需要播放的词语
     */
    public static void speak(String word) {
        // Without an initialized NativeEnv the word is dropped silently.
        if (NativeEnv.isInited()) {
            nativeSpeak(word);
        }
    }

    private static native void nativeSpeak(String word);

    public static void stopSpeak() {
        // Same guard as speak, so stopping does nothing before initialization.
        if (NativeEnv.isInited()) {
            nativeStopSpeak();
        }
    }

    private static native void nativeStopSpeak();

    public static String angle2DirectionString(int angle) {
        return nativeAngle2DirectionString(angle);
    }

    /**
     * 获取相对位置描述。
     * <p>
     * 通过传递参考点、目标点。在不考虑行政区划的情况下获取目标点相对于参考点的地理方位。 例如：北方180y
     *
     * @param refPoint
     *            参考点
     * @param tarPoint
     *            目标点
     * @param target
     *            距离单位，见{@link DistanceUnit}
     * @param addUnit
     *            是否在距离中添加单位，例如1.520km是true，1520m是false
     * @return 相对位置描述
     * @hide
     */
    public static String formatRelativePosition(Point refPoint, Point tarPoint, int target, boolean addUnit) {
        return nativeFormatRelativePosition(refPoint.x, refPoint.y, tarPoint.x, tarPoint.y, target, addUnit);
    }

    /**
     * 将距离值转换为NDS坐标系。
     *
     * @param dist
     *            距离值
     * @return 距离值
     */
    public static float len2NdsLen(float dist) {
        // The product is computed in double and narrowed to float, so very large values lose
        // precision.
        return (float)(dist * NDS_COORD_TIMES);
    }

    /**
     * 将距离值从NDS坐标系转换回普通坐标系。
     *
     * @param ndsDist
     *            NDS坐标系下的距离值
     * @return 普通坐标系下的距离值
     */
    public static float ndsLen2Len(float ndsDist) {
        return (float)(ndsDist * NDS_COORD_TIMES_INVERT);
    }

    /**
     * 反解并解密授权数据文件
     *
     * @param filePath
     *            授权文件路径，可以在内置包中
     * @return 解密成功则返回解密后的数据，否则返回null。
     * @hide
     */
    public static byte[] authDecryptFromFile(String filePath) {
        // USE_AUTH_DECRYPT is a compile-time constant set to false in JNaviCoreConfig. As
        // configured, every call throws RuntimeException instead of reaching native code.
        if (JNaviCoreConfig.USE_AUTH_DECRYPT) {
            return nativeAuthDecryptFromFile(filePath);
        }

        throw new RuntimeException("Function is not supported!");
    }

    /**
     * 反解并解密授权字符串Base64编码
     *
     * @param data
     *            授权字符串Base64编码
     * @return 解密成功则返回解密后的数据，否则返回null。
     * @hide
     */
    public static byte[] authBase64decode(String data) {
        // Gated by the same flag as authDecryptFromFile, and throws the same RuntimeException when
        // the flag is off.
        if (JNaviCoreConfig.USE_AUTH_DECRYPT) {
            return nativeAuthBase64Decode(data);
        }

        throw new RuntimeException("Function is not supported!");
    }

    private static native byte[] nativeAuthDecryptFromFile(String filePath);

    private static native byte[] nativeAuthBase64Decode(String data);

    private static native String nativeAngle2DirectionString(int angle);

    private static native String nativeFormatRelativePosition(int refx, int refy, int tarx, int tary,
            int target, boolean addUnit);
}
