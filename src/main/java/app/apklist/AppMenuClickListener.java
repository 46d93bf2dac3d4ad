/*
 * Shows the row's popup menu anchored to the clicked view and hands menu selections to a share
 * listener built from the same adapter and position.
 */
package app.apklist;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.mondalapps.shareapk.R;

public class AppMenuClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final int position;

    public AppMenuClickListener(AppListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        PopupMenu pop = new PopupMenu(v.getContext(), v);
        pop.getMenuInflater().inflate(R.menu.popupmenu, pop.getMenu());
        pop.show();
        pop.setOnMenuItemClickListener(new AppShareClickListener(adapter, position));
    }
}
