/*
 * Binds fragment_game with no mapped views or variables. The constructor only registers the
 * binding on the root, invalidateAll and executeBindings are empty, and hasPendingBindings always
 * returns false.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_game; GameListFragment finds its views by id.
 */
public class FragmentGameBinding extends ViewDataBinding {

    public FragmentGameBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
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
