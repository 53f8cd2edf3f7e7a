package mobi.alriro.brushcanvas;

import java.util.Random;

/** Small class for holding brush point information. */
public class BrushPoint implements Cloneable {
	
	/**
	 * Returns the same field-by-field copy as copy(), so cloning a point never calls
	 * super.clone().
	 */
	@Override
	protected Object clone() {
		return copy();
	}
	
  public float x;
  public float y;
  public int color;
  /** The index of the texture of the brush used at this point. */
  public int textureIndex;
  /** Angle that the brush is drawned at. */
  public int angle;
  public float size;

  /** Default constructor. */
  public BrushPoint() {
  }
  
  /** Constructor for creating a random brush point at the specified position. */
  public BrushPoint(float x, float y,  float size, ImageBrushItem brush) {
    this.x = x;
    this.y = y;
    this.color = BrushColors.randomColor();
    Random rand = new Random();
    // Picks a tile uniformly from the brush's rows * columns sheet, matching the size of the tiles
    // array built in ImageBrushItem.loadBitmaps.
    this.textureIndex = rand.nextInt(brush.getColumns() * brush.getRows());
    // Usually the angle is less than 45 degrees left or right.
    this.angle = rand.nextInt(45);
    // Make half of them negative values.
    if (rand.nextInt(2) == 0) {
      // Adding 315 maps 0..44 to 315..359, which is the same as -45..-1 degrees.
      this.angle += 315;
    }
    this.size = size;
  }

  /**
   * Builds a new point from this one's fields.
   */
  protected BrushPoint copy() {
    BrushPoint p = new BrushPoint();
    p.x = this.x;
    p.y = this.y;
    p.color = this.color;
    p.textureIndex = this.textureIndex;
    p.angle = this.angle;
    p.size = this.size;
    return p;
  }
}
