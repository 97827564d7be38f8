/*
 * Event-duration, clip-length, frame-rate and image-size fields feed EventDurationViewModel2, and
 * its three LiveData results fill the shooting-interval, photo-count and memory TextViews. The
 * superclass gets the layout, two state keys and an ordered map from each input view id to its
 * save key, and it supplies watch and restoreFields. onViewCreated first binds every input to one
 * setter, then subscribes the three outputs, and restores the fields last.
 */
package app.timelapse

import android.os.Bundle
import android.view.View
import android.widget.TextView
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
class IntervalTableFragment : CalculatorPageFragment(
    R.layout.tlc_shooting_interval_fragment, "SAVED_STC_SI_STATE", "SI_STATE_SAVED_FLAG", linkedMapOf(
        ViewIds.eventDurationH to "EVENT_DUR_H",
        ViewIds.eventDurationM to "EVENT_DUR_M",
        ViewIds.eventDurationS to "EVENT_DUR_S",
        ViewIds.clipLengthH to "CLIP_LEN_H",
        ViewIds.clipLengthM to "CLIP_LEN_M",
        ViewIds.clipLengthS to "CLIP_LEN_S",
        ViewIds.framesPerSecond to "FPS",
        ViewIds.imageSizeEditText to "IMAGE_SIZE"
    )
) {
    /**
     * Assigned at the start of onViewCreated, before any watcher or observer exists; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EventDurationViewModel2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so a view rebuilt on rotation gets the same view model and the
        // state it already holds.
        viewModel = ViewModelProvider(this).get(EventDurationViewModel2::class.java)

        watch(view, ViewIds.eventDurationH) { viewModel.setEventDurationHours(it) }
        watch(view, ViewIds.eventDurationM) { viewModel.setEventDurationMinutes(it) }
        watch(view, ViewIds.eventDurationS) { viewModel.setEventDurationSeconds(it) }
        watch(view, ViewIds.clipLengthH) { viewModel.setClipLengthHours(it) }
        watch(view, ViewIds.clipLengthM) { viewModel.setClipLengthMinutes(it) }
        watch(view, ViewIds.clipLengthS) { viewModel.setClipLengthSeconds(it) }
        watch(view, ViewIds.framesPerSecond) { viewModel.setFramesPerSecond(it) }
        watch(view, ViewIds.imageSizeEditText) { viewModel.setImageSize(it) }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so no
        // update is written into a dead view; the TextView is looked up again on every update.
        viewModel.shootingInterval.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.shootingIntervalResult).text = it
        })
        viewModel.frameCount.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.numberOfPhotosResult).text = it
        })
        viewModel.totalSize.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.memoryUsageResult).text = it
        })

        // Runs only after every watcher and observer is attached, so any text it puts back into
        // the fields is already connected to the view model.
        restoreFields(view)
    }
}
