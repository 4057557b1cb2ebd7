// Stand-in for the DiscreteSeekBar widget: a framework SeekBar with min/max from the layout's app:dsb_min / app:dsb_max.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Here a SeekBar; the real widget extends View.
 */
public class DiscreteSeekBar extends SeekBar {
    private OnProgressChangeListener listener;
    private NumericTransformer transformer;

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /** Maps the bar's value to the one shown; applied on every progress change, as in the library. */
    public static abstract class NumericTransformer {
        public abstract int transform(int value);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No attrs.xml of the library here, so the two attributes are read by name.
        int min = 0, max = 100;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("dsb_min".equals(attrs.getAttributeName(i))) min = attrs.getAttributeIntValue(i, min);
            if ("dsb_max".equals(attrs.getAttributeName(i))) max = attrs.getAttributeIntValue(i, max);
        }
        setMax(max);
        setMin(min);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                // The result goes nowhere here; the real bar shows it in its value bubble.
                if (transformer != null) transformer.transform(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        if (transformer != null) transformer.transform(getProgress());
    }
}
