package app.timelapse

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config.ViewIds
import app.interval.viewmodel.EventDurationViewModel
import com.welberio.phototools.pro.R

/**
 * Clip length page: from the event duration, the shooting interval, the frame rate and the size
 * of one image, EventDurationViewModel works out how many shots fit, how long the clip plays and
 * the memory the shots take.
 */
class EventDurationFragment : Fragment() {
    private lateinit var viewModel: EventDurationViewModel

    /** Input fields and the keys their values are saved under in SAVED_CL_STATE. */
    private val savedKeys = linkedMapOf(
        ViewIds.eventDurationH to "EVENT_DUR_H",
        ViewIds.eventDurationM to "EVENT_DUR_M",
        ViewIds.eventDurationS to "EVENT_DUR_S",
        ViewIds.shootingIntervalH to "SHOOT_INT_H",
        ViewIds.shootingIntervalM to "SHOOT_INT_M",
        ViewIds.shootingIntervalS to "SHOOT_INT_S",
        ViewIds.framesPerSecond to "FPS",
        ViewIds.imageSizeEditText to "IMAGE_SIZE"
    )

    /**
     * Fills the fields from the last saved inputs. All values are read before the first field is
     * set, because every field's watcher saves the state again.
     */
    private fun restoreState(view: View) {
        val pref = requireContext().getSharedPreferences("SAVED_CL_STATE", Context.MODE_PRIVATE)
        if (pref.getBoolean("CL_STATE_SAVED_FLAG", false)) {
            val saved = savedKeys.mapValues { pref.getString(it.value, "") ?: "" }
            saved.forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tlc_clip_length_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(EventDurationViewModel::class.java)

        view.findViewById<EditText>(ViewIds.eventDurationH).addTextChangedListener(TextChangeWatcher { viewModel.setEventDurationHours(it) })
        view.findViewById<EditText>(ViewIds.eventDurationM).addTextChangedListener(TextChangeWatcher { viewModel.setEventDurationMinutes(it) })
        view.findViewById<EditText>(ViewIds.eventDurationS).addTextChangedListener(TextChangeWatcher { viewModel.setEventDurationSeconds(it) })
        view.findViewById<EditText>(ViewIds.shootingIntervalH).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalH(it) })
        view.findViewById<EditText>(ViewIds.shootingIntervalM).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalM(it) })
        view.findViewById<EditText>(ViewIds.shootingIntervalS).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalS(it) })
        view.findViewById<EditText>(ViewIds.framesPerSecond).addTextChangedListener(TextChangeWatcher { viewModel.setFramesPerSecond(it) })
        view.findViewById<EditText>(ViewIds.imageSizeEditText).addTextChangedListener(TextChangeWatcher { viewModel.setImageSize(it) })

        viewModel.playbackSpeed.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.clipLengthResult).text = it
        })
        viewModel.shotCount.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.numberOfPhotosResult).text = it
        })
        viewModel.storageSize.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.memoryUsageResult).text = it
        })

        // Emptied fields count as their defaults again.
        view.findViewById<Button>(ViewIds.clearButton).setOnClickListener {
            savedKeys.keys.forEach { view.findViewById<EditText>(it).setText("") }
        }

        restoreState(view)
    }
}
