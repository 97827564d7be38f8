/*
 * Holds the app's checklists in memory and keeps them in a JSON file named checklists.json in the
 * app's private files directory. load reads that file, first copying a bundled asset of the same
 * name when the file is absent, and parses it with a streaming JsonReader into groups and their
 * items. Each public mutator changes the in-memory list, or a group passed in, and then rewrites
 * the whole file. Until load runs the list is empty. The selected group is shared state that only
 * selectChecklist sets.
 */
package com.welberio.phototools.checklist.ui

import android.content.Context
import android.util.JsonReader
import android.util.JsonWriter
import android.util.Log
import com.welberio.phototools.checklist.model.ChecklistGroup
import com.welberio.phototools.checklist.model.ChecklistItem
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.ArrayList



/**
 * Gets access to checklist model
 *
 */

object ChecklistStore {
    /**
     * Exposes the singleton to Java callers as a static field, so they can write
     * ChecklistStore.instance.
     */
    @JvmField val instance = this

    /**
     * Stays null until selectChecklist is called; it points at an element of the list, so edits
     * made through it are written by the next save.
     */
    var selectedChecklist: ChecklistGroup? = null
        private set

    /**
     * load replaces this list as a whole; the mutators edit it in place.
     */
    private var checklists = ArrayList<ChecklistGroup>()

    /**
     * Reads one object shaped like {"name": ..., "items": [...]}; keys may come in any order and
     * unknown keys are skipped. A missing name makes the !! throw, while a missing items key
     * passes null to ChecklistGroup.
     */
    private fun parseChecklist(reader: JsonReader): ChecklistGroup {
        var name: String? = null
        var items: ArrayList<ChecklistItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "name" -> name = reader.nextString()
                "items" -> items = parseItems(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return ChecklistGroup(name!!, items)
    }


    /**
     * Upper-cases both sides, so "Wedding" and "WEDDING" match; returns the first match or null.
     * addChecklist uses it to reject duplicate names.
     */
    private fun findChecklist(name: String) : ChecklistGroup? {
        for (checklist in checklists) {
            if (checklist.name.uppercase() == name.uppercase()) {
                return checklist
            }
        }
        return null
    }

    /**
     * Writes the same {"name", "items"} shape that parseChecklist reads back.
     */
    private fun writeChecklist(writer: JsonWriter, checklist: ChecklistGroup) {
        writer.beginObject()
        writer.name("name").value(checklist.name)
        writer.name("items")
        writeItems(writer, checklist.items)
        writer.endObject()
    }

    private fun writeItem(writer: JsonWriter, item: ChecklistItem) {
        writer.beginObject()
        writer.name("itemname").value(item.name)
        // The flag is written as the string "true" or "false", not a JSON boolean, because
        // parseItem reads it with nextString; a null flag throws here.
        writer.name("checked").value(item.checked!!.toString())
        writer.endObject()
    }


    /**
     * A null list is written as an empty array, so every saved group has an items array.
     */
    private fun writeItems(writer: JsonWriter, items: java.util.ArrayList<ChecklistItem>?) {
        writer.beginArray()
        if (items != null) {
            for (item in items) {
                writeItem(writer, item)
            }
        }
        writer.endArray()
    }

    @Throws(IOException::class)
    private fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        inputStream.copyTo(outputStream)
    }

    /**
     * Reads {"itemname": ..., "checked": ...}; both keys are required, or the !! throws.
     */
    @Throws(IOException::class)
    private fun parseItem(reader: JsonReader): ChecklistItem {
        var name: String? = null
        var state: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "itemname" -> name = reader.nextString()
                "checked" -> state = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return ChecklistItem(name!!, state!!)
    }



    private fun writeChecklists(writer: JsonWriter, checklists: java.util.ArrayList<ChecklistGroup>) {
        writer.beginArray()
        for (checklist in checklists) {
            writeChecklist(writer, checklist)
        }
        writer.endArray()
    }

    /**
     * Returns a new list in store order, so a position in it can be passed to selectChecklist or
     * deleteChecklist.
     */
    fun getChecklistNames() : ArrayList<String> {
        val names = ArrayList<String>()
        for (checklist in checklists) {
            names.add(checklist.name)
        }
        return names
    }

    fun selectChecklist(index: Int) {
        selectedChecklist = checklists[index]
    }

    /**
     * On an IOException the stack trace is printed and the previous in-memory list is kept.
     */
    fun load(context: Context) {
        try {
            val checklistsJsonFilename = "checklists.json"
            checklists = loadChecklists(context, checklistsJsonFilename)
        } catch (e: IOException) {
            e.printStackTrace()
        }


    }



    /**
     * Writes UTF-8 with two-space indentation; closing the writer flushes it and closes the
     * stream.
     */
    @Throws(IOException::class)
    private fun writeChecklistsTo(outputStream: OutputStream, checklists: ArrayList<ChecklistGroup>) {
        val writer = JsonWriter(OutputStreamWriter(outputStream, "UTF-8"))
        writer.setIndent("  ")
        writeChecklists(writer, checklists)
        writer.close()
    }




    /**
     * Overwrites any file of the same name in filesDir with the bundled asset. Both callers ignore
     * the result.
     */
    private fun copyAssetToFiles(context: Context, jsonFile: String) : Boolean {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            inputStream = context.assets.open(jsonFile)
            val outFile = File(context.filesDir, jsonFile)
            outputStream = FileOutputStream(outFile)
            copyStream(inputStream, outputStream)
        } catch (e: IOException) {
            Log.e("tag", "Failed to copy asset file: $jsonFile", e)
        } finally {
            try {
                // Each stream is closed only if it was opened.
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                return false
            }
        }
        return true

    }


    @Throws(IOException::class)
    private fun loadChecklists(
        context: Context,
        jsonFilePath: String
    ): ArrayList<ChecklistGroup> {
        val outFile = File(context.filesDir, jsonFilePath)

        // Copy the default file from the assets if it doesn't exist

        if (!outFile.exists()) {
            copyAssetToFiles(context, jsonFilePath)
        }

        val inputStream = FileInputStream(outFile)
        val reader = JsonReader(InputStreamReader(inputStream, "UTF-8"))

        // use closes the reader, and with it the stream, even when parsing throws.
        return reader.use { parseChecklists(it) }
    }


    @Throws(IOException::class)
    private fun parseItems(reader: JsonReader): ArrayList<ChecklistItem> {
        val items = ArrayList<ChecklistItem>()
        reader.beginArray()
        while (reader.hasNext()) {
            items.add(parseItem(reader))
        }
        reader.endArray()
        return items
    }

    @Throws(IOException::class)
    private fun parseChecklists(reader: JsonReader): ArrayList<ChecklistGroup> {
        val checklists = ArrayList<ChecklistGroup>()
        reader.beginArray()
        while (reader.hasNext()) {
            checklists.add(parseChecklist(reader))
        }
        reader.endArray()
        return checklists
    }

    /**
     * Rewrites the whole file from the in-memory list on every call. A write error is printed and
     * swallowed, so callers see no failure and the in-memory change stays.
     */
    private fun saveChecklists(context: Context, jsonFilePath: String) {
        var outputStream: OutputStream? = null
        try {
            // Open the file in the app's private files directory
            val file = File(context.filesDir, jsonFilePath)

            // Write the checklists to the file
            outputStream = FileOutputStream(file)
            writeChecklistsTo(outputStream, checklists)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                // close failures are ignored
            }
        }
    }

    /**
     * position indexes the list in the order getChecklistNames returns.
     */
    fun deleteChecklist(context: Context, position: Int) {
        checklists.removeAt(position)
        saveChecklists(context, "checklists.json")
    }

    /**
     * Delegates to the group's toggleAll and then saves.
     */
    fun resetChecklist(context: Context, checklist: ChecklistGroup) {
        checklist.toggleAll()
        saveChecklists(context, "checklists.json")
    }

    /**
     * Only groups held in the list are written, so the change is saved only when checklist belongs
     * to the store.
     */
    fun deleteItem(context: Context, checklist: ChecklistGroup, position: Int) {
       checklist.items.removeAt(position)
        saveChecklists(context, "checklists.json")
    }

    fun addItem(context: Context, checklist: ChecklistGroup, newItem: ChecklistItem) {
        checklist.addItem(newItem)
        saveChecklists(context, "checklists.json")
    }

    /**
     * Returns false and changes nothing when a checklist with the same name, ignoring case,
     * exists. Otherwise it appends a group with null items, which is saved as an empty array.
     */
    fun addChecklist(context: Context, checkListName : String) : Boolean{
        if (findChecklist(checkListName)==null) {
            checklists.add(ChecklistGroup(checkListName, null))
            saveChecklists(context, "checklists.json")
            return true
        }
        return false
    }

    /**
     * Overwrites the user's file with the bundled defaults. The in-memory list is not reloaded, so
     * load must follow for it to reflect the file.
     */
    fun copyDefaults(context: Context) {
        copyAssetToFiles(context, "checklists.json")
    }

    fun toggleItem(context: Context, checklist: ChecklistGroup, position: Int) {
        // An empty list is skipped; any other position out of range throws. The !! throws if the
        // item's flag is null.
        if (checklist.items.size != 0) {
            val item = checklist.items[position]
            item.checked = !item.checked!!
            saveChecklists(context, "checklists.json")
        }

    }




}
