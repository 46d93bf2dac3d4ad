package app.apklist;

import android.view.View;

import b.b.h.p0;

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
        // Each click builds a new popup from the menu resource, anchored to the clicked view.
        p0 pop = new p0(v.getContext(), v);
        b.b.g.f menuvar = new b.b.g.f(pop.a);
        menuvar.inflate(R.menu.popupmenu, pop.b);
        // The exception message states that the popup needs an anchor.
        if (!pop.d.f()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        pop.e = new p0.a_2() {};
    }
}
