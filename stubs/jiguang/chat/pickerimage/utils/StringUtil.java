// Stand-in for the chat screens (jiguang.chat), another program's: see README.
package jiguang.chat.pickerimage.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
