package amazon.android.dexload;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import dalvik.system.DexClassLoader;

/**
 * Loads the app's supplemental dex files, which the platform doesn't load by itself, into a class
 * loader whose parent is the app's own. Until they are loaded, or when there are none, the app's
 * class loader stands for it.
 */
public final class SupplementalDexLoader {

    private static final String TAG = SupplementalDexLoader.class.getSimpleName();
    private static final SupplementalDexLoader INSTANCE = new SupplementalDexLoader();

    /**
     * Whether the dex files are loaded on a thread of their own.
     */
    public enum MultiThreaded {
        YES,
        NO
    }

    /**
     * Finds the supplemental dex files of the app.
     */
    public interface DexFileLoader {

        /**
         * @return The dex files, ready to be loaded.
         */
        List<File> getDexFiles() throws IOException;
    }

    private final CountDownLatch mLoaded = new CountDownLatch(1);
    private DexFileLoader mDexFileLoader;
    private volatile ClassLoader mClassLoader;

    private SupplementalDexLoader() {
    }

    public static SupplementalDexLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void setDexFileLoader(DexFileLoader dexFileLoader) {
        mDexFileLoader = dexFileLoader;
    }

    /**
     * Loads the supplemental dex files for the context's class loader, on a thread of its own or
     * on this one.
     */
    public void updateClassLoader(final Context context, MultiThreaded multiThreaded) {
        final Runnable load = new Runnable() {
            @Override
            public void run() {
                load(context);
            }
        };
        if (multiThreaded == MultiThreaded.YES) {
            new Thread(load, "SupplementalDexLoader").start();
        } else {
            load.run();
        }
    }

    /**
     * Blocks until the supplemental dex files are loaded.
     */
    public void waitForLoad() {
        boolean interrupted = false;
        while (true) {
            try {
                mLoaded.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return The class loader of the supplemental dex files, or the app's until they are loaded.
     */
    public ClassLoader getClassLoader() {
        final ClassLoader classLoader = mClassLoader;
        return classLoader != null ? classLoader : SupplementalDexLoader.class.getClassLoader();
    }

    private void load(Context context) {
        try {
            final DexFileLoader dexFileLoader;
            synchronized (this) {
                dexFileLoader = mDexFileLoader;
            }
            final ClassLoader parent = context.getClassLoader();
            final List<File> dexFiles = dexFileLoader == null ? null : dexFileLoader.getDexFiles();
            if (dexFiles == null || dexFiles.isEmpty()) {
                mClassLoader = parent;
                return;
            }
            final StringBuilder dexPath = new StringBuilder();
            for (File dexFile : dexFiles) {
                if (dexPath.length() > 0) {
                    dexPath.append(File.pathSeparatorChar);
                }
                dexPath.append(dexFile.getAbsolutePath());
            }
            mClassLoader = new DexClassLoader(dexPath.toString(), context.getCodeCacheDir().getAbsolutePath(), null, parent);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Failed to load the supplemental dex files", e);
            mClassLoader = context.getClassLoader();
        } finally {
            mLoaded.countDown();
        }
    }
}
