/*
 * Inflates one of two help layouts, chosen by the page name that Factory.newInstance stores under
 * "EXTRAS_TUTORIAL", and logs a screen view with that name. onCreateView reads the arguments,
 * picks the layout, logs through ActionBarHelper and inflates. Any exception on the way stops only
 * the logging, and viewCache is emptied when the view is destroyed.
 */
package app.exposure.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TipsFragment extends Fragment {

    public static final Factory FACTORY = new Factory(null);
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
    /**
     * Called from onDestroyView. A null map is skipped.
     */
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The tips layout is the default. It is kept when there are no arguments, when the name is
        // null, or when the name equals the tips string.
        int layoutId = R.layout.nd_fragment_tips;
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                String pageName = arguments.getString("EXTRAS_TUTORIAL");
                // Every value except the tips one shows the tutorial layout
                if (pageName != null && (Intrinsics.areEqual(pageName, getString(R.string.tutorial))
                        || !Intrinsics.areEqual(pageName, getString(R.string.tips)))) {
                    layoutId = R.layout.nd_fragment_tutorial;
                }
                // If the host is not an AppCompatActivity, this cast throws and the catch below
                // inflates the layout already picked.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    if (pageName != null) {
                        ActionBarHelper.INSTANCE.logScreenView(activity, pageName);
                    } else {
                        // A null name lands here. The exception goes to the catch, so nothing is
                        // logged and the tips layout stays.
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                // With no arguments, the exception skips the lookup entirely and the default tips
                // layout is inflated.
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (Exception unused) {
            // Missing arguments or activity keep the layout chosen so far
        }
        // false returns the view without attaching it to container, leaving that to the caller.
        return inflater.inflate(layoutId, container, false);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The name goes into the arguments bundle, which the framework restores when it recreates
         * the fragment, so onCreateView can read it again.
         */
        public final TipsFragment newInstance(String tutorial) {
            Intrinsics.checkNotNullParameter(tutorial, "tutorial");
            TipsFragment tipsFragment = new TipsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRAS_TUTORIAL", tutorial);
            tipsFragment.setArguments(bundle);
            return tipsFragment;
        }
    }
}
