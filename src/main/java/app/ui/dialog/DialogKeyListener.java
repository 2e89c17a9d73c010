/*
 * Adapts a three-argument function into a dialog key listener: the dialog, boxed key code and
 * event go to the function, and its Boolean result says whether the key was consumed.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final Function3 delegate;

    public DialogKeyListener(Function3 keyEventHandler) {
        this.delegate = keyEventHandler;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        Object result = this.delegate.invoke(dialogInterface, Integer.valueOf(i), keyEvent);
        // A null result throws here, before the Boolean cast and unboxing.
        Intrinsics.checkNotNullExpressionValue(result, "invoke(...)");
        return ((Boolean) result).booleanValue();
    }
}
