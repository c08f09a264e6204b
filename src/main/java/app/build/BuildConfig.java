package app.build;

public final class BuildConfig {
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "com.example.ledger";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "huawei";
   public static final int VERSION_CODE = 21;
   public static final String VERSION_NAME = "0.1.10";
   public static final String FLAVOR_NAME = "huawei";

   public BuildConfig() {
   }
}
