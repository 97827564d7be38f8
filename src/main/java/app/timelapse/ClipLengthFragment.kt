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
import app.interval.viewmodel.IntervalShotViewModel
import com.welberio.phototools.pro.R

/**
 * Clip/event length page: from the shooting interval, the number of photos, the frame rate and
 * the size of one image, IntervalShotViewModel works out how long the shooting lasts, how long the
 * clip plays and the memory the photos take.
 */
class ClipLengthFragment : Fragment() {
    private lateinit var viewModel: IntervalShotViewModel

    /** Input fields and the keys their values are saved under in SAVED_STC_CE_STATE. */
    private val savedKeys = linkedMapOf(
        ViewIds.shootingIntervalH to "SHOOT_INT_H",
        ViewIds.shootingIntervalM to "SHOOT_INT_M",
        ViewIds.shootingIntervalS to "SHOOT_INT_S",
        ViewIds.numberOfPhotosET to "NUM_PHOTOS",
        ViewIds.framesPerSecond to "FPS",
        ViewIds.imageSizeEditText to "IMAGE_SIZE"
    )

    /**
     * Fills the fields from the last saved inputs. All values are read before the first field is
     * set, because every field's watcher saves the state again.
     */
    private fun restoreState(view: View) {
        val pref = requireContext().getSharedPreferences("SAVED_STC_CE_STATE", Context.MODE_PRIVATE)
        if (pref.getBoolean("CE_STATE_SAVED_FLAG", false)) {
            val saved = savedKeys.mapValues { pref.getString(it.value, "") ?: "" }
            saved.forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tlc_clip_event_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(IntervalShotViewModel::class.java)

        view.findViewById<EditText>(ViewIds.shootingIntervalH).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalH(it) })
        view.findViewById<EditText>(ViewIds.shootingIntervalM).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalM(it) })
        view.findViewById<EditText>(ViewIds.shootingIntervalS).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalS(it) })
        view.findViewById<EditText>(ViewIds.numberOfPhotosET).addTextChangedListener(TextChangeWatcher { viewModel.setNumberOfPhotos(it) })
        view.findViewById<EditText>(ViewIds.framesPerSecond).addTextChangedListener(TextChangeWatcher { viewModel.setFramesPerSecond(it) })
        view.findViewById<EditText>(ViewIds.imageSizeEditText).addTextChangedListener(TextChangeWatcher { viewModel.setImageSize(it) })

        viewModel.totalSeconds.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.eventDurationResult).text = it
        })
        viewModel.playbackSpeed.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.clipLengthResult).text = it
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
