package routing;

import com.valdavo.router.MapperInitializer_user;

/**
 * The route aggregator that MapperList.init() calls: it runs each module's route table
 * (MapperInitializer_main, then MapperInitializer_user) so their routes land in MapperList.
 * Until every screen MapperInitializer_main names compiles, that table is skipped while it is not
 * in the build (see the README); then it becomes a direct map() call like the user table.
 */
public final class MapperInitializers {

    private MapperInitializers() {}

    public static void mapAll() {
        map("com.valdavo.router.MapperInitializer_main");
        MapperInitializer_user.map();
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
