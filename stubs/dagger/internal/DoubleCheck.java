// Stand-in for dagger.internal.DoubleCheck (Dagger 2.3+), which the chosen Dagger 2.2 runtime lacks:
// provider(...) hands on to the real dagger.internal.ScopedProvider, which caches the value once
// per component, thread-safely.
package dagger.internal;

import javax.inject.Provider;

public final class DoubleCheck {

    private DoubleCheck() {
    }

    public static <T> Provider<T> provider(final Provider<T> delegate) {
        if (delegate instanceof Factory) {
            return ScopedProvider.create((Factory<T>) delegate);
        }
        return ScopedProvider.create(new Factory<T>() {
            @Override
            public T get() {
                return delegate.get();
            }
        });
    }
}
