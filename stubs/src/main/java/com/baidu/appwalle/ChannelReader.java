// Stand-in for the Baidu SDK's APK channel reader (com.baidu.appwalle.ChannelReader): the channel
// is the installed APK's zip comment; null when the APK is missing or carries none.
package com.baidu.appwalle;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.zip.ZipFile;

public class ChannelReader {
    public static String get(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) return null;
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
