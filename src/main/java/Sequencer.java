import javax.microedition.lcdui.Image;

/**
 * Only the canvas is set, by the constructor. The other fields keep their initial values.
 */
public final class Sequencer
{
  GameCanvas canvas;
  Image image;
  int[] offsets;
  int frameCount;
  int timer = 0;
  int phase = 0;

  String[] messages = new String[]
  {
    "哈哈。。。。。。",
    "呀！不好！",
    "啊•••••"
  };

  public Sequencer(GameCanvas cvs)
  {
    this.canvas = cvs;
  }
}
