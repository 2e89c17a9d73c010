package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import kotlin.Metadata;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 0})
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final Function3 delegate;

    public DialogKeyListener(Function3 keyEventHandler) {
        this.delegate = keyEventHandler;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Function3 takes objects, so the key code is boxed before the call.
        Object result = this.delegate.invoke(dialogInterface, Integer.valueOf(i), keyEvent);
        Intrinsics.ꍎ(result, "invoke(...)");
        // The delegate must return a Boolean, and true marks the key event as handled.
        return ((Boolean) result).booleanValue();
    }
}
