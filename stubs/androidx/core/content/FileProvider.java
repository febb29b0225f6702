/*
 * Stand-in for androidx.core.content.FileProvider: the content URI of a file under the authority.
 */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String root = context.getCacheDir().getAbsolutePath();
        String path = file.getAbsolutePath();
        // Only the cache directory is a root here, under the fixed name cache; the real class
        // reads its roots from the provider's paths XML.
        if (!path.startsWith(root + "/")) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath("cache").appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
    }
}
