package math;

import unsigned.SinceVersion;

public class LegacyMethods {
    @SinceVersion(version = "1.2")
    public static void legacyOperationA() {

    }

    @SinceVersion(version = "1.2")
    public static void legacyOperationB() {

    }
}
