// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler
// generates for the app module: the merged mapper holding the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.music.core.DataBinderMapperImpl());
    }
}
