// Stand-in for JDBM 2's PrimaryHashMap (README: Stand-ins): no registry here serves JDBM 2 (jdbm:jdbm 1.0 lacks
// its maps); this keeps the maps in memory and writes them to the database file on commit.
package jdbm;

import java.util.Map;

/** A map kept in a {@link RecordManager}. */
public interface PrimaryHashMap<K, V> extends Map<K, V> {
}
