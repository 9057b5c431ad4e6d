/*
 * Small file helpers. One writes a byte array to a file after creating missing parent folders; the
 * other checks that a non-empty path names an existing file.
 */
package cc.solvabex.yqmuseum.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 写数据到文件，所在目录不存在时先创建
     *
     * @return 是否写入成功
     */
    public static boolean writeDataToFile(File file, byte[] data) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If the folder still can't be made, opening the
            // stream throws, and the method returns false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on both success and failure before the result is returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean fileExists(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
