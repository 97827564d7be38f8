/*
 * A second timelapse page on the same base, with eight fields saved in a state file separate from
 * the other page's. Each field feeds one setter of EventDurationViewModel, and three observers
 * copy the clip length, shot count and storage size into their views. The interval, frame rate and
 * image size fields share view ids and key names with ClipLengthFragment, but the separate state
 * file keeps the two pages' saved values apart.
 */
package app.timelapse

import android.os.Bundle
import android.view.View
import android.widget.TextView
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
class EventDurationFragment : CalculatorPageFragment(
    R.layout.tlc_clip_length_fragment, "SAVED_CL_STATE", "CL_STATE_SAVED_FLAG", linkedMapOf(
        ViewIds.eventDurationH to "EVENT_DUR_H",
        ViewIds.eventDurationM to "EVENT_DUR_M",
        ViewIds.eventDurationS to "EVENT_DUR_S",
        ViewIds.shootingIntervalH to "SHOOT_INT_H",
        ViewIds.shootingIntervalM to "SHOOT_INT_M",
        ViewIds.shootingIntervalS to "SHOOT_INT_S",
        ViewIds.framesPerSecond to "FPS",
        ViewIds.imageSizeEditText to "IMAGE_SIZE"
    )
) {
    private lateinit var viewModel: EventDurationViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so it is kept across configuration changes.
        viewModel = ViewModelProvider(this).get(EventDurationViewModel::class.java)

        // Hours, minutes and seconds are separate fields, and each is passed as its own text.
        watch(view, ViewIds.eventDurationH) { viewModel.setEventDurationHours(it) }
        watch(view, ViewIds.eventDurationM) { viewModel.setEventDurationMinutes(it) }
        watch(view, ViewIds.eventDurationS) { viewModel.setEventDurationSeconds(it) }
        watch(view, ViewIds.shootingIntervalH) { viewModel.setShootingIntervalH(it) }
        watch(view, ViewIds.shootingIntervalM) { viewModel.setShootingIntervalM(it) }
        watch(view, ViewIds.shootingIntervalS) { viewModel.setShootingIntervalS(it) }
        watch(view, ViewIds.framesPerSecond) { viewModel.setFramesPerSecond(it) }
        watch(view, ViewIds.imageSizeEditText) { viewModel.setImageSize(it) }

        viewModel.clipLength.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.clipLengthResult).text = it
        })
        viewModel.shotCount.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.numberOfPhotosResult).text = it
        })
        viewModel.storageSize.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.memoryUsageResult).text = it
        })

        // Called last, after the watchers and observers, so restored values go through the view
        // model and come back as results.
        restoreFields(view)
    }
}
