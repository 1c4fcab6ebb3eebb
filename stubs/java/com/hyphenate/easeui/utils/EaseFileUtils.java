// Stand-in for EaseIMKit's com.hyphenate.easeui.utils.EaseFileUtils: whether a file: or content: Uri points at a file
// that can be read.
package com.hyphenate.easeui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EaseFileUtils {

    public static boolean isFileExistByUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in != null;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }
        String path = uri.getPath();
        return path != null && new File(path).isFile();
    }
}
