/*
 * Keeps two JSON files in the app's private files directory, an events list and a shutter-speed
 * list. Events only flow to disk, either from an in-memory EventItem list or by copying the
 * bundled events.json asset byte for byte. Shutter speeds are written and read back as an array of
 * objects with a "name" string and a numeric "value", which map to FilterItem's name and stops.
 * loadShutterSpeeds seeds the speed file from two parallel string-array resources when it is
 * missing and then parses it. The public save methods print and swallow IOExceptions, while
 * loading passes them to the caller.
 */
package com.welberio.phototools.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import app.events.model.EventItem;
import app.exposure.model.FilterItem;
import com.welberio.phototools.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;

public final class JsonFileStore {
    public static final JsonFileStore INSTANCE = new JsonFileStore();

    private JsonFileStore() {
    }

    /**
     * Missing keys leave the defaults "" and 0.0, so {"name":"1/125"} yields FilterItem("1/125",
     * 0.0); a repeated key keeps its last value.
     */
    private final FilterItem readSpeedEntry(JsonReader reader) throws IOException {
        reader.beginObject();
        String label = "";
        double value = 0.0;
        while (reader.hasNext()) {
            String name = reader.nextName();
            // 3373707 and 111972721 are the hash codes of "name" and "value"
            if (name != null) {
                // The hash only picks a candidate key; equals confirms it, so any other key,
                // including one with a colliding hash, falls through to skipValue.
                int hashCode = name.hashCode();
                if (hashCode != 3373707) {
                    if (hashCode == 111972721 && name.equals("value")) {
                        value = reader.nextDouble();
                        continue;
                    }
                } else if (name.equals("name")) {
                    label = reader.nextString();
                    continue;
                }
            }
            // Skipping moves the reader past the unrecognised value; without it the next nextName
            // call would land on a value and fail.
            reader.skipValue();
        }
        reader.endObject();
        return new FilterItem(label, value);
    }

    private final void writeSpeedEntry(JsonWriter writer, FilterItem entry) throws IOException {
        writer.beginObject();
        writer.name("name").value(entry.getName());
        // Stops are written under "value", the key readSpeedEntry reads back into the same
        // FilterItem constructor argument, so a list round-trips.
        writer.name("value").value(entry.getStops());
        writer.endObject();
    }

    private final void writeEvent(JsonWriter writer, EventItem event) throws IOException {
        writer.beginObject();
        writer.name("name").value(event.getName());
        writer.name("interval").value(event.getInterval());
        writer.name("duration").value(event.getDuration());
        writer.name("default").value(event.getDefaultFlag());
        writer.endObject();
    }

    private final void writeEvents(JsonWriter writer, ArrayList<EventItem> events) throws IOException {
        writer.beginArray();
        Iterator<EventItem> it = events.iterator();
        while (it.hasNext()) {
            EventItem event = it.next();
            writeEvent(writer, event);
        }
        writer.endArray();
    }

    /**
     * Copies in default-size chunks until the input ends; neither stream is closed here.
     */
    private final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
    }

    private final void writeEventsToStream(OutputStream stream, ArrayList<EventItem> events) throws IOException {
        // Closing the writer flushes the buffered JSON text to the stream; if it is skipped the
        // file can end up empty or cut short.
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
        writer.setIndent("  ");
        writeEvents(writer, events);
        writer.close();
    }

    private final ArrayList<FilterItem> readSpeedEntries(JsonReader reader) throws IOException {
        ArrayList<FilterItem> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(readSpeedEntry(reader));
        }
        reader.endArray();
        return list;
    }

    private final void writeSpeedEntries(JsonWriter writer, ArrayList<FilterItem> speeds) throws IOException {
        writer.beginArray();
        Iterator<FilterItem> it = speeds.iterator();
        while (it.hasNext()) {
            FilterItem speed = it.next();
            writeSpeedEntry(writer, speed);
        }
        writer.endArray();
    }

    private final void writeSpeedEntriesToStream(OutputStream stream, ArrayList<FilterItem> speeds) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
        writer.setIndent("  ");
        writeSpeedEntries(writer, speeds);
        writer.close();
    }

    /**
     * Overwrites any existing events.json in the files directory with the asset. On an IOException
     * the error is logged and both streams are closed, which can leave a partly written file; any
     * other Throwable is rethrown after closing.
     */
    public final void copyDefaultEvents(Context context) {
        InputStream inputStream = null;
        AssetManager assets = context.getAssets();
        OutputStream outputStream = null;
        try {
            inputStream = assets.open("events.json");
            outputStream = new FileOutputStream(new File(context.getFilesDir(), "events.json"));
            copyStream(inputStream, outputStream);
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + "events.json", e);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    /**
     * FileOutputStream truncates the file, so the list fully replaces the earlier events; an empty
     * list writes [].
     */
    public final void saveEvents(Context context, ArrayList<EventItem> events) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(context.getFilesDir(), "events.json"));
            writeEventsToStream(outputStream, events);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final void saveDefaultShutterSpeeds(Context context) {
        // The two arrays are parallel: entry i pairs texts[i] with values[i] parsed as a double.
        // The loop runs over texts, so a shorter values array throws
        // ArrayIndexOutOfBoundsException and a non-numeric value throws NumberFormatException,
        // neither of them caught here.
        String[] texts = context.getResources().getStringArray(R.array.ndc_shutterspeed_text);
        String[] values = context.getResources().getStringArray(R.array.ndc_shutterspeed_values);
        ArrayList<FilterItem> speeds = new ArrayList<>();
        int length = texts.length;
        for (int i = 0; i < length; i++) {
            String text = texts[i];
            double value = Double.parseDouble(values[i]);
            FilterItem speed = new FilterItem(text, value);
            speeds.add(speed);
        }
        saveShutterSpeeds(context, speeds);
    }

    /**
     * Replaces the whole file; an IOException is printed and dropped, so the caller cannot tell
     * whether the write succeeded.
     */
    public final void saveShutterSpeeds(Context context, ArrayList<FilterItem> speeds) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(context.getFilesDir(), "shutterSpeed.json"));
            writeSpeedEntriesToStream(outputStream, speeds);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final ArrayList<FilterItem> loadShutterSpeeds(Context context) throws IOException {
        File file = new File(context.getFilesDir(), "shutterSpeed.json");
        // The existence check makes the first load seed the defaults; later loads return whatever
        // was last saved.
        if (!file.exists()) {
            saveDefaultShutterSpeeds(context);
        }
        // If the file still does not exist or holds malformed JSON, the exception from opening or
        // parsing goes to the caller.
        FileInputStream in = new FileInputStream(file);
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        ArrayList<FilterItem> list;
        try {
            list = INSTANCE.readSpeedEntries(reader);
        } catch (Throwable th) {
            // closeFinally closes the reader, and with it the underlying file stream; any
            // exception from closing is attached to th as suppressed, so the parse error stays the
            // one thrown.
            CloseableKt.closeFinally(reader, th);
            throw th;
        }
        CloseableKt.closeFinally(reader, null);
        return list;
    }
}
