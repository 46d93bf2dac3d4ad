/*
 * Backs a RecyclerView of installed apps and filters it by name. It keeps two lists: apps, the
 * shown list and the same object passed to the constructor, and allApps, a copy made once that
 * every filter pass searches. A filter pass builds a new list from allApps, then publishResults
 * empties apps in place, refills it and redraws. Each bound row gets a formatted APK size, the
 * icon, and two click listeners that carry this adapter and the row position, one for the card and
 * one for the drop-down button.
 */
package app.apklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mondalapps.shareapk.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter implements Filterable {
    public List<AppInfo> apps;
    /**
     * Snapshot taken at construction, so filtering never drops items from it, and later changes to
     * the caller's list are not seen by the filter.
     */
    public List<AppInfo> allApps;
    public Context context;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        this.allApps = new ArrayList<AppInfo>(apps);
    }

    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            List<AppInfo> filteredList = new ArrayList<>();

            // The emptiness test uses the untrimmed text, so a query of only spaces reaches the
            // else branch, trims to an empty pattern and matches every name.
            if (charSequence.toString().isEmpty())
                filteredList.addAll(allApps);
            else {
                // Case-insensitive substring match: for example " Cam " becomes "cam" and keeps an
                // app named "Camera".
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (AppInfo item : allApps) {
                    if (item.getName().toLowerCase().contains(filterPattern))
                        filteredList.add(item);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clears and refills the constructor's list in place instead of replacing the
            // reference, so getItemCount and the click listeners see the new contents.
            apps.clear();
            apps.addAll((Collection<? extends AppInfo>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView appName,appSize;
        public ImageView appIcon;
        public LinearLayout dropButton;

        public AppViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.app_row);
            this.appIcon  = (ImageView) view.findViewById(R.id.app_icon);
            this.appName = (TextView) view.findViewById(R.id.app_nameText);
            this.appSize = (TextView) view.findViewById(R.id.app_sizeText);
            this.dropButton = (LinearLayout) view.findViewById(R.id.dropbtn);
        }

    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        holder.appName.setText(this.apps.get(position).getName());
        long apkSize = this.apps.get(position).getApkSize();
        TextView sizeView;
        String sizeText;
        // Thresholds are 1024, 1024² = 1,048,576 and 1024³ = 1,073,741,824 bytes; for example
        // 1,536 bytes takes the second branch and formats 1.5 into the KiB string, and 5,242,880
        // bytes formats 5.0 into the MiB string.
        if (apkSize < 1024L) {
            sizeView = holder.appSize;
            sizeText = context.getString(R.string.apk_size_b);
            // Every branch passes a Double, so the resource format string receives a
            // floating-point value even for whole bytes.
            Double sizeValue = (double)apkSize;
            sizeText = String.format(sizeText, sizeValue);
            sizeView.setText(sizeText);
        } else if (apkSize < Math.pow(1024.0,2.0)) {
            sizeView = holder.appSize;
            sizeText = context.getString(R.string.apk_size_kib);
            Object[] formatArgs = new Object[1];
            double sizeInKib = apkSize/1024.0;
            Double sizeValue = (double)sizeInKib;
            formatArgs[0] = sizeValue;
            sizeText = String.format(sizeText, formatArgs);
            sizeView.setText(sizeText);
        } else if (apkSize < Math.pow(1024.0,3.0)) {
            sizeView = holder.appSize;
            sizeText = context.getString(R.string.apk_size_mib);
            double divisor = Math.pow(1024.0,2.0);
            Object[] formatArgs = new Object[1];
            Double sizeValue = apkSize / divisor;
            formatArgs[0] = sizeValue;
            sizeText = String.format(sizeText, formatArgs);
            sizeView.setText(sizeText);
        } else {
            sizeView = holder.appSize;
            sizeText = context.getString(R.string.apk_size_gib);
            double divisor = Math.pow(1024.0,3.0);
            Object[] formatArgs = new Object[1];
            Double sizeValue = apkSize / divisor;
            formatArgs[0] = sizeValue;
            sizeText = String.format(sizeText, formatArgs);
            sizeView.setText(sizeText);
        }
        holder.appIcon.setImageDrawable(this.apps.get(position).getIcon());
        // Listeners are recreated on every bind and capture the bound position, not the item.
        holder.cardView.setOnClickListener(new AppDetailsClickListener(this, position));
        holder.dropButton.setOnClickListener(new AppMenuClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.app_row, parent, false));
    }
}
