/*
 * Shared screen setup for the app's activities: onCreate asks the subclass for its layout, then,
 * when the toolbar is enabled, installs it as the action bar and shows the Up arrow only if a
 * parent screen resolves. Subclasses list parent class names, the helper checks them against the
 * package manager, and onOptionsItemSelected sends Up to the first one, clearing the screens above
 * it.
 */
package com.calrotec.brokenglass;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toolbar;

/**
 * Base of every screen: sets the screen's layout, makes its Toolbar the action bar and takes the
 * Up arrow to the first parent screen.
 */
public abstract class AndromoActivity extends Activity {

    /**
     * Tells whether an activity's parent class names name a screen of this app.
     */
    public static class ParentReachabilityHelper {

        public boolean isParentReachable(Activity activity, String style) {
            // The cast means only AndromoActivity instances may be passed; names are tried in
            // order and the first one registered as an activity of this package answers true,
            // while an empty array gives false.
            for (String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
                try {
                    activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not a screen of this app
                }
            }
            return false;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById, since the toolbar lookup needs the layout; when
        // isToolbarEnabled is true, that layout needs a Toolbar with the id toolbar.
        setContentView();
        if (isToolbarEnabled()) {
            setActionBar((Toolbar) findViewById(R.id.toolbar));
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // This always uses the first parent name, whichever name made isParentReachable true.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
