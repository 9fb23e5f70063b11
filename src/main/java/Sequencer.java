/*
 * Holds a canvas, an image, sequence counters and three fixed dialogue lines. The constructor only
 * stores the canvas.
 */
import javax.microedition.lcdui.Image;

public final class Sequencer
{
  GameCanvas canvas;
  Image overImage;
  int[] states;
  int index;
  int counter = 0;
  int step = 0;

  String[] lines = new String[]
  {
    "哈哈。。。。。。",
    "呀！不好！",
    "啊•••••"
  };

  public Sequencer(GameCanvas canvas)
  {
    this.canvas = canvas;
  }
}
