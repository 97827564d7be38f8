/*
 * Shows one of two tutorial layouts, chosen from the TUTORIAL_TYPE string argument.
 */
package app.dof;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welberio.phototools.pro.R;

import java.util.HashMap;

public final class TutorialFragment extends Fragment {


    private HashMap viewCache;

    @Override
    public void onDestroyView() {
       super.onDestroyView();
       this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       Bundle args = this.getArguments();
       String type = args != null ? args.getString("TUTORIAL_TYPE") : null;

       int layoutId;
      // Only the exact string DOF selects the DOF tutorial layout; the hash test just narrows the
      // check before equals runs. A missing bundle, a missing key or any other value, such as HD,
      // falls through to the HD tutorial layout.
      layoutId = type != null && type.hashCode() == 67867 && type.equals("DOF") ? R.layout.dof_fragment_tutorial : R.layout.dof_fragment_hdtutorial;

       return inflater.inflate(layoutId, container, false);
    }

    public void clearViewCache() {
       if (this.viewCache != null) {
          this.viewCache.clear();
       }

    }
}
