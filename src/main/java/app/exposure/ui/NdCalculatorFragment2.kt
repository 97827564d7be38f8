/*
 * Runs the ND filter exposure calculator screen, with up to four filter cards and one base shutter
 * speed. Each card has four spinners (stops of light, filter factor, optical density, ND number)
 * that share one index per card, called a slot. Arrow buttons, spinner selections and saved state
 * all go to ExposureViewModel, which the fragment observes to set spinner positions and the result
 * text. onViewCreated does the wiring in a fixed order: view model, buttons, visibility, adapters,
 * listeners, observers, card count, countdown button, result observer, and finally restoreState,
 * which needs the view model to exist.
 */
package app.exposure.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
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
 * Keeps no calculation state of its own; every value a spinner or button changes is held in
 * viewModel, so a rebuilt view can be filled again from the same source.
 */
class NdCalculatorFragment2 : Fragment() {

    /**
     * Only used as the screen name passed to ActionBarHelper.logScreenView at the end of
     * onViewCreated.
     */
    private val title: String = "ND Calculator"

    /**
     * Set in onViewCreated before any listener or observer uses it; a click or callback arriving
     * before that would throw, because the property is lateinit.
     */
    private lateinit var viewModel: ExposureViewModel

    /**
     * Applies four preferences, one per value type, to the matching rows of all four cards at
     * once. If getFfactorVisible returns false, the filter-factor spinner, both arrow buttons and
     * the label in cards 1 to 4 all become GONE (sixteen views). Hidden views stay wired and keep
     * their selection; only their visibility changes. Needs the view to exist, since each lookup
     * goes through requireView().
     */
    private fun updateVisibility() {
        // Each preference is read once and the result reused for its sixteen views, so one read
        // decides the whole row for all cards.
        val stopOfLightVisibility =
                if (AppPreferences.INSTANCE.getStopsVisible(requireContext())) View.VISIBLE
                else View.GONE
        val filterFactorVisibility =
                if (AppPreferences.INSTANCE.getFfactorVisible(requireContext())) View.VISIBLE
                else View.GONE
        val opticalDenVisibility =
                if (AppPreferences.INSTANCE.getOptDenVisible(requireContext())) View.VISIBLE
                else View.GONE
        val nd1Visibility =
                if (AppPreferences.INSTANCE.getNd1Visible(requireContext())) View.VISIBLE
                else View.GONE

        //stops of light
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner).visibility = stopOfLightVisibility
        // Both arrow buttons and the label of a row follow the spinner's visibility, so a hidden
        // value type leaves no controls behind for that card.
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight).visibility = stopOfLightVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight).visibility = stopOfLightVisibility
        requireView().findViewById<TextView>(ViewIds.stopOfLightTV).visibility = stopOfLightVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner2).visibility = stopOfLightVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight2).visibility = stopOfLightVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight2).visibility = stopOfLightVisibility
        requireView().findViewById<TextView>(ViewIds.stopOfLightTV2).visibility = stopOfLightVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner3).visibility = stopOfLightVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight3).visibility = stopOfLightVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight3).visibility = stopOfLightVisibility
        requireView().findViewById<TextView>(ViewIds.stopOfLightTV3).visibility = stopOfLightVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner4).visibility = stopOfLightVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight4).visibility = stopOfLightVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight4).visibility = stopOfLightVisibility
        requireView().findViewById<TextView>(ViewIds.stopOfLightTV4).visibility = stopOfLightVisibility

        //filter factor
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum).visibility = filterFactorVisibility
        requireView().findViewById<TextView>(ViewIds.filterFactorNumberTV).visibility = filterFactorVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner2).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum2).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum2).visibility = filterFactorVisibility
        requireView().findViewById<TextView>(ViewIds.filterFactorNumberTV2).visibility = filterFactorVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner3).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum3).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum3).visibility = filterFactorVisibility
        requireView().findViewById<TextView>(ViewIds.filterFactorNumberTV3).visibility = filterFactorVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner4).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum4).visibility = filterFactorVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum4).visibility = filterFactorVisibility
        requireView().findViewById<TextView>(ViewIds.filterFactorNumberTV4).visibility = filterFactorVisibility

        //optical density
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity).visibility = opticalDenVisibility
        requireView().findViewById<TextView>(ViewIds.opticalDensityNumTV).visibility = opticalDenVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner2).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity2).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity2).visibility = opticalDenVisibility
        requireView().findViewById<TextView>(ViewIds.opticalDensityNumTV2).visibility = opticalDenVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner3).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity3).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity3).visibility = opticalDenVisibility
        requireView().findViewById<TextView>(ViewIds.opticalDensityNumTV3).visibility = opticalDenVisibility
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner4).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity4).visibility = opticalDenVisibility
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity4).visibility = opticalDenVisibility
        requireView().findViewById<TextView>(ViewIds.opticalDensityNumTV4).visibility = opticalDenVisibility

        //nd1
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number).visibility = nd1Visibility
        requireView().findViewById<TextView>(ViewIds.ND1NumberTV).visibility = nd1Visibility
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner2).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number2).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number2).visibility = nd1Visibility
        requireView().findViewById<TextView>(ViewIds.ND1NumberTV2).visibility = nd1Visibility
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner3).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number3).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number3).visibility = nd1Visibility
        requireView().findViewById<TextView>(ViewIds.ND1NumberTV3).visibility = nd1Visibility
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner4).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number4).visibility = nd1Visibility
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number4).visibility = nd1Visibility
        requireView().findViewById<TextView>(ViewIds.ND1NumberTV4).visibility = nd1Visibility
    }

    /**
     * Only calls the superclass; the observers need no removal here because they were registered
     * with viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The inflated layout must contain every id from ViewIds used below, because each lookup is
     * followed by a call on the result and a missing view would throw.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.nd_calc_fragment_adv, container, false)
    }

    /**
     * Applies a saved set of positions from the "SAVED_ND_STATE" preferences to the four card
     * slots and the shutter speed. Nothing is applied unless SAVED_ND_STATE_FLAG is true; any
     * missing position key reads as 0, so a saved flag with no positions selects the first entry
     * in every slot. Any exception, including the one from context!! when the fragment has no
     * context, is caught and leaves the current values as they are.
     */
    private fun restoreState() {

        try {
            // MODE_PRIVATE keeps the file readable only by this app; the same name and keys have
            // to be used by whatever code writes the saved state.
            val savedState: SharedPreferences = context!!.getSharedPreferences("SAVED_ND_STATE", Context.MODE_PRIVATE)
            if (savedState.getBoolean("SAVED_ND_STATE_FLAG", false)) {
                val ndSpinnerPos = savedState.getInt("ND_SPINNER_POS", 0)
                val ndSpinner2Pos = savedState.getInt("ND_SPINNER2_POS", 0)
                val ndSpinner3Pos = savedState.getInt("ND_SPINNER3_POS", 0)
                val ndSpinner4Pos = savedState.getInt("ND_SPINNER4_POS", 0)
                val ssSpinnerPos = savedState.getInt("SS_SPINNER_POS", 0)
                // Slots are numbered 1 to 4 in the same way as in setupSpinner and the
                // arrow-button handlers; the third argument is false here and in the card-count
                // block, and true only for selections made by the user in setupSpinner.
                viewModel.setSpinner(ndSpinnerPos, 1, false)
                viewModel.setSpinner(ndSpinner2Pos, 2, false)
                viewModel.setSpinner(ndSpinner3Pos, 3, false)
                viewModel.setSpinner(ndSpinner4Pos, 4, false)
                // The shutter speed goes through setShutterSpeed, and its observer later clamps an
                // index beyond the list back to 0.
                viewModel.setShutterSpeed(ssSpinnerPos)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * slot is the card slot, from 1 to 4, that this spinner reports to.
     */
    private fun setupSpinner(spinner: Spinner, slot: Int) {
        // The listener is attached inside a posted action, so it is only in place once the UI
        // thread runs that action, after onViewCreated has finished its current work; selections
        // made before that do not reach this listener.
        spinner.post {
            // Each of the four spinners in a card gets its own listener, but all report the same
            // slot number, so picking a row on any of them moves the whole card.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                    // Only the position goes to the view model, not the entry text; for example,
                    // picking position 3 on the optical-density spinner of card 2 sends
                    // setSpinner(3, 2, true), and the slot-2 observer then sets index 3 on all
                    // four spinners of card 2.
                    viewModel.setSpinner(pos, slot, true)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
    }

    /**
     * Every step below depends on viewModel, so it is assigned first; restoreState comes last so
     * that saved values are applied after the listeners, observers and card-count resets are in
     * place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The provider is given the fragment itself as owner, so the same ExposureViewModel
        // instance is returned each time this fragment builds its view again.
        viewModel = ViewModelProvider(this).get(ExposureViewModel::class.java)

        // All four left-arrow buttons of a card decrement the same slot, matching the shared
        // index; the left buttons for cards 1 to 4 pass 1 to 4.
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight).setOnClickListener { viewModel.decrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum).setOnClickListener { viewModel.decrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number).setOnClickListener { viewModel.decrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity).setOnClickListener { viewModel.decrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight2).setOnClickListener { viewModel.decrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum2).setOnClickListener { viewModel.decrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number2).setOnClickListener { viewModel.decrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity2).setOnClickListener { viewModel.decrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight3).setOnClickListener { viewModel.decrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum3).setOnClickListener { viewModel.decrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number3).setOnClickListener { viewModel.decrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity3).setOnClickListener { viewModel.decrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.leftStopsOfLight4).setOnClickListener { viewModel.decrementSpinner(4) }
        requireView().findViewById<ImageButton>(ViewIds.leftFilterFactorNum4).setOnClickListener { viewModel.decrementSpinner(4) }
        requireView().findViewById<ImageButton>(ViewIds.leftND1Number4).setOnClickListener { viewModel.decrementSpinner(4) }
        requireView().findViewById<ImageButton>(ViewIds.leftOpticalDensity4).setOnClickListener { viewModel.decrementSpinner(4) }
        // Right-arrow buttons mirror the left ones, incrementing the slot of their card; any limit
        // at the ends of the lists is left to the view model.
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight).setOnClickListener { viewModel.incrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum).setOnClickListener { viewModel.incrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number).setOnClickListener { viewModel.incrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity).setOnClickListener { viewModel.incrementSpinner(1) }
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight2).setOnClickListener { viewModel.incrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum2).setOnClickListener { viewModel.incrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number2).setOnClickListener { viewModel.incrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity2).setOnClickListener { viewModel.incrementSpinner(2) }
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight3).setOnClickListener { viewModel.incrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum3).setOnClickListener { viewModel.incrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number3).setOnClickListener { viewModel.incrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity3).setOnClickListener { viewModel.incrementSpinner(3) }
        requireView().findViewById<ImageButton>(ViewIds.rightStopsOfLight4).setOnClickListener { viewModel.incrementSpinner(4) }
        requireView().findViewById<ImageButton>(ViewIds.rightFilterFactorNum4).setOnClickListener { viewModel.incrementSpinner(4) }
        requireView().findViewById<ImageButton>(ViewIds.rightND1Number4).setOnClickListener { viewModel.incrementSpinner(4) }
        requireView().findViewById<ImageButton>(ViewIds.rightOpticalDensity4).setOnClickListener { viewModel.incrementSpinner(4) }
        // The base shutter speed has its own pair of arrow buttons and is not part of any card
        // slot.
        requireView().findViewById<ImageButton>(ViewIds.leftBS).setOnClickListener { viewModel.decrementShutterSpeed() }
        requireView().findViewById<ImageButton>(ViewIds.rightBS).setOnClickListener { viewModel.incrementShutterSpeed() }

        //preferences
        updateVisibility()

        //adapters
        val stopOfLightAdapter = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.stopsOfLight)
        // Each card gets its own four adapters, built over the same four NdFilters lists, so a
        // given index picks matching entries in every card and across the four value types.
        val filterFactorNumAdapter = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.factorNumberTexts)
        val opticalDensityAdapter = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.opticalDensities)
        val nd1NumberAdapter = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.nd1Numbers)
        val stopOfLightAdapter2 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.stopsOfLight)
        val filterFactorNumAdapter2 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.factorNumberTexts)
        val opticalDensityAdapter2 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.opticalDensities)
        val nd1NumberAdapter2 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.nd1Numbers)
        val stopOfLightAdapter3 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.stopsOfLight)
        val filterFactorNumAdapter3 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.factorNumberTexts)
        val opticalDensityAdapter3 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.opticalDensities)
        val nd1NumberAdapter3 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.nd1Numbers)
        val stopOfLightAdapter4 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.stopsOfLight)
        val filterFactorNumAdapter4 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.factorNumberTexts)
        val opticalDensityAdapter4 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.opticalDensities)
        val nd1NumberAdapter4 = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.nd1Numbers)
        // The base shutter speed spinner is filled from NdFilters.instance.filterNames, and its
        // observer clamps indices against the size of that same list, so those two must stay in
        // step.
        val baseShutterSpeedAdapter = ArrayAdapter<String>(requireContext(),
                R.layout.spinner_layout, NdFilters.instance.filterNames)

        //attaching adapters to spinners
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner).adapter = stopOfLightAdapter
        // Adapters are set before the observers are registered, so a setSelection from an observer
        // always has entries to select from.
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner).adapter = filterFactorNumAdapter
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner).adapter = opticalDensityAdapter
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner).adapter = nd1NumberAdapter
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner2).adapter = stopOfLightAdapter2
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner2).adapter = filterFactorNumAdapter2
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner2).adapter = opticalDensityAdapter2
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner2).adapter = nd1NumberAdapter2
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner3).adapter = stopOfLightAdapter3
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner3).adapter = filterFactorNumAdapter3
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner3).adapter = opticalDensityAdapter3
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner3).adapter = nd1NumberAdapter3
        requireView().findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner4).adapter = stopOfLightAdapter4
        requireView().findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner4).adapter = filterFactorNumAdapter4
        requireView().findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner4).adapter = opticalDensityAdapter4
        requireView().findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner4).adapter = nd1NumberAdapter4
        requireView().findViewById<CustomSpinner>(ViewIds.baseShutterSpeedSpinner).adapter = baseShutterSpeedAdapter

        //shutter speed spinner click listener
        val baseShutterSpeedSpinner = requireView().findViewById<CustomSpinner>(ViewIds.baseShutterSpeedSpinner)
        // Like setupSpinner, the listener goes on in a posted action; here the spinner is looked
        // up again through view?, so nothing is attached if the view is gone by the time the
        // action runs.
        baseShutterSpeedSpinner.post {
            // the view may already be gone when the posted action runs
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.baseShutterSpeedSpinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                    // Only the list position is passed on; the view model turns it into a speed.
                    viewModel.setShutterSpeed(pos)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        //spinner listeners
        setupSpinner(requireView().findViewById(ViewIds.stopsOfLightReductionSpinner), 1)
        // Sixteen calls, four per card, each passing the card number as the slot.
        setupSpinner(requireView().findViewById(ViewIds.filterFactorNumSpinner), 1)
        setupSpinner(requireView().findViewById(ViewIds.opticalDensitySpinner), 1)
        setupSpinner(requireView().findViewById(ViewIds.nd1NumberSpinner), 1)
        setupSpinner(requireView().findViewById(ViewIds.stopsOfLightReductionSpinner2), 2)
        setupSpinner(requireView().findViewById(ViewIds.filterFactorNumSpinner2), 2)
        setupSpinner(requireView().findViewById(ViewIds.opticalDensitySpinner2), 2)
        setupSpinner(requireView().findViewById(ViewIds.nd1NumberSpinner2), 2)
        setupSpinner(requireView().findViewById(ViewIds.stopsOfLightReductionSpinner3), 3)
        setupSpinner(requireView().findViewById(ViewIds.filterFactorNumSpinner3), 3)
        setupSpinner(requireView().findViewById(ViewIds.opticalDensitySpinner3), 3)
        setupSpinner(requireView().findViewById(ViewIds.nd1NumberSpinner3), 3)
        setupSpinner(requireView().findViewById(ViewIds.stopsOfLightReductionSpinner4), 4)
        setupSpinner(requireView().findViewById(ViewIds.filterFactorNumSpinner4), 4)
        setupSpinner(requireView().findViewById(ViewIds.opticalDensitySpinner4), 4)
        setupSpinner(requireView().findViewById(ViewIds.nd1NumberSpinner4), 4)

        // The observers are bound to the view's lifecycle, so a rebuilt view gets new ones and the
        // old ones go with the old view. One slot value sets the same index on all four spinners
        // of that card.
        viewModel.getNdSpinner1().observe(viewLifecycleOwner, Observer<Int> { selected ->
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner)?.setSelection(selected, false)
        })
        // Card 2 follows the same pattern as card 1; setSelection is called with animate set to
        // false, so the spinners jump straight to the new index.
        viewModel.getNdSpinner2().observe(viewLifecycleOwner, Observer<Int> { selected ->
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner2)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner2)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner2)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner2)?.setSelection(selected, false)
        })
        viewModel.getNdSpinner3().observe(viewLifecycleOwner, Observer<Int> { selected ->
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner3)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner3)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner3)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner3)?.setSelection(selected, false)
        })
        viewModel.getNdSpinner4().observe(viewLifecycleOwner, Observer<Int> { selected ->
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.stopsOfLightReductionSpinner4)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.filterFactorNumSpinner4)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.opticalDensitySpinner4)?.setSelection(selected, false)
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.nd1NumberSpinner4)?.setSelection(selected, false)
        })
        // Clamps the index to the size of filterNames: with a five-entry list, a stored value of 7
        // selects entry 0 instead of one past the end.
        viewModel.getShutterSpeed().observe(viewLifecycleOwner, Observer<Int> { selected ->
            val index: Int = if (selected < NdFilters.instance.filterNames.size) selected else 0
            this@NdCalculatorFragment2.view?.findViewById<CustomSpinner>(ViewIds.baseShutterSpeedSpinner)?.setSelection(index, false)
        })

        // The preference decides how many cards are shown; values other than 1 to 4 match no
        // branch, so card visibility stays as the layout sets it and no slot is reset.
        val filterCount: Int = AppPreferences.INSTANCE.getNumberOfFilters(this.requireContext())

        // For each count, the first cards up to that number are shown and the rest hidden; the
        // slot of every hidden card is reset to index 0 so a hidden card keeps no old selection.
        // For example, a count of 2 shows cards 1 and 2, hides 3 and 4, and sets slots 3 and 4 to
        // 0.
        when (filterCount) {
            1 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "1");
                requireView().findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.GONE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.GONE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.GONE
                // A count of 1 resets slots 2, 3 and 4, passing false as the third argument like
                // restoreState does.
                viewModel.setSpinner(0, 2, false)
                viewModel.setSpinner(0, 3, false)
                viewModel.setSpinner(0, 4, false)
            }
            2 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "2");
                requireView().findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.GONE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.GONE
                // A count of 2 keeps slots 1 and 2 and resets the two hidden slots.
                viewModel.setSpinner(0, 3, false)
                viewModel.setSpinner(0, 4, false)
            }
            3 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "3");
                requireView().findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.GONE
                // A count of 3 resets only slot 4.
                viewModel.setSpinner(0, 4, false)
            }
            // With all four cards shown, no slot is reset.
            4 -> {
                AppLogger.INSTANCE.log(this.javaClass.simpleName, "4");
                requireView().findViewById<CardView>(ViewIds.ndFilterCard1).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard2).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard3).visibility = View.VISIBLE
                requireView().findViewById<CardView>(ViewIds.ndFilterCard4).visibility = View.VISIBLE
            }
        }


        //sends the calculated exposure time to the countdown timer
        requireView().findViewById<ImageButton>(ViewIds.sendToCntDownTimer).setOnClickListener {
            // Reads the current exposure in milliseconds; the value must already have been set,
            // because !! throws on null.
            val millis = viewModel.getExposureMillis().getValue()!!
            // Any value below 1 is replaced by 30 before starting the countdown, so a zero or
            // negative result still starts a 30-unit countdown; a result of 2500 is passed on as
            // 2500. The activity must be a MainActivity, or the cast throws.
            if (millis >= 1) {
                (activity as MainActivity).startCountdown(millis)
            } else {
                (activity as MainActivity).startCountdown(30)
            }
        }

        // Unlike the spinner observers, this one calls requireView(); because it is tied to
        // viewLifecycleOwner, a value is only delivered while the view exists.
        viewModel.getExposureText().observe(viewLifecycleOwner, Observer<String> { exposureText ->
            requireView().findViewById<TextView>(ViewIds.resultTextView).text = exposureText
        })


        // Called after the card-count block, so saved positions are applied after the slots of
        // hidden cards were reset to 0.
        restoreState()
        // Logs the screen view under title; the activity must be an AppCompatActivity and not null
        // here, or the cast or !! throws.
        ActionBarHelper.logScreenView((activity as AppCompatActivity?)!!, title)
    }
}
