/*
 * Records a trail of BrushPoints as the finger moves and stamps each one with the image brush.
 * startStroke must run first, since updateStroke measures from the last stored point.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class TrailRenderer extends BrushStroke{
  private ImageBrushItem brush;
  private List<BrushPoint> points2 = new ArrayList<BrushPoint>();
  private float width;

  @Override
	public void startStroke(float x, float y) {
		BrushPoint start = new BrushPoint(x, y, width,brush);
		points2.add(start);
    }

	@Override
	public boolean updateStroke(float x, float y, float _width) {
		// Points are spaced by 0.8 (0.2 for gold brushes) times brushSize times width; with
		// brushSize 162 and width 2 a new point needs more than 259.2 pixels of movement.
		float distance = brush.gold ? 0.2f * brush.getBrushSize() * width : 0.8f * brush.getBrushSize() * width;
		BrushPoint last = points2.get(points2.size()-1);
		float dx = x - last.x;
		float dy = y - last.y;
		boolean isTouch = dx * dx + dy * dy > distance * distance;
		if(isTouch){
			addPoint(x,y);
		}
		return isTouch;
	}
	
  @Override
  public void addPoint(float x, float y) {
	  BrushPoint item = new BrushPoint(x, y, width, brush);
	  points2.add(item);
  }
  
  public TrailRenderer(BrushItem brush, float percent) {
	  super(brush);
	  this.brush = (ImageBrushItem) brush;
	  // Maps a 0 to 100 percent onto 0.2 to 3.8, so 50 gives 2.0, which becomes each point's stamp
	  // scale.
	  this.width = 0.2f + (percent / 100) * 3.6f;
  }
  

  @Override
  public void draw(Canvas canvas) {
    for (BrushPoint point : points2) {
      brush.drawStamp(canvas, point.x, point.y, point.color, 
          point.textureIndex, point.angle, 0, point.size);
    }
  }
}
