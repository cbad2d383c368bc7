/*
 * Keeps a grid of tiles for a pair-linking board: generate fills the inner area with color indices
 * inside an empty border ring and reshuffles until findHint finds a linkable pair. connectPair
 * decides whether two cells of one color can be joined through empty cells by a straight line, one
 * turn, two turns via a bridging row or column, or a route past a grid edge, and when asked writes
 * negative path marks onto the cells it used. The path tests count each empty cell as -1 by
 * summing indices, so marks left on the board change those sums until normalize, which shuffle
 * calls first, turns them back into -1. arrange copies the inner area into shiftedCells, runs the
 * slide methods chosen by slideStyle to pack tiles against edges or the middle, and copies the
 * result back. The static colorCount is shared by every instance.
 */
package unnamed;

import java.util.Random;

/**
 * getValue, setValue and connectPair take 1-based row and column numbers, while the cells array
 * and the result of pickEmptyCell are 0-based, and findHint numbers cells from 0 column by column.
 */
public final class LinkBoard
{
    /**
     * Full grid indexed [row][col] from 0, including a one-cell ring at row 0, row rows-1, column
     * 0 and column cols-1 that generate leaves at -1. An index of 0 or more is a tile color, -1 is
     * an empty cell and values below -1 are path marks written by connectPair.
     */
    public BoardCell[][] cells;
    /**
     * Sized (rows - 2) x (cols - 2) and rebuilt by every arrange, so index 0 is board row or
     * column 1.
     */
    public BoardCell[][] shiftedCells;
    /**
     * Total columns and rows including the border ring; both stay 0 when the constructor rejects
     * an odd cell count.
     */
    private int cols;
    private int rows;
    /**
     * Inner width and height, set in the constructor as cols - 2 and rows - 2; the slide methods
     * use them as the bounds of shiftedCells.
     */
    private int innerCols;
    private int innerRows;
    /**
     * Static, so every LinkBoard shares one color count; each constructor first resets it to 0 and
     * sets it only when the cell count is even. generate and randomColor read it.
     */
    public static int colorCount;
    /**
     * Return codes of connectPair: 1 for a straight path, 2 for a path with one turn, 5 for a
     * two-turn path or one that leaves past a grid edge; 0 means no path.
     */
    private int straightResult;
    private int cornerResult;
    private int complexResult;
    /**
     * Values connectPair writes onto path cells when action is true. All are below -1, so
     * normalize resets every one of them to -1; endMark and horizontalMark are both -10.
     */
    public int horizontalMark;
    public int verticalMark;
    public int endMark;
    public int cornerDownRight;
    public int cornerDownLeft;
    public int cornerUpRight;
    public int cornerUpLeft;
    /**
     * Shared source of randomness for shuffle, pickEmptyCell and randomColor.
     */
    public Random random;
    
    /**
     * rows and cols include the border ring, so a 10 x 8 call gives an 8 x 6 playing area;
     * generate runs last and only returns once a linkable pair exists.
     */
    public LinkBoard( final int rows, final int cols, final int colorCount )
    {
        this.cols = 0;
        this.rows = 0;
        LinkBoard.colorCount = 0;
        this.straightResult = 1;
        this.cornerResult = 2;
        this.complexResult = 5;
        this.horizontalMark = -10;
        this.verticalMark = -11;
        this.endMark = -10;
        this.cornerDownRight = -12;
        this.cornerDownLeft = -13;
        this.cornerUpRight = -14;
        this.cornerUpLeft = -15;
        this.random = new Random();
        // An odd product cannot be split into pairs, so the board stays unbuilt with cells null
        // and rows, cols and colorCount at 0; for 5 x 7 = 35 the method returns here. The inner
        // area has the same parity, since subtracting 2 keeps each side's parity.
        if( cols * rows % 2 != 0 )
        {
            return;
        }
        this.cols = cols;
        this.rows = rows;
        this.innerCols = this.cols - 2;
        this.innerRows = this.rows - 2;
        LinkBoard.colorCount = colorCount;
        this.generate( this.rows, this.cols );
    }
    
    /**
     * Bounds are checked against rows and cols, so border cells are reachable too; anything
     * outside returns -1, the same value an empty cell holds, so the result alone cannot tell the
     * two apart.
     */
    public final int getValue( final int row, final int col )
    {
        if( row <= this.rows && row >= 1 && col <= this.cols && col >= 1 )
        {
            return this.cells[ row - 1 ][ col - 1 ].index;
        }
        return -1;
    }
    
    /**
     * Same 1-based bounds as getValue; returns 1 after writing, and 0 with no change when the
     * position lies outside the grid.
     */
    public final int setValue( final int row, final int col, final int value )
    {
        if( row <= this.rows && row >= 1 && col <= this.cols && col >= 1 )
        {
            this.cells[ row - 1 ][ col - 1 ].index = value;
            return 1;
        }
        return 0;
    }
    
    /**
     * Swaps every inner cell once with a randomly chosen inner cell, moving index and label
     * together, so the colors and labels on the board are kept and the border ring is never
     * touched.
     */
    public final void shuffle()
    {
        // Marks are reset first so every empty cell holds exactly -1 after the swaps, which the
        // sum-based path tests in connectPair rely on.
        this.normalize();
        for( int r = 1; r < this.rows - 1; ++r )
        {
            for( int c = 1; c < this.cols - 1; ++c )
            {
                // nextInt may be negative, so the remainder lies in -(rows-3)..(rows-3); Math.abs
                // folds it to 0..rows-3 and +1 gives an inner row 1..rows-2. With rows 10 the
                // target row is 1 to 8.
                final int r2 = Math.abs( this.random.nextInt() % ( this.rows - 2 ) ) + 1;
                final int c2 = Math.abs( this.random.nextInt() % ( this.cols - 2 ) ) + 1;
                // Both fields are saved first because the next two assignments overwrite the cell
                // at [r][c]; when r2, c2 equals r, c the swap leaves the cell as it was.
                final BoardCell temp = new BoardCell();
                temp.index = this.cells[ r ][ c ].index;
                temp.label = this.cells[ r ][ c ].label;
                this.cells[ r ][ c ].index = this.cells[ r2 ][ c2 ].index;
                this.cells[ r ][ c ].label = this.cells[ r2 ][ c2 ].label;
                this.cells[ r2 ][ c2 ].index = temp.index;
                this.cells[ r2 ][ c2 ].label = temp.label;
            }
        }
    }
    
    /**
     * Every cell below -1 in the whole grid, border included, becomes -1; tile values and plain
     * empties are left alone.
     */
    public final void normalize()
    {
        for( int r = 0; r < this.rows; ++r )
        {
            for( int c = 0; c < this.cols; ++c )
            {
                if( this.cells[ r ][ c ].index < -1 )
                {
                    this.cells[ r ][ c ].index = -1;
                }
            }
        }
    }
    
    // Returns a non-zero path kind when the two 1-based cells can be linked; with action set, the path cells get marked.
    public final int connectPair( int row1, int col1, int row2, int col2, final boolean action )
    {
        // From here on all tests and marks use 0-based array indexes.
        --row1;
        --col1;
        --row2;
        --col2;
        if( row1 == row2 && col1 == col2 )
        {
            return( 0 );
        }
        if( row1 < 0 || row1 > this.rows - 1 || col1 < 0 || col1 > this.cols - 1 || row2 < 0 || row2 > this.rows - 1 || col2 < 0 || col2 > this.cols - 1 )
        {
            return( 0 );
        }
        // Both cells must hold the same index, and the next check rejects empty or marked cells,
        // so only two tiles of one color get past.
        if( this.cells[ row1 ][ col1 ].index != this.cells[ row2 ][ col2 ].index )
        {
            return( 0 );
        }
        if( this.cells[ row1 ][ col1 ].index < 0 || this.cells[ row2 ][ col2 ].index < 0 )
        {
            return( 0 );
        }
        // Straight row case: the cells strictly between the two columns must all be empty. Each
        // empty cell adds -1, so for columns 2 and 5 the cells 3 and 4 must sum to -2; for
        // neighbours the loop adds nothing and 0 equals 0, so adjacent tiles always link.
        if( row1 == row2 )
        {
            if( col1 > col2 )
            {
                final int tmp = col1;
                col1 = col2;
                col2 = tmp;
            }
            int sum = 0;
            for( int i = col1 + 1; i < col2; ++i )
            {
                sum += this.cells[ row1 ][ i ].index;
            }
            if( -sum == col2 - col1 - 1 )
            {
                if( action )
                {
                    for( int i = col1 + 1; i < col2; ++i )
                    {
                        this.cells[ row1 ][ i ].index = this.horizontalMark;
                    }
                }
                return( this.straightResult );
            }
        }
        // Straight column case, the same test along col1 with the rows ordered; if either straight
        // test fails, the code falls through to the turning paths.
        if( col1 == col2 )
        {
            if( row1 > row2 )
            {
                final int tmp = row1;
                row1 = row2;
                row2 = tmp;
            }
            int sum = 0;
            for( int j = row1 + 1; j < row2; ++j )
            {
                sum += this.cells[ j ][ col1 ].index;
            }
            if( -sum == row2 - row1 - 1 )
            {
                if( action )
                {
                    for( int j = row1 + 1; j < row2; ++j )
                    {
                        this.cells[ j ][ col1 ].index = this.verticalMark;
                    }
                }
                return( this.straightResult );
            }
        }
        int sum = 0;
        // The whole pair is swapped so that row1 is at most row2 for every later test, and each
        // column stays with its own row.
        if( row1 > row2 )
        {
            int tmp2 = row1;
            row1 = row2;
            row2 = tmp2;
            tmp2 = col1;
            col1 = col2;
            col2 = tmp2;
        }
        // One-turn paths. The first route goes down col1 from row1 + 1 to row2, which includes the
        // turn cell (row2, col1), then along row2 up to col2 - 1. For (1,1) and (3,4) that is
        // cells (2,1), (3,1), (3,2), (3,3), matching the target 3 - 1 + 4 - 1 - 1 = 4.
        if( col1 < col2 )
        {
            for( int k = row1 + 1; k <= row2; ++k )
            {
                sum += this.cells[ k ][ col1 ].index;
            }
            for( int k = col1 + 1; k < col2; ++k )
            {
                sum += this.cells[ row2 ][ k ].index;
            }
            if( -sum == row2 - row1 + col2 - col1 - 1 )
            {
                if( action )
                {
                    for( int k = row1 + 1; k <= row2; ++k )
                    {
                        this.cells[ k ][ col1 ].index = this.verticalMark;
                    }
                    for( int k = col1 + 1; k < col2; ++k )
                    {
                        this.cells[ row2 ][ k ].index = this.horizontalMark;
                    }
                    // The turn cell was just marked vertical by the first loop, so the corner
                    // value has to be written after both loops.
                    this.cells[ row2 ][ col1 ].index = this.cornerDownRight;
                }
                return( this.cornerResult );
            }
            // Second one-turn route: along row1 right of col1, then down col2 from row1 to row2 -
            // 1; the column loop starts at row1 so it covers the turn cell (row1, col2), keeping
            // the expected count the same.
            sum = 0;
            for( int m = row1; m < row2; ++m )
            {
                sum += this.cells[ m ][ col2 ].index;
            }
            for( int m = col1 + 1; m < col2; ++m )
            {
                sum += this.cells[ row1 ][ m ].index;
            }
            if( -sum == row2 - row1 + col2 - col1 - 1 )
            {
                if( action )
                {
                    for( int m = row1; m < row2; ++m )
                    {
                        this.cells[ m ][ col2 ].index = this.verticalMark;
                    }
                    for( int m = col1 + 1; m < col2; ++m )
                    {
                        this.cells[ row1 ][ m ].index = this.horizontalMark;
                    }
                    this.cells[ row1 ][ col2 ].index = this.cornerUpLeft;
                }
                return( this.cornerResult );
            }
        }
        else
        {
            // Mirror of both routes for a second piece left of, or in the same column as, the
            // first, with the row stretch counted from col2 + 1 up to col1 - 1.
            for( int k = row1 + 1; k <= row2; ++k )
            {
                sum += this.cells[ k ][ col1 ].index;
            }
            for( int k = col2 + 1; k < col1; ++k )
            {
                sum += this.cells[ row2 ][ k ].index;
            }
            if( -sum == row2 - row1 + col1 - col2 - 1 )
            {
                if( action )
                {
                    for( int k = row1 + 1; k <= row2; ++k )
                    {
                        this.cells[ k ][ col1 ].index = this.verticalMark;
                    }
                    for( int k = col2 + 1; k < col1; ++k )
                    {
                        this.cells[ row2 ][ k ].index = this.horizontalMark;
                    }
                    this.cells[ row2 ][ col1 ].index = this.cornerDownLeft;
                }
                return( this.cornerResult );
            }
            sum = 0;
            for( int m = row1; m < row2; ++m )
            {
                sum += this.cells[ m ][ col2 ].index;
            }
            for( int m = col2 + 1; m < col1; ++m )
            {
                sum += this.cells[ row1 ][ m ].index;
            }
            if( -sum == row2 - row1 + col1 - col2 - 1 )
            {
                if( action )
                {
                    for( int m = row1; m < row2; ++m )
                    {
                        this.cells[ m ][ col2 ].index = this.verticalMark;
                    }
                    for( int m = col2 + 1; m < col1; ++m )
                    {
                        this.cells[ row1 ][ m ].index = this.horizontalMark;
                    }
                    this.cells[ row1 ][ col2 ].index = this.cornerUpRight;
                }
                return( this.cornerResult );
            }
        }
        int lowCol;
        int highCol;
        // lowCol and highCol are the lower and higher columns, so the row scan works whichever
        // piece is on the left.
        if( col1 > col2 )
        {
            lowCol = col2;
            highCol = col1;
        }
        else
        {
            lowCol = col1;
            highCol = col2;
        }
        // Two-turn paths through a bridging row p. Only rows inside the array are tried, border
        // ring included, so a path around the playing area can run along row 0 or row rows - 1.
        int count = 0;
        int offset = 0;
        while( Math.abs( offset ) < this.rows )
        {
            // offset runs 1, -1, 2, -2, ... so p tries the rows nearest row1 first, one step
            // higher in index and then one step lower; the loop stops once the magnitude reaches
            // rows. offset is never 0 here, so p never equals row1.
            if( ( offset = -offset ) >= 0 )
            {
                ++offset;
            }
            final int p = row1 + offset;
            // Rows outside the grid are skipped but still advance offset, so the search goes on at
            // the other side of row1.
            if( p >= this.rows || p < 0 )
            {
                continue;
            }
            int sumCorner = 0;
            // The bridging row must be clear from lowCol to highCol inclusive, which covers both
            // turn cells at col1 and col2.
            for( int j3 = lowCol; j3 <= highCol; ++j3 )
            {
                sumCorner += this.cells[ p ][ j3 ].index;
            }
            // The bridge needs highCol - lowCol + 1 empty cells, both turn cells included; for
            // columns 2 and 6 that is five cells summing to -5.
            if( -sumCorner != highCol - lowCol + 1 )
            {
                continue;
            }
            sumCorner = 0;
            // Leg from the first piece to the bridge along col1, excluding the piece's own cell
            // and including (p, col1), which the bridge test already counted; its expected sum is
            // -|row1 - p|.
            if( row1 > p )
            {
                for( int j3 = p; j3 < row1; ++j3 )
                {
                    sumCorner += this.cells[ j3 ][ col1 ].index;
                }
            }
            else
            {
                for( int j3 = row1 + 1; j3 <= p; ++j3 )
                {
                    sumCorner += this.cells[ j3 ][ col1 ].index;
                }
            }
            if( -sumCorner != Math.abs( row1 - p ) )
            {
                continue;
            }
            // The same leg test for the second piece along col2.
            sumCorner = 0;
            if( row2 > p )
            {
                for( int j3 = p; j3 < row2; ++j3 )
                {
                    sumCorner += this.cells[ j3 ][ col2 ].index;
                }
            }
            else
            {
                for( int j3 = row2 + 1; j3 <= p; ++j3 )
                {
                    sumCorner += this.cells[ j3 ][ col2 ].index;
                }
            }
            if( -sumCorner != Math.abs( row2 - p ) )
            {
                continue;
            }
            // Each vertical loop also marks the turn cell (p, col), so the corner value is written
            // after it. Which corner is used depends on whether the leg comes from a lower or
            // higher row and on which side the other column lies.
            if( action )
            {
                if( row1 > p )
                {
                    for( int j3 = p; j3 < row1; ++j3 )
                    {
                        this.cells[ j3 ][ col1 ].index = this.verticalMark;
                    }
                    if( col1 < col2 )
                    {
                        this.cells[ p ][ col1 ].index = this.cornerUpRight;
                    }
                    else
                    {
                        this.cells[ p ][ col1 ].index = this.cornerUpLeft;
                    }
                }
                else
                {
                    for( int j3 = row1 + 1; j3 <= p; ++j3 )
                    {
                        this.cells[ j3 ][ col1 ].index = this.verticalMark;
                    }
                    if( col1 < col2 )
                    {
                        this.cells[ p ][ col1 ].index = this.cornerDownRight;
                    }
                    else
                    {
                        this.cells[ p ][ col1 ].index = this.cornerDownLeft;
                    }
                }
                if( row2 > p )
                {
                    for( int j3 = p; j3 < row2; ++j3 )
                    {
                        this.cells[ j3 ][ col2 ].index = this.verticalMark;
                    }
                    if( col1 < col2 )
                    {
                        this.cells[ p ][ col2 ].index = this.cornerUpLeft;
                    }
                    else
                    {
                        this.cells[ p ][ col2 ].index = this.cornerUpRight;
                    }
                }
                else
                {
                    for( int j3 = row2 + 1; j3 <= p; ++j3 )
                    {
                        this.cells[ j3 ][ col2 ].index = this.verticalMark;
                    }
                    if( col1 < col2 )
                    {
                        this.cells[ p ][ col2 ].index = this.cornerDownLeft;
                    }
                    else
                    {
                        this.cells[ p ][ col2 ].index = this.cornerDownRight;
                    }
                }
                // Only the bridge cells strictly between the two turn cells get horizontal marks,
                // so both corner values stay in place.
                for( int j3 = lowCol + 1; j3 < highCol; ++j3 )
                {
                    this.cells[ p ][ j3 ].index = this.horizontalMark;
                }
            }
            return( this.complexResult );
        }
        // Route leaving through the top edge: every cell above each piece in its own column must
        // be empty, so both can reach past row 0 and no bridging row inside the grid is needed.
        // For row1 = 3 that is rows 0 to 2 summing to -3.
        count = 0;
        for( int m2 = 0; m2 < row1; ++m2 )
        {
            count += this.cells[ m2 ][ col1 ].index;
        }
        if( -count == row1 )
        {
            count = 0;
            for( int n = 0; n < row2; ++n )
            {
                count += this.cells[ n ][ col2 ].index;
            }
            if( -count == row2 )
            {
                if( action )
                {
                    for( int n2 = 0; n2 < row1; ++n2 )
                    {
                        this.cells[ n2 ][ col1 ].index = this.verticalMark;
                    }
                    // A piece in row 0 has no cell above it, so its own cell is rewritten as
                    // -index + endMark + verticalMark * 100; for index 3 that gives -3 - 10 - 1100
                    // = -1113, which is below -1 and is reset by normalize.
                    if( row1 == 0 )
                    {
                        this.cells[ 0 ][ col1 ].index = -this.cells[ 0 ][ col1 ].index + this.endMark + this.verticalMark * 100;
                    }
                    for( int n2 = 0; n2 < row2; ++n2 )
                    {
                        this.cells[ n2 ][ col2 ].index = this.verticalMark;
                    }
                    if( row2 == 0 )
                    {
                        this.cells[ 0 ][ col2 ].index = -this.cells[ 0 ][ col2 ].index + this.endMark + this.verticalMark * 100;
                    }
                }
                return( this.complexResult );
            }
        }
        // The same route through the bottom edge, testing the cells below each piece down to row
        // rows - 1.
        count = 0;
        for( int n = row1 + 1; n < this.rows; ++n )
        {
            count += this.cells[ n ][ col1 ].index;
        }
        if( -count == this.rows - row1 - 1 )
        {
            count = 0;
            for( int m = row2 + 1; m < this.rows; ++m )
            {
                count += this.cells[ m ][ col2 ].index;
            }
            if( -count == this.rows - row2 - 1 )
            {
                if( action )
                {
                    for( int m = row1 + 1; m < this.rows; ++m )
                    {
                        this.cells[ m ][ col1 ].index = this.verticalMark;
                    }
                    // A piece in the last row gets the same rewrite as a piece in row 0 on the top
                    // route.
                    if( row1 == this.rows - 1 )
                    {
                        this.cells[ row1 ][ col1 ].index = -this.cells[ row1 ][ col1 ].index + this.endMark + this.verticalMark * 100;
                    }
                    for( int m = row2 + 1; m < this.rows; ++m )
                    {
                        this.cells[ m ][ col2 ].index = this.verticalMark;
                    }
                    if( row2 == this.rows - 1 )
                    {
                        this.cells[ row2 ][ col2 ].index = -this.cells[ row2 ][ col2 ].index + this.endMark + this.verticalMark * 100;
                    }
                }
                return( this.complexResult );
            }
        }
        int lowRow;
        int highRow;
        if( row1 > row2 )
        {
            lowRow = row2;
            highRow = row1;
        }
        else
        {
            lowRow = row1;
            highRow = row2;
        }
        offset = 0;
        int count2 = 0;
        // This is the same nearest-first search over columns around col1, looking for a clear
        // column i2 that spans rows lowRow to highRow.
        while( Math.abs( offset ) < this.cols )
        {
            if( ( offset = -offset ) >= 0 )
            {
                ++offset;
            }
            // i2 never equals col1 because offset is never 0 here; columns outside the grid are
            // skipped while the search keeps going on the other side.
            final int i2 = col1 + offset;
            if( i2 >= this.cols || i2 < 0 )
            {
                continue;
            }
            int sumCorner2 = 0;
            for( int j6 = lowRow; j6 <= highRow; ++j6 )
            {
                sumCorner2 += this.cells[ j6 ][ i2 ].index;
            }
            if( -sumCorner2 != highRow - lowRow + 1 )
            {
                continue;
            }
            sumCorner2 = 0;
            // Leg along row1 from the first piece to the bridge column, including the turn cell
            // (row1, i2) and excluding the piece itself; its expected sum is -|col1 - i2|.
            if( col1 > i2 )
            {
                for( int j6 = i2; j6 < col1; ++j6 )
                {
                    sumCorner2 += this.cells[ row1 ][ j6 ].index;
                }
            }
            else
            {
                for( int j6 = col1 + 1; j6 <= i2; ++j6 )
                {
                    sumCorner2 += this.cells[ row1 ][ j6 ].index;
                }
            }
            if( -sumCorner2 != Math.abs( col1 - i2 ) )
            {
                continue;
            }
            sumCorner2 = 0;
            if( col2 > i2 )
            {
                for( int j6 = i2; j6 < col2; ++j6 )
                {
                    sumCorner2 += this.cells[ row2 ][ j6 ].index;
                }
            }
            else
            {
                for( int j6 = col2 + 1; j6 <= i2; ++j6 )
                {
                    sumCorner2 += this.cells[ row2 ][ j6 ].index;
                }
            }
            if( -sumCorner2 != Math.abs( col2 - i2 ) )
            {
                continue;
            }
            // As in the row search, each horizontal loop covers its turn cell, so the corner
            // values are written after it, and the vertical marks fill only rows lowRow + 1 to
            // highRow - 1.
            if( action )
            {
                if( col1 > i2 )
                {
                    for( int j6 = i2; j6 < col1; ++j6 )
                    {
                        this.cells[ row1 ][ j6 ].index = this.horizontalMark;
                    }
                    if( row1 < row2 )
                    {
                        this.cells[ row1 ][ i2 ].index = this.cornerUpRight;
                    }
                    else
                    {
                        this.cells[ row1 ][ i2 ].index = this.cornerDownRight;
                    }
                }
                else
                {
                    for( int j6 = col1 + 1; j6 <= i2; ++j6 )
                    {
                        this.cells[ row1 ][ j6 ].index = this.horizontalMark;
                    }
                    if( row1 < row2 )
                    {
                        this.cells[ row1 ][ i2 ].index = this.cornerUpLeft;
                    }
                    else
                    {
                        this.cells[ row1 ][ i2 ].index = this.cornerDownLeft;
                    }
                }
                if( col2 > i2 )
                {
                    for( int j6 = i2; j6 < col2; ++j6 )
                    {
                        this.cells[ row2 ][ j6 ].index = this.horizontalMark;
                    }
                    if( row1 < row2 )
                    {
                        this.cells[ row2 ][ i2 ].index = this.cornerDownRight;
                    }
                    else
                    {
                        this.cells[ row2 ][ i2 ].index = this.cornerUpRight;
                    }
                }
                else
                {
                    for( int j6 = col2 + 1; j6 <= i2; ++j6 )
                    {
                        this.cells[ row2 ][ j6 ].index = this.horizontalMark;
                    }
                    if( row1 < row2 )
                    {
                        this.cells[ row2 ][ i2 ].index = this.cornerDownLeft;
                    }
                    else
                    {
                        this.cells[ row2 ][ i2 ].index = this.cornerUpLeft;
                    }
                }
                for( int j6 = lowRow + 1; j6 < highRow; ++j6 )
                {
                    this.cells[ j6 ][ i2 ].index = this.verticalMark;
                }
            }
            return( this.complexResult );
        }
        // Route leaving through the left edge: both pieces' rows must be empty from column 0 up to
        // the piece. A piece in column 0 gets its own cell rewritten using horizontalMark, so
        // index 3 becomes -3 - 10 - 1000 = -1013.
        count2 = 0;
        for( int j7 = 0; j7 < col1; ++j7 )
        {
            count2 += this.cells[ row1 ][ j7 ].index;
        }
        if( -count2 == col1 )
        {
            count2 = 0;
            for( int k2 = 0; k2 < col2; ++k2 )
            {
                count2 += this.cells[ row2 ][ k2 ].index;
            }
            if( -count2 == col2 )
            {
                if( action )
                {
                    for( int k2 = 0; k2 < col1; ++k2 )
                    {
                        this.cells[ row1 ][ k2 ].index = this.horizontalMark;
                    }
                    if( col1 == 0 )
                    {
                        this.cells[ row1 ][ 0 ].index = -this.cells[ row1 ][ 0 ].index + this.endMark + this.horizontalMark * 100;
                    }
                    for( int k2 = 0; k2 < col2; ++k2 )
                    {
                        this.cells[ row2 ][ k2 ].index = this.horizontalMark;
                    }
                    if( col2 == 0 )
                    {
                        this.cells[ row2 ][ 0 ].index = -this.cells[ row2 ][ 0 ].index + this.endMark + this.horizontalMark * 100;
                    }
                }
                return( this.complexResult );
            }
        }
        // The same route through the right edge, checking each row from the piece out to column
        // cols - 1.
        count2 = 0;
        for( int k2 = col1 + 1; k2 < this.cols; ++k2 )
        {
            count2 += this.cells[ row1 ][ k2 ].index;
        }
        if( -count2 == this.cols - col1 - 1 )
        {
            count2 = 0;
            for( int k2 = col2 + 1; k2 < this.cols; ++k2 )
            {
                count2 += this.cells[ row2 ][ k2 ].index;
            }
            if( -count2 == this.cols - col2 - 1 )
            {
                if( action )
                {
                    for( int k2 = col1 + 1; k2 < this.cols; ++k2 )
                    {
                        this.cells[ row1 ][ k2 ].index = this.horizontalMark;
                    }
                    if( col1 == this.cols - 1 )
                    {
                        this.cells[ row1 ][ col1 ].index = -this.cells[ row1 ][ col1 ].index + this.endMark + this.horizontalMark * 100;
                    }
                    for( int k2 = col2 + 1; k2 < this.cols; ++k2 )
                    {
                        this.cells[ row2 ][ k2 ].index = this.horizontalMark;
                    }
                    if( col2 == this.cols - 1 )
                    {
                        this.cells[ row2 ][ col2 ].index = -this.cells[ row2 ][ col2 ].index + this.endMark + this.horizontalMark * 100;
                    }
                }
                return( this.complexResult );
            }
        }
        // No straight, one-turn, two-turn or edge route was found; marks are only written just
        // before a non-zero return, so nothing has been marked.
        return( 0 );
    }
    
    /**
     * Rebuilds cells from scratch at the given size: every cell starts at -1, inner cells get
     * colors, and the board is shuffled; it reads the static colorCount.
     */
    public final void generate( final int rows, final int cols )
    {
        this.rows = rows;
        this.cols = cols;
        this.cells = new BoardCell[ this.rows ][ this.cols ];
        int nextcolor = -1;
        int lastcolor = LinkBoard.colorCount - 1;
        for( int i = 0; i < this.rows; ++i )
        {
            for( int j = 0; j < this.cols; ++j )
            {
                this.cells[ i ][ j ] = new BoardCell();
                this.cells[ i ][ j ].index = -1;
            }
        }
        // Colors go out in runs of four consecutive inner cells, row by row, counting down from
        // colorCount - 1. With colorCount 10, cells 1 to 4 get 9 and cells 5 to 8 get 8, so every
        // color except possibly the last one used fills exactly four cells.
        int color = LinkBoard.colorCount - 1;
        for( int k = 1; k < this.rows - 1; ++k )
        {
            for( int l = 1; l < this.cols - 1; ++l )
            {
                // nextcolor starts at -1, so the post-increment compare sees -1, 0, 1, 2 for the
                // first four cells; on the fifth it sees 3, color drops by one and the counter
                // restarts at 0, after which each run again lasts four cells.
                if( nextcolor++ == 3 )
                {
                    --color;
                    lastcolor = color;
                    nextcolor = 0;
                }
                this.cells[ k ][ l ].index = lastcolor;
            }
        }
        // The board is reshuffled until findHint reports a pair, so a fresh board
        // always has at least one move.
        do
        {
            this.shuffle();
        }
        while( this.findHint() == 0 );
    }
    
    // Returns first * 1000 + second for the first linkable pair of cell numbers, or 0 if none.
    public final int findHint()
    {
        // Cell number i maps to the 1-based row i % rows + 1 and column i / rows + 1, so numbering
        // runs down each column first; with rows 10, i = 12 is row 3, column 2. Pairs are tried
        // with action false, so the board is left unmarked.
        for( int i = 0; i < this.rows * this.cols; ++i )
        {
            for( int j = i + 1; j < this.rows * this.cols; ++j )
            {
                final int x1 = i % this.rows + 1;
                final int y1 = i / this.rows + 1;
                final int x2 = j % this.rows + 1;
                final int y2 = j / this.rows + 1;
                if( this.connectPair( x1, y1, x2, y2, false ) > 0 )
                {
                    // j is always above i, so the result is at least 1 and cannot be mistaken for
                    // the 0 that means no pair; h / 1000 and h % 1000 recover i and j while rows *
                    // cols is at most 1000.
                    return( i * 1000 + j );
                }
            }
        }
        return( 0 );
    }
    
    /**
     * Counts cells holding a tile value of 0 or above over the whole grid; empty cells and path
     * marks are not counted.
     */
    public final int countFilled()
    {
        int count = 0;
        for( int i = 0; i < this.rows; ++i )
        {
            for( int j = 0; j < this.cols; ++j )
            {
                if( this.cells[ i ][ j ].index >= 0 )
                {
                    ++count;
                }
            }
        }
        return( count );
    }
    
    /**
     * Returns the 0-based [row, col] of a random inner cell holding exactly -1, or null when there
     * is none; cells still carrying path marks are not -1 and are skipped.
     */
    public final int[] pickEmptyCell()
    {
        int count = 0;
        for( int i = 1; i < this.rows - 1; ++i )
        {
            for( int j = 1; j < this.cols - 1; ++j )
            {
                if( this.cells[ i ][ j ].index == -1 )
                {
                    ++count;
                }
            }
        }
        if( count == 0 )
        {
            return( null );
        }
        // The first pass only counted to size this array; the second stores row and column flat,
        // so candidate n sits at 2n and 2n + 1.
        final int[] tmpCells = new int[ count * 2 ];
        int k = 0;
        for( int l = 1; l < this.rows - 1; ++l )
        {
            for( int m = 1; m < this.cols - 1; ++m )
            {
                if( this.cells[ l ][ m ].index == -1 )
                {
                    tmpCells[ k ] = l;
                    tmpCells[ k + 1 ] = m;
                    k += 2;
                }
            }
        }
        // Gives 0..count-1 by the same abs-of-remainder step used in shuffle.
        final int randCell = Math.abs( this.random.nextInt() % count );
        final int[] emptyCell = { tmpCells[ randCell * 2 ], tmpCells[ randCell * 2 + 1 ] };
        return( emptyCell );
    }
    
    /**
     * Returns 0..colorCount-1; with colorCount 0 the remainder throws ArithmeticException.
     */
    public final int randomColor()
    {
        return( Math.abs( this.random.nextInt() % LinkBoard.colorCount ) );
    }
    
    /**
     * Each row of shiftedCells is packed toward the last column with tile order kept, and gaps
     * collect at column 0. Scanning left to right, a gap at i shifts cells 0..i-1 one step right:
     * [A, -, B, -] becomes [-, A, B, -] and then [-, -, A, B].
     */
    private void slideRowsRight()
    {
        for( int j = 0; j < this.innerRows; ++j )
        {
            for( int i = 0; i < this.innerCols; ++i )
            {
                // Any negative index, marks included, counts as a gap; the cell freed at column 0
                // is written as -1 with no label.
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = i; k > 0; --k )
                    {
                        this.shiftedCells[ j ][ k ].index = this.shiftedCells[ j ][ k - 1 ].index;
                        this.shiftedCells[ j ][ k ].label = this.shiftedCells[ j ][ k - 1 ].label;
                    }
                    this.shiftedCells[ j ][ 0 ].index = -1;
                    this.shiftedCells[ j ][ 0 ].label = null;
                }
            }
        }
    }
    
    /**
     * Rows below innerRows / 2 pack right as in slideRowsRight and the rest pack left, so with 5
     * inner rows rows 0 and 1 go right and rows 2 to 4 go left.
     */
    private void slideRowHalves()
    {
        for( int j = 0; j < this.innerRows / 2; ++j )
        {
            for( int i = 0; i < this.innerCols; ++i )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = i; k > 0; --k )
                    {
                        this.shiftedCells[ j ][ k ].index = this.shiftedCells[ j ][ k - 1 ].index;
                        this.shiftedCells[ j ][ k ].label = this.shiftedCells[ j ][ k - 1 ].label;
                    }
                    this.shiftedCells[ j ][ 0 ].index = -1;
                    this.shiftedCells[ j ][ 0 ].label = null;
                }
            }
        }
        // Scanning from the right, a gap at i pulls cells i + 1 onward one step left and the last
        // column becomes empty; [A, -, B, -] ends as [A, B, -, -].
        for( int j = this.innerRows / 2; j < this.innerRows; ++j )
        {
            for( int i = this.innerCols - 1; i >= 0; --i )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = i; k < this.innerCols - 1; ++k )
                    {
                        this.shiftedCells[ j ][ k ].index = this.shiftedCells[ j ][ k + 1 ].index;
                        this.shiftedCells[ j ][ k ].label = this.shiftedCells[ j ][ k + 1 ].label;
                    }
                    this.shiftedCells[ j ][ this.innerCols - 1 ].index = -1;
                    this.shiftedCells[ j ][ this.innerCols - 1 ].label = null;
                }
            }
        }
    }
    
    /**
     * Each column is packed toward row 0 of shiftedCells with order kept; scanning from the
     * bottom, a gap at j pulls the cells below it up one step and the last row becomes empty.
     */
    private void slideColsUp()
    {
        for( int i = 0; i < this.innerCols; ++i )
        {
            for( int j = this.innerRows - 1; j >= 0; --j )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = j; k < this.innerRows - 1; ++k )
                    {
                        this.shiftedCells[ k ][ i ].index = this.shiftedCells[ k + 1 ][ i ].index;
                        this.shiftedCells[ k ][ i ].label = this.shiftedCells[ k + 1 ][ i ].label;
                    }
                    this.shiftedCells[ this.innerRows - 1 ][ i ].index = -1;
                    this.shiftedCells[ this.innerRows - 1 ][ i ].label = null;
                }
            }
        }
    }
    
    /**
     * Columns left of innerCols / 2 pack toward row 0 as in slideColsUp; the others pack toward
     * the last row, scanning from the top and pulling the cells above a gap down.
     */
    private void slideColHalves()
    {
        for( int i = 0; i < this.innerCols / 2; ++i )
        {
            for( int j = this.innerRows - 1; j >= 0; --j )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = j; k < this.innerRows - 1; ++k )
                    {
                        this.shiftedCells[ k ][ i ].index = this.shiftedCells[ k + 1 ][ i ].index;
                        this.shiftedCells[ k ][ i ].label = this.shiftedCells[ k + 1 ][ i ].label;
                    }
                    this.shiftedCells[ this.innerRows - 1 ][ i ].index = -1;
                    this.shiftedCells[ this.innerRows - 1 ][ i ].label = null;
                }
            }
        }
        for( int i = this.innerCols / 2; i < this.innerCols; ++i )
        {
            for( int j = 0; j < this.innerRows; ++j )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = j; k > 0; --k )
                    {
                        this.shiftedCells[ k ][ i ].index = this.shiftedCells[ k - 1 ][ i ].index;
                        this.shiftedCells[ k ][ i ].label = this.shiftedCells[ k - 1 ][ i ].label;
                    }
                    this.shiftedCells[ 0 ][ i ].index = -1;
                    this.shiftedCells[ 0 ][ i ].label = null;
                }
            }
        }
    }
    
    /**
     * Each row splits at innerCols / 2: the left part packs toward column 0 and the right part
     * toward the last column, so gaps gather at the split. With 5 inner columns the split is 2, so
     * columns 0 and 1 form the left part and the middle column 2 belongs to the right.
     */
    private void slideRowsOutward()
    {
        for( int j = 0; j < this.innerRows; ++j )
        {
            for( int i = this.innerCols / 2 - 1; i >= 0; --i )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = i; k < this.innerCols / 2 - 1; ++k )
                    {
                        this.shiftedCells[ j ][ k ].index = this.shiftedCells[ j ][ k + 1 ].index;
                        this.shiftedCells[ j ][ k ].label = this.shiftedCells[ j ][ k + 1 ].label;
                    }
                    this.shiftedCells[ j ][ this.innerCols / 2 - 1 ].index = -1;
                    this.shiftedCells[ j ][ this.innerCols / 2 - 1 ].label = null;
                }
            }
            for( int i = this.innerCols / 2; i < this.innerCols; ++i )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = i; k > this.innerCols / 2; --k )
                    {
                        this.shiftedCells[ j ][ k ].index = this.shiftedCells[ j ][ k - 1 ].index;
                        this.shiftedCells[ j ][ k ].label = this.shiftedCells[ j ][ k - 1 ].label;
                    }
                    this.shiftedCells[ j ][ this.innerCols / 2 ].index = -1;
                    this.shiftedCells[ j ][ this.innerCols / 2 ].label = null;
                }
            }
        }
    }
    
    /**
     * Column counterpart of slideRowsOutward: rows above innerRows / 2 pack toward row 0 and the
     * rest toward the last row, leaving the gaps around the middle.
     */
    private void slideColsApart()
    {
        for( int i = 0; i < this.innerCols; ++i )
        {
            for( int j = this.innerRows / 2 - 1; j >= 0; --j )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = j; k < this.innerRows / 2 - 1; ++k )
                    {
                        this.shiftedCells[ k ][ i ].index = this.shiftedCells[ k + 1 ][ i ].index;
                        this.shiftedCells[ k ][ i ].label = this.shiftedCells[ k + 1 ][ i ].label;
                    }
                    this.shiftedCells[ this.innerRows / 2 - 1 ][ i ].index = -1;
                    this.shiftedCells[ this.innerRows / 2 - 1 ][ i ].label = null;
                }
            }
            for( int j = this.innerRows / 2; j < this.innerRows; ++j )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = j; k > this.innerRows / 2; --k )
                    {
                        this.shiftedCells[ k ][ i ].index = this.shiftedCells[ k - 1 ][ i ].index;
                        this.shiftedCells[ k ][ i ].label = this.shiftedCells[ k - 1 ][ i ].label;
                    }
                    this.shiftedCells[ this.innerRows / 2 ][ i ].index = -1;
                    this.shiftedCells[ this.innerRows / 2 ][ i ].label = null;
                }
            }
        }
    }
    
    /**
     * Opposite of slideRowsOutward: the left part packs toward column innerCols / 2 - 1 and the
     * right part toward column innerCols / 2, so tiles close in on the middle and gaps move to
     * both ends.
     */
    private void slideRowsInward()
    {
        for( int j = 0; j < this.innerRows; ++j )
        {
            for( int i = 0; i <= this.innerCols / 2 - 1; ++i )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = i; k > 0; --k )
                    {
                        this.shiftedCells[ j ][ k ].index = this.shiftedCells[ j ][ k - 1 ].index;
                        this.shiftedCells[ j ][ k ].label = this.shiftedCells[ j ][ k - 1 ].label;
                    }
                    this.shiftedCells[ j ][ 0 ].index = -1;
                    this.shiftedCells[ j ][ 0 ].label = null;
                }
            }
            for( int i = this.innerCols - 1; i >= this.innerCols / 2; --i )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = i; k < this.innerCols - 1; ++k )
                    {
                        this.shiftedCells[ j ][ k ].index = this.shiftedCells[ j ][ k + 1 ].index;
                        this.shiftedCells[ j ][ k ].label = this.shiftedCells[ j ][ k + 1 ].label;
                    }
                    this.shiftedCells[ j ][ this.innerCols - 1 ].index = -1;
                    this.shiftedCells[ j ][ this.innerCols - 1 ].label = null;
                }
            }
        }
    }
    
    /**
     * Column counterpart of slideRowsInward: the top part packs toward row innerRows / 2 - 1 and
     * the bottom part toward row innerRows / 2.
     */
    private void slideColsTogether()
    {
        for( int i = 0; i < this.innerCols; ++i )
        {
            for( int j = 0; j <= this.innerRows / 2 - 1; ++j )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = j; k > 0; --k )
                    {
                        this.shiftedCells[ k ][ i ].index = this.shiftedCells[ k - 1 ][ i ].index;
                        this.shiftedCells[ k ][ i ].label = this.shiftedCells[ k - 1 ][ i ].label;
                    }
                    this.shiftedCells[ 0 ][ i ].index = -1;
                    this.shiftedCells[ 0 ][ i ].label = null;
                }
            }
            for( int j = this.innerRows - 1; j >= this.innerRows / 2; --j )
            {
                if( this.shiftedCells[ j ][ i ].index < 0 )
                {
                    for( int k = j; k < this.innerRows - 1; ++k )
                    {
                        this.shiftedCells[ k ][ i ].index = this.shiftedCells[ k + 1 ][ i ].index;
                        this.shiftedCells[ k ][ i ].label = this.shiftedCells[ k + 1 ][ i ].label;
                    }
                    this.shiftedCells[ this.innerRows - 1 ][ i ].index = -1;
                    this.shiftedCells[ this.innerRows - 1 ][ i ].label = null;
                }
            }
        }
    }
    
    /**
     * item must be non-null because equals is called on it. Only inner cells are checked.
     */
    public final void clearTag( final HiddenItem item )
    {
        for( int i = 1; i < this.rows - 1; ++i )
        {
            for( int j = 1; j < this.cols - 1; ++j )
            {
                // The label is dropped wherever item.equals reports it equal; the cell's index is
                // left as it is.
                if( item.equals( this.cells[ i ][ j ].label ) )
                {
                    this.cells[ i ][ j ].label = null;
                }
            }
        }
    }
    
    /**
     * Compacts the inner area in the direction chosen by slideStyle. Labels of both pieces held in
     * MainCanvas are cleared first and both references are set to null, so neither piece reference
     * outlives the move.
     */
    public final void arrange( final int slideStyle )
    {
        if( MainCanvas.firstPiece != null )
        {
            this.clearTag( MainCanvas.firstPiece );
        }
        if( MainCanvas.secondPiece != null )
        {
            this.clearTag( MainCanvas.secondPiece );
        }
        MainCanvas.secondPiece = ( MainCanvas.firstPiece = null );
        // These are new BoardCell objects, so the slides cannot change cells before the copy-back
        // below.
        this.shiftedCells = new BoardCell[ this.rows - 2 ][ this.cols - 2 ];
        for( int j = 1; j < this.rows - 1; ++j )
        {
            for( int i = 1; i < this.cols - 1; ++i )
            {
                ( this.shiftedCells[ j - 1 ][ i - 1 ] = new BoardCell() ).index = this.cells[ j ][ i ].index;
                this.shiftedCells[ j - 1 ][ i - 1 ].label = this.cells[ j ][ i ].label;
            }
        }
        // Styles 1 to 10 each pick one slide or a pair of slides; any value outside 1 to 20 leaves
        // shiftedCells as copied, so the copy-back changes nothing.
        switch( slideStyle )
        {
            case 1:
            {
                this.slideRowsRight();
                break;
            }
            case 2:
            {
                this.slideColsUp();
                break;
            }
            case 3:
            {
                this.slideRowsOutward();
                break;
            }
            case 4:
            {
                this.slideColsApart();
                break;
            }
            case 5:
            {
                this.slideRowsInward();
                break;
            }
            case 6:
            {
                this.slideColsTogether();
                break;
            }
            case 7:
            {
                this.slideColHalves();
                break;
            }
            case 8:
            {
                this.slideRowHalves();
                break;
            }
            case 9:
            {
                // Combined styles run the row slide first and the column slide on its result.
                this.slideRowsOutward();
                this.slideColsApart();
                break;
            }
            case 10:
            {
                this.slideRowsInward();
                this.slideColsTogether();
                break;
            }
            // Styles 11 to 15 and 16 to 20 repeat styles 6 to 10 in the same order.
            case 11:
            {
                this.slideColsTogether();
                break;
            }
            case 12:
            {
                this.slideColHalves();
                break;
            }
            case 13:
            {
                this.slideRowHalves();
                break;
            }
            case 14:
            {
                this.slideRowsOutward();
                this.slideColsApart();
                break;
            }
            case 15:
            {
                this.slideRowsInward();
                this.slideColsTogether();
                break;
            }
            case 16:
            {
                this.slideColsTogether();
                break;
            }
            case 17:
            {
                this.slideColHalves();
                break;
            }
            case 18:
            {
                this.slideRowHalves();
                break;
            }
            case 19:
            {
                this.slideRowsOutward();
                this.slideColsApart();
                break;
            }
            case 20:
            {
                this.slideRowsInward();
                this.slideColsTogether();
                break;
            }
        }
        // Writes the result back into the inner cells, moving index and label together; arrange
        // never reads or writes the border ring.
        for( int j = 1; j < this.rows - 1; ++j )
        {
            for( int i = 1; i < this.cols - 1; ++i )
            {
                this.cells[ j ][ i ].index = this.shiftedCells[ j - 1 ][ i - 1 ].index;
                this.cells[ j ][ i ].label = this.shiftedCells[ j - 1 ][ i - 1 ].label;
            }
        }
    }
}
