/*
 * Keeps one process-wide list of EventItem in a static field, filled from events.json in the app's
 * files directory and written back through JsonFileStore after each add or remove. Reading goes
 * load, then loadEventsFromFile, readEvents and readEvent, which parse a JSON array of objects
 * with Android's JsonReader. addDefaultEvents replaces the entries flagged "1" with a fresh copy
 * read from the bundled events.json asset. Adding re-sorts the list by name before saving.
 */
package app.events.store;

import android.content.Context;
import android.util.JsonReader;

import com.welberio.phototools.utilities.JsonFileStore;

import app.events.model.EventItem;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public final class EventStore {

    public static final EventStore INSTANCE = new EventStore();
    /**
     * Shared by every caller: load replaces it, and the other methods change it in place.
     */
    private static ArrayList<EventItem> events = new ArrayList<>();

    private EventStore() {
    }

    private final EventItem readEvent(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String name = "";
        String interval = "";
        String duration = "";
        String defaultFlag = "";
        // Fields missing from the object stay "", and a repeated key keeps its last value.
        // nextString also returns numbers as text, but it throws on objects, arrays, booleans or
        // null.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName != null) {
                switch (nextName) {
                    case "duration":
                        duration = jsonReader.nextString();
                        Intrinsics.checkNotNullExpressionValue(duration, "reader.nextString()");
                        continue;
                    case "name":
                        name = jsonReader.nextString();
                        Intrinsics.checkNotNullExpressionValue(name, "reader.nextString()");
                        continue;
                    case "interval":
                        interval = jsonReader.nextString();
                        Intrinsics.checkNotNullExpressionValue(interval, "reader.nextString()");
                        continue;
                    case "default":
                        defaultFlag = jsonReader.nextString();
                        Intrinsics.checkNotNullExpressionValue(defaultFlag, "reader.nextString()");
                        continue;
                    default:
                        break;
                }
            }
            // Unknown keys are skipped
            jsonReader.skipValue();
        }
        // Must pair with beginObject so that the reader sits on the next array element when
        // readEvents loops again.
        jsonReader.endObject();
        return new EventItem(name, interval, duration, defaultFlag);
    }

    private final ArrayList<EventItem> readEvents(JsonReader jsonReader) throws IOException {
        ArrayList<EventItem> eventList = new ArrayList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            eventList.add(readEvent(jsonReader));
        }
        jsonReader.endArray();
        return eventList;
    }

    public final void addDefaultEvents(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Dropping the flagged entries first keeps repeated calls from stacking duplicate
        // defaults.
        removeDefaultEvents();
        ArrayList<EventItem> defaults = new ArrayList<>();
        try {
            defaults = loadDefaultEvents(context);
        } catch (IOException e) {
            // On a read failure, defaults stays empty, so the list is saved with the old defaults
            // removed and none added back.
            e.printStackTrace();
        }
        if (defaults.size() != 0) {
            events.addAll(defaults);
        }
        Collections.sort(events, EventItem.Companion.getComparator());
        JsonFileStore.INSTANCE.saveEvents(context, events);
    }

    public final void addEvent(Context context, EventItem event) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(event, "event");
        events.add(event);
        Collections.sort(events, EventItem.Companion.getComparator());
        JsonFileStore.INSTANCE.saveEvents(context, events);
    }

    /**
     * Sorts in place and returns the live list itself, so a caller's changes alter the stored
     * state but are not saved until the next save.
     */
    public final ArrayList<EventItem> getEvents() {
        Collections.sort(events, EventItem.Companion.getComparator());
        return events;
    }

    public final void load(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            events = loadEventsFromFile(context);
        } catch (IOException e) {
            // On failure, events keeps whatever it held before, which at first is an empty list.
            e.printStackTrace();
        }
    }

    private final ArrayList<EventItem> loadDefaultEvents(Context context) throws IOException {
        InputStream stream = context.getAssets().open("events.json");
        Intrinsics.checkNotNullExpressionValue(stream, "context.assets.open(\"events.json\")");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
        ArrayList<EventItem> readEvents;
        try {
            readEvents = INSTANCE.readEvents(jsonReader);
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(jsonReader, error);
            }
        }
        CloseableKt.closeFinally(jsonReader, null);
        return readEvents;
    }

    private final ArrayList<EventItem> loadEventsFromFile(Context context) throws IOException {
        File file = new File(context.getFilesDir(), "events.json");
        if (!file.exists()) {
            // Called before the file is opened when no saved file exists yet. If the file is still
            // absent, FileInputStream throws FileNotFoundException, which load catches as an
            // IOException.
            JsonFileStore.INSTANCE.copyDefaultEvents(context);
        }
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        ArrayList<EventItem> readEvents;
        try {
            readEvents = INSTANCE.readEvents(jsonReader);
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(jsonReader, error);
            }
        }
        CloseableKt.closeFinally(jsonReader, null);
        return readEvents;
    }

    public final void removeEvent(Context context, int index) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The index is taken against the current list order, which is name order after add,
        // addDefaultEvents or getEvents. An out-of-range index throws IndexOutOfBoundsException
        // before anything is saved.
        events.remove(index);
        JsonFileStore.INSTANCE.saveEvents(context, events);
    }

    private final void removeDefaultEvents() {
        ArrayList defaults = new ArrayList();
        for (EventItem eventItem : events) {
            if (Intrinsics.areEqual(eventItem.getDefaultFlag(), "1")) {
                defaults.add(eventItem);
            }
        }
        // EventItem does not override equals, so removeAll matches by identity and removes exactly
        // the instances collected above.
        events.removeAll(defaults);
    }
}
