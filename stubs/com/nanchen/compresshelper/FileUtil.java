// Stand-in for the image compression helper library (not served): copies a content Uri into a temp file.
package com.nanchen.compresshelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a Uri's bytes into cache/temp, named by the display name, else the last path segment,
 * else "temp". Only the final name component is kept, a same-named file is overwritten, and
 * failures throw IOException.
 */
public class FileUtil {

    /** Copies the Uri's content into a file in the cache dir named after the Uri's display name. */
    public static File getTempFile(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no uri");
        }
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        name = c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "temp";
        }
        File dir = new File(context.getCacheDir(), "temp");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, new File(name).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
        return out;
    }
}
