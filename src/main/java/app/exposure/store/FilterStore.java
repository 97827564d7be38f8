/*
 * Keeps one process-wide list of FilterItem entries, mirrors it to a file through JsonFileStore
 * and hands it to NdFilters after each change. load replaces the list with the file's contents.
 * add and removeAt edit the list, save it and publish it. reload writes the default content to the
 * file first, then loads it. getFilters sorts the shared list in place and returns the live list,
 * so changes a caller makes to it reach this store directly.
 */
package app.exposure.store;

import android.content.Context;

import app.exposure.model.FilterItem;

import com.welberio.phototools.utilities.JsonFileStore;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class FilterStore {

    public static final FilterStore INSTANCE = new FilterStore();
    private static ArrayList<FilterItem> filters = new ArrayList<>();

    private FilterStore() {
    }

    public final ArrayList<FilterItem> getFilters() {
        Collections.sort(filters, FilterItem.COMPANION.getVALUE_ORDER());
        return filters;
    }

    public final void load(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            filters.clear();
            // The field now points at the loaded list. If loading throws, it keeps the old list,
            // which was just emptied, and NdFilters is not updated.
            filters = JsonFileStore.INSTANCE.loadShutterSpeeds(context);
            NdFilters.instance.setFilters(filters);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void removeAt(Context context, int index) {
        Intrinsics.checkNotNullParameter(context, "context");
        // ArrayList.remove(int) removes by position. An out-of-range index throws before anything
        // is saved or published.
        filters.remove(index);
        JsonFileStore.INSTANCE.saveShutterSpeeds(context, filters);
        NdFilters.instance.setFilters(filters);
    }

    public final void add(Context context, FilterItem filterItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filterItem, "event");
        filters.add(filterItem);
        // The list is re-sorted after each insert. For example, adding stops 2.0 to a list with
        // stops 1.0 and 3.0 saves the order 1.0, 2.0, 3.0.
        Collections.sort(filters, FilterItem.COMPANION.getVALUE_ORDER());
        JsonFileStore.INSTANCE.saveShutterSpeeds(context, filters);
        NdFilters.instance.setFilters(filters);
    }

    public final void reload(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        filters.clear();
        ArrayList<FilterItem> loaded = new ArrayList<>();
        try {
            JsonFileStore.INSTANCE.saveDefaultShutterSpeeds(context);
            loaded = JsonFileStore.INSTANCE.loadShutterSpeeds(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If either file call threw, loaded is still the empty list, so an empty list is sorted,
        // published and saved.
        if (loaded.size() != 0) {
            filters.addAll(loaded);
        }
        Collections.sort(filters, FilterItem.COMPANION.getVALUE_ORDER());
        NdFilters.instance.setFilters(filters);
        JsonFileStore.INSTANCE.saveShutterSpeeds(context, filters);
    }
}
