// Stand-in for AndroidX's ViewModelProvider.Factory under its shrunk name (outside code): b creates with extras, a without.
package androidx.lifecycle;

public interface e0_2 {
    b0_2 b(Class<?> modelClass, viewmodelextras.CreationData extras);

    b0_2 a(Class<?> modelClass);
}
