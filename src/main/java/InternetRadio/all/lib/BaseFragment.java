package InternetRadio.all.lib;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments, so pagers can hold any of them in one list.
 */
public class BaseFragment extends Fragment {
}
