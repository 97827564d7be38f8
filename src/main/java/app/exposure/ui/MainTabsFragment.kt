/*
 * Shows a four-page ViewPager tied to a TabLayout: two calculator pages followed by tutorial and
 * tips pages. onCreateView applies the saved locale before inflating, so the layout and the page
 * titles resolve in that locale. onViewCreated then attaches the pager adapter, links the tabs to
 * the pager and logs the screen view. The inner adapter maps positions 0 to 3 to page fragments
 * and to upper-cased titles.
 */
package app.exposure.ui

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

class MainTabsFragment : Fragment() {

    interface ActivityCallbacks

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast result is not kept and a ClassCastException is caught, so a host activity that
        // does not implement ActivityCallbacks still attaches.
        try {
            context as ActivityCallbacks
        } catch (e: ClassCastException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation so that strings in the layout resolve in the saved locale;
        // context!! throws if the fragment is not attached.
        LocaleUtils.INSTANCE.applySavedLocale(context!!)
        return inflater.inflate(R.layout.tab_fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager makes this fragment the owner of the page fragments, so their
        // lifecycle follows it.
        val pagerAdapter = TabsPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter = pagerAdapter
        // Runs after the adapter is set, because the tabs are built from the adapter's page count
        // and its getPageTitle values.
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.viewPager))
        ActionBarHelper.logScreenView((activity as AppCompatActivity?)!!, "ND Calculator")
    }


    inner class TabsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Positions outside 0 to 3 fall back to a new basic calculator page.
            return when (position) {
                0 -> NdCalculatorFragment()
                1 -> NdCalculatorFragment2()
                2 -> TipsFragment.FACTORY.newInstance(getString(R.string.tutorial))
                3 -> TipsFragment.FACTORY.newInstance(getString(R.string.tips))
                else -> NdCalculatorFragment()
            }
        }

        override fun getCount(): Int {
            // Must stay in step with the branches in getItem and getPageTitle, which cover
            // positions 0 to 3.
            return 4
        }


        /**
         * For an unknown position this returns null before uppercasing, so that tab gets no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val title = when (position) {
                0 -> getString(R.string.basic)
                1 -> getString(R.string.advanced)
                2 -> getString(R.string.tutorial)
                3 -> getString(R.string.tips)
                else -> return null
            }

            // Locale.ROOT keeps the upper-casing the same whatever the device locale is.
            return title.uppercase(Locale.ROOT)
        }
    }
}
