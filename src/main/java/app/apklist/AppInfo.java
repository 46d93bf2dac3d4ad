/*
 * Mutable record for one installed app as the list shows it: its label, icon, APK file path, APK
 * size in bytes and package name.
 */
package app.apklist;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String name;
    public Drawable icon;
    public String apkpath;
    /**
     * Byte count; the adapter uses it to choose B, KiB, MiB or GiB formatting.
     */
    public long apkSize;
    /**
     * Has no setter; used to build the package: URI for the settings screen.
     */
    public String packageName;
    public AppInfo(String name,Drawable icon, String apkpath, long apkSize, String packageName){
        this.name=name;
        this.icon=icon;
        this.apkpath = apkpath;
        this.apkSize = apkSize;
        this.packageName = packageName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkpath() {
        return apkpath;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setApkpath(String apkpath) {
        this.apkpath = apkpath;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }


}
