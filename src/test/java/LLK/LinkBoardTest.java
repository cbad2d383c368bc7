package LLK;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.LinkBoard;

/**
 * LinkBoard's rules without the MIDlet. Coordinates are LinkBoard's 1-based (row, col); row 1
 * and 6 and column 1 and 6 form the empty ring of a 6 x 6 board.
 */
public class LinkBoardTest {
    /** A 6 x 6 board, all empty; tiles given as {row, col, kind}. */
    static LinkBoard board(int[][] tiles) {
        LinkBoard b = new LinkBoard(6, 6, 4);
        for (int r = 1; r <= 6; r++) {
            for (int c = 1; c <= 6; c++) {
                b.setValue(r, c, -1);
            }
        }
        for (int i = 0; i < tiles.length; i++) {
            b.setValue(tiles[i][0], tiles[i][1], tiles[i][2]);
        }
        return b;
    }

    @Test
    public void straightOneTurnAndTwoTurnLinks() {
        LinkBoard b = board(new int[][] {{2, 2, 0}, {2, 5, 0}});
        assertEquals("straight across a gap", 1, b.connectPair(2, 2, 2, 5, false));
        b = board(new int[][] {{2, 2, 0}, {4, 4, 0}});
        assertEquals("one turn", 2, b.connectPair(2, 2, 4, 4, false));
        // the gap between them is blocked, so the path goes round through the ring
        b = board(new int[][] {{3, 2, 0}, {3, 3, 1}, {3, 4, 0}});
        assertEquals("two turns", 5, b.connectPair(3, 2, 3, 4, false));
        assertEquals(5, b.connectPair(3, 2, 3, 4, true));
        assertTrue("path marked", b.getValue(2, 2) < -1 || b.getValue(4, 2) < -1);
        b.normalize();
        assertEquals(-1, b.getValue(2, 2));
        assertEquals(-1, b.getValue(4, 2));
    }

    @Test
    public void refusals() {
        LinkBoard b = board(new int[][] {{2, 2, 0}, {2, 3, 1}, {4, 4, 0}});
        assertEquals("different kinds", 0, b.connectPair(2, 2, 2, 3, false));
        assertEquals("same cell", 0, b.connectPair(2, 2, 2, 2, false));
        // the tile at 3,3 is walled in on all four sides
        b = board(new int[][] {{3, 3, 0}, {2, 3, 1}, {4, 3, 1}, {3, 2, 2}, {3, 4, 2}, {5, 5, 0}});
        assertEquals("walled in", 0, b.connectPair(3, 3, 5, 5, false));
        // 2,2 and 5,5 could meet only through three turns round the ring corner
        b = board(new int[][] {{2, 2, 0}, {2, 3, 1}, {3, 2, 1}, {2, 5, 2}, {5, 2, 2}, {5, 5, 0}});
        assertEquals("three turns", 0, b.connectPair(2, 2, 5, 5, false));
    }

    @Test
    public void findHintNamesALinkablePair() {
        LinkBoard b = board(new int[][] {{2, 2, 0}, {5, 5, 1}, {3, 4, 0}, {4, 4, 2}});
        int h = b.findHint();
        assertTrue(h > 0);
        // cells count column by column with 6 rows: n = (col - 1) * 6 + (row - 1)
        int i = h / 1000, j = h % 1000;
        assertTrue(b.connectPair(i % 6 + 1, i / 6 + 1, j % 6 + 1, j / 6 + 1, false) > 0);
        b = board(new int[][] {{2, 2, 0}, {5, 5, 1}});
        assertEquals(0, b.findHint());
    }

    @Test
    public void newBoardsHaveAPairAndShufflesKeepTilesInside() {
        for (int n = 0; n < 20; n++) {
            LinkBoard b = new LinkBoard(10, 10, 16);
            assertTrue(b.findHint() != 0);
            int[] before = count(b);
            b.shuffle();
            assertArrayEquals(before, count(b));
            for (int k = 1; k <= 10; k++) {
                assertEquals(-1, b.getValue(1, k));
                assertEquals(-1, b.getValue(10, k));
                assertEquals(-1, b.getValue(k, 1));
                assertEquals(-1, b.getValue(k, 10));
            }
        }
    }

    static int[] count(LinkBoard b) {
        int[] n = new int[17];
        for (int r = 1; r <= 10; r++) {
            for (int c = 1; c <= 10; c++) {
                n[b.getValue(r, c) + 1]++;
            }
        }
        return n;
    }
}
