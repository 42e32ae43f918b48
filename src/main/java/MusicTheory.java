/*
 * Shows a window listing one row for each shift of -7 to +7 fifths, plus one extra row.
 * TickRenderer draws each row as a ruler over octaves. Several rows can be selected at once.
 */
import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Music theory helper.
 * 
 */
public class MusicTheory
{
    /**
     * Sentinel row value outside -7..7 that makes the renderer draw every ruler together.
     */
    public static final int SCREEN_LINE = 255;

    public static void main(String[] args)
        throws Exception
    {
        JFrame frame = new JFrame("MusicTheory");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        Vector vector = new Vector();
        for(int l=-7; l<=7; l++)
            vector.add(new Integer(l));
        vector.add(new Integer(SCREEN_LINE));

        JList list = new JList(vector);
        list.setCellRenderer(new TickRenderer());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setFont(list.getFont().deriveFont(20f));
        frame.getContentPane().add(list, BorderLayout.CENTER);

        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
