// Stand-in for AndroidX data binding's DataBinderMapper (README: Stand-ins): databinding-runtime is not served here;
// no layout of the program uses data binding.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

/** Maps layouts to their generated bindings, with the mappers of the libraries it depends on. */
public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
