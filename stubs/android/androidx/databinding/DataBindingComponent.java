// Stand-in for androidx.databinding:databinding-runtime (not served by a registry as a plain jar):
// the component generated bindings receive; this app declares no binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
