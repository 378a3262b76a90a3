// Stand-in for the obfuscated name dagger.a_2 used by a generated component: it is Dagger's
// MembersInjector, so it extends the real interface (Dagger 2.2 runtime).
package dagger;

public interface a_2<T> extends MembersInjector<T> {
}
