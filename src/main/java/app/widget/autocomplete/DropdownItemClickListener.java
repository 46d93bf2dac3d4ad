package app.widget.autocomplete;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Puts the item chosen in the field's list popup into the field, passes the click on to the field's
 * own item listener and closes the popup.
 */
public class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    public final AutoCompleteDropdown view;

    public DropdownItemClickListener(AutoCompleteDropdown view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        ListPopupWindow popup = view.popup;
        // A negative position names no row, so the popup's current selection supplies the item
        // instead.
        Object selectedItem = position < 0 ? popup.getSelectedItem() : view.getAdapter().getItem(position);
        // The text is set before the field's listener runs, so the listener already sees the
        // chosen text.
        AutoCompleteDropdown.setTextFromSelection(view, selectedItem);
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (listener != null) {
            // Without a view or a position, the popup's selected item stands in for the click.
            if (itemView == null || position < 0) {
                itemView = popup.getSelectedView();
                position = popup.getSelectedItemPosition();
                id = popup.getSelectedItemId();
            }
            // The listener is given the popup's list view as the parent, not the adapter view
            // passed in here.
            listener.onItemClick(popup.getListView(), itemView, position, id);
        }
        // Closing comes last because the steps above still read the popup's selection.
        popup.dismiss();
    }
}
