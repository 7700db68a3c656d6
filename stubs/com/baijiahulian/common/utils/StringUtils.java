// Stand-in for the vendor's string helper.
package com.baijiahulian.common.utils;

public class StringUtils {
    public static String toString(int value) {
        return String.valueOf(value);
    }
}
