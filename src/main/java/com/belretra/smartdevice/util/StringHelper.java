/*
 * Static helpers for lenient number and boolean parsing, hex conversion, blank, email and mobile
 * number checks, and relative time labels. Date work goes through per-thread SimpleDateFormat
 * holders, so the static methods can be called from any thread.
 */
package com.belretra.smartdevice.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
	/**
	 * Returns 0 for null or for any text Integer.parseInt rejects; for example, the value 3.5
	 * becomes "3.5" and yields 0.
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		return StringHelper.parseInt(obj.toString(),0);
	}

    /**
     * Any exception, including the one thrown for null, returns defValue.
     */
    public static int parseInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * 将字节数组转换成HEX字符串
     * @return    HEX字符串
     */
    public static String bytesToHex(byte[] bytes){
        StringBuilder stringBuilder = new StringBuilder("");
        String ret=null;
        if (bytes == null || bytes.length <= 0) {
            return ret;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking maps negative bytes into 0 to 255, and single digits get a leading zero, so
            // {0x0A, (byte)0xFF} gives "0aff"; null or empty input returns null.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        ret=stringBuilder.toString();
        return ret;
    }

    /**
     * 将HEX字符串转换成字节数组
     * @return   字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        if(hexString==null||hexString.equals("")){
            return null;
        }
        String str= hexString;
        // Uppercasing lets lowercase digits match hexValue's table; len rounds down, so an odd
        // trailing character is ignored, and "0aff" gives {10, -1}.
        str=str.toUpperCase();
        int len=str.length()/2;
        char[] hexChars = str.toCharArray();
        byte [] bytes=new byte[len];
        int i=0;
        while(i<len){
            bytes[i] = (byte)((hexValue(hexChars[i*2]) << 4)
                    | hexValue(hexChars[i*2 + 1]));
            i++;
        }
        return bytes;
    }

    /**
     * 将HEX字符解析为byte，字符必须是数字或者是ABCDEF这样的字符
     */
    private static byte hexValue(char s) {
        String chars="0123456789ABCDEF";
        // Returns the character's position in the table, or -1 for any other character.
        return (byte) chars.indexOf(s);
    }

	private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new DateTimeFormatHolder();
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new DateFormatHolder();

    /**
     * The text must begin with the yyyy-MM-dd HH:mm:ss pattern; a ParseException returns null.
     */
    public static Date parseDateTime(String dateTimeString){
        try {
            return DATE_TIME_FORMAT.get().parse(dateTimeString);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isBlank(String str) {
        // Only space, tab, carriage return and line feed count as blank characters.
        if (str == null || "".equals(str))
            return true;
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) != ' ') && (str.charAt(i) != '\t')
                    && (str.charAt(i) != '\r') && (str.charAt(i) != '\n'))
                return false;
        }

        return true;
    }

    public static boolean isEmail(String email){
        if(email==null || "".equals(email))return false;
        Pattern p =  Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Only "true" in any letter case gives true; null and anything else give false.
     */
    public static boolean parseBoolean(String b) {
        boolean result = false;
        try {
            result = Boolean.parseBoolean(b);
        } catch (Exception e) {
        }
        return result;
    }

    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3|4|5|7|8|][0-9]{9}$");


    /**
     * Blank text is rejected first; otherwise the whole string must be 11 characters starting with
     * 1, such as 13812345678.
     */
    public static boolean isPhone(String str) {
        if (isBlank(str)) {
            return false;
        } else {
            return PHONE_PATTERN.matcher(str).matches();
        }
    }

    public static String formatRelativeTime(String timeStr){
        Date dt = parseDateTime(timeStr);
        if (dt == null)
            return "Unknown";
        Calendar c = Calendar.getInstance();
        String nowDay = DATE_FORMAT.get().format(c.getTime());
        String dtDay = DATE_FORMAT.get().format(dt);
        String diff = "";
        // On the same calendar day in the default time zone, a gap under an hour shows whole
        // minutes with a minimum of 1, so 30 seconds ago gives 1 minute, while 90 minutes ago
        // gives 1 hour.
        if (nowDay.equals(dtDay)) {//同一天
            int hour = (int) ((c.getTimeInMillis() - dt.getTime()) / (3600 * 1000));
            if (hour == 0) {
                diff = Math.max((c.getTimeInMillis() - dt.getTime()) / (60 * 1000), 1) + "分钟前";
            } else {
                diff = hour + "小时前";
            }
        } else {
            // On different calendar days both times become whole days since the epoch in UTC; if
            // the counts match, the minute or hour label is used, otherwise the yyyy-MM-dd date.
            long d1 = dt.getTime() / (24 * 3600 * 1000);
            long d2 = c.getTimeInMillis() / (24 * 3600 * 1000);
            int day = (int) (d2 - d1);
            if(day==0){
                int hour = (int) ((c.getTimeInMillis() - dt.getTime()) / (3600 * 1000));
                if (hour == 0) {
                    diff = Math.max((c.getTimeInMillis() - dt.getTime()) / (60 * 1000), 1) + "分钟前";
                } else {
                    diff = hour + "小时前";
                }
            }else{
                diff = DATE_FORMAT.get().format(dt);
            }
        }
        return diff;
    }
}
