package com.norlavex.support.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks and conversions of user input and server data.
 */
public class FormatUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Mobile numbers of every area the SDK is published in: 7 to 15 digits, an optional leading '+'.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^\\+?[0-9]{7,15}$");
    /**
     * Order ids made by the passport server: 6 to 64 letters, digits, '-' or '_'.
     */
    private static final Pattern EGLS_ORDER_ID = Pattern.compile("^[A-Za-z0-9_-]{6,64}$");

    /**
     * <p>null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str).matches();
    }

    public static boolean isPhoneNumber(String str) {
        return !isEmpty(str) && PHONE_NUMBER.matcher(str).matches();
    }

    /**
     * <p>隐藏邮箱: the name keeps its first 3 characters (1 when it has 3 or fewer), the rest
     * becomes '*', the domain stays. "abcdef@mail.com" gives "abc***@mail.com".
     */
    public static String hideEmail(String email) {
        if (!isEmail(email)) {
            return email;
        }
        int at = email.indexOf('@');
        int keep = at <= 3 ? 1 : 3;
        return email.substring(0, keep) + stars(at - keep) + email.substring(at);
    }

    /**
     * <p>隐藏手机号: the first 3 and last 4 digits stay, the middle becomes '*'.
     * "13812345678" gives "138****5678". Shorter numbers keep only their first and last character.
     */
    public static String hidePhoneNumber(String number) {
        if (isEmpty(number) || number.length() < 3) {
            return number;
        }
        int len = number.length();
        if (len > 7) {
            return number.substring(0, 3) + stars(len - 7) + number.substring(len - 4);
        }
        return number.charAt(0) + stars(len - 2) + number.charAt(len - 1);
    }

    /**
     * <p>JSON 对象转 Map (nested objects become maps, arrays lists); text that is not a JSON object
     * gives an empty map
     */
    public static Map<String, Object> jsonToMap(String json) {
        if (isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.error("FormatUtil -> jsonToMap():" + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * <p>按空白分割 (leading and trailing blanks dropped): "ab cd" gives ["ab", "cd"]
     */
    public static String[] spliteWithSpace(String str) {
        if (str == null) {
            return new String[0];
        }
        return str.trim().split("\\s+");
    }

    public static boolean isEGLSOrderId(String orderId) {
        return !isEmpty(orderId) && EGLS_ORDER_ID.matcher(orderId).matches();
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
