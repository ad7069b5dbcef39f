package io.fotoapparat.facedetector;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int rectanglesColor = 0x7f04017e;
    public static final int rectanglesStrokeWidth = 0x7f04017f;

    private attr() {
    }
  }

  public static final class string {
    public static final int app_name = 0x7f0f001f;

    private string() {
    }
  }

  public static final class styleable {
    public static final int RectanglesView_rectanglesColor = 0;
    public static final int RectanglesView_rectanglesStrokeWidth = 1;
    public static final int[] RectanglesView = new int[] { 0x7f04017e, 0x7f04017f };

    private styleable() {
    }
  }
}
