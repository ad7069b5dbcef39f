/*
 * Reads and overwrites small UTF-8 text files. readText returns only the first lines lines joined
 * with newlines, and writeText creates the directory before writing. Exceptions become null or
 * false.
 */
package com.welrara.facelikeapp.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 小文本文件读写
 */
public class TextFileManager {

    /**
     * 读取文件的前 lines 行（用换行连接）；文件不存在或读取失败返回 null
     */
    public static String readText(String dir, String fileName, int lines) {
        File file = new File(dir, fileName);
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            int count = 0;
            // The count is checked first so no line beyond the limit is read. A lines value of 0
            // or less returns "", and the result has no trailing newline.
            while (count < lines && (line = reader.readLine()) != null) {
                if (count > 0) {
                    sb.append('\n');
                }
                sb.append(line);
                count++;
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtils.closeIOQuietly(reader);
        }
    }

    /**
     * 写入文件（覆盖），目录不存在时创建
     */
    public static boolean writeText(String dir, String fileName, String text) {
        Writer writer = null;
        try {
            File folder = new File(dir);
            folder.mkdirs();
            writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName)), "UTF-8");
            // A null text throws here and the method returns false.
            writer.write(text);
            // Closing inside the try flushes the encoded text there, so an error at close still
            // returns false.
            writer.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            CloseUtils.closeIOQuietly(writer);
        }
    }
}
