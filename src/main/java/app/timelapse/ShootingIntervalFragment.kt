/*
 * Shooting-interval, clip-length, frame-rate and image-size fields feed ShootIntervalViewModel,
 * whose totalDuration, frameCount and totalSize results fill the event-duration, photo-count and
 * memory TextViews. CalculatorPageFragment receives the layout, this page's own two state keys and
 * an id-to-key map; linkedMapOf keeps the entries in the order written. Each input is bound to one
 * setter through watch, the outputs are observed, and restoreFields comes last.
 */
package app.timelapse

import android.os.Bundle
import android.view.View
import android.widget.TextView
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
class ShootingIntervalFragment : CalculatorPageFragment(
    R.layout.tlc_event_duration_fragment, "SAVED_STC_ED_STATE", "ED_STATE_SAVED_FLAG", linkedMapOf(
        ViewIds.shootingIntervalH to "SHOOT_INT_H",
        ViewIds.shootingIntervalM to "SHOOT_INT_M",
        ViewIds.shootingIntervalS to "SHOOT_INT_S",
        ViewIds.clipLengthH to "CLIP_LEN_H",
        ViewIds.clipLengthM to "CLIP_LEN_M",
        ViewIds.clipLengthS to "CLIP_LEN_S",
        ViewIds.framesPerSecond to "FPS",
        ViewIds.imageSizeEditText to "IMAGE_SIZE"
    )
) {
    /**
     * Fragment-scoped view model; lateinit, so it is valid only from onViewCreated on.
     */
    private lateinit var viewModel: ShootIntervalViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) returns the same instance for this fragment across view
        // rebuilds, so its state outlives a destroyed view.
        viewModel = ViewModelProvider(this).get(ShootIntervalViewModel::class.java)

        watch(view, ViewIds.shootingIntervalH) { viewModel.setShootingIntervalHours(it) }
        watch(view, ViewIds.shootingIntervalM) { viewModel.setShootingIntervalMinutes(it) }
        watch(view, ViewIds.shootingIntervalS) { viewModel.setShootingIntervalSeconds(it) }
        watch(view, ViewIds.clipLengthH) { viewModel.setClipLengthHours(it) }
        watch(view, ViewIds.clipLengthM) { viewModel.setClipLengthMinutes(it) }
        watch(view, ViewIds.clipLengthS) { viewModel.setClipLengthSeconds(it) }
        watch(view, ViewIds.framesPerSecond) { viewModel.setFramesPerSecond(it) }
        watch(view, ViewIds.imageSizeEditText) { viewModel.setImageSize(it) }

        // LiveData delivers only while the view lifecycle is started and drops the observer when
        // it is destroyed; a value it already holds is delivered as soon as the view is started.
        viewModel.totalDuration.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.eventDurationResult).text = it
        })
        viewModel.frameCount.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.numberOfPhotosResult).text = it
        })
        viewModel.totalSize.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ViewIds.memoryUsageResult).text = it
        })

        // Last step, after every watcher and observer is in place.
        restoreFields(view)
    }
}
