// Stand-in for the equalizer library's dialog (no registry serves it). It keeps the library's
// name and the members its caller sets: t0 background, r0 text and s0 slider colours, q0 the audio
// session. It attaches android.media.audiofx.Equalizer to that session, one slider a band.
package d2;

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

public class a_2 extends DialogFragment {

    public static int t0;
    public static int r0;
    public static int s0;
    public int q0;
    public Equalizer equalizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(t0);
        equalizer = new Equalizer(0, q0);
        equalizer.setEnabled(true);
        final short min = equalizer.getBandLevelRange()[0];
        short max = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getContext());
            label.setTextColor(r0);
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar bar = new SeekBar(getContext());
            bar.setProgressTintList(ColorStateList.valueOf(s0));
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
