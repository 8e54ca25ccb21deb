// Stand-in for androidx.databinding.DataBinderMapper of the data-binding runtime: turns a layout id
// and its tagged root view into the layout's binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    /** The app declares no observable fields, so there are no BR names to give. */
    public String convertBrIdToString(int id) {
        // This stub always returns null, whereas the library declares this method abstract.
        return null;
    }

    /** Mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
