/*
 * Base binding for a save dialog with cancel and save buttons and an EditText for the name.
 * Subclasses find the views and pass them in, and this class only keeps them as final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class FileSaveBinding extends ViewDataBinding {
  @NonNull
  public final Button myButtonCancel;

  @NonNull
  public final Button myButtonSave;

  @NonNull
  public final EditText myDeitTextName;

  protected FileSaveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button myButtonCancel, Button myButtonSave, EditText myDeitTextName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myButtonCancel = myButtonCancel;
    this.myButtonSave = myButtonSave;
    this.myDeitTextName = myDeitTextName;
  }
}
