/*
 * Runs a screen where up to four filter slots and a base shutter speed are chosen from spinners,
 * and the resulting exposure is shown and can be sent to a countdown timer. Every button press and
 * spinner selection goes only to ExposureViewModel, which holds the positions. LiveData observers
 * then push those positions back into the spinners and write exposureText into the result view, so
 * the ViewModel alone decides what is shown. A stored filter count hides unused slots and resets
 * their positions. Saved SharedPreferences state is then loaded last, so it overrides those
 * resets.
 */
package app.exposure.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config.ViewIds
import app.exposure.store.NdFilters
import app.exposure.viewmodel2.ExposureViewModel
import com.welberio.phototools.misc.CustomSpinner
import com.welberio.phototools.pro.R
import com.welberio.phototools.ui.MainActivity
import com.welberio.phototools.utilities.ActionBarHelper
import com.welberio.phototools.utilities.AppLogger
import com.welberio.phototools.utilities.AppPreferences

/**
 * Keeps no selection state of its own; the spinner positions and exposure values live in the
 * ViewModel, which outlives this fragment's view.
 */
class NdCalculatorFragment : Fragment() {
    /**
     * Assigned at the start of onViewCreated; restoreState and every listener read it, so none of
     * them may run before that assignment.
     */
    private lateinit var viewModel: ExposureViewModel
    /**
     * Only passed to ActionBarHelper.logScreenView at the end of onViewCreated.
     */
    private val title: String = "ND Calculator"

    /**
     * Copies five saved positions into the ViewModel. Any exception, including the one from
     * context!! when the fragment is detached, is swallowed, so the ViewModel keeps whatever it
     * held before.
     */
    private fun restoreState() {
        try {
            AppLogger.INSTANCE.log(this.javaClass.simpleName, "Load state")
            val pref = context!!.getSharedPreferences("SAVED_ND_STATE", Context.MODE_PRIVATE)
            // Unless SAVED_ND_STATE_FLAG is true, nothing is loaded. When it is true, each missing
            // key falls back to position 0.
            if (pref.getBoolean("SAVED_ND_STATE_FLAG", false)) {
                val spinner1Pos = pref.getInt("ND_SPINNER_POS", 0)
                val spinner2Pos = pref.getInt("ND_SPINNER2_POS", 0)
                val spinner3Pos = pref.getInt("ND_SPINNER3_POS", 0)
                val spinner4Pos = pref.getInt("ND_SPINNER4_POS", 0)
                val shutterSpeedPos = pref.getInt("SS_SPINNER_POS", 0)
                // Slot numbers 1 to 4 match the numbering the buttons and listeners use. Restore
                // passes false as the third argument, while a user selection passes true.
                viewModel.setSpinner(spinner1Pos, 1, false)
                viewModel.setSpinner(spinner2Pos, 2, false)
                viewModel.setSpinner(spinner3Pos, 3, false)
                viewModel.setSpinner(spinner4Pos, 4, false)
                viewModel.setShutterSpeed(shutterSpeedPos)
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Only calls super; the observers are already tied to viewLifecycleOwner and need no manual
     * removal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.nd_calc_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so a rebuilt view reconnects to the same ViewModel and its
        // existing positions.
        viewModel = ViewModelProvider(this).get(ExposureViewModel::class.java)

        // Each left/right pair steps one slot's position in the ViewModel. The spinner only moves
        // when the matching observer below applies the new value.
        view.findViewById<ImageButton>(ViewIds.leftStopsOfLight).setOnClickListener {
            viewModel.decrementSpinner(1)
        }
        view.findViewById<ImageButton>(ViewIds.rightStopsOfLight).setOnClickListener {
            viewModel.incrementSpinner(1)
        }


        view.findViewById<ImageButton>(ViewIds.leftStopsOfLight2).setOnClickListener {
            viewModel.decrementSpinner(2)
        }
        view.findViewById<ImageButton>(ViewIds.rightStopsOfLight2).setOnClickListener {
            viewModel.incrementSpinner(2)
        }


        view.findViewById<ImageButton>(ViewIds.leftStopsOfLight3).setOnClickListener {
            AppLogger.INSTANCE.log(this.javaClass.simpleName, "Reduce spinner 3")
            viewModel.decrementSpinner(3)
        }
        view.findViewById<ImageButton>(ViewIds.rightStopsOfLight3).setOnClickListener {
            AppLogger.INSTANCE.log(this.javaClass.simpleName, "Increase spinner 3")
            viewModel.incrementSpinner(3)
        }


        view.findViewById<ImageButton>(ViewIds.leftStopsOfLight4).setOnClickListener {
            viewModel.decrementSpinner(4)
        }
        view.findViewById<ImageButton>(ViewIds.rightStopsOfLight4).setOnClickListener {
            viewModel.incrementSpinner(4)
        }
        // The same pattern for the base shutter speed, which has its own decrement and increment
        // methods.
        view.findViewById<ImageButton>(ViewIds.leftBS).setOnClickListener {

            viewModel.decrementShutterSpeed()
        }
        view.findViewById<ImageButton>(ViewIds.rightBS).setOnClickListener {
            viewModel.incrementShutterSpeed()
        }



        // Each spinner gets its own adapter instance even though the four slot adapters show the
        // same NdFilters.labels list.
        val spinnerArrayAdapterND = ArrayAdapter<CharSequence>(
            context!!,
            R.layout.spinner_layout, NdFilters.labels
        )
        val spinnerArrayAdapterND2 = ArrayAdapter<CharSequence>(
            context!!,
            R.layout.spinner_layout, NdFilters.labels
        )
        val spinnerArrayAdapterND3 = ArrayAdapter<CharSequence>(
            context!!,
            R.layout.spinner_layout, NdFilters.labels
        )
        val spinnerArrayAdapterND4 = ArrayAdapter<CharSequence>(
            context!!,
            R.layout.spinner_layout, NdFilters.labels
        )
        // The shutter spinner lists NdFilters.filterNames. The shutterSpeed observer checks
        // positions against that same list.
        val spinnerArrayAdapterSS = ArrayAdapter<CharSequence>(
            context!!,
            R.layout.spinner_layout, NdFilters.filterNames
        )
        // Adapters must be set before the observers call setSelection, or there are no items to
        // select.
        setSpinnerAdapter(ViewIds.stopsOfLightReductionSpinner, spinnerArrayAdapterND, view)
        setSpinnerAdapter(ViewIds.stopsOfLightReductionSpinner2, spinnerArrayAdapterND2, view)
        setSpinnerAdapter(ViewIds.stopsOfLightReductionSpinner3, spinnerArrayAdapterND3, view)
        setSpinnerAdapter(ViewIds.stopsOfLightReductionSpinner4, spinnerArrayAdapterND4, view)
        setSpinnerAdapter(ViewIds.baseShutterSpeedSpinner, spinnerArrayAdapterSS, view)

        // The listener is attached inside a posted runnable, so it runs on a later pass of the
        // main thread's queue rather than during onViewCreated. The spinner is looked up again
        // inside, and if it is missing the listener is skipped through the ?. call.
        view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner).post {
            val spinner = view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner)
            spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.setSpinner(position, 1, true) // Update ViewModel logic!
                }
            }
        }

        view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner2).post {
            val spinner = view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner2)
            spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.setSpinner(position, 2, true)
                }
            }
        }

        view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner3).post {
            val spinner = view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner3)
            spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.setSpinner(position, 3, true)
                }
            }
        }

        view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner4).post {
            val spinner = view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner4)
            spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.setSpinner(position, 4, true)
                }
            }
        }

        // Unlike the slot spinners, the shutter selection goes to setShutterSpeed, which takes no
        // slot number or flag.
        view.findViewById<CustomSpinner>(ViewIds.baseShutterSpeedSpinner).post {
            val spinner = view.findViewById<CustomSpinner>(ViewIds.baseShutterSpeedSpinner)
            spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    v: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.setShutterSpeed(position)
                }
            }
        }


        // Only counts 1 to 4 match a branch. Any other value leaves every card at its layout
        // visibility and resets no slot.
        val filtersCount = AppPreferences.INSTANCE.getNumberOfFilters(context!!)
        when(filtersCount){
            1 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "1")
                view.findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.GONE
                view.findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.GONE
                view.findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.GONE
                // Hidden slots are set back to the first entry so their old positions stay out of
                // the ViewModel's state. With a count of 1, slots 2, 3 and 4 are reset; with 4,
                // none are.
                viewModel.setSpinner(0, 2, false)
                viewModel.setSpinner(0, 3, false)
                viewModel.setSpinner(0, 4, false)

            }
            2 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "2")
                view.findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.GONE
                view.findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.GONE
                viewModel.setSpinner(0, 3, false)
                viewModel.setSpinner(0, 4, false)

            }
            3 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "3")
                view.findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.GONE
                viewModel.setSpinner(0, 4, false)
            }
            4 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "4")
                view.findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.VISIBLE
                view.findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.VISIBLE
            }

        }


        // The observers are bound to the view's lifecycle, so a rebuilt view gets new ones and the
        // old ones go with the old view.
        viewModel.ndSpinner1.observe(viewLifecycleOwner, Observer { position ->
            view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner)?.setSelection(position, false) })

        // Same as slot 1. setSelection with animate false moves the spinner to the ViewModel's
        // position without animation.
        viewModel.ndSpinner2.observe(viewLifecycleOwner, Observer { position ->
            view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner2)?.setSelection(position, false) })

        viewModel.ndSpinner3.observe(viewLifecycleOwner, Observer { position ->
            view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner3)?.setSelection(position, false) })

        viewModel.ndSpinner4.observe(viewLifecycleOwner, Observer { position ->
            view.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner4)?.setSelection(position, false) })

        // A position outside the list falls back to 0. For example, if filterNames has 10 entries,
        // a stored position of 12 selects entry 0, while 9 is kept.
        viewModel.shutterSpeed.observe(viewLifecycleOwner, Observer { position ->
            val safePosition = if (position < NdFilters.filterNames.size) position else 0
            view.findViewById<CustomSpinner>(ViewIds.baseShutterSpeedSpinner)?.setSelection(safePosition, false) })

        // Every new exposureText value replaces the result text.
        viewModel.exposureText.observe(viewLifecycleOwner, Observer { text -> view.findViewById<TextView>(ViewIds.resultTextView).text = text })


        // The host activity must be a MainActivity, or the cast throws. exposureMillis must
        // already hold a value, or the !! throws.
        view.findViewById<ImageButton>(ViewIds.sendToCntDownTimer).setOnClickListener {
            val millis = viewModel.exposureMillis.value!!
            // Any positive duration is sent unchanged. A value of 0 or below is replaced by the
            // fixed 30L, so for example 0 starts a countdown of 30L.
            if (millis >= 1L) {
                (activity as MainActivity).startCountdown(millis)
            } else {
                (activity as MainActivity).startCountdown(30L)
            }
        }
        // Runs after the card-count resets above, so saved positions, including those of hidden
        // slots, overwrite the zeros written there.
        restoreState()
        ActionBarHelper.logScreenView((activity as AppCompatActivity),title)
    }


    /**
     * Uses findViewById without a null check, so an id missing from the layout makes the adapter
     * assignment throw.
     */
    private fun setSpinnerAdapter(spinnerID: Int, adapter: ArrayAdapter<CharSequence>, view: View) {
        val spinner = view.findViewById<CustomSpinner>(spinnerID)
        spinner.adapter = adapter
    }
}
