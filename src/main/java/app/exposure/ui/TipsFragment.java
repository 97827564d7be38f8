package app.exposure.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;

import e.k.b.DefaultConstructorMarker;
import e.k.b.Intrinsics;

import java.util.HashMap;

/**
 * Shows either the tips or the tutorial layout, chosen by the string stored under EXTRAS_TUTORIAL,
 * and logs that string as the screen view.
 */
public final class TipsFragment extends Fragment {

    public static final Factory FACTORY = new Factory(null);
    private HashMap cachedViews;

    @Override
    public void U() {
        super.U();
        clearCachedViews();
    }
    /**
     * Does nothing while the map is still null.
     */
    public void clearCachedViews() {
        HashMap map = this.cachedViews;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.b(layoutInflater, "inflater");
        // The tips layout is the default and is kept whenever the arguments give no other choice.
        int layoutId = R.layout.nd_fragment_tips;
        // Each missing value below throws, and the catch keeps the layout picked up to that point.
        // A null activity still gets the tutorial layout if the string asked for it.
        try {
            Bundle arguments = l();
            if (arguments != null) {
                String string = arguments.getString("EXTRAS_TUTORIAL");
                // Every value except the tips one shows the tutorial layout
                if (string != null && (Intrinsics.a((Object) string, (Object) a(R.string.tutorial))
                        || !Intrinsics.a((Object) string, (Object) a(R.string.tips)))) {
                    layoutId = R.layout.nd_fragment_tutorial;
                }
                // Logging needs both the activity and a non-null string.
                ActionBarHelper actionBarHelper = ActionBarHelper.INSTANCE;
                AppCompatActivity activity = (AppCompatActivity) g();
                if (activity != null) {
                    if (string != null) {
                        actionBarHelper.logScreenView(activity, string);
                    } else {
                        Intrinsics.a();
                        throw null;
                    }
                } else {
                    Intrinsics.a();
                    throw null;
                }
            } else {
                Intrinsics.a();
                throw null;
            }
        } catch (Exception unused) {
            // Missing arguments or activity keep the layout chosen so far
        }
        // false returns the view without attaching it to viewGroup, leaving that to the caller.
        return layoutInflater.inflate(layoutId, viewGroup, false);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the string under the same key that is read when the view is created. A null
         * string fails the check below.
         */
        public final TipsFragment newInstance(String str) {
            Intrinsics.b(str, "tutorial");
            TipsFragment tipsFragment = new TipsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRAS_TUTORIAL", str);
            tipsFragment.m(bundle);
            return tipsFragment;
        }
    }
}
