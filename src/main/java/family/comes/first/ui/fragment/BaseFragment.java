/*
 * Base for fragments hosted by MainActivity. onCreateView inflates the subclass's layout(), keeps
 * the saved state bundle and the host activity, then calls setActionBar followed by init with the
 * inflated view. Subclasses supply those three hooks and can use the two permission helpers, which
 * query the stored activity.
 */
package family.comes.first.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import family.comes.first.ui.MainActivity;

public abstract class BaseFragment extends Fragment {


    Bundle bundle;

    protected View fragment_view;
    protected MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment_view = inflater.inflate(layout(), container, false);
        bundle = savedInstanceState;
        if (getActivity() instanceof MainActivity) {
            // activity stays null when the host is not MainActivity. Subclasses and the permission
            // helpers pass it straight into calls, so they need that host.
            activity = (MainActivity) getActivity();
        }
        // setActionBar always runs before init, so init can rely on the action bar already being
        // set up.
        setActionBar();
        init(fragment_view);
        return fragment_view;
    }

    protected abstract int layout();

    protected abstract void init(View view);

    protected abstract void setActionBar();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public boolean checkContactPermission() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkCallPermission() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }
}
