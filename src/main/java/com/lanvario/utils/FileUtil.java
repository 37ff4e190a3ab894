/*
 * Small file helpers: one creates a directory on demand and one turns a Uri into a path.
 */
package com.lanvario.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 文件路径工具。
 */
public class FileUtil {

    /** 目录不存在时创建，返回该目录路径。 */
    public static String checkDirPath(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /** 文件 Uri（裁剪界面返回的即是）对应的文件路径。 */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        // Only the Uri's path part is taken, so the result names a file only for file-scheme Uris.
        return uri.getPath();
    }
}
