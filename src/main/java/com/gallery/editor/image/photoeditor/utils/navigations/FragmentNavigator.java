/*
 * Wraps the single FragmentManager passed in; every call opens and commits its own transaction,
 * which takes effect when the manager runs its pending transactions, not on return.
 */
package com.gallery.editor.image.photoeditor.utils.navigations;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows and removes fragments without adding back stack entries.
 */
public class FragmentNavigator {
    private final FragmentManager fragmentManager;

    public FragmentNavigator(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void fragmentTransactionNoBackStack(int containerId, Fragment fragment) {
        // replace drops whatever fragments were added to containerId before adding the new one.
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }

    public void removeFragmentTransaction(Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
