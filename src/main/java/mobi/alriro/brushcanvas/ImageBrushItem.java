/*
 * Holds an image brush's textures and stamps one of them onto a canvas at a given point, angle and
 * scale. Configuration setters run first, as BrushCatalog does, then loadBitmaps fills tiles and a
 * scratch stampBitmap from assets, from downloaded files, or by slicing one sprite sheet.
 * drawStamp copies the chosen tile into stampBitmap, optionally tints it, and draws it through a
 * rotate, scale and translate matrix; TrailRenderer calls it once per recorded point. recycle
 * releases the bitmaps and clears loaded so the next loadBitmaps rebuilds them.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import mobi.alriro.lib.download.EventLogger;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.util.DensityUtils;

public class ImageBrushItem extends BrushItem {

  private Bitmap[] tiles;
  private Paint paint;

  private Bitmap stampBitmap;

  private int rows = 1;
  private int columns = 1;
  private boolean rotate = false;
  private int anchor = -1;
  private List<String> imagePaths = new ArrayList<String>();

  private float tileWidth;
  private float tileHeight;
  private float brushSize;

  private int screenWidth;
  private float sizeRatio = 0.15f;
  private int alpha = 120;
  public boolean gold = false;
  private boolean loaded;
  private boolean premium = false;

  private boolean fromFile = false;
  private boolean downloaded = false;

  /**
   * Does nothing once loaded; otherwise it first recycles earlier bitmaps. The first image path
   * picks the source: a brush/newpick prefix loads one asset per path, an online brush decodes one
   * file per path under the storage root, and anything else is cut from a single sprite sheet.
   */
  public void loadBitmaps(Context context) {
    if(loaded)
      return;
    recycle();
    paint = new Paint();
    // The four legacy asset sheets are drawn at a fixed alpha of 120; other brushes keep the
    // paint's default opacity.
    if (imagePaths.get(0).equals("brush/img_01.png")
        || imagePaths.get(0).equals("brush/img_02.png")
        || imagePaths.get(0).equals("brush/img_03.png")
        || imagePaths.get(0).equals("brush/img_04.png")) {
      paint.setAlpha(120);
    }
    // Tiles are indexed 0 to rows*columns-1, so the per-path branches need no more paths than
    // that, which the catalog meets by adding exactly columns paths with one row.
    tiles = new Bitmap[rows * columns];
    if (imagePaths.get(0).startsWith("brush/newpick")) {

      for (int i = 0; i < imagePaths.size(); i++) {
        Bitmap b = BitmapUtils2.loadAssetBitmap(context.getResources(), imagePaths.get(i));
        tiles[i] = b;
      }

      // The scratch stamp takes the last tile's size, and each tile is later drawn into it at the
      // origin.
      stampBitmap = Bitmap.createBitmap(tiles[tiles.length - 1].getWidth(), tiles[tiles.length - 1].getHeight(),
          Bitmap.Config.ARGB_8888);

      screenWidth = DensityUtils.getScreenWidth(context);
      // With a 1080-pixel screen and the default ratio 0.15, brushSize is 162 pixels.
      brushSize = screenWidth * sizeRatio;
      tileHeight = stampBitmap.getHeight();
      tileWidth = stampBitmap.getWidth();
    } else {
      if(isOnline()){
    	  try {
    		  for (int i = 0; i < imagePaths.size(); i++) {
					Bitmap b = BitmapUtils2.decodeAssetBitmap(getResources(), ResourceDownloader.storageRoot+imagePaths.get(i), 1);
					tiles[i] = b;
				}
    		  stampBitmap = Bitmap.createBitmap(tiles[tiles.length - 1].getWidth(), tiles[tiles.length - 1].getHeight(),
    			          Bitmap.Config.ARGB_8888);

    			      screenWidth = DensityUtils.getScreenWidth(context);
    			      brushSize = screenWidth * sizeRatio;
    			      tileHeight = stampBitmap.getHeight();
    			      tileWidth = stampBitmap.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
      }else{
      Bitmap bitmap = BitmapUtils2.loadAssetBitmap(context.getResources(), imagePaths.get(0));
      if (bitmap != null && !bitmap.isRecycled()) {
      int spriteWidth = bitmap.getWidth() / columns;
      int spriteHeight = bitmap.getHeight() / rows;
      stampBitmap = Bitmap.createBitmap(spriteWidth, spriteHeight,
          Bitmap.Config.ARGB_8888);
      // Get the sprite images from the bitmap, and save as texture.
      int count = 0;
      // Cells are stored row by row, so cell (row, col) lands at index row*columns+col; a 400x100
      // sheet with 4 columns and 1 row gives four 100x100 tiles.
      for (int row = 0; row < rows; row++) {
        for (int col = 0; col < columns; col++) {
          tiles[count] = Bitmap.createBitmap(bitmap, col * spriteWidth, row
              * spriteHeight, spriteWidth, spriteHeight);
          count++;
        }
      }

      screenWidth = DensityUtils.getScreenWidth(context);
      brushSize = screenWidth * sizeRatio;
      tileHeight = spriteHeight * spriteWidth / brushSize;
      tileWidth = spriteWidth;
      }
      }
    }

    // A first path containing gold marks the brush as gold, which TrailRenderer uses to space its
    // points more closely.
    if (imagePaths.get(0).contains("gold")) {
      this.gold = true;
    }
    loaded = true;
  }

  public float getBrushSize() {
    return brushSize;
  }

  /**
   * Returns without drawing until loadBitmaps has created stampBitmap, and since the stamp is
   * cleared before the index check, an index with no usable tile draws nothing.
   */
  public void drawStamp(Canvas canvas, float x, float y, int color,
      int textureIndex, int angle, int flipflag, float scale) {
    if (stampBitmap == null || stampBitmap.isRecycled())
      return;
    Canvas stampCanvas = new Canvas(stampBitmap);
    stampCanvas.drawColor(Color.BLACK, android.graphics.PorterDuff.Mode.CLEAR);
    if (tiles == null || tiles.length <= textureIndex
        || tiles[textureIndex] == null || tiles[textureIndex].isRecycled())
      return;
    EventLogger.log("bitmap:"+tiles[textureIndex].getWidth());
    EventLogger.log("bitmap:"+tiles[textureIndex].getHeight());
    stampCanvas.drawBitmap(tiles[textureIndex], 0, 0, null);
    if (imagePaths.get(0).equals("brush/img_01.png")
        || imagePaths.get(0).equals("brush/img_02.png")
        || imagePaths.get(0).equals("brush/img_03.png")
        || imagePaths.get(0).equals("brush/img_04.png")) {
      // For the four legacy sheets the tile is tinted by multiplying it with the point's colour;
      // other brushes keep their own colours.
      stampCanvas.drawColor(color, PorterDuff.Mode.MULTIPLY);
    }

    Matrix m = new Matrix();
    // Rotation is applied before scaling and translating, and pivots on the bitmap's centre so the
    // stamp stays centred on the point.
    if (rotate) {
        m.postRotate(angle, stampBitmap.getWidth() / 2f, stampBitmap.getHeight() / 2f);
    }

    // Translation puts the scaled stamp's centre on (x, y): a 100x100 stamp at scale 2 and x of
    // 300 starts at 200.
    m.postScale(scale, scale);
    m.postTranslate(x - scale * stampBitmap.getWidth() / 2, y - scale
        * stampBitmap.getHeight() / 2);
    canvas.drawBitmap(stampBitmap, m, paint);
  }

  /**
   * Recycles each live tile and the stamp, and clears loaded so loadBitmaps will rebuild them; the
   * item's configuration is kept.
   */
  public void recycle() {
    if (this.tiles != null) {
      for (Bitmap b : this.tiles) {
    	if(b != null && !b.isRecycled()){
          b.recycle();
    	}
      }
    }
    this.tiles = null;
    if(stampBitmap != null && !stampBitmap.isRecycled()){
      stampBitmap.recycle();
      stampBitmap = null;
    }
    loaded = false;
  }

  public int getRows() {
    return rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public int getColumns() {
    return columns;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  public void setRotate(boolean rotate) {
    this.rotate = rotate;
  }

  public void addImagePath(String path) {
    this.imagePaths.add(path);
  }

  public void setSizeRatio(float sizeRatio) {
    this.sizeRatio = sizeRatio;
  }

  /**
   * The online flag set by the catalog is stored in fromFile; true sends loadBitmaps to the
   * storage-root branch.
   */
  @Override
  public boolean isOnline(){
	  return fromFile;
  }
  
  
  @Override
  public void setOnline(boolean e){
	  this.fromFile = e;
  }
  
  public boolean isDownloaded() {
	return downloaded;
  }


  public void setDownloaded(boolean downloaded) {
	this.downloaded = downloaded;
  }


  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}
}
