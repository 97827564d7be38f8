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
import app.interval.viewmodel.EventDurationViewModel2
import com.welberio.phototools.pro.R

/**
 * Shooting interval page: from the event duration, the wanted clip length, the frame rate and the
 * size of one image, EventDurationViewModel2 works out the interval between shots, the number of
 * photos and the memory they take.
 */
class IntervalTableFragment : Fragment() {
    private lateinit var viewModel: EventDurationViewModel2

    /** Input fields and the keys their values are saved under in SAVED_STC_SI_STATE. */
    private val savedKeys = linkedMapOf(
        ViewIds.eventDurationH to "EVENT_DUR_H",
        ViewIds.eventDurationM to "EVENT_DUR_M",
        ViewIds.eventDurationS to "EVENT_DUR_S",
        ViewIds.clipLengthH to "CLIP_LEN_H",
        ViewIds.clipLengthM to "CLIP_LEN_M",
        ViewIds.clipLengthS to "CLIP_LEN_S",
        ViewIds.framesPerSecond to "FPS",
        ViewIds.imageSizeEditText to "IMAGE_SIZE"
    )

    /**
     * Fills the fields from the last saved inputs. All values are read before the first field is
     * set, because every field's watcher saves the state again.
     */
    private fun restoreState(view: View) {
        val pref = requireContext().getSharedPreferences("SAVED_STC_SI_STATE", Context.MODE_PRIVATE)
        if (pref.getBoolean("SI_STATE_SAVED_FLAG", false)) {
            val saved = savedKeys.mapValues { pref.getString(it.value, "") ?: "" }
            saved.forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tlc_shooting_interval_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(EventDurationViewModel2::class.java)

        view.findViewById<EditText>(ViewIds.eventDurationH).addTextChangedListener(TextChangeWatcher { viewModel.setEventDurationHours(it) })
        view.findViewById<EditText>(ViewIds.eventDurationM).addTextChangedListener(TextChangeWatcher { viewModel.setEventDurationMinutes(it) })
        view.findViewById<EditText>(ViewIds.eventDurationS).addTextChangedListener(TextChangeWatcher { viewModel.setEventDurationSeconds(it) })
        view.findViewById<EditText>(ViewIds.clipLengthH).addTextChangedListener(TextChangeWatcher { viewModel.setClipLengthHours(it) })
        view.findViewById<EditText>(ViewIds.clipLengthM).addTextChangedListener(TextChangeWatcher { viewModel.setClipLengthMinutes(it) })
        view.findViewById<EditText>(ViewIds.clipLengthS).addTextChangedListener(TextChangeWatcher { viewModel.setClipLengthSeconds(it) })
        view.findViewById<EditText>(ViewIds.framesPerSecond).addTextChangedListener(TextChangeWatcher { viewModel.setFramesPerSecond(it) })
        view.findViewById<EditText>(ViewIds.imageSizeEditText).addTextChangedListener(TextChangeWatcher { viewModel.setImageSize(it) })

        viewModel.shootingInterval.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.shootingIntervalResult).text = it
        })
        viewModel.frameCount.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.numberOfPhotosResult).text = it
        })
        viewModel.totalSize.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.memoryUsageResult).text = it
        })

        // Emptied fields count as their defaults again.
        view.findViewById<Button>(ViewIds.clearButton).setOnClickListener {
            savedKeys.keys.forEach { view.findViewById<EditText>(it).setText("") }
        }

        restoreState(view)
    }
}
