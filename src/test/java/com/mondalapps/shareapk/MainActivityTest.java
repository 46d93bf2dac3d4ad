/*
 * Robolectric tests of the main screen. Before each test two apps with APK files of known sizes
 * are installed, and only then is the activity built, so its onCreate lists them. rows() lays the
 * list out at a fixed size and reads each row's name and size text, and most tests compare that
 * against expected strings. Because filtering finishes on another thread, awaitRows polls until
 * the rows match. Further tests cover the suggestion popup, the search field's measuring, theme
 * overlays, the About dialog, tapping a row and sharing an APK.
 */
package com.mondalapps.shareapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import app.apklist.AppInfo;
import app.apklist.AppListAdapter;
import app.widget.autocomplete.AutoCompleteDropdown;
import app.widget.theme.ThemeOverlayHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The rule creates a new folder for each test's fake APK files and deletes it afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    MainActivity activity;
    AutoCompleteDropdown search;

    @Before
    public void start() throws IOException {
        // 1536 = 1.5 × 1024 and 1572864 = 1.5 × 1024², so the rows should read "1.5 KiB" and "1.5
        // MiB".
        install("org.example.camera", "Camera", 1536);
        install("org.example.notes", "Notes", 1572864);
        // setup() runs the activity through create, start and resume, so the apps have to be
        // installed before this line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        search = activity.findViewById(R.id.search);
    }

    void install(String packageName, String label, long size) throws IOException {
        File apk = folder.newFile(packageName + ".apk");
        // Setting the length gives the file exactly size bytes, which MainActivity then reads back
        // through File.length().
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        // The row name comes from this label through loadLabel.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // Registers the package with Robolectric's shadow package manager, so
        // getInstalledApplications includes it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    /** The rows that the list shows, each as its name and size text. */
    List<String> rows() {
        RecyclerView list = laidOutList();
        List<String> rows = new ArrayList<>();
        // Only rows attached during layout are counted, so a row outside the 1000 × 2000 area
        // would be left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.app_nameText)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_sizeText)).getText());
        }
        return rows;
    }

    RecyclerView laidOutList() {
        // Runs tasks waiting on the main looper, such as posted filter results, before the list is
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.app_list);
        // RecyclerView creates its row views only during measure and layout, so both are run here
        // with exact sizes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Filtering runs on a worker thread and posts its result to the main looper. */
    void awaitRows(List<String> expected) throws InterruptedException {
        // Polls at most 300 times with 10 ms pauses, about three seconds. The final assertEquals
        // then reports both lists if they still differ.
        for (int i = 0; i < 300 && !rows().equals(expected); i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, rows());
    }

    @Test
    public void listsInstalledAppsWithTheirApkSizes() {
        // The first row is this app itself, which Robolectric installs.
        assertEquals(Arrays.asList("Camera 1.5 KiB", "Notes 1.5 MiB"), rows().subList(1, 3));
    }

    @Test
    public void sizeTextsUseBinaryUnits() {
        List<AppInfo> apps = new ArrayList<>();
        // Worked values: 1023 stays in bytes; 1536 / 1024 = 1.5 KiB; 1572864 / 1024² = 1.5 MiB;
        // 1610612736 / 1024³ = 1.5 GiB.
        for (long size : new long[] {1023, 1536, 1572864, 1610612736L}) {
            apps.add(new AppInfo("App", null, "", size, "org.example.app"));
        }
        AppListAdapter adapter = new AppListAdapter(activity, apps);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            // A new holder is created and bound for each position directly, with no RecyclerView
            // involved; only the size text is compared.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, i);
            texts.add(((AppListAdapter.AppViewHolder) holder).appSize.getText().toString());
        }
        assertEquals(Arrays.asList("1023 B", "1.5 KiB", "1.5 MiB", "1.5 GiB"), texts);
    }

    @Test
    public void searchFieldFiltersRowsByName() throws InterruptedException {
        List<String> all = rows();
        // Mixed case and spaces around the text are expected to still match only Camera. Clearing
        // the field must then bring back the full list.
        search.setText("  cAM ");
        awaitRows(Arrays.asList("Camera 1.5 KiB"));
        search.setText("");
        awaitRows(all);
    }

    @Test
    public void choosingASuggestionFillsTheField() {
        // An array, so the lambda can write the heard position.
        int[] heard = {-1};
        search.setOnItemClickListener((parent, view, position, id) -> heard[0] = position);
        search.setInputType(InputType.TYPE_NULL);
        shadowOf(activity.getSystemService(AccessibilityManager.class)).setTouchExplorationEnabled(true);
        search.showDropDown();
        ListView suggestions = search.popup.getListView();
        // Position 1 is Camera, because suggestions are in the same order as the rows, whose first
        // entry is this app.
        suggestions.performItemClick(suggestions.getAdapter().getView(1, null, suggestions), 1, 1);
        assertEquals("Camera", search.getText().toString());
        assertEquals(1, heard[0]);
        // DropdownItemClickListener dismisses the popup after filling the field and passing the
        // click on.
        assertFalse(search.popup.isShowing());
    }

    @Test
    public void searchFieldFollowsItsLayout() {
        assertEquals(activity.getString(R.string.search_hint), search.getHint().toString());

        ListAdapter names = search.getAdapter();
        int widest = 0;
        // Finds the widest suggestion, measuring each item with no size limit.
        for (int i = 0; i < names.getCount(); i++) {
            View item = names.getView(i, null, (ViewGroup) search.getParent());
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            widest = Math.max(widest, item.getMeasuredWidth());
        }
        int unspecified = View.MeasureSpec.UNSPECIFIED;
        // With a large AT_MOST bound the field is expected to be as wide as its widest suggestion.
        // With half that bound it is expected to shrink to the bound.
        search.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST), unspecified);
        assertEquals(widest, search.getMeasuredWidth());
        search.measure(View.MeasureSpec.makeMeasureSpec(widest / 2, View.MeasureSpec.AT_MOST), unspecified);
        assertEquals(widest / 2, search.getMeasuredWidth());

        // inputType "none" should leave the field without a key listener, while the default
        // attributes keep one.
        AttributeSet none = Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "none").build();
        assertNull(new AutoCompleteDropdown(activity, none).getKeyListener());
        assertNotNull(new AutoCompleteDropdown(activity, Robolectric.buildAttributeSet().build()).getKeyListener());
    }

    @Test
    public void themeOverlayWrapsOnlyWhenSetAndKeepsTheViewsThemeOnTop() {
        // Without an overlay attribute, the context should come back unchanged.
        assertSame(activity, ThemeOverlayHelper.wrapWithThemeOverlay(activity, Robolectric.buildAttributeSet().build(), 0, 0));
        AttributeSet themed = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();
        Context wrapped = ThemeOverlayHelper.wrapWithThemeOverlay(activity, themed, 0, 0);
        // The wrapper carries the dark overlay. The light background then shows that the view's
        // own android:theme is applied on top of it.
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        TypedValue background = new TypedValue();
        wrapped.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertEquals(activity.getColor(R.color.background_material_light), background.data);
        // A context that is already wrapped should not be wrapped a second time.
        assertSame(wrapped, ThemeOverlayHelper.wrapWithThemeOverlay(wrapped, themed, 0, 0));
    }

    @Test
    public void aboutShowsThePageAndOkClosesIt() {
        // Inflates the real menu resource so that findItem can locate the About item.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.about));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // R.id.custom is the AlertDialog frame that holds the view passed to setView; the WebView
        // is its first child.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Apache License 2.0"));
        String link = "https://www.apache.org/licenses/LICENSE-2.0";
        // A true result means the client handled the link itself; the next assertion checks that
        // it loaded the link in the same WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal that the click posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingARowOpensItsAppInfo() {
        // Child 1 is Camera, since child 0 is this app.
        laidOutList().getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:org.example.camera", intent.getDataString());
    }

    @Test
    public void shareSendsTheRowsApk() {
        // Child 2 is Notes; its drop button opens the row's popup menu.
        laidOutList().getChildAt(2).findViewById(R.id.dropbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup menu is the newest window; the loop descends through first children until it
        // reaches the menu's ListView.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View menu = windows.get(windows.size() - 1);
        while (!(menu instanceof ListView)) {
            menu = ((ViewGroup) menu).getChildAt(0);
        }
        ((ListView) menu).performItemClick(null, 0, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Querying the shared content URI returns the file's display name and size, which ties the
        // URI to the Notes APK of 1572864 bytes.
        try (Cursor cursor = activity.getContentResolver().query(apk, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("org.example.notes.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(1572864, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
