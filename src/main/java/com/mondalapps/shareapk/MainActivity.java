/*
 * Builds the main screen from the package manager: every installed app becomes an AppInfo row in a
 * RecyclerView, and its label also goes into the search field's suggestion list. After each edit
 * of the search text, the adapter's filter is run again on the whole text. The options menu has an
 * About item that shows an HTML page in a WebView inside a dialog, whose OK button closes it.
 */
package com.mondalapps.shareapk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.apklist.AppDialogDismissListener;
import app.apklist.AppInfo;
import app.apklist.AppListAdapter;
import app.apklist.AppWebViewClient;
import app.widget.autocomplete.AutoCompleteDropdown;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps, filters them by the search field's text and shows the About page.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PackageManager packageManager = getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Flags 0 asks for the plain list of installed applications, with no extra metadata. Rows
        // and names are added in the same order, so suggestion i and row i name the same app.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            String name = info.loadLabel(packageManager).toString();
            // The size is the byte length of the APK at sourceDir, read through File.length().
            apps.add(new AppInfo(name, info.loadIcon(packageManager), info.sourceDir,
                    new File(info.sourceDir).length(), info.packageName));
            names.add(name);
        }
        // Final, so the anonymous TextWatcher below can reach it.
        final AppListAdapter adapter = new AppListAdapter(this, apps);
        RecyclerView appList = findViewById(R.id.app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(adapter);

        AutoCompleteDropdown search = findViewById(R.id.search);
        search.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Only afterTextChanged acts; the two other callbacks must exist for the interface but do
        // nothing.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable text) {
                // Filter.filter works off the main thread and publishes its result later, so the
                // rows do not change at once.
                adapter.getFilter().filter(text);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than About go to the superclass, which reports them as not handled.
        if (item.getItemId() != R.id.about) {
            return super.onOptionsItemSelected(item);
        }
        WebView webView = new WebView(this);
        // The client decides what happens when a link in the page is followed.
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.loadData(getString(R.string.about_html), "text/html", null);
        new AlertDialog.Builder(this)
                .setView(webView)
                .setPositiveButton(R.string.ok, new AppDialogDismissListener(this))
                .show();
        return true;
    }
}
