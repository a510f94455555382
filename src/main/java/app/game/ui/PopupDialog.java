package app.game.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.pelrano.games.milan.R;

/**
 * Message dialog with an OK button and a cancel button. The cancel button is hidden when its text
 * is null or empty. Each button runs its handler, then dismisses the dialog.
 */
public abstract class PopupDialog extends AppCompatDialog {
    public String title;
    public String okText;
    public String cancelText;
    public TextView titleView;

    /**
     * Values are stored only here; the views are filled in onCreate.
     */
    public PopupDialog(Context context, String title, String okText, String cancelText, boolean cancelable) {
        // Theme 0 means the context's default dialog theme.
        super(context, 0);
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        setCancelable(cancelable);
    }

    public abstract void handleOk();

    /**
     * This does nothing by default. A cancel by the back key or a touch outside does not call it;
     * only the button does.
     */
    public void handleCancel() {

    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        // The AppCompat form, so no empty title bar is drawn above the layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_dialog);

        titleView = findViewById(R.id.popupTitle);
        // The views are filled once; changing the fields after onCreate does not update them.
        titleView.setText(title);
        Button okButton = findViewById(R.id.popupOk);
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOk();
                // The handler runs while the dialog is still showing.
                dismiss();
            }
        });
        Button cancelButton = findViewById(R.id.popupCancel);
        if (cancelText == null || cancelText.isEmpty()) {
            // GONE takes the button's space as well, so the OK button stands alone.
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
        // The listener is set even on a hidden button, where it can't be clicked.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel();
                dismiss();
            }
        });
    }
}
