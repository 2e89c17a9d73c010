package ad.sdk.core.internal.feed.floating;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.model.entities.AdInfo;

import ad.download.AdDownloadController;

/**
 * A download ad's floating layer over its feed: the app's name and a button that starts the download,
 * showing its progress, then installs.
 */
public class FloatingDialog extends DialogFragment {
    public interface DismissListener {
        void onDismiss();
    }

    private AdInfo adInfo;
    private AdDownloadController downloadController;
    private DismissListener dismissListener;
    private Button button;

    public static FloatingDialog create(AdInfo adInfo) {
        FloatingDialog dialog = new FloatingDialog();
        Bundle args = new Bundle();
        args.putParcelable("data", adInfo);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDownloadController(AdDownloadController downloadController) {
        this.downloadController = downloadController;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adInfo = getArguments().getParcelable("data");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(getActivity());
        name.setText(adInfo.appInfo.appName);
        layout.addView(name);
        button = new Button(getActivity());
        layout.addView(button);
        if (downloadController != null) {
            downloadController.addListener(new AdDownloadController.DownloadCallback() {
                @Override
                public void onStart() {
                    showState();
                }

                @Override
                public void onProgress(int progress) {
                    showState();
                }

                @Override
                public void onComplete() {
                    showState();
                }

                @Override
                public void onError() {
                    showState();
                }

                @Override
                public void onInstallSuccess() {
                    showState();
                }

                @Override
                public void onInstallFail() {
                }
            });
        }
        button.setOnClickListener(v -> {
            if (downloadController == null) {
                return;
            }
            if (downloadController.getState() == AdDownloadController.DownloadState.COMPLETE) {
                downloadController.handleEvent(new AdDownloadController.InstallEvent(adInfo));
            } else if (downloadController.getState() != AdDownloadController.DownloadState.STARTED) {
                downloadController.handleEvent(new AdDownloadController.StartEvent(adInfo));
            }
        });
        showState();
        return layout;
    }

    private void showState() {
        if (button == null || downloadController == null) {
            return;
        }
        switch (downloadController.getState()) {
            case STARTED:
                button.setText(downloadController.getProgress() + "%");
                break;
            case COMPLETE:
                button.setText(R.string.sellano_btn_install);
                break;
            default:
                button.setText(R.string.sellano_btn_download);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
