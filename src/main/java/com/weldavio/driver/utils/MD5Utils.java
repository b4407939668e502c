/*
 * Hashes a string with MD5 and returns the digest as a 32-character lowercase hex string, or "" if
 * the algorithm is unavailable.
 */
package com.weldavio.driver.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils
{


    /***
     * 功	能：MD5加密
     * 参	数：String str
     * 返回值：String
     */
    public static String md5(String str) {

        // 生成一个MD5加密计算摘要
        MessageDigest md = null;
        try {
            // Algorithm names are matched case-insensitively, so "md5" finds MD5.
            md = MessageDigest.getInstance("md5");
            //参数是字节数组
            byte[] digest = md.digest(str.getBytes());

            //相应的字符串
            StringBuffer sb = new StringBuffer();

            for (byte b : digest) {
                // Masking turns the signed byte into 0..255: byte -1 becomes 255, giving "ff".
                int d = b & 0xff;
                String hexString = Integer.toHexString(d);
                // Pads single-digit values so every byte gives two characters: 10 gives "a",
                // written as "0a".
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";

    }


}
