/*
 * A drop-down text field for use inside a Material TextInputLayout. It applies a theme overlay
 * before construction, can be made non-typable through inputType, and owns a modal ListPopupWindow
 * that mirrors the view's adapter. When touch exploration is on and the field takes no input, that
 * popup is shown instead of the built-in drop-down. Measuring under an AT_MOST width grows the
 * field toward its widest list item plus the layout's end icon, and hint reads defer to the
 * nearest ancestor TextInputLayout.
 */
package app.widget.autocomplete;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;

import app.widget.theme.ThemeOverlayHelper;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.textfield.TextInputLayout;
import com.mondalapps.shareapk.R;

import java.util.Locale;

public class AutoCompleteDropdown extends AppCompatAutoCompleteTextView {

   public final Rect paddingRect = new Rect();
   public final AccessibilityManager accessibilityManager;
   public final ListPopupWindow popup;

   public AutoCompleteDropdown(Context context, AttributeSet attributeSet) {
      // super receives the overlay-wrapped context, so getContext() below returns it and the
      // attributes and popup use that theme.
      super(ThemeOverlayHelper.wrapWithThemeOverlay(context, attributeSet, R.attr.autoCompleteTextViewStyle, 0), attributeSet, R.attr.autoCompleteTextViewStyle);
      Context themedContext = this.getContext();
      TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, com.google.android.material.R.styleable.MaterialAutoCompleteTextView, R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);
      // The key listener is removed only when inputType is present and is TYPE_NULL; the text then
      // cannot be typed, only set from code or the list.
      if (typedArray.hasValue(R.styleable.MaterialAutoCompleteTextView_android_inputType) && typedArray.getInt(R.styleable.MaterialAutoCompleteTextView_android_inputType, InputType.TYPE_NULL) == InputType.TYPE_NULL) {
         this.setKeyListener(null);
      }

      this.accessibilityManager = (AccessibilityManager)themedContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
      // Modal, anchored to this view and set to need no soft keyboard; setAdapter keeps its
      // adapter equal to this view's.
      this.popup = new ListPopupWindow(themedContext, null, R.attr.listPopupWindowStyle, 0);
      this.popup.setModal(true);
      this.popup.setAnchorView(this);
      this.popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
      this.popup.setAdapter(this.getAdapter());
      // Item clicks are handed to a listener holding this view.
      this.popup.setOnItemClickListener(new DropdownItemClickListener(this));

      typedArray.recycle();

   }

   /**
    * Passing false to setText keeps this programmatic text change from starting a filter pass.
    */
   public static void setTextFromSelection(AutoCompleteDropdown view, Object selectedItem) {
      view.setText(view.convertSelectionToString(selectedItem), false);
   }

   @Override
   public CharSequence getHint() {
      TextInputLayout textInputLayout = this.findTextInputLayout();
      // While the ancestor layout provides the hint, the layout's hint is reported instead of this
      // view's own.
      return textInputLayout != null && textInputLayout.isProvidingHint() ? textInputLayout.getHint() : super.getHint();
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      TextInputLayout textInputLayout = this.findTextInputLayout();
      // Replaces a null hint with an empty one only when the TextInputLayout provides the hint and
      // the device manufacturer string matches one specific value.
      if (textInputLayout != null && textInputLayout.isProvidingHint() && super.getHint() == null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
         this.setHint("");
      }

   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Width is widened only under the AT_MOST mode.
      if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
         int measuredWidth = this.getMeasuredWidth();
         ListAdapter adapter = this.getAdapter();
         TextInputLayout textInputLayout = this.findTextInputLayout();
         int preferredWidth;
         if (adapter != null && textInputLayout != null) {
            int itemWidthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.UNSPECIFIED);
            int itemHeightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
            int selectedPosition = Math.max(0, !this.popup.isShowing() ? -1 : this.popup.getListView().getSelectedItemPosition());
            View itemView = null;
            int itemViewType = 0;
            int maxItemWidth = 0;
            // Measure at most 15 items ending near the selected position
            int end = Math.min(adapter.getCount(), selectedPosition + 15);
            // The selection counts as 0 while the popup is hidden. With 40 items and selection 30,
            // end is 40 and start 25, so items 25 to 39 are measured; with 5 items, items 0 to 4.
            int start = Math.max(0, end - 15);
            for (; start < end; ++start) {
               int viewType = adapter.getItemViewType(start);
               // A recycled view is reused only while consecutive items share a view type; a type
               // change drops it so getView is never handed a view of another type.
               if (viewType != itemViewType) {
                  itemViewType = viewType;
                  itemView = null;
               }

               itemView = adapter.getView(start, itemView, textInputLayout);
               if (itemView.getLayoutParams() == null) {
                  itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
               }

               itemView.measure(itemWidthSpec, itemHeightSpec);
               maxItemWidth = Math.max(maxItemWidth, itemView.getMeasuredWidth());
            }

            // The popup background's left and right padding is added so the widest item fits
            // inside it.
            Drawable background = this.popup.getBackground();
            if (background != null) {
               background.getPadding(this.paddingRect);
               maxItemWidth = maxItemWidth + (this.paddingRect.left + this.paddingRect.right);
            }

            // Adds the width of the layout's end icon, looked up by id inside the TextInputLayout.
            preferredWidth = textInputLayout.findViewById(R.id.text_input_end_icon).getMeasuredWidth() + maxItemWidth;
         } else {
            preferredWidth = 0;
         }

         // Never narrower than the normal measurement and never wider than the spec's limit:
         // measured 300, preferred 420 and limit 400 give 400; preferred 0 keeps 300.
         this.setMeasuredDimension(Math.min(Math.max(measuredWidth, preferredWidth), MeasureSpec.getSize(widthMeasureSpec)), this.getMeasuredHeight());
      }

   }

   /**
    * Walks up the parent chain and returns the nearest TextInputLayout, or null when there is
    * none.
    */
   public final TextInputLayout findTextInputLayout() {
      for(ViewParent parent = this.getParent(); parent != null; parent = parent.getParent()) {
         if (parent instanceof TextInputLayout) {
            return (TextInputLayout)parent;
         }
      }
      return null;
   }

   @Override
   public <T extends ListAdapter & Filterable> void setAdapter(T listAdapter) {
      super.setAdapter(listAdapter);
      // Called after super stores the adapter, so the popup and the view share it.
      this.popup.setAdapter(this.getAdapter());
   }

   @Override
   public void showDropDown() {
      // Without an input type and with touch exploration on, the list popup handles the drop-down
      if (this.getInputType() == InputType.TYPE_NULL && this.accessibilityManager != null && this.accessibilityManager.isTouchExplorationEnabled()) {
         this.popup.show();
      } else {
         super.showDropDown();
      }

   }
}
