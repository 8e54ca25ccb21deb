/*
 * Binds dialog_timer without mapping views or variables. The constructor only registers the
 * binding on the root, the rebind methods do nothing and no pending work is ever reported.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_timer; SleepTimerDialog finds its views by id.
 */
public class DialogTimerBinding extends ViewDataBinding {

    public DialogTimerBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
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
