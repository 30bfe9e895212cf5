/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if MD5 is unavailable.
 */
package com.lanmevel.uamodule.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class getMD5_32small {

    public static String  Md5(String text) {
        String result = "";
        try {
            // 获取一个MD5摘要对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // between charsets; a null text throws NullPointerException.
            md.update(text.getBytes());

            byte[] digest = md.digest();// 获得摘要内容
            StringBuffer buffer = new StringBuffer("");// 创建一个字符串缓冲区

            for (int i = 0; i < digest.length; i++) {
                int temp = 0;

                // Adding 256 maps a signed byte to 0-255, e.g. -1 becomes 255 and prints as "ff".
                if (digest[i] < 0) {
                    temp = digest[i] + 256;
                } else {
                    temp = digest[i];
                }

                // Values below 16 get a leading zero so each byte is two hex digits, e.g. 10
                // becomes "0a".
                if (temp < 16) {
                    buffer.append("0");
                }

                buffer.append(Integer.toHexString(temp));
            }

            result = buffer.toString();

            System.out.println("result: " + result);

        } catch (NoSuchAlgorithmException e) {
        }
        return  result;
    }
}
