package app.apklist;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Share in a row's popup menu: offers the row's APK file to other apps through a chooser.
 */
public class AppShareClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * The position is fixed when the menu is built and is looked up in adapter.apps only when
     * Share is clicked.
     */
    public final AppListAdapter adapter;
    public final int position;

    public AppShareClickListener(AppListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AppInfo app = adapter.apps.get(position);
        // The provider declared in the manifest serves the APK under a content URI that the
        // receiving app may read.
        Uri apkUri = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".provider",
                new File(app.getApkpath()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, apkUri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The menu item's title doubles as the chooser's title.
        adapter.context.startActivity(Intent.createChooser(intent, item.getTitle()));
        return true;
    }
}
