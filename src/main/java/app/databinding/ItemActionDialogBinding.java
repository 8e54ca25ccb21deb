/*
 * Keeps no view fields or variables. The setRootTag call in the constructor is its only work, and
 * invalidateAll and executeBindings are empty, so hasPendingBindings answers false at every point.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_action_dialog, a layout nothing shows; it binds no views.
 */
public class ItemActionDialogBinding extends ViewDataBinding {

    public ItemActionDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
