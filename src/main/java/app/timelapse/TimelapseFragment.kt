/*
 * Hosts the timelapse calculator pages in a tabbed ViewPager. onCreateView applies the saved
 * locale before inflating the layout. onViewCreated builds the pager adapter on the child fragment
 * manager, links the TabLayout to the pager, and logs the screen view. The adapter creates one of
 * five page fragments per position and makes uppercase tab titles from string resources.
 */
package app.timelapse

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.ViewIds
import com.google.android.material.tabs.TabLayout
import com.welberio.phototools.pro.R
import com.welberio.phototools.utilities.ActionBarHelper
import com.welberio.phototools.utilities.LocaleUtils
import java.util.Locale

class TimelapseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The cast is only a check. A ClassCastException is caught and ignored, so attaching
            // to a context that does not implement Callbacks goes on as normal.
            context as Callbacks
        } catch (e: ClassCastException) {
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LocaleUtils.INSTANCE.applySavedLocale(requireContext())

        return inflater.inflate(R.layout.tab_fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built on childFragmentManager, so the page fragments belong to this fragment, not to the
        // activity.
        val adapter = TimelapsePagerAdapter(childFragmentManager)

        val viewPager = requireView().findViewById<ViewPager>(ViewIds.viewPager)
        viewPager.adapter = adapter

        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.viewPager))
        ActionBarHelper.logScreenView(requireActivity() as AppCompatActivity, "Timelapse Calculator")
    }

    interface Callbacks

    inner class TimelapsePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // Positions 0 to 4. getItem and getPageTitle each handle exactly these positions.
            return 5
        }

        override fun getItem(position: Int): Fragment {
            // Each call creates a new fragment. FragmentPagerAdapter calls this only when it has
            // no fragment for that position yet. Any position outside 0 to 4 falls back to
            // IntervalTableFragment.
            return when(position) {
                0 -> IntervalTableFragment()
                1 -> ShootingIntervalFragment()
                2 -> EventDurationFragment()
                3 -> ClipLengthFragment()
                4 -> EventListFragment()

                else -> IntervalTableFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            var title: Int? = null

            when (position) {
                0 -> title = R.string.shooting_interval
                1 -> title = R.string.event_duration
                2 -> title = R.string.clip_length
                3 -> title = R.string.clipevent_length
                4 -> title = R.string.interval_table
            }

            // Positions outside 0 to 4 leave title null, so the tab gets no text. Otherwise the
            // string is uppercased with Locale.ROOT, so the result does not change with the
            // device's locale casing rules.
            if (title == null) return null

            return getString(title)
                    .uppercase(Locale.ROOT)
        }
    }


}
