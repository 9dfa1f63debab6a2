// Stand-in for Jade's BlockAccessor: the block a player looks at, and the server data sent for it.
package snownee.jade.api;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;

public interface BlockAccessor {
    class_2586 getBlockEntity();

    class_1937 getLevel();

    class_2338 getPosition();

    class_1657 getPlayer();

    class_2487 getServerData();
}
