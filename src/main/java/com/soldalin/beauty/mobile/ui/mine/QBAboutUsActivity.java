package com.soldalin.beauty.mobile.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldalin.beauty.mobile.R;
import com.soldalin.beauty.mobile.ui.base.BaseActivity;
import com.soldalin.beauty.mobile.util.StatusBarUtil;

import com.blankj.utilcode.util.AppUtils;

import org.jetbrains.annotations.Nullable;

public final class QBAboutUsActivity extends BaseActivity {
   @Override
   public void initD() {
      StatusBarUtil.INSTANCE.setPaddingSmart(this, this.findViewById(R.id.rl_top));
      StatusBarUtil.INSTANCE.darkMode(this, true);
      ((TextView)this.findViewById(R.id.tv_title)).setText("关于我们");
      ((TextView)this.findViewById(R.id.tv_version)).setText("V" + AppUtils.getAppVersionName());

   }

   @Override
   public void initV(@Nullable Bundle savedInstanceState) {
      this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            QBAboutUsActivity.this.finish();
         }
      });
   }

   @Override
   public int setLayoutId() {
      return R.layout.ac_about_us_d;
   }
}
