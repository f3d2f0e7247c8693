// Stand-in for JDBM 2's RecordManagerFactory (README: Stand-ins): no registry here serves JDBM 2 (jdbm:jdbm 1.0 lacks
// its maps); this keeps the maps in memory and writes them to the database file on commit.
package jdbm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/** Opens a database file, with the maps that the last commit wrote to it. */
public class RecordManagerFactory {
    public static RecordManager createRecordManager(String name) throws IOException {
        return new FileRecordManager(new File(name + ".db"));
    }

    private static class FileRecordManager implements RecordManager {
        private final File mFile;
        private final HashMap<String, HashPrimaryMap<?, ?>> mMaps;

        FileRecordManager(File file) throws IOException {
            mFile = file;
            mMaps = file.exists() ? read(file) : new HashMap<>();
        }

        @SuppressWarnings("unchecked")
        private static HashMap<String, HashPrimaryMap<?, ?>> read(File file) throws IOException {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, HashPrimaryMap<?, ?>>) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized <K, V> PrimaryHashMap<K, V> hashMap(String name) {
            HashPrimaryMap<?, ?> map = mMaps.get(name);
            if (map == null) {
                map = new HashPrimaryMap<K, V>();
                mMaps.put(name, map);
            }
            return (PrimaryHashMap<K, V>) map;
        }

        @Override
        public synchronized void commit() throws IOException {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
                out.writeObject(mMaps);
            }
        }
    }

    private static class HashPrimaryMap<K, V> extends ConcurrentHashMap<K, V> implements PrimaryHashMap<K, V> {
    }
}
