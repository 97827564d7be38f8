/*
 * Reduces TextWatcher to one String callback: the before and during hooks do nothing, and after
 * each edit the whole current text, or "" for a null Editable, is passed on.
 */
package app.timelapse

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the new text of a field to a view-model setter after each change. An emptied field
 * passes "", which the setters turn into their default.
 */
class TextChangeWatcher(private val onChange: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        onChange(s?.toString() ?: "")
    }
}
