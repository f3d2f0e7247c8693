// Stand-in for JDBM 2's RecordManager (README: Stand-ins): no registry here serves JDBM 2 (jdbm:jdbm 1.0 lacks
// its maps); this keeps the maps in memory and writes them to the database file on commit.
package jdbm;

import java.io.IOException;

/** A database of named maps. */
public interface RecordManager {
    /** The map of the given name, made empty the first time. */
    <K, V> PrimaryHashMap<K, V> hashMap(String name);

    /** Writes every map to the database file. */
    void commit() throws IOException;
}
