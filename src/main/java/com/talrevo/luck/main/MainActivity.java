package com.talrevo.luck.main;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.talrevo.base.mode.LuckTypeId;
import com.talrevo.base.mode.YBean;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.ads.LuckSource;
import com.talrevo.luck.mergedep.R;

import java.util.LinkedHashMap;
import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainActivity extends AppCompatActivity {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private static final void onTestButtonClick(MainActivity this$0, View it) {
        new LuckSource.Builder(this$0, new YBean(LuckTypeId.INSERT, "YOUR_TOPON_PLACEMENT_ID")).builder().load();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        Application application = getApplication();
        LuckHelper.init(application, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        ((Button) _$_findCachedViewById(R.id.test)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.onTestButtonClick(MainActivity.this, view);
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Nullable
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
