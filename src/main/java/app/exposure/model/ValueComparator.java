/*
 * Shared stateless comparator that sorts FilterItem entries by ascending stops, the same order as
 * FilterItem.compareTo.
 */
package app.exposure.model;

import java.util.Comparator;

final class ValueComparator<T> implements Comparator<FilterItem> {

    public static final ValueComparator INSTANCE = new ValueComparator<>();

    ValueComparator() {
    }

    @Override
    public final int compare(FilterItem first, FilterItem second) {
        return Double.compare(first.getStops(), second.getStops());
    }
}
