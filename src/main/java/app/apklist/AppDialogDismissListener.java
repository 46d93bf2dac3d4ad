/*
 * Dialog button listener that closes the dialog whichever button was pressed; the activity passed
 * to the constructor is not kept.
 */
package app.apklist;

import android.content.DialogInterface;

import com.mondalapps.shareapk.MainActivity;

public class AppDialogDismissListener implements DialogInterface.OnClickListener {

    public AppDialogDismissListener(MainActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
