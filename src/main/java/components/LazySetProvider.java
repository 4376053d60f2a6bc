package components;

import inject.ValueProvider;
import java.util.HashSet;
import java.util.Set;

// Collects the values of providers into a set; providers that come before the set exists wait in pending.
public class LazySetProvider {
    public Set<Object> values;
    public final Set<ValueProvider> pending = new HashSet<>();
}
