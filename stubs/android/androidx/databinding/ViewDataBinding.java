// Stand-in for androidx.databinding.ViewDataBinding of the data-binding runtime. It finds a
// layout's views (root tagged "layout/<name>_0", views tagged "binding_<n>", views listed by id,
// included layouts), keeps the binding on its root view, and runs a binding's pending expressions
// on the main thread after a change, through the binding that contains it if there is one. The
// app's bindings use no observable fields, so there are no field listeners.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.gosu.karaoke.download.free.offline.music.R;

public abstract class ViewDataBinding {
    private static final String BINDING_TAG_PREFIX = "binding_";
    /**
     * This stub always posts rebinds through this Handler, whereas the library uses a
     * Choreographer frame callback on newer Android versions.
     */
    private static final Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private ViewDataBinding mContainingBinding;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            mPendingRebind = false;
            executePendingBindings();
        }
    };

    /**
     * This stub ignores both arguments, whereas the library keeps the component and sizes its
     * field-listener array from localFieldCount.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    /** The app's layouts declare no variables set by BR id. */
    public boolean setVariable(int variableId, Object value) {
        // This stub always returns false, whereas the library declares setVariable abstract.
        return false;
    }

    /** The app's bindings observe no fields. */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Stops a rebind that is still waiting to run. */
    public void unbind() {
        mPendingRebind = false;
        UI_THREAD_HANDLER.removeCallbacks(mRebindRunnable);
    }

    protected void setRootTag(View view) {
        view.setTag(R.id.dataBinding, this);
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (mPendingRebind) {
            return;
        }
        mPendingRebind = true;
        UI_THREAD_HANDLER.post(mRebindRunnable);
    }

    /** Runs the pending expressions now, from the outermost binding. */
    public void executePendingBindings() {
        if (mContainingBinding != null) {
            mContainingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        // This stub notifies no OnRebindCallback listeners, whereas the library notifies them
        // around this call and they can halt the rebind.
        executeBindings();
        mIsExecutingPendingBindings = false;
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : (ViewDataBinding) view.getTag(R.id.dataBinding);
    }

    /**
     * Returns the layout's views and included bindings by slot: the tagged root and "binding_<n>"
     * views at their numbers, views with an id at the slot viewsWithIds gives, and an included
     * layout, whose root is tagged "layout/<name>_0" directly under a tagged view, at the slot
     * includes gives for it.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        Object objTag = view.getTag();
        final String tag = objTag instanceof String ? (String) objTag : null;
        int indexInIncludes = -1;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        } else if (view.getId() != View.NO_ID && viewsWithIds != null) {
            int idIndex = viewsWithIds.get(view.getId(), -1);
            if (idIndex >= 0 && bindings[idIndex] == null) {
                bindings[idIndex] = view;
            }
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
            indexInIncludes = includes == null ? -1 : index;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        final ViewGroup viewGroup = (ViewGroup) view;
        int minInclude = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            int includeIndex = -1;
            if (indexInIncludes >= 0 && child.getTag() instanceof String) {
                String childTag = (String) child.getTag();
                if (childTag.startsWith("layout") && childTag.endsWith("_0") && childTag.indexOf('/') > 0) {
                    includeIndex = findIncludeIndex(childTag, minInclude, includes, indexInIncludes);
                }
            }
            if (includeIndex >= 0) {
                minInclude = includeIndex + 1;
                // This stub binds only this one child, whereas the library also gathers following
                // siblings that carry the same tag, as a merge-rooted layout has, and binds them
                // as a view array.
                bindings[includes.indexes[indexInIncludes][includeIndex]] = DataBindingUtil.bind(
                        bindingComponent, child, includes.layoutIds[indexInIncludes][includeIndex]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int findIncludeIndex(String tag, int minInclude, IncludedLayouts included,
            int includedLayoutIndex) {
        final String layoutName = tag.substring(tag.indexOf('/') + 1, tag.length() - 2);
        final String[] layouts = included.layouts[includedLayoutIndex];
        if (layouts != null) {
            for (int i = minInclude; i < layouts.length; i++) {
                if (TextUtils.equals(layoutName, layouts[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The layouts included under each bound view, by the slot of that view. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
