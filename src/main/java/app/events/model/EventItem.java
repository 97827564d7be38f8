/*
 * Immutable record of one event with four string fields, ordered by name. compareTo and the shared
 * name comparator both rank items by String.compareTo on the name alone, so a list sorted either
 * way ends up in the same order. EventStore sorts its list with that comparator. The constructor
 * rejects null for every field through Kotlin's null checks, which throw before any field is
 * assigned.
 */
package app.events.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class EventItem implements Comparable<EventItem> {

    public static final Companion Companion = new Companion(null);
    /**
     * One shared comparator instance: getNameComparator and Companion.getComparator both return
     * this same object.
     */
    private static final Comparator<EventItem> NAME_COMPARATOR = EventNameComparator.INSTANCE;
    private final String name;
    private final String interval;
    private final String duration;
    private final String defaultFlag;

    public EventItem(String name, String interval, String duration, String defaultFlag) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(interval, "interval");
        Intrinsics.checkNotNullParameter(duration, "duration");
        Intrinsics.checkNotNullParameter(defaultFlag, "defaultFlag");
        this.name = name;
        this.interval = interval;
        this.duration = duration;
        this.defaultFlag = defaultFlag;
    }

    public static final Comparator getNameComparator() {
        return NAME_COMPARATOR;
    }

    @Override 
    public int compareTo(EventItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // The order is case-sensitive UTF-16 order, so "Zoo" sorts before "apple" because 'Z' (90)
        // is below 'a' (97). The other fields never affect the order, and two equal names compare
        // as 0.
        return this.name.compareTo(other.name);
    }

    public final String getDefaultFlag() {
        return this.defaultFlag;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final String getInterval() {
        return this.interval;
    }

    public final String getName() {
        return this.name;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Comparator<EventItem> getComparator() {
            return EventItem.getNameComparator();
        }
    }

    static final class EventNameComparator<T> implements Comparator<EventItem> {

        public static final EventNameComparator INSTANCE = new EventNameComparator<>();

        EventNameComparator() {
        }

        @Override 
        public final int compare(EventItem left, EventItem right) {
            return left.getName().compareTo(right.getName());
        }
    }
}
