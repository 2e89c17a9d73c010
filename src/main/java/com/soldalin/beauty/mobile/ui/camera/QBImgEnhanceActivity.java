/*
 * Shows a processed image with a toggle to a second image, and saves the processed one to the
 * device gallery and to a stored list of saved paths. initV reads both paths from the launching
 * Intent and displays the processed one, and initD wires the close, finish, toggle and save
 * buttons. The type field records which toggle is selected and picks the branch savePicture takes.
 * Each accepted save puts the path at the front of the "templates" list in SharedPreUtils. After a
 * 2000 ms delay on mHandler, it swaps the save bar for the finish button.
 */
package com.soldalin.beauty.mobile.ui.camera;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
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

public final class QBImgEnhanceActivity extends BaseActivity {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity; it only runs mGoUnlockTask.
     */
    @NotNull
    private final Handler mHandler = new Handler();
    /**
     * Path from the "savePath" extra; both save branches write this path, and a null here makes
     * the non-zero branch refuse to save.
     */
    @Nullable
    private String nowImageUri;
    /**
     * 0 when fl_now is selected and 1 when fl_txzq is; it starts at 1 to match the highlight set
     * in initV.
     */
    private int type = 1;
    /**
     * Built on the first close click and reused on later clicks.
     */
    @Nullable
    private QBQuitTipDialog wmQuitTipDialog;
    /**
     * Path from the "firstImage" extra, only loaded into the view when fl_now is selected.
     */
    @Nullable
    private String firstImg;
    /**
     * Kept as one final instance so removeCallbacks cancels exactly the task that postDelayed
     * queued.
     */
    @NotNull
    private final Runnable mGoUnlockTask;
    
    public QBImgEnhanceActivity() {
        // Runs after the save delay: hides the save bar and shows the finish button.
        mGoUnlockTask = () -> {
            dismissProgressDialog();
            findViewById(R.id.tv_complte_image_enhance_activity).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_save).setVisibility(View.GONE);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        };
    }
    
    @Nullable
    public final String getNowImageUri() {
        return nowImageUri;
    }
    
    public final void setNowImageUri(@Nullable String nowImageUri) {
        this.nowImageUri = nowImageUri;
    }
    
    public final int getType() {
        return type;
    }
    
    public final void setType(int type) {
        this.type = type;
    }
    
    @Nullable
    public final String getFirstImg() {
        return firstImg;
    }
    
    public final void setFirstImg(@Nullable String firstImg) {
        this.firstImg = firstImg;
    }
    
    @Override
    public int setLayoutId() {
        return R.layout.ac_image_enhance_d;
    }
    
    @Override
    public void initD() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                if (wmQuitTipDialog == null) {
                    wmQuitTipDialog = new QBQuitTipDialog(QBImgEnhanceActivity.this);
                }
                // The listener is set again on each click; sure() finishes the activity, so the
                // close button always goes through the dialog.
                wmQuitTipDialog.setOnSelectButtonListener(new QBQuitTipDialog.OnSelectQuitListener() {
                    @Override
                    public void sure() {
                        QBImgEnhanceActivity.this.finish();
                    }
                });
                wmQuitTipDialog.show();
            }
        });
        findViewById(R.id.tv_complte_image_enhance_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                QBImgEnhanceActivity.this.finish();
            }
        });
        // The toggle and save buttons are registered through RxUtils.doubleClick, while the close
        // and finish buttons use plain listeners.
        RxUtils utils = RxUtils.INSTANCE;
        utils.doubleClick(findViewById(R.id.fl_now), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                // Selecting fl_now sets type 0, loads firstImg into the shared ImageView and moves
                // the ring background onto this view.
                setType(0);
                Glide.with(QBImgEnhanceActivity.this).load(getFirstImg())
                        .into((ImageView) findViewById(R.id.iv_image_enhance_activity));
                findViewById(R.id.fl_now).setBackgroundResource(R.drawable.sjspmy_shape_primary_ring_r10);
                findViewById(R.id.fl_txzq).setBackgroundResource(R.color.transparent);
            }
        });
        utils.doubleClick(findViewById(R.id.fl_txzq), new RxUtils.OnEvent() {
            @Override
            @SuppressLint("CheckResult")
            public void onEventClick() {
                // Selecting fl_txzq restores type 1 and shows nowImageUri again, undoing the
                // fl_now selection.
                setType(1);
                findViewById(R.id.fl_now).setBackgroundResource(R.color.transparent);
                findViewById(R.id.fl_txzq).setBackgroundResource(R.drawable.sjspmy_shape_primary_ring_r10);
                Glide.with(QBImgEnhanceActivity.this).load(getNowImageUri())
                        .into((ImageView) findViewById(R.id.iv_image_enhance_activity));
            }
        });
        utils.doubleClick(findViewById(R.id.tv_save), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                savePicture();
            }
        });
    }
    
    @Override
    public void initV(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.INSTANCE.setPaddingSmart(this, findViewById(R.id.rl));
        // Either extra may be absent, which leaves the matching field null.
        nowImageUri = getIntent().getStringExtra("savePath");
        firstImg = getIntent().getStringExtra("firstImage");
        // Matches the default type of 1: fl_txzq gets the ring and the image shown is nowImageUri.
        findViewById(R.id.fl_now).setBackgroundResource(R.color.transparent);
        findViewById(R.id.fl_txzq).setBackgroundResource(R.drawable.sjspmy_shape_primary_ring_r10);
        Glide.with(this).load(nowImageUri).into((ImageView) findViewById(R.id.iv_image_enhance_activity));
    }
    
    private final void savePicture() {
        // Branch 0 skips the MediaStore insert and only asks the media scanner to scan the file
        // path; Objects.requireNonNull throws NullPointerException here if nowImageUri is null,
        // outside any try.
        if (type == 0) {
            showProgressDialog(R.string.saveing);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.parse("file://" + nowImageUri)));
            List<String> dataList = SharedPreUtils.getInstance().getDataList("templates");
            // Newest image goes to the front of the stored list.
            if (dataList.size() > 0) {
                dataList.add(0, Objects.requireNonNull(nowImageUri));
            } else {
                // A new list is built when the stored one is empty, so the first saved path
                // becomes its only element.
                dataList = new ArrayList<>();
                dataList.add(Objects.requireNonNull(nowImageUri));
            }
            SharedPreUtils.getInstance().setDataList("templates", dataList);
            // Cancelling before reposting keeps at most one pending completion task: a save at 0
            // ms and another at 1500 ms show the finish button at 3500 ms, not at 2000 ms.
            mHandler.removeCallbacks(mGoUnlockTask);
            mHandler.postDelayed(mGoUnlockTask, 2000L);
        } else if (nowImageUri != null) {
            showProgressDialog(R.string.saveing);
            // A failed insert stores nothing and shows a failure toast.
            try {
                ContentValues values = new ContentValues();
                // Puts the file path in the _data column with a PNG MIME type, so the row points
                // at the existing file and no image bytes go through the resolver.
                values.put("_data", nowImageUri);
                values.put("mime_type", "image/png");
                // A null Uri from insert makes requireNonNull throw, and the catch handles that
                // like any other failed insert.
                Objects.requireNonNull(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://" + nowImageUri)));
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after both the insert and the broadcast succeed; the path then goes to
            // the front of the list as in branch 0.
            List<String> dataList = SharedPreUtils.getInstance().getDataList("templates");
            if (dataList.size() > 0) {
                dataList.add(0, nowImageUri);
            } else {
                dataList = new ArrayList<>();
                dataList.add(nowImageUri);
            }
            SharedPreUtils.getInstance().setDataList("templates", dataList);
            mHandler.removeCallbacks(mGoUnlockTask);
            mHandler.postDelayed(mGoUnlockTask, 2000L);
        } else {
            // When type is not 0 and there is no path, nothing is saved and no progress dialog is
            // shown.
            Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
