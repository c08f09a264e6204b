package routing;

import com.valdavo.router.MapperInitializer_main;
import com.valdavo.router.MapperInitializer_user;

/**
 * The route aggregator that MapperList.init() calls: it runs each module's route table
 * (MapperInitializer_main, then MapperInitializer_user) so their routes land in MapperList.
 */
public final class MapperInitializers {

    /**
     * No instances: mapAll() is the only entry.
     */
    private MapperInitializers() {}

    public static void mapAll() {
        // Main's table is mapped before the user module's, always in this order.
        MapperInitializer_main.map();
        MapperInitializer_user.map();
    }
}
