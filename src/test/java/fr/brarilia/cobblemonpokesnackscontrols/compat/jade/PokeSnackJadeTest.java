/*
 * Tests the Jade provider and PokeSnackJadeDataPolicy. The server half writes into a shared tag,
 * and the tooltip half reads that same tag back, so each test checks both which keys get written
 * and what text comes out. Settings are edited on the live config object and reset by
 * InitializedModTest after each test.
 */
package fr.brarilia.cobblemonpokesnackscontrols.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.fishing.SpawnBait;
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;
import fr.brarilia.cobblemonpokesnackscontrols.InitializedModTest;
import fr.brarilia.cobblemonpokesnackscontrols.CobblemonSnackHooks;
import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackStatus;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.api.BlockAccessor;

class PokeSnackJadeTest extends InitializedModTest {
    @TempDir
    Path world;

    private static SnackControlConfig config() {
        return CobblemonPokeSnacksControls.configManager().get();
    }

    /**
     * The record components are named after BlockAccessor's getters, so the generated accessors
     * implement the interface; the player is passed as null.
     */
    private record Accessor(class_2586 getBlockEntity, class_1937 getLevel, class_2338 getPosition, class_1657 getPlayer,
                            class_2487 getServerData) implements BlockAccessor {
    }

    /** Places and registers the snacks (the mixin's part) in a fresh level, then runs the server provider and the tooltip for the last one. */
    private List<String> look(class_2487 data, PokeSnackBlockEntity... snacks) {
        class_3218 level = new MinecraftServer(world, System.out).method_30002();
        for (PokeSnackBlockEntity snack : snacks) {
            level.method_8438(snack);
            CobblemonSnackHooks.ensureSnackRegistered(level, snack);
        }
        // Only the last snack is looked at, so in the two-snack tests it is the later one, which
        // is on STANDBY under the default limit of 1.
        PokeSnackBlockEntity target = snacks[snacks.length - 1];
        BlockAccessor accessor = new Accessor(target, level, target.method_11016(), null, data);
        // The same tag is written here and read back by appendTooltip through the accessor, in
        // place of a sync to a client.
        PokeSnackJadeProvider.INSTANCE.appendServerData(data, accessor);
        List<String> lines = new ArrayList<>();
        // The expected strings show translatable lines flattened to their key followed by the
        // arguments in brackets.
        PokeSnackJadeProvider.INSTANCE.appendTooltip(line -> lines.add(line.getString()), accessor, null);
        return lines;
    }

    private static PokeSnackBlockEntity snack(int x, SpawnBait.Effect... effects) {
        // Every snack is built with the lure flag true, since CobblemonSnackHooksTest shows
        // non-lure snacks are never tracked.
        return new PokeSnackBlockEntity(new class_2338(x, 64, 0), UUID.randomUUID(), true, List.of(effects));
    }

    @Test
    void queuePositionPolicy() {
        SnackControlConfig config = new SnackControlConfig();
        // The conditions are walked in turn: an ACTIVE snack or a position of 0 never sends,
        // operatorsOnly then shuts out non-operators, and showQueuePosition off shuts out even
        // operators.
        assertTrue(PokeSnackJadeDataPolicy.canSendQueuePosition(config, SnackStatus.STANDBY, 1, false));
        assertFalse(PokeSnackJadeDataPolicy.canSendQueuePosition(config, SnackStatus.ACTIVE, 1, true));
        assertFalse(PokeSnackJadeDataPolicy.canSendQueuePosition(config, SnackStatus.STANDBY, 0, true));

        config.jade.queuePositionOperatorsOnly = true;
        assertFalse(PokeSnackJadeDataPolicy.canSendQueuePosition(config, SnackStatus.STANDBY, 1, false));
        assertTrue(PokeSnackJadeDataPolicy.canSendQueuePosition(config, SnackStatus.STANDBY, 1, true));

        config.jade.showQueuePosition = false;
        assertFalse(PokeSnackJadeDataPolicy.canSendQueuePosition(config, SnackStatus.STANDBY, 1, true));
    }

    @Test
    void hiddenStatusAndCapacityWriteNoKeys() {
        // Turning off status and capacity must leave their keys out of the tag, not merely hide
        // them, while the queue position of 1 for the standby snack is still written.
        config().jade.showStatus = false;
        config().jade.showCapacity = false;
        class_2487 data = new class_2487();

        look(data, snack(0), snack(4));

        assertFalse(data.method_10545(PokeSnackJadeData.STATUS));
        assertFalse(data.method_10545(PokeSnackJadeData.ACTIVE_COUNT));
        assertEquals(1, data.method_10550(PokeSnackJadeData.QUEUE_POSITION));
    }

    @Test
    void standbyReadsOverCapacityWhenPausingIsOff() {
        // With pausing off, the standby snack keeps running, so the tooltip calls it over capacity
        // rather than paused.
        config().activity.pauseStandbySnacks = false;

        List<String> lines = look(new class_2487(), snack(0), snack(4));

        assertTrue(lines.contains("jade.cobblemon_pokesnacks_controls.status.over_capacity"), lines.toString());
    }

    @Test
    void natureEffectShowsTheStatKeyAndAPercentChance() {
        SpawnBait.Effect nature = new SpawnBait.Effect(class_2960.method_12829("cobblemon:nature"),
                class_2960.method_12829("cobblemon:stats/spa"), 0.125, 2.0);

        List<String> lines = look(new class_2487(), snack(0, nature));

        // The 0.125 chance prints as 12.5, the stats/spa subcategory becomes the special attack
        // stat key, and the 2.0 value prints as 2; the effect is expected as the second tooltip
        // line.
        assertEquals("jade.cobblemon_pokesnacks_controls.bait.effect.nature_stat[12.5, cobblemon.stat.special_attack.name, 2]", lines.get(1));
    }
}
