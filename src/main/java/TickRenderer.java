/*
 * Draws each list row as a log-frequency ruler, using the label text to carry the row's integer.
 * The list calls getListCellRendererComponent, which sets text and colours on this one label.
 * paint then reads that text back and draws the text itself and the octave and semitone ticks. It
 * then draws one triad ruler shifted by that many fifths, or, for the sentinel value, all fifteen
 * rulers as bare lines. The cell width spans MAX_OCTAVES octaves.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Ruler renderer.
 * 
 */
class TickRenderer
    extends JLabel
    implements ListCellRenderer
{
    /**
     * Octaves across the cell width, so with 4 each octave takes a quarter of it.
     */
    public static final int MAX_OCTAVES = 4;

    // This is the only method defined by ListCellRenderer. 
    // We just reconfigure the JLabel each time we're called.
    public Component getListCellRendererComponent(
        JList list,
        Object value, // value to display
        int index, // cell index
        boolean isSelected, // is the cell selected
        boolean cellHasFocus) // the list and the cell have the focus
    {
        setText(value.toString());
        if(isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // Opaque so the background set above is actually filled, since a JLabel is transparent by
        // default.
        setOpaque(true);
        return this;
    }

    public void paint(Graphics gr)
    {
        // Must be read from the text set by getListCellRendererComponent, which is why paint only
        // works after that call.
        int val = getValue();

        // Default implementation paints the text.
        super.paint(gr);

        // Paint ticks.
        paintTicks(gr);

        if(val == MusicTheory.SCREEN_LINE) {
            // Paint all rulers, lines only.
            for(int l=7; l>=1; l--) {
                paintValue(gr, -l, true);
                paintValue(gr, +l, true);
            }
            paintValue(gr, 0, true);
        }
        else
            // Paint single value.
            paintValue(gr, val, false);
    }

    // Paints octave and note ticks.
    private void paintTicks(Graphics gr)
    {
        Dimension size = getSize();

        int octaves = MAX_OCTAVES;
        // Pixels per octave: a width of 400 gives 100.
        double delta = ((double)size.width / octaves);

        for(int i=-1; i<octaves; i++) {
            double base = i;

            // Paint octaves.
            gr.setColor(Color.red);
            gr.fillRect((int)Math.round(base * delta),
                    0,
                    1, size.height);

            // Paint notes.
            gr.setColor(Color.gray.brighter());
            // Eleven half-height semitone ticks at twelfths of an octave, e.g. k = 7 lies 0.583 of
            // the way along.
            for(int k=1; k<12; k++) {
                gr.fillRect((int)Math.round((base + (double)k / 12) * delta),
                        0,
                        1, size.height / 2);
            }
        }
    }

    // Paints a single harmonic ruler.
    // val is the number of fifths the ruler is shifted by.
    // noNumbers == true means raw screen, just lines.
    private void paintValue(Graphics gr, int val, boolean noNumbers)
    {
        Dimension size = getSize();

        int octaves = MAX_OCTAVES;
        double delta = ((double)size.width / octaves);

        int temperW, temperH;
        Color temperC;
        // Shifts of -1, 0 and +1 get wide pink full-height bars, and farther shifts get thin black
        // half-height ones.
        if(Math.abs(val) <= 1) {
            temperW = 9;
            temperH = size.height;
            temperC = Color.pink;
        }
        else {
            temperW = 3;
            temperH = size.height / 2;
            temperC = Color.black;
        }

        for(int i=-1; i<octaves; i++) {
            double base = i;
            // The fifth 3/2 as a fraction of an octave is log2 3 - 1 ≈ 0.585, and deltaF is the
            // major third 5/4, log2 5 - 2 ≈ 0.322.
            double deltaT = Math.log(3.0) / Math.log(2.0) - 1.0;
            double deltaF = Math.log(5.0) / Math.log(2.0) - 2.0;

            // Shift left.
            double pos = base + (val * deltaT);
            // Wraps the shifted root into [0, octaves): val = -2 and i = 0 give -1.17, and adding
            // 4 gives 2.83.
            while(pos < 0.0)
                pos += octaves;

            // Shift right.
            while(pos >= octaves)
                pos -= octaves;

            // Paint lines.
            gr.setColor(temperC);
            // The three bars mark root, fifth and third, a major triad on the shifted root, each
            // centred on its x.
            gr.fillRect((int)Math.round(pos * delta) - temperW / 2,
                    0, temperW, temperH);
            gr.fillRect((int)Math.round((pos + deltaT) * delta) - temperW / 2,
                    0, temperW, temperH);
            gr.fillRect((int)Math.round((pos + deltaF) * delta) - temperW / 2,
                    0, temperW, temperH);

            // Paint numbers.
            if(!noNumbers) {
                gr.setFont(gr.getFont().deriveFont(14f));

                gr.setColor(Color.red);

                // In single-ruler rows the root bar is outlined in red and the fifth gets a red
                // stroke in its lower half.
                int x1 = (int)Math.round(pos * delta) - temperW / 2;
                gr.drawRect(x1, 0, temperW - 1, temperH - 1);
                // Labels show 2^pos / 2 rounded to two places: a root at pos 0 shows 0.5, its
                // fifth 0.75 and its third 0.63.
                if(val == 0)
                    gr.drawString(String.valueOf(
                                Math.round(Math.pow(2.0, pos) * 50.0) / 100.0),
                            x1, size.height - 1);

                int x2 = (int)Math.round((pos + deltaT) * delta);
                gr.fillRect(x2, temperH - temperH / 2, 1, temperH / 2);
                if(val == 0) {
                    // Fifth and third labels use the label's foreground, and red is restored for
                    // the next octave's outline.
                    gr.setColor(getForeground());
                    gr.drawString(String.valueOf(
                                Math.round(Math.pow(2.0, pos + deltaT) * 50.0)
                                / 100.0),
                            x2, size.height - 1);
                    gr.setColor(Color.red);
                }

                int x3 = (int)Math.round((pos + deltaF) * delta);
                if(val == 0) {
                    gr.setColor(getForeground());
                    gr.drawString(String.valueOf(
                                Math.round(Math.pow(2.0, pos + deltaF) * 50.0)
                                / 100.0),
                            x3, size.height - 1);
                }
            }
        }
    }

    public int getValue()
    {
        // Throws NumberFormatException unless the text is an integer; the list holds only Integer
        // values.
        return Integer.parseInt(getText());
    }
}
