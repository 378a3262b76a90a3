// Stand-in for the obfuscated name dagger.internal.b_2 used by generated components: b_2.a(factory)
// is the scoped provider, handed on to the real dagger.internal.ScopedProvider (Dagger 2.2 runtime).
package dagger.internal;

import javax.inject.Provider;

public final class b_2 {

    private b_2() {
    }

    public static <T> Provider<T> a(Factory<T> factory) {
        return ScopedProvider.create(factory);
    }
}
