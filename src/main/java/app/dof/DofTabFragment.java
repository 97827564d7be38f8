/*
 * Shows the depth-of-field screen as three swipeable tabs: a calculator page and two tutorial
 * pages. onCreateView applies the saved locale and inflates the tab layout. onViewCreated then
 * builds a TabPagerAdapter on the child fragment manager, colours the tab strip, gives the adapter
 * to the ViewPager, links the TabLayout to it and logs a screen view. Views are reached through
 * findCachedView; its map is emptied in onDestroyView, so a later view hierarchy never receives
 * views found in an earlier one.
 */
package app.dof;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;
import com.welberio.phototools.utilities.ActivityHelper;
import com.welberio.phototools.utilities.LocaleUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class DofTabFragment extends Fragment {


    /**
     * Maps view ids to views found under getView(). findCachedView fills it lazily and
     * clearViewCache empties it.
     */
    private HashMap viewCache;

    /**
     * Needs the view to exist: before onCreateView returns, findCachedView gives null and the
     * colour calls would throw. A missing context fails with a NullPointerException through
     * Intrinsics.throwNpe. The strip background takes the primary dark colour and the selection
     * indicator takes the accent colour.
     */
    private final void setupTabColors() {
      TabLayout tabLayout = (TabLayout)this.findCachedView(ViewIds.tabLayout);
      Context context = this.getContext();
      if (context == null) {
         Intrinsics.throwNpe();
      }

      tabLayout.setBackgroundColor(ActivityHelper.INSTANCE.getPrimaryDarkColor(context));
      tabLayout = (TabLayout)this.findCachedView(ViewIds.tabLayout);
      Context indicatorContext = this.getContext();
      if (indicatorContext == null) {
         Intrinsics.throwNpe();
      }

      tabLayout.setSelectedTabIndicatorColor(ActivityHelper.INSTANCE.getAccentColor(indicatorContext));
   }

    @Override
    public void onDestroyView() {
       super.onDestroyView();
       this.clearViewCache();
    }

    @Override
    public void onDetach() {
       super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       Context context = this.getContext();
       if (context == null) {
          Intrinsics.throwNpe();
       }

       LocaleUtils.INSTANCE.applySavedLocale(context);
       return inflater.inflate(R.layout.tab_fragment_main, container, false);
    }

    @Override
    public void onAttach(Context context) {
       super.onAttach(context);

       try {
          DofTabFragment.TabHostCallbacks callbacks = (DofTabFragment.TabHostCallbacks)context;
       } catch (ClassCastException e) {
       }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
       FragmentManager fragmentManager = this.getChildFragmentManager();
       // The child fragment manager nests the page fragments under this fragment, so their
       // lifecycle follows this fragment rather than the activity.
       DofTabFragment.TabPagerAdapter adapter = new DofTabFragment.TabPagerAdapter(fragmentManager);
       this.setupTabColors();
       ViewPager viewPager = (ViewPager)this.findCachedView(ViewIds.viewPager);
       viewPager.setAdapter(adapter);
       ((TabLayout)this.findCachedView(ViewIds.tabLayout)).setupWithViewPager((ViewPager)this.findCachedView(ViewIds.viewPager));
       AppCompatActivity activity = (AppCompatActivity)this.getActivity();
       // getActivity() is null once the fragment is detached, and this check turns that into a
       // NullPointerException before the screen view is logged.
       if (activity == null) {
          Intrinsics.throwNpe();
       }

       ActionBarHelper.INSTANCE.logScreenView(activity, "Dof calculator");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    /**
     * Looks up a view under the root from getView() once per id and keeps it. A null root returns
     * null and stores nothing. A null lookup is stored, but the next call treats it as a miss and
     * searches again.
     */
    public View findCachedView(int id) {
       if (this.viewCache == null) {
          this.viewCache = new HashMap();
       }

       View view = (View)this.viewCache.get(id);
       if (view == null) {
          View root = this.getView();
          if (root == null) {
             return null;
          }

          view = root.findViewById(id);
          this.viewCache.put(id, view);
       }

       return view;
    }

    public void clearViewCache() {
       if (this.viewCache != null) {
          this.viewCache.clear();
       }

    }

    public interface TabHostCallbacks {
    }

    /**
     * Declared as an inner (non-static) class so it can call getString and getActivity on the
     * enclosing fragment.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {
       @Override
       public int getCount() {
          // Must agree with the cases in getPageTitle and getItem, which handle positions 0 to 2.
          return 3;
       }

       @Override
       public CharSequence getPageTitle(int position) {
          // Positions outside 0 to 2 give a null title.
          CharSequence title;
          switch(position) {
          case 0:
             title = DofTabFragment.this.getString(R.string.calculator);
             break;
          case 1:
             title = DofTabFragment.this.getString(R.string.dof_calculator_tutorial);
             break;
          case 2:
             title = DofTabFragment.this.getString(R.string.hd_tutorial);
             break;
          default:
             title = null;
          }

          return title;
       }

       @Override
       public Fragment getItem(int position) {
          // Runs only when the pager creates a page fragment, not on every swipe, because
          // FragmentPagerAdapter keeps fragments it has already created in the manager.
          AppCompatActivity activity = (AppCompatActivity)DofTabFragment.this.getActivity();
          if (activity == null) {
             Intrinsics.throwNpe();
          }

          ActivityHelper.INSTANCE.hideKeyboard(activity);
          Fragment fragment;
          Bundle arg;
          // Both tutorial pages use one class and differ only in the TUTORIAL_TYPE argument that
          // TutorialFragment reads. A position past 2 gets a TutorialFragment with no arguments,
          // which falls back to the HD tutorial layout.
          switch(position) {
          case 0:
             fragment = (new DofFragment());
             break;
          case 1:
             fragment = (new TutorialFragment());
             arg = new Bundle();
             arg.putString("TUTORIAL_TYPE", "DOF");
             fragment.setArguments(arg);
             break;
          case 2:
             fragment = (new TutorialFragment());
             arg = new Bundle();
             arg.putString("TUTORIAL_TYPE", "HD");
             fragment.setArguments(arg);
             break;
          default:
             fragment = (new TutorialFragment());
          }

          return fragment;
       }

       /**
        * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed; other
        * pages that have been created stay started.
        */
       public TabPagerAdapter(FragmentManager fm) {
          super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
       }
    }
}
