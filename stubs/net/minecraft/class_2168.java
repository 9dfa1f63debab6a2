// Stand-in for Minecraft's CommandSourceStack (intermediary class_2168): a player running a command.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) {
        this.player = player;
    }

    /** sendSuccess: the message goes to the player (broadcasting to operators is not modelled: there is one player). */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        player.method_43496(message.get());
    }

    /** sendFailure */
    public void method_9213(class_2561 message) {
        player.method_43496(message);
    }

    public boolean method_9259(int level) {
        return player.method_5687(level);
    }

    public class_243 method_9222() {
        return player.method_19538();
    }

    public class_3218 method_9225() {
        return player.method_51469();
    }
}
