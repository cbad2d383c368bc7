/*
 * Fills up to addCount pairs of empty interior board cells, giving both cells of each pair the
 * same random type. It then shuffles the board until findHint returns a non-zero value.
 */
package unnamed;

public final class RandomAddAction extends BaseAction {
   private int addCount = 5;

   public RandomAddAction() {
      iconIndex = 5;
      text = "随机增加5对方块。";
      colorR = 228;
      colorG = 223;
      colorB = 31;
   }

   public final void activate(MainCanvas canvas) {
      System.out.println("I am JewelryYellow");
      int blockCount;
      // The free interior cells are (rows - 2) * (cols - 2) minus the filled ones, capped at twice
      // addCount; an 8x8 board with 30 filled gives 6, and with 20 filled the 16 is capped to 10.
      if ((blockCount = (canvas.boardRows - 2) * (canvas.boardCols - 2) - canvas.board.countFilled()) >= this.addCount << 1) {
         blockCount = this.addCount << 1;
      }

      int blockType = 0;

      int[] pos;
      for (int i = 0; i < blockCount; ++i) {
         // each pair of new blocks shares one type
         if (i % 2 == 0) {
            blockType = canvas.board.randomColor();
         }

         // When pickEmptyCell returns null, this cell is skipped.
         if ((pos = canvas.board.pickEmptyCell()) != null) {
            canvas.board.cells[pos[0]][pos[1]].index = blockType;
         }
      }

      // The board is reshuffled as many times as needed until findHint is non-zero.
      while (canvas.board.findHint() == 0) {
         canvas.board.shuffle();
      }

   }
}
