package photo.maker.frames.music;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "photo.maker.frames.music";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "universal";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
