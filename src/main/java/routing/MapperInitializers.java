package routing;

/**
 * The route aggregator that MapperList.init() calls: it runs each module's route table
 * (MapperInitializer_main, then MapperInitializer_user) so their routes land in MapperList.
 * Until every screen the tables name compiles, a table that is not in the build is skipped
 * (see the README); once both are in, these become direct map() calls.
 */
public final class MapperInitializers {

    private MapperInitializers() {}

    public static void mapAll() {
        map("com.valdavo.router.MapperInitializer_main");
        map("com.valdavo.router.MapperInitializer_user");
    }

    private static void map(String table) {
        try {
            Class.forName(table).getMethod("map").invoke(null);
        } catch (ClassNotFoundException e) {
            // the table is still left out of the build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
