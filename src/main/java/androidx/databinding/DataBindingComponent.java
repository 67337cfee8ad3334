// What the data binding compiler generates for an app that declares no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
