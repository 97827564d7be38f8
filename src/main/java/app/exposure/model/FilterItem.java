/*
 * Holds a named filter entry with a stop value and orders entries by that value. compareTo and the
 * comparator reached through COMPANION both apply Double.compare to stops, so sorting by either
 * gives the same order.
 */
package app.exposure.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class FilterItem implements Comparable<FilterItem> {

    public static final Companion COMPANION = new Companion(null);
    private static final Comparator<FilterItem> VALUE_ORDER = ValueComparator.INSTANCE;

    private final String name;
    private final double stops;

    public FilterItem(String name, double stops) {
        // A null name is rejected with an exception before any field is set.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.stops = stops;
    }

    // Accessor through which the companion reads the comparator
    public static final Comparator valueOrder() {
        return VALUE_ORDER;
    }

    public final String getName() {
        return this.name;
    }

    public final double getStops() {
        return this.stops;
    }

    @Override
    public int compareTo(FilterItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Lower stops sort first. NaN sorts after every number, and -0.0 sorts before 0.0.
        return Double.compare(this.stops, other.stops);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Comparator<FilterItem> getVALUE_ORDER() {
            return FilterItem.valueOrder();
        }
    }
}
