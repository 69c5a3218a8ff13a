/*
 * Builds and installs an updated APK. Entries from a patch zip in PlatformConf.extWritePath win
 * over same-named entries of the installed APK. The merged zip is written to that directory under
 * the package name and handed to the system installer. getAPKPath must run first, because it
 * stores the source path that patchAndInstallAPK reads; until then that path is empty.
 * installAPKIfNeeded installs an already merged file again when one exists.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.PlatformConf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PhoneHelper {

    private static String apkPath = "";

    public static String getAPKPath(Context context) {
        // Caches the path in the static field; patchAndInstallAPK reads this cache, not the
        // context.
        apkPath = context.getApplicationInfo().sourceDir;
        return apkPath;
    }

    public static String getPhoneInfo(Context context) {
        return "model:" + Build.MANUFACTURER + " " + Build.MODEL + ";os:Android " + Build.VERSION.RELEASE
                + ";sdk:" + Build.VERSION.SDK_INT + ";package:" + context.getPackageName();
    }

    /** 打过补丁的新 APK */
    private static File patchedAPK(Context context) {
        return new File(PlatformConf.extWritePath + context.getPackageName() + ".apk");
    }

    /**
     * 补丁 zip 的条目覆盖 APK 的同名条目,写成新 APK,然后请求安装
     */
    public static void patchAndInstallAPK(Context context) {
        File patch = new File(PlatformConf.extWritePath + MyPlatform.pfGetPatchFileName());
        File target = patchedAPK(context);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
            Set<String> written = new HashSet<String>();
            // The patch is read first, so its names enter the written set before the APK's, and
            // the APK's same-named entries are then skipped.
            for (String source : new String[]{patch.getPath(), apkPath}) {
                ZipFile zip = new ZipFile(source);
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // add returns false for a name already written, for example an entry present
                    // in both the patch and the APK.
                    if (written.add(entry.getName())) {
                        // A fresh ZipEntry carries only the name, so each entry is written with
                        // the stream's default method and compression, not the source's.
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        InputStream in = zip.getInputStream(entry);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                    }
                }
                zip.close();
            }
            out.close();
        } catch (Exception e) {
            // On any failure the partly written output is deleted and nothing is installed.
            Log.i("welnoria", "patch failed: " + e);
            target.delete();
            return;
        }
        install(context, target);
    }

    public static void installAPKIfNeeded(Context context) {
        File apk = patchedAPK(context);
        if (apk.exists()) {
            install(context, apk);
        }
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file URI, and this MIME type makes the intent open the package
        // installer for it.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
