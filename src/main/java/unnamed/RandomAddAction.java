package unnamed;

public final class RandomAddAction extends BaseAction {
   private int addCount = 5;

   public RandomAddAction() {
      price = 5;
      description = "随机增加5对方块。";
      red = 228;
      green = 223;
      blue = 31;
   }

   public final void activate(MainCanvas canvas) {
      System.out.println("I am JewelryYellow");
      int blockCount;
      // Free cells are the (rows-2)*(cols-2) area minus existing blocks. The count is capped at
      // 10, twice addCount, and a null cell skips that block.
      if ((blockCount = (canvas.gridRows - 2) * (canvas.gridColumns - 2) - canvas.board.countBlocks()) >= this.addCount << 1) {
         blockCount = this.addCount << 1;
      }

      int blockType = 0;

      int[] pos;
      for (int i = 0; i < blockCount; ++i) {
         // each pair of new blocks shares one type
         if (i % 2 == 0) {
            blockType = canvas.board.randomType();
         }

         if ((pos = canvas.board.randomEmptyCell()) != null) {
            canvas.board.cells[pos[0]][pos[1]].type = blockType;
         }
      }

      // Does not return until the board holds at least one matching pair.
      while (canvas.board.countPairs() == 0) {
         canvas.board.shuffle();
      }

   }
}
