/*
 * String cache on disk with one file per key. Each file is named after the key's hash code inside
 * a folder of the app cache directory. get hands out one instance per folder path from a shared
 * map. put writes a value as UTF-8, replacing any earlier file, and getAsString reads the whole
 * file back. I/O failures are printed and swallowed, so put then stores nothing and getAsString
 * returns null.
 */
package com.weldavio.driver.utils.fingerprint;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 目录下。
 * 指纹登录用它保存加密后的密码（pwdEncode）和加密 IV（iv）。
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * 取得缓存目录对应的实例
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), DIR_NAME);
        // Locking the map stops two threads from creating separate instances for the same path.
        synchronized (mInstanceMap) {
            ACache cache = mInstanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File newFile(String key) {
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存字符串，同 key 覆盖
     */
    public void put(String key, String value) {
        // The folder is created on the first write; if it cannot be made, the value is dropped
        // without any signal to the caller.
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a shorter value fully replaces a
            // longer one.
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes(UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取字符串，没有保存过时返回 null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads 1024-byte chunks until end of stream; a 2500-byte file takes three reads of
            // 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return new String(bos.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
