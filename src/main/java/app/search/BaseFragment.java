package app.search;

import androidx.fragment.app.Fragment;

/**
 * Base of the smart-app web pages.
 */
public class BaseFragment extends Fragment {
}
