/*
 * Sets up the base page with its layout, its own state file and flag, and the six fields it saves.
 * Each field feeds one setter of IntervalShotViewModel, and three observers copy the view model's
 * results into the result views. restoreFields is called last, so saved text reaches the view
 * model through the watchers set just above.
 */
package app.timelapse

import android.os.Bundle
import android.view.View
import android.widget.TextView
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
class ClipLengthFragment : CalculatorPageFragment(
    R.layout.tlc_clip_event_fragment, "SAVED_STC_CE_STATE", "CE_STATE_SAVED_FLAG", linkedMapOf(
        ViewIds.shootingIntervalH to "SHOOT_INT_H",
        ViewIds.shootingIntervalM to "SHOOT_INT_M",
        ViewIds.shootingIntervalS to "SHOOT_INT_S",
        ViewIds.numberOfPhotosET to "NUM_PHOTOS",
        ViewIds.framesPerSecond to "FPS",
        ViewIds.imageSizeEditText to "IMAGE_SIZE"
    )
) {
    /**
     * Assigned before any watcher can fire, because restoreFields is the first thing that changes
     * a field.
     */
    private lateinit var viewModel: IntervalShotViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(IntervalShotViewModel::class.java)

        watch(view, ViewIds.shootingIntervalH) { viewModel.setShootingIntervalH(it) }
        watch(view, ViewIds.shootingIntervalM) { viewModel.setShootingIntervalM(it) }
        watch(view, ViewIds.shootingIntervalS) { viewModel.setShootingIntervalS(it) }
        watch(view, ViewIds.numberOfPhotosET) { viewModel.setNumberOfPhotos(it) }
        watch(view, ViewIds.framesPerSecond) { viewModel.setFramesPerSecond(it) }
        watch(view, ViewIds.imageSizeEditText) { viewModel.setImageSize(it) }

        // The observers are bound to the view's lifecycle and look up their result view on each
        // update.
        viewModel.totalDuration.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.eventDurationResult).text = it
        })
        viewModel.clipLength.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.clipLengthResult).text = it
        })
        viewModel.storageSize.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.memoryUsageResult).text = it
        })

        restoreFields(view)
    }
}
