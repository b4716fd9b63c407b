/*
 * Support-library Fragment base that adds no behaviour of its own.
 */
package com.cyvabex.appbase;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
