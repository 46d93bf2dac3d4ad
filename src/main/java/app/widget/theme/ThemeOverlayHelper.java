/*
 * Wraps a context in the view's materialThemeOverlay theme before the view is built, then layers
 * the view's own android:theme or app theme on top. Both attribute arrays are read by index, so
 * their order decides which id is android:theme and which is the app attribute.
 */
package app.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.mondalapps.shareapk.R;

public class ThemeOverlayHelper {
    public static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};


    /**
     * Returns the context unchanged when no materialThemeOverlay is set, or when the context is a
     * ContextThemeWrapper whose theme id already equals that overlay id.
     */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
      boolean alreadyWrapped = false;
      TypedArray typedArray = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
      int overlayId = typedArray.getResourceId(0, 0);
      typedArray.recycle();
      // Only the appcompat ContextThemeWrapper is recognised; any other context counts as not yet
      // wrapped.
      if (context instanceof ContextThemeWrapper) {
         if (((ContextThemeWrapper)context).getThemeResId() == overlayId) {
            alreadyWrapped = true;
         } else {
            alreadyWrapped = false;
         }
      }

      if (overlayId != 0 && !alreadyWrapped) {
         ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayId);
         // Read from the attribute set alone, with no default style.
         typedArray = context.obtainStyledAttributes(attributeSet, themeAttrs);
         int themeId = typedArray.getResourceId(0, 0);
         int appThemeId = typedArray.getResourceId(1, 0);
         typedArray.recycle();
         // Prefer android:theme, fall back to app:theme
         if (themeId == 0) {
            themeId = appThemeId;
         }

         if (themeId != 0) {
            // With force set to true, the view's theme replaces overlay values for any attribute
            // both define.
            themedContext.getTheme().applyStyle(themeId, true);
         }

         return themedContext;
      } else {
         return context;
      }
   }
}
