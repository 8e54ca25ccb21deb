/*
 * Binds dialog_file_details without mapping any views or variables. The constructor only registers
 * the binding on the root, invalidateAll and executeBindings do nothing, and hasPendingBindings
 * always reports false.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_file_details; SongDetailDialog finds its text views by id.
 */
public class DialogFileDetailsBinding extends ViewDataBinding {

    public DialogFileDetailsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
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
