// Stand-in for the equalizer library's dialog (no registry serves it). Its caller sets the
// background, text and slider colours and the audio session. It attaches
// android.media.audiofx.Equalizer to that session, one slider a band.
package equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class EqualizerDialog extends DialogFragment {

    public static int backgroundColor;
    public static int textColor;
    public static int sliderColor;
    public int audioSessionId;
    public Equalizer equalizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(backgroundColor);
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        final short min = equalizer.getBandLevelRange()[0];
        short max = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getContext());
            label.setTextColor(textColor);
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar bar = new SeekBar(getContext());
            bar.setProgressTintList(ColorStateList.valueOf(sliderColor));
            bar.setMax(max - min);
            bar.setProgress(equalizer.getBandLevel(band) - min);
            final short b = band;
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(b, (short) (progress + min));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(label);
            layout.addView(bar);
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        if (equalizer != null) equalizer.release();
        super.onDestroy();
    }
}
