/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.rustybrick.modules.ActivityModuleActionBarDrawer;

public class BaseActivity extends AppCompatActivity {
    int mainContainer;
    private ActivityModuleActionBarDrawer actionBarDrawerModule;

    public void setMainContainer(int containerId) {
        mainContainer = containerId;
    }

    /** A fragment transaction into the container, on the back stack unless the container is still empty. */
    public void replaceFragment(int containerId, Fragment fragment, FragmentOptions options) {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        if (options != null && options.popBackStackTo != null) {
            boolean onStack = false;
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                onStack |= options.popBackStackTo.equals(fm.getBackStackEntryAt(i).getName());
            }
            fm.popBackStackImmediate(onStack ? options.popBackStackTo : null, onStack ? 0 : FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        String name = fragment.getClass().getName();
        FragmentTransaction transaction = fm.beginTransaction().replace(containerId, fragment, name);
        if (fm.findFragmentById(containerId) != null) {
            transaction.addToBackStack(name);
        }
        transaction.commitAllowingStateLoss();
    }

    public void replaceFragmentClass(int containerId, Class<? extends Fragment> fragmentClass, Bundle args) {
        replaceFragment(containerId, Fragment.instantiate(this, fragmentClass.getName(), args), null);
    }

    public Fragment findFragment(int containerId) {
        return getSupportFragmentManager().findFragmentById(containerId);
    }

    public Context getContext() {
        return this;
    }

    public ActivityModuleActionBarDrawer getActionBarDrawerModule() {
        return actionBarDrawerModule;
    }

    public void setActionBarDrawerModule(ActivityModuleActionBarDrawer module) {
        actionBarDrawerModule = module;
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }
}
