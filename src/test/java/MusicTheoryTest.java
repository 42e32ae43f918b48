/*
 * Starts the MusicTheory application once, takes the first component of its content pane as the
 * list of ruler rows, and widens the frame. Before each test it repaints that list into an
 * off-screen image. The count and roots helpers read only that image, so a test that changes the
 * list must repaint before it asserts, as the selection test does. Static fields keep the frame,
 * list, image and label width for every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens the real window (needs a display) and reads the painted rows.
 * 
 */
public class MusicTheoryTest
{
    static JFrame frame;
    static JList list;
    static int labelWidth; // packed width: the row labels, left of the rulers
    static BufferedImage image;

    @BeforeClass
    public static void start()
        throws Exception
    {
        MusicTheory.main(new String[0]);
        for(Frame f : Frame.getFrames())
            if("MusicTheory".equals(f.getTitle()))
                frame = (JFrame)f;
        // Swing components are touched only on the event thread. labelWidth is read before the
        // resize, so it keeps the packed width, and validate lays the list out at the new width
        // before the first paint.
        SwingUtilities.invokeAndWait(() -> {
            list = (JList)frame.getContentPane().getComponent(0);
            labelWidth = list.getWidth();
            frame.setSize(808, frame.getHeight());
            frame.validate();
        });
    }

    @AfterClass
    public static void stop()
    {
        frame.dispose();
    }

    @Before
    public void paint()
        throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // The image has the list's current size, so the rectangles from getCellBounds index it
            // directly.
            image = new BufferedImage(list.getWidth(), list.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            list.paint(g);
            g.dispose();
        });
    }

    static Rectangle row(int index)
    {
        return list.getCellBounds(index, index);
    }

    // Pixels of colour c right of the labels in the given row.
    static int count(int index, Color c)
    {
        Rectangle r = row(index);
        int n = 0;
        // Pixels match only on exact RGB equality, so blended pixels are not counted, and a result
        // of zero means the colour is absent from the ruler area.
        for(int y=r.y; y<r.y+r.height; y++)
            for(int x=labelWidth; x<r.width; x++)
                if(image.getRGB(x, y) == c.getRGB())
                    n++;
        return n;
    }

    // Centres of the red outlines around the root lines, pink or black,
    // a quarter down the row.
    static List<Integer> roots(int index, Color c)
    {
        Rectangle r = row(index);
        // w is the outline width. For pink, two red edges enclose seven pink pixels and the centre
        // is x+4. For black, two red edges surround one black pixel and the centre is x+1. The
        // pink check compares references, so callers must pass the Color constants.
        int y = r.y + r.height / 4, w = c == Color.pink ? 9 : 3;
        List<Integer> found = new ArrayList<Integer>();
        for(int x=0; x+w<=r.width; x++) {
            boolean match = image.getRGB(x, y) == Color.red.getRGB()
                && image.getRGB(x + w - 1, y) == Color.red.getRGB();
            for(int k=1; k<w-1; k++)
                match &= image.getRGB(x + k, y) == c.getRGB();
            if(match)
                found.add(x + w / 2);
        }
        return found;
    }

    @Test
    public void startShowsSixteenRulerRows()
    {
        assertEquals(16, list.getModel().getSize());
        for(int i=0; i<15; i++)
            assertEquals(i - 7, list.getModel().getElementAt(i));
        assertEquals(MusicTheory.SCREEN_LINE, list.getModel().getElementAt(15));
        assertTrue(list.getCellRenderer() instanceof TickRenderer);
        assertEquals(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
                list.getSelectionMode());
    }

    @Test
    public void shiftedRulersPaintTheirLinesAndOutlines()
    {
        // delta is the number of pixels per octave. Each far row must show a red mark on its
        // bottom pixel line at every inner octave boundary, k times delta.
        double delta = (double)row(0).width / TickRenderer.MAX_OCTAVES;
        for(int i=0; i<15; i++) {
            // near holds for rows 6 to 8, which carry the values -1, 0 and 1.
            boolean near = Math.abs(i - 7) <= 1;
            assertEquals("pink in row " + i, near, count(i, Color.pink) > 0);
            assertEquals("black in row " + i, !near, count(i, Color.black) > 0);
            assertTrue("outline in row " + i,
                    !roots(i, near ? Color.pink : Color.black).isEmpty());
            Rectangle r = row(i);
            if(!near)
                for(int k=1; k<TickRenderer.MAX_OCTAVES; k++)
                    assertEquals("octave in row " + i, Color.red.getRGB(),
                            image.getRGB((int)Math.round(k * delta),
                                r.y + r.height - 1));
        }
        // Pink lines run the full height, black ones the upper half.
        Rectangle p = row(6), b = row(0);
        // Sampled two pixels above the row bottom at the first outline centre: a pink line reaches
        // that point and a black line does not.
        assertEquals(Color.pink.getRGB(), image.getRGB(
                    roots(6, Color.pink).get(0), p.y + p.height - 2));
        assertTrue(image.getRGB(roots(0, Color.black).get(0),
                    b.y + b.height - 2) != Color.black.getRGB());
    }

    @Test
    public void screenRowPaintsAllRulersAsBareLines()
    {
        assertTrue(count(15, Color.pink) > 0);
        assertTrue(count(15, Color.black) > 0);
        assertTrue(roots(15, Color.pink).isEmpty());
        assertTrue(roots(15, Color.black).isEmpty());
        assertEquals(0, count(15, list.getForeground()));
    }

    @Test
    public void selectedRowsPaintTheSelectionBackground()
        throws Exception
    {
        // Rows are selected, repainted, then cleared so that later tests see no selection, while
        // the image keeps the selected painting.
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndices(
                    new int[] { 1, 12 }));
        paint();
        SwingUtilities.invokeAndWait(() -> list.clearSelection());
        for(int i=0; i<16; i++)
            assertEquals("row " + i, i == 1 || i == 12,
                    count(i, list.getSelectionBackground()) > 0);
    }

    @Test
    public void onlyRowZeroCarriesTheRatioNumbers()
    {
        // count skips the columns left of labelWidth, so labels drawn in the foreground colour are
        // not counted here.
        for(int i=0; i<15; i++)
            assertEquals("row " + i, i == 7,
                    count(i, list.getForeground()) > 0);
    }

    @Test
    public void rowOneShiftsTheRootsUpByAFifth()
    {
        double delta = (double)row(8).width / TickRenderer.MAX_OCTAVES;
        // fifth is log2(3/2), about 0.585 of an octave, so each root centre sits at (k + 0.585)
        // times delta. The whole list is compared, so an extra or missing outline fails the test.
        double fifth = Math.log(3.0 / 2.0) / Math.log(2.0);
        List<Integer> expected = new ArrayList<Integer>();
        for(int k=0; k<TickRenderer.MAX_OCTAVES; k++)
            expected.add((int)Math.round((k + fifth) * delta));
        assertEquals(expected, roots(8, Color.pink));
    }
}
