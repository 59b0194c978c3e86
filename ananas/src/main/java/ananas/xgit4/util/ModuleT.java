/*
 * Lazily finds and builds, by reflection, the implementation class for the runtime class of a
 * ModuleT subclass, then caches it; the lock on getModuleT keeps two threads from building two
 * instances.
 */
package ananas.xgit4.util;

/**
 * Hands out one shared instance of a package's module implementation: for "a.b.ThisModule" the
 * class "impl.a.b.ThisModule", or else "impl.a.b.core.ThisModule".
 */
public class ModuleT<T> {

    private T _module;

    @SuppressWarnings("unchecked")
    public synchronized T getModuleT() {
        T module = this._module;
        if (module == null) {
            Class<?> cls = this.getClass();
            // Uses the runtime class, so a subclass a.b.X is looked up as impl.a.b.X first.
            String pkg = "impl." + cls.getPackage().getName();
            String name = cls.getSimpleName();
            try {
                Class<?> impl;
                try {
                    impl = Class.forName(pkg + "." + name);
                } catch (ClassNotFoundException e) {
                    impl = Class.forName(pkg + ".core." + name);
                }
                // A missing class, a missing no-argument constructor or a throwing constructor all
                // surface as a RuntimeException; the unchecked cast is not checked here.
                module = (T) impl.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            this._module = module;
        }
        return module;
    }

}
