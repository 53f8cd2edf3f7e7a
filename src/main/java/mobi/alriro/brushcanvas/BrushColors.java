/*
 * Returns one of four fixed hex colours, chosen uniformly at random and parsed into an Android
 * colour int.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Color;

import java.util.Random;

public class BrushColors {
  private static String[] colors = {"#FF2727", "#FF4081", "#FF50CD", "#B950FF"};

  public static int randomColor() {
    Random rand = new Random();
    int index = rand.nextInt(colors.length);
    return Color.parseColor(colors[index]);
  }
}
