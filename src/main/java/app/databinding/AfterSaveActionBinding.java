/*
 * Base for a dialog binding that holds four buttons: cancel, and set-as-default for the ringtone,
 * the alarm and the notification. Subclasses find the views and pass them in the order of this
 * constructor's parameters; this class keeps them as final fields and binds no variables.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class AfterSaveActionBinding extends ViewDataBinding {
  @NonNull
  public final Button myButtonCancel;

  @NonNull
  public final Button myButtonSetAsDefaultAlarm;

  @NonNull
  public final Button myButtonSetAsDefaultNotification;

  @NonNull
  public final Button myButtonSetAsDefaultRingtone;

  /**
   * The buttons are stored exactly as given, with no null checks.
   */
  protected AfterSaveActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button myButtonCancel, Button myButtonSetAsDefaultAlarm,
      Button myButtonSetAsDefaultNotification, Button myButtonSetAsDefaultRingtone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myButtonCancel = myButtonCancel;
    this.myButtonSetAsDefaultAlarm = myButtonSetAsDefaultAlarm;
    this.myButtonSetAsDefaultNotification = myButtonSetAsDefaultNotification;
    this.myButtonSetAsDefaultRingtone = myButtonSetAsDefaultRingtone;
  }
}
