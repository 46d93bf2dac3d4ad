/*
 * Opens the system app-details settings screen for the app at the stored position of the adapter's
 * list when a row is clicked.
 */
package app.apklist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class AppDetailsClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final int position;

    public AppDetailsClickListener(AppListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Read at click time from the adapter's current list, which a filter pass may have
        // changed.
        AppInfo app = adapter.apps.get(position);
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + app.packageName));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        adapter.context.startActivity(intent);
    }
}
