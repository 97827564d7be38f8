/*
 * Base for the timelapse pages. It inflates the given layout, hooks each input field to a
 * view-model setter, and on restore fills the fields from the saved preferences file, which makes
 * the fields' watchers pass the values on to the view model. Subclasses pass fixed values from
 * their own no-argument constructors, which the fragment manager needs when it recreates them.
 */
package app.timelapse

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.config.ViewIds

/**
 * A timelapse calculator page: its layout, and its input fields, which are refilled from the state
 * file that the page's view model saves and emptied by the clear button.
 *
 * @param savedKeys input fields and the keys their values are saved under in stateFile
 */
abstract class CalculatorPageFragment(
    private val layoutId: Int,
    private val stateFile: String,
    private val savedFlag: String,
    private val savedKeys: Map<Int, String>
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    /** Feeds each field's text to its view-model setter after every change. */
    protected fun watch(view: View, fieldId: Int, setter: (String) -> Unit) {
        // The field must be an EditText in this view, and each call adds one more watcher.
        view.findViewById<EditText>(fieldId).addTextChangedListener(TextChangeWatcher(setter))
    }

    /**
     * Called last in onViewCreated, once the watchers are set. All saved values are read before
     * the first field is set, because every field's watcher saves the state again.
     */
    protected fun restoreFields(view: View) {
        // Emptied fields count as their defaults again.
        view.findViewById<Button>(ViewIds.clearButton).setOnClickListener {
            // Only the fields listed in savedKeys are cleared, and each "" passes through that
            // field's watcher.
            savedKeys.keys.forEach { view.findViewById<EditText>(it).setText("") }
        }
        val pref = requireContext().getSharedPreferences(stateFile, Context.MODE_PRIVATE)
        if (pref.getBoolean(savedFlag, false)) {
            // A key that is missing, or stored as null, gives an empty field. mapValues keeps the
            // order of savedKeys, so the fields are filled in that order.
            val saved = savedKeys.mapValues { pref.getString(it.value, "") ?: "" }
            saved.forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
        }
    }
}
