/*
 * Shows one fragment per class inside a container, using the class name as the fragment tag, and
 * in the same transaction hides every other visible fragment the manager knows. An instance
 * already found by tag is reused; otherwise a new one is made through its no-argument constructor.
 * Each transaction is committed only on the branches that change something.
 */
package com.weldavio.driver.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentUtils {
    public static void addFragment(FragmentManager fragmentManager, Class<? extends Fragment> clazz, int container, Bundle bundle) {
        // Looking up by class name means at most one tagged instance per class is reused through
        // this method.
        Fragment fragment = fragmentManager
                .findFragmentByTag(clazz.getName());
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (fragment == null) {
            try {
                // Needs an accessible no-argument constructor. If reflection fails, the exception
                // is printed, the fragment is never added and the open transaction is not
                // committed.
                fragment = clazz.newInstance();
                fragment.setArguments(bundle);
                fragmentTransaction.add(container, fragment, clazz.getName());
                hideOtherFragment(fragmentManager, fragmentTransaction, fragment);
                fragmentTransaction.commit();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            // A fragment that is already added and visible is left as it is: the new bundle is not
            // applied and nothing is committed.
            if (fragment.isAdded()) {
                if (fragment.isHidden()) {
                    fragment.setArguments(bundle);
                    fragmentTransaction.show(fragment);
                    hideOtherFragment(fragmentManager, fragmentTransaction, fragment);
                    fragmentTransaction.commit();
                }
            } else {
                fragment.setArguments(bundle);
                // Added here without a tag, so a later findFragmentByTag with this class name will
                // not find it by that tag.
                fragmentTransaction.add(container, fragment);
                hideOtherFragment(fragmentManager, fragmentTransaction, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    public static void hideOtherFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction, Fragment fragment) {
        // Covers every fragment the manager holds, not just those in the target container, so
        // fragments in other containers get hidden too.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (Fragment mFragment : fragmentList) {
            // Compares by identity, so only the exact instance being shown stays visible.
            if (mFragment != fragment && !mFragment.isHidden()) {
                fragmentTransaction.hide(mFragment);
            }
        }
    }


}
