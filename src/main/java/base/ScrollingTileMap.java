/*
 * Draws a scrolling tile map through a cell-aligned off-screen buffer, which is shown shifted by
 * the sub-cell remainder of the scroll position. The constructor prepares the buffer and a
 * backdrop tiled from the alternate background. init loads the tile sheet, sizes a visible
 * TiledLayer two cells larger than the 176 by 208 area in each direction and copies the map bytes
 * into cells. Each paint call runs scrollTo, which refills the visible layer when the top-left
 * cell changes. It then either redraws the whole buffer or shifts it and paints the newly exposed
 * column or row. The buffer, the column and row images and their layers are static, so every
 * instance shares them.
 */
package base;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Posuvná dlaždicová mapa, vykreslovaná přes vyrovnávací obrázek s pozadím.
 */

public final class ScrollingTileMap         {

	/** Vygeneruje instanci mapLayer s předdefinovaným pozadím
	 * @param bonusWidth přídavek na šířku
	 * @param bonusHeight přídavek na výšku
	 */
	public ScrollingTileMap(int bonusWidth, int bonusHeight) {

    // The buffer is static and built only once, so a later instance keeps the size set by the
    // first instance's bonus values; its color is what fillRect later clears with.
    if(bufferImage== null) {
        bufferImage= Image.createImage(176+bonusWidth*2, 208+bonusHeight*2);
        bufferGraphics= bufferImage.getGraphics();
        bufferGraphics.setColor(backgroundColor);
    }

    if(bgImage==null)
       try {
        bgImage= Image.createImage("/res/img/bg.png");
      }
      catch(Exception ex) {
        bgImage= Image.createImage(1,1);
      }
    if(bgImageAlt==null)
       try {
        bgImageAlt= Image.createImage("/res/img/bg2.png");
      }
      catch(Exception ex) {
        bgImageAlt= Image.createImage(1, 1);
      }

    backdrop= Image.createImage(176+2*bonusWidth, 208+2*bonusHeight);
    backdropGraphics=backdrop.getGraphics();

   //vyplnění backdropu opakovaným bgImageAlt
   for(int posX=0;posX<176+2*bonusWidth+1;posX+=bgImageAlt.getWidth())
	 for(int posY=0;posY<208+2*bonusHeight+1;posY+=bgImageAlt.getHeight())
	  backdropGraphics.drawImage(bgImageAlt, posX, posY, 0);

  }

/*
 * @param columnCount šířka (spíše počtem sloupců
 * @param rowCount výška
 * @param withBackground zda se pod mapLayer vykresluje bgImage
 */
	public final void init(int columnCount, int rowCount, String img, int colWidth, int colHeight,  byte[] mapBytes, boolean withBackground) {
 	 this.rowCount=rowCount;
	 this.columnCount=columnCount;
 	 this.colWidth=colWidth;
 	 this.colHeight=colHeight;
	 backgroundInMap= withBackground;
	 try {
	  tilesImage= Image.createImage(img);

    // Two extra cells cover the partial cells at both edges when the view is offset; with 16-pixel
    // cells this gives 13 columns and 15 rows.
    int visibleColumns = 176/colWidth+2;
    int visibleRows = 208/colHeight+2;
	  mapLayer = new TiledLayer(visibleColumns,visibleRows,tilesImage,colWidth,colHeight);
	  // The one-column and one-row layers and their images hold the strip exposed by an
	  // incremental scroll.
	  colLayer = new TiledLayer(1, visibleRows, tilesImage,  colWidth,  colHeight);
	  colImage= Image.createImage(colWidth, colLayer.getHeight());
	  colGraphics= colImage.getGraphics();
	  colGraphics.setColor(backgroundColor);
	  rowLayer= new TiledLayer(visibleColumns , 1, tilesImage, colWidth, colHeight);
	  rowImage= Image.createImage(rowLayer.getWidth(), colHeight);
 	  rowGraphics= rowImage.getGraphics();
	  rowGraphics.setColor(backgroundColor);
	  setMap(mapBytes, columnCount, rowCount);
	 }
    catch(Exception ex) {
  	  ex.printStackTrace();

	 }
	}

	private static Graphics bufferGraphics;
	private static Image bufferImage;
	private Image tilesImage;
	private static Image colImage;
	private static Graphics colGraphics;
	private static Image rowImage;
	private static Graphics rowGraphics;
	private Image bgImage;
    private Image bgImageAlt;
    private Image backdrop;
	private Graphics backdropGraphics;
	public int backgroundColor=0x463057;
	public TiledLayer mapLayer;
	private static TiledLayer colLayer;
	private static TiledLayer rowLayer;
	private int[][] cells;
	private int rowCount;
	private int columnCount;
	private int colWidth;
	private int colHeight;
	private boolean backgroundInMap;

  /**
   * Starts at -10, which indexAt never returns, so the first scrollTo always refills the layer.
   */
  private int lastIndex=-10;
  private boolean redraw=true;

	public final int getRowCount () {
		return rowCount;
	}
	public final int getColumnCount () {
		return columnCount;
	}
	public final int getCellWidth() {
		return colWidth;
	}
	public final int getCellHeight() {
		return colHeight;
	}

	private final int getCellTile(int col, int row) {
		return cells[col][row];
	}

	private final void setCellTile(int col, int row, int tile) {
		cells[col][row] = tile;
	}

	/**
	 * Vyhledá v polích, sčítá výskyty dané položky
	 * @param tileId hledané číslo dlaždice
	 */
	public final int countTiles(int tileId) {
		// Scans every cell of the whole map, not only the visible part.
		int counter=0;
		for(int row=0;row<this.getRowCount();row++)
		 for(int col=0;col<this.getColumnCount();col++)
			 if(cells[col][row]==tileId)
				 counter++;
		return counter;
	}
	private void setMap(byte[] tiles, int width, int height) {
		// Map bytes are row-major and are stored as cells[col][row]. Java bytes are signed, so
		// values above 127 arrive as negative tile ids. Too few bytes throws, and init catches it.
		cells = new int[width][height];

		for(int row = 0; row < height; row++) {
			for(int col = 0; col < width; col++) {
				int index= row*width + col;
 				setCellTile(col, row, tiles[index]);
 			}
		}
	}

   private void scrollTo(int x, int y, boolean forceRepaint) {
    // clipIndex is the map cell under the top-left view pixel, or -1 when that pixel lies outside
    // the map.
    int clipIndex=this.indexAt(x,y);
    if((clipIndex!=lastIndex) || forceRepaint) {
       int xDiff = this.columnToPixelX(lastIndex) - this.columnToPixelX(clipIndex);
       int yDiff = this.rowToPixelY(lastIndex) - this.rowToPixelY(clipIndex);

       // A jump of more than one cell on either axis cannot be patched by shifting one strip, so
       // it requests a full redraw.
       if(Math.abs(xDiff) > this.getCellWidth())
         this.redraw = true;

       if(Math.abs(yDiff) > this.getCellHeight())
         this.redraw = true;

       lastIndex = clipIndex;

       for(int row = 0; row <  this.mapLayer.getRows(); row++)
         for(int col = 0; col < this.mapLayer.getColumns(); col++)
              try {
                // Example: with 40 columns and clipIndex 85 (column 5, row 2), view cell col 3,
                // row 1 reads index 85+3+40=128, which is column 8, row 3. Cells past the right
                // map edge get 0, the empty tile; rows past the bottom throw, and the catch also
                // sets 0.
                this.mapLayer.setCell(col, row, clipIndex % this.getColumnCount() + col < this.getColumnCount() ? this.tileAt(clipIndex + col + row * this.getColumnCount()) : 0);
              }
              catch(Exception ex) {
                 this.mapLayer.setCell(col, row, 0);
              }

       // Clears with the color set in the constructor, over the visible layer's area.
       this.bufferGraphics.fillRect(0,0,this.mapLayer.getWidth(),this.mapLayer.getHeight());


      if(this.redraw || forceRepaint) {

        if(this.backdrop!=null)
	        bufferGraphics.drawImage(backdrop,0, 0, 0);


         // The background image scrolls with the map only while the view top is within its height.
         // Its offset drops the sub-cell part of x and y, because paint applies that part to the
         // whole buffer.
         if(y<=bgImage.getHeight() && backgroundInMap) {
   //scrollovací část na pozadí
             bufferGraphics.drawImage(bgImage, (-(x % bgImage.getWidth() - x%mapLayer.getCellWidth() ) ) , (-y + y%mapLayer.getCellHeight()) , 0);

        // When the image's remaining width does not cover the view plus one cell, a second copy is
        // drawn one image width further right so the background wraps.
        if(x % bgImage.getWidth() + 176 + getCellWidth()
        		>= bgImage.getWidth()) {

         int scrbgxDiff = x%bgImage.getWidth() - x%mapLayer.getCellWidth() - bgImage.getWidth();
          bufferGraphics.drawImage(bgImage, (-(scrbgxDiff)) , (-y+y % mapLayer.getCellHeight()), 0);
           }
		}
        mapLayer.paint(bufferGraphics);

          }
        else {
           // Shifts the old buffer by the cell-aligned difference. xDiff is the old pixel column
           // minus the new one, so scrolling right gives a negative value and the new column
           // appears on the right.
           bufferGraphics.copyArea(0, 0, bufferImage.getWidth(), bufferImage.getHeight(), xDiff, yDiff, 0);
            int posun=0;
            // posun is the layer column (and, below, the row) to repaint: 0 when the view moves
            // left or up, the last one when it moves right or down.
            if(xDiff<0) posun=this.mapLayer.getColumns()-1;

          if(xDiff!=0)  {
              for(int row = 0; row < this.mapLayer.getRows(); row++) {
                   try {
                       this.colLayer.setCell(0, row, this.mapLayer.getCell(posun, row));
                   }
                   catch(Exception ex) {
                      this.colLayer.setCell(0, row, 0);
                   }
              }
              colGraphics.fillRect(0,0,colImage.getWidth(), colImage.getHeight());
              colGraphics.drawImage(bgImage, -x % bgImage.getWidth() + x%mapLayer.getCellWidth() - posun*mapLayer.getCellWidth(), -y%bgImage.getHeight() + y %mapLayer.getCellHeight(), 0);

              if(x % bgImage.getWidth() +colImage.getWidth() >bgImage.getWidth()) {
                 int scrbgxDiff = x%bgImage.getWidth() - x%mapLayer.getCellWidth() - bgImage.getWidth();
           colGraphics.drawImage(bgImage, -scrbgxDiff, -y % bgImage.getHeight() + y %mapLayer.getCellHeight(), 0);
              }

              if(x % bgImage.getWidth() + 176 > bgImage.getWidth()) {
                int scrbgxDiff = x % bgImage.getWidth() - x%mapLayer.getCellWidth() - bgImage.getWidth();
                bufferGraphics.drawImage(bgImage, -scrbgxDiff, -y % bgImage.getHeight() + y %mapLayer.getCellHeight(), 0);
              }
              bufferGraphics.drawImage(colImage,posun*mapLayer.getCellWidth(), 0, 0);
             }

         posun=0;
            if(yDiff<0) posun=this.mapLayer.getRows()-1;

         if(yDiff!=0) {
              for(int col = 0; col < this.mapLayer.getColumns(); col++) {
                try {
                  this.rowLayer.setCell(col, 0, this.mapLayer.getCell(col, posun));
                }
                catch(Exception ex) {
                  this.rowLayer.setCell(col, 0, 0);
                }
              }

              // The row strip is cleared to black before its tiles are painted.
              rowGraphics.setColor(0);
              rowGraphics.fillRect(0,0,rowImage.getWidth(), rowImage.getHeight());
              rowLayer.paint(rowGraphics);
            bufferGraphics.drawImage(rowImage, 0, posun*mapLayer.getCellWidth() , 0);
         }
      }
      }

    }

	public final void paint(Graphics g, int x, int y, boolean forceRepaint) {
      scrollTo(x,y,forceRepaint);
      // Example: x=37 with 16-pixel cells selects column 2, whose buffer starts at pixel 32, so
      // the buffer is drawn at -5 for pixel-smooth scrolling.
      g.drawImage(bufferImage, -x % getCellWidth(), -y%getCellHeight(), 0);
	}

	public final int tileAt(int index) {
		// Indices are row-major: index%columns gives the column and index/columns gives the row.
		return getCellTile(index%getColumnCount(), index/getColumnCount());
	}
	private int indexOf(int x, int y) {
		return y * getColumnCount() + x;
	}

	public final int indexAt(int pixelX, int pixelY) {
    // Integer division maps a pixel to its cell; any pixel outside the map gives -1.
    int x=pixelX/getCellWidth();
    int y=pixelY/getCellHeight();
		return
			x < getColumnCount() && x >= 0 && y >=0 && y< getRowCount() ?
			indexOf(x,y) : -1;
	}

	private int columnToPixelX(int index) {
		return (index%getColumnCount() * getCellWidth());
	}

	private int rowToPixelY(int index) {
		return (index/getColumnCount()) * getCellHeight();
	}

	public final void setTileAt(int index, int tileId) {
		setCellTile(index%getColumnCount(), index/getColumnCount(), tileId);
	}
}
