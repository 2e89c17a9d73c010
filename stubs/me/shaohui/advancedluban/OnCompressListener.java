// Stand-in for AdvancedLuban's listener (me.shaohui.advancedluban, published only on JCenter).
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
