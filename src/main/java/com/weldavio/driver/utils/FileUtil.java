/*
 * Reads whole files into memory, either as text through a character reader or as a byte array, and
 * builds File objects for storage paths. Both readers check that the file exists and throw
 * FileNotFoundException before opening any stream. The two path helpers touch no disk: they only
 * build File objects, one under the app's internal files directory and one from a given path.
 */
package com.weldavio.driver.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件操作工具类
 */
public class FileUtil {
    /**
     * 读取文件为字符串
     */
    public static String readFileAsString(String fileName) throws IOException {
        // Decoded with the platform default charset, 10 K characters at a time.
        File file = new File(fileName);
        // 判断文件是否存在
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }
        // 判断文件是否太大
        if (file.length() > 1024 * 1024 * 1024) {
            // The limit is 1024³ = 1,073,741,824 bytes, which is below Integer.MAX_VALUE, so the
            // int cast of the length below cannot overflow.
            throw new IOException("File is too large");
        }
        // The byte length is only a starting capacity for the builder. The final size is however
        // many characters decoding produces.
        StringBuilder sb = new StringBuilder((int) (file.length()));
        // 创建输入流
        InputStreamReader fis = new InputStreamReader(new FileInputStream(fileName));
        char[] buf = new char[1024 * 10];
        int len = 0;
        // 循环读取内容
        while ((len = fis.read(buf)) > 0) {
            sb.append(new String(buf, 0, len));
        }
        fis.close();
        return sb.toString();
    }

    public static byte[] readFileByBytes(String fileName) throws IOException {
        File file = new File(fileName);
        // 判断文件是否存在
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }

        int fileLen = (int) (file.length());
        ByteArrayOutputStream baos = new ByteArrayOutputStream(fileLen);
        BufferedInputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[1024];
            int len = 0;
            // 循环读取内容
            while (-1 != (len = fis.read(buf, 0, buf.length))) {
                baos.write(buf, 0, len);
            }
            return baos.toByteArray();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            baos.close();
        }

    }

    /**
     * 通过时间戳获取存储时使用的文件路径
     */
    public static File getSaveFile(Context context, long timeStamp) {
        // Timestamp 42 gives "42pic.jpg" inside the app-private files directory. Two calls with
        // the same timestamp give the same File.
        return new File(context.getFilesDir(), timeStamp + "pic.jpg");
    }

    /**
     * 由路径得到文件，路径为空时返回 null
     */
    public static File getFileByPath(String filePath) {
        // Returns null for both null and "" paths; callers must check before use.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }
}
