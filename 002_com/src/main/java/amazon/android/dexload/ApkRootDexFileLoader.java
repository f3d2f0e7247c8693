/*
 * Scans the APK's entries and copies each top-level .dex file whose name doesn't start with
 * "classes" into a supplemental-dex directory under the code cache. It returns the copies in the
 * order of the entries. A missing APK path, or one that isn't a file, yields an empty list rather
 * than an error. The output directory is created only when the first matching entry is found. A
 * copy overwrites any file of the same name left there earlier.
 */
package amazon.android.dexload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the supplemental dex files in the root of the app's APK: every dex file there except the
 * classes*.dex files that the platform loads itself. They are copied out of the APK to be loaded.
 */
public class ApkRootDexFileLoader implements SupplementalDexLoader.DexFileLoader {

    private final Context mContext;

    public ApkRootDexFileLoader(Context context) {
        mContext = context;
    }

    @Override
    public List<File> getDexFiles() throws IOException {
        final List<File> dexFiles = new ArrayList<>();
        final String apkPath = mContext.getApplicationInfo().sourceDir;
        if (apkPath == null || !new File(apkPath).isFile()) {
            return dexFiles;
        }
        final File outputDir = new File(mContext.getCodeCacheDir(), "supplemental-dex");
        try (ZipFile apk = new ZipFile(apkPath)) {
            final Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final String name = entry.getName();
                // A slash means the entry sits in a folder rather than the APK's root. For
                // example, "extra.dex" is copied, while "classes2.dex" and "lib/x.dex" are
                // skipped.
                if (name.indexOf('/') >= 0 || !name.endsWith(".dex") || name.startsWith("classes")) {
                    continue;
                }
                if (!outputDir.isDirectory() && !outputDir.mkdirs()) {
                    throw new IOException("Can't create " + outputDir);
                }
                final File dexFile = new File(outputDir, name);
                try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(dexFile)) {
                    final byte[] buffer = new byte[8192];
                    int read;
                    // InputStream.read returns -1 at the end of the entry, which ends the loop.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                // The file is listed only after both streams have closed, so each returned file
                // holds the whole entry.
                dexFiles.add(dexFile);
            }
        }
        return dexFiles;
    }
}
