package com.soldalin.beauty.mobile.ui.camera;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.soldalin.beauty.mobile.R;
import com.soldalin.beauty.mobile.dialog.QBQuitTipDialog;
import com.soldalin.beauty.mobile.ui.base.BaseActivity;
import com.soldalin.beauty.mobile.util.RxUtils;
import com.soldalin.beauty.mobile.util.SharedPreUtils;
import com.soldalin.beauty.mobile.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QBResultCameraActivity extends BaseActivity {
   @NotNull
   private final Handler mHandler = new Handler();
   @Nullable
   private QBQuitTipDialog wmQuitTipDialog;
   // Runs after saving: hides the progress dialog and marks the action as done
   @NotNull
   private final Runnable mGoUnlockTask = () -> {
      this.dismissProgressDialog();
      ((TextView)this.findViewById(R.id.tv_complte)).setText("完成");
      Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
   };
   private boolean isSavePic;
   @Nullable
   private String mImageUri;

   private final void savePicture() {
      this.isSavePic = true;
      if (this.mImageUri != null) {
         this.showProgressDialog(R.string.saveing);

         try {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("_data", this.mImageUri);
            localContentValues.put("mime_type", "image/png");
            Objects.requireNonNull(this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues));
            this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + this.mImageUri)));
         } catch (Exception exception) {
            exception.printStackTrace();
            this.dismissProgressDialog();
            this.isSavePic = false;
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
         }

         // The newest picture goes to the front of the stored template list
         List<String> mlist = SharedPreUtils.getInstance().getDataList("templates");
         if (mlist.size() > 0) {
            mlist.add(0, this.mImageUri);
         } else {
            mlist = new ArrayList<>();
            mlist.add(this.mImageUri);
         }

         SharedPreUtils.getInstance().setDataList("templates", mlist);
         this.mHandler.removeCallbacks(this.mGoUnlockTask);
         this.mHandler.postDelayed(this.mGoUnlockTask, 2000L);
      }

   }

   @Nullable
   public final String getMImageUri() {
      return this.mImageUri;
   }

   @Override
   public void initD() {
      this.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            if (wmQuitTipDialog == null) {
               wmQuitTipDialog = new QBQuitTipDialog(QBResultCameraActivity.this);
            }

            wmQuitTipDialog.setOnSelectButtonListener(new QBQuitTipDialog.OnSelectQuitListener() {
               public void sure() {
                  QBResultCameraActivity.this.finish();
               }
            });
            wmQuitTipDialog.show();
         }
      });
      RxUtils.INSTANCE.doubleClick(this.findViewById(R.id.tv_complte), new RxUtils.OnEvent() {
         public void onEventClick() {
            if (((TextView)QBResultCameraActivity.this.findViewById(R.id.tv_complte)).getText().equals("保存")) {
               if (QBResultCameraActivity.this.getMImageUri() != null && !QBResultCameraActivity.this.isSavePic()) {
                  QBResultCameraActivity.this.savePicture();
               }
            } else {
               QBResultCameraActivity.this.finish();
            }

         }
      });
   }

   @Override
   public void initV(@Nullable Bundle savedInstanceState) {
      StatusBarUtil.INSTANCE.setPaddingSmart(this, this.findViewById(R.id.rl_title));
      this.mImageUri = this.getIntent().getStringExtra("savePath");
      Glide.with(this).load(this.mImageUri).into((ImageView)this.findViewById(R.id.iv_now_picture));
   }

   public final boolean isSavePic() {
      return this.isSavePic;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.mHandler.removeCallbacksAndMessages(null);
   }

   public final void setMImageUri(@Nullable String mImageUri) {
      this.mImageUri = mImageUri;
   }

   public final void setSavePic(boolean isSavePic) {
      this.isSavePic = isSavePic;
   }

   @Override
   public int setLayoutId() {
      return R.layout.ac_comic_camera_d;
   }
}
