// Stand-in for AndroidX's ViewModelStoreOwner with default factory under its shrunk name (outside code).
package androidx.fragment.app;

public interface M_2 {
    androidx.lifecycle.h0_2 getViewModelStore();

    androidx.lifecycle.e0_2 getDefaultViewModelProviderFactory();

    viewmodelextras.CreationData getDefaultViewModelCreationExtras();
}
