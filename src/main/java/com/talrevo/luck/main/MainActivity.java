/*
 * Demo screen that initialises LuckHelper with placeholder app id and key when created, then
 * starts an insert-type ad load through LuckSource each time the test button is tapped.
 */
package com.talrevo.luck.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talrevo.base.mode.LuckTypeId;
import com.talrevo.base.mode.YBean;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.ads.LuckSource;
import com.talrevo.luck.mergedep.R;


import org.jetbrains.annotations.Nullable;

public final class MainActivity extends AppCompatActivity {

    private static void onTestButtonClick(MainActivity activity, View it) {
        // Each tap builds a new LuckSource for the INSERT type and calls load on it; no reference
        // to it is kept.
        new LuckSource.Builder(activity, new YBean(LuckTypeId.INSERT, "YOUR_TOPON_PLACEMENT_ID")).builder().load();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Runs before the click listener is set, so a tap can only reach load after
        // LuckHelper.init.
        LuckHelper.init(getApplication(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.onTestButtonClick(MainActivity.this, view);
            }
        });
    }
}
