package fenveto.onefinger.androidfree.base;

/**
 * String
 */
public class STRING_ {

    public static boolean exists(String str) {
        if (str == null || str.equals(""))
            return true;

        return false;
    }

    /**
     * 使用指定的分割符将列表拼凑成一个字符串
     *
     * @param list      列表
     * @param separator 分割符
     */
    public static String toString(Object[] list, String separator) {
        String result = null;

        if (list == null)
            return result;

        result = "";

        for (Object item : list) {
            // The separator is added only once result is non-empty, so leading items with empty
            // text get none. Example: {a, b} with "," gives "a,b". An empty array gives "" and a
            // null array gives null.
            if (!result.equalsIgnoreCase(""))
                result = result + separator;

            result = result + item.toString();
        }

        return result;
    }

    /**
     * 解析字符串，返回字符串数组
     *
     * @param str       传入字符串
     * @param separator 分割符
     */
    public static Object[] parse(String str, String separator) {
        if (str == null)
            return null;

        // separator is a regular expression, so "." or "|" need escaping. Trailing empty strings
        // are dropped.
        return str.split(separator);
    }
}
