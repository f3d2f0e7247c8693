// Stand-in for AndroidX data binding's library.baseAdapters.DataBinderMapperImpl (README: Stand-ins): databinding-runtime is not served here;
// no layout of the program uses data binding.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

/** The mapper of the data binding library's own adapters, which bind no layout. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
