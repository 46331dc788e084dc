// Stand-in for the interface the data-binding compiler generates in each app (no compiler runs here);
// the app binds no layouts, so it declares no adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
