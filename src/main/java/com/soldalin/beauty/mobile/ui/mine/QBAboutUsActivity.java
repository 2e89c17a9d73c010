package com.soldalin.beauty.mobile.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalin.beauty.mobile.R;
import com.soldalin.beauty.mobile.ui.base.BaseActivity;
import com.soldalin.beauty.mobile.util.StatusBarUtil;

import ua394.ua5e0.ua554.ua428.ua554;

import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
   mv = {1, 7, 1},
   k = 1,
   xi = 48,
   d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\u0012\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0016J\b\u0010\b\u001a\u00020\tH\u0016¨\u0006\n"},
   d2 = {"Lcom/soldalin/beauty/mobile/ui/mine/QBAboutUsActivity;", "Lcom/soldalin/beauty/mobile/ui/base/BaseActivity;", "()V", "initD", "", "initV", "savedInstanceState", "Landroid/os/Bundle;", "setLayoutId", "", "app_xxlRelease"}
)
public final class QBAboutUsActivity extends BaseActivity {
   @Override
   public void initD() {
      StatusBarUtil statusBarUtil = StatusBarUtil.INSTANCE;
      RelativeLayout topLayout = (RelativeLayout)this.findViewById(R.id.rl_top);
      Intrinsics.checkNotNullExpressionValue(topLayout, "rl_top");
      statusBarUtil.setPaddingSmart(this, topLayout);
      StatusBarUtil.INSTANCE.darkMode(this, true);
      ((TextView)this.findViewById(R.id.tv_title)).setText("关于我们");
      ((TextView)this.findViewById(R.id.tv_version)).setText("V" + ua554.ꐾ());

   }

   @Override
   public void initV(@Nullable Bundle savedInstanceState) {
      ImageView backView = (ImageView)this.findViewById(R.id.iv_back);
      View.OnClickListener backListener = new View.OnClickListener() {
         public final void onClick(View it) {
            QBAboutUsActivity.this.finish();
         }
      };
      backView.setOnClickListener(backListener);
   }

   @Override
   public int setLayoutId() {
      return R.layout.ac_about_us_d;
   }
}
