/*
 * Has only the code-built constructor, so it cannot be inflated from an XML layout.
 */
package ad.sdk.core.widget.popup;

import android.content.Context;
import android.widget.RelativeLayout;

/** The root view of an ad popup. */
public class AdPopupView extends RelativeLayout {
    public AdPopupView(Context context) {
        super(context);
    }
}
