/*
 * A dialog that asks whether to resume a titled video, with the message built as Resume "title"?,
 * and reports the answer through Listener.onChoice.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privevex.video.videoplayer.R;

/**
 * Asks whether a video with a saved position resumes there or starts over; these are its only exits.
 */
public class ResumeVideoDialog extends Dialog {

    public interface Listener {
        void onChoice(boolean resume);
    }

    public ResumeVideoDialog(Context context, String title, final Listener listener) {
        super(context);
        // Without this, back or an outside tap would close the dialog and onChoice would never be
        // called.
        setCancelable(false);
        setContentView(R.layout.dialog_resume);
        ((TextView) findViewById(R.id.tvMessage)).setText("Resume \"" + title + "\"?");
        findViewById(R.id.btnResume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a listener that opens another dialog or
                // reloads the player does so with this one already gone.
                dismiss();
                listener.onChoice(true);
            }
        });
        findViewById(R.id.btnStartOver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onChoice(false);
            }
        });
    }
}
