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
import app.interval.viewmodel.ShootIntervalViewModel
import com.welberio.phototools.pro.R

/**
 * Event duration page: from the shooting interval, the wanted clip length, the frame rate and the
 * size of one image, ShootIntervalViewModel works out how long to shoot, the number of photos and
 * the memory they take.
 */
class ShootingIntervalFragment : Fragment() {
    private lateinit var viewModel: ShootIntervalViewModel

    /** Input fields and the keys their values are saved under in SAVED_STC_ED_STATE. */
    private val savedKeys = linkedMapOf(
        ViewIds.shootingIntervalH to "SHOOT_INT_H",
        ViewIds.shootingIntervalM to "SHOOT_INT_M",
        ViewIds.shootingIntervalS to "SHOOT_INT_S",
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
        val pref = requireContext().getSharedPreferences("SAVED_STC_ED_STATE", Context.MODE_PRIVATE)
        if (pref.getBoolean("ED_STATE_SAVED_FLAG", false)) {
            val saved = savedKeys.mapValues { pref.getString(it.value, "") ?: "" }
            saved.forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tlc_event_duration_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ShootIntervalViewModel::class.java)

        view.findViewById<EditText>(ViewIds.shootingIntervalH).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalHours(it) })
        view.findViewById<EditText>(ViewIds.shootingIntervalM).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalMinutes(it) })
        view.findViewById<EditText>(ViewIds.shootingIntervalS).addTextChangedListener(TextChangeWatcher { viewModel.setShootingIntervalSeconds(it) })
        view.findViewById<EditText>(ViewIds.clipLengthH).addTextChangedListener(TextChangeWatcher { viewModel.setClipLengthHours(it) })
        view.findViewById<EditText>(ViewIds.clipLengthM).addTextChangedListener(TextChangeWatcher { viewModel.setClipLengthMinutes(it) })
        view.findViewById<EditText>(ViewIds.clipLengthS).addTextChangedListener(TextChangeWatcher { viewModel.setClipLengthSeconds(it) })
        view.findViewById<EditText>(ViewIds.framesPerSecond).addTextChangedListener(TextChangeWatcher { viewModel.setFramesPerSecond(it) })
        view.findViewById<EditText>(ViewIds.imageSizeEditText).addTextChangedListener(TextChangeWatcher { viewModel.setImageSize(it) })

        viewModel.totalDuration.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.eventDurationResult).text = it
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
