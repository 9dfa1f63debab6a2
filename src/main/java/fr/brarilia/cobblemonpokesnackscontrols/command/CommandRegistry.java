/*
 * Registers the same Brigadier command tree under two root names and renders snack tracking data
 * as styled chat lines. The bare root and the queue subcommand show the queue of the cluster
 * nearest the caller. The status, stats, debug nearest and reload subcommands are also gated by
 * method_9259(2) on the source. Each handler reads from the shared config and activity manager and
 * formats text through the linePrefix, label, value and statLine helpers. It then returns a count
 * as the command result. reload re-reads the config and, only when that succeeds, calls refreshAll
 * on the activity manager.
 */
package fr.brarilia.cobblemonpokesnackscontrols.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;
import fr.brarilia.cobblemonpokesnackscontrols.config.ConfigManager;
import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackActivityManager;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackRuntimeState;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackStatus;

import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_7157;

public final class CommandRegistry {
    private CommandRegistry() {
    }

    public static void register(
            CommandDispatcher<class_2168> dispatcher,
            class_7157 registryAccess,
            class_2170.class_5364 environment
    ) {
        // Each root comes from its own commandRoot call, so pokesnackscontrols and the alias psc
        // get identical, separate trees.
        dispatcher.register(commandRoot("pokesnackscontrols"));
        dispatcher.register(commandRoot("psc"));
    }

    private static LiteralArgumentBuilder<class_2168> commandRoot(String name) {
        // The root itself executes showQueue, so the bare command behaves like its queue
        // subcommand. The requires predicates filter status, stats, debug and reload by
        // method_9259(2) on the source, while queue and the bare root have no requirement.
        return class_2170.method_9247(name)
                .executes(context -> showQueue(context.getSource()))
                .then(class_2170.method_9247("queue")
                        .executes(context -> showQueue(context.getSource())))
                .then(class_2170.method_9247("status")
                        .requires(source -> source.method_9259(2))
                        .executes(context -> showStatus(context.getSource())))
                .then(class_2170.method_9247("stats")
                        .requires(source -> source.method_9259(2))
                        .executes(context -> showStats(context.getSource())))
                .then(class_2170.method_9247("debug")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("nearest")
                                .executes(context -> debugNearest(context.getSource()))))
                .then(class_2170.method_9247("reload")
                        .requires(source -> source.method_9259(2))
                        .executes(context -> reload(context.getSource())));
    }

    /**
     * Sends one translated line whose arguments are, in order, the tracked, active, standby and
     * cluster counts, the per-cluster limit, and "enabled" or "disabled"; the translation's
     * placeholders must follow that order. The tracked count becomes the command result, so it is
     * 0 when nothing is tracked.
     */
    private static int showStatus(class_2168 source) {
        SnackControlConfig config = CobblemonPokeSnacksControls.configManager().get();
        SnackActivityManager.Summary summary = CobblemonPokeSnacksControls.snackActivityManager().summary();

        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon_pokesnacks_controls.status",
                        summary.trackedSnacks(),
                        summary.activeSnacks(),
                        summary.standbySnacks(),
                        summary.clusters(),
                        config.activity.maxActiveSnacksPerCluster,
                        config.general.enabled ? "enabled" : "disabled"
                ),
                false
        );

        return summary.trackedSnacks();
    }

    private static int showStats(class_2168 source) {
        SnackControlConfig config = CobblemonPokeSnacksControls.configManager().get();
        // All the lines below read from this one stats object, taken before any line is sent, so
        // the counters shown belong together.
        SnackActivityManager.Stats stats = CobblemonPokeSnacksControls.snackActivityManager().stats();

        // The title repeats the prefix and style that linePrefix produces, followed by a
        // translated title with two styles.
        source.method_9226(
                () -> class_2561.method_43470("> ")
                        .method_27692(class_124.field_1063)
                        .method_10852(class_2561.method_43471(
                                "command.cobblemon_pokesnacks_controls.stats.title"
                        ).method_27695(class_124.field_1075, class_124.field_1067)),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.tracked",
                        stats.trackedSnacks(),
                        class_124.field_1065
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.active",
                        stats.activeSnacks(),
                        class_124.field_1060
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.standby",
                        stats.standbySnacks(),
                        class_124.field_1076
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.clusters",
                        stats.clusters(),
                        class_124.field_1075
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.dimensions",
                        stats.dimensions(),
                        class_124.field_1054
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.largest_cluster",
                        stats.largestCluster(),
                        class_124.field_1054
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.recomputes",
                        stats.recomputes(),
                        class_124.field_1080
                ),
                false
        );
        // This value is an already built component, so it goes through the statLine overload that
        // skips value(). Its style depends on the enabled flag, and debugLogging is appended as
        // text.
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.stats.config",
                        class_2561.method_43470(config.general.enabled ? "enabled" : "disabled")
                                .method_27692(config.general.enabled ? class_124.field_1060 : class_124.field_1061)
                                .method_10852(class_2561.method_43470(", debugLogging=" + config.general.debugLogging)
                                        .method_27692(class_124.field_1080))
                ),
                false
        );

        // Like showStatus, this returns the tracked count as the command result.
        return stats.trackedSnacks();
    }

    /**
     * Looks up the tracked snack nearest the caller in the caller's dimension. It prints that
     * snack's position, distance, dimension, status, cluster, capacity, queue position and
     * placement sequence. It returns 1 when a snack is found and 0 otherwise.
     */
    private static int debugNearest(class_2168 source) {
        // method_49638 turns the source's method_9222 result into the class_2338 that both
        // nearestState and blockDistance take.
        class_2338 sourcePosition = class_2338.method_49638(source.method_9222());
        Optional<SnackRuntimeState> nearestState = CobblemonPokeSnacksControls.snackActivityManager()
                .nearestState(source.method_9225().method_27983(), sourcePosition);
        // With no nearest state, a single empty message is sent and the result is 0, so a caller
        // can tell this case from a found snack.
        if (nearestState.isEmpty()) {
            source.method_9226(
                    () -> linePrefix().method_10852(
                            class_2561.method_43471("command.cobblemon_pokesnacks_controls.debug.nearest.empty")
                                    .method_27692(class_124.field_1054)
                    ),
                    false
            );
            return 0;
        }

        SnackRuntimeState state = nearestState.orElseThrow();
        class_2338 position = state.key().position();
        // The distance is computed once, with SnackActivityManager.blockDistance between the
        // caller's position and the snack's key position, and is then shown on its own line.
        int distance = SnackActivityManager.blockDistance(sourcePosition, position);
        source.method_9226(
                () -> class_2561.method_43470("> ")
                        .method_27692(class_124.field_1063)
                        .method_10852(class_2561.method_43471(
                                "command.cobblemon_pokesnacks_controls.debug.nearest.title"
                        ).method_27695(class_124.field_1075, class_124.field_1067)),
                false
        );
        // The three coordinates are joined with single spaces into one component, so this line
        // uses the component overload of statLine.
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.position",
                        class_2561.method_43470(position.method_10263() + " " + position.method_10264() + " " + position.method_10260())
                                .method_27695(class_124.field_1054, class_124.field_1067)
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.distance",
                        distance,
                        class_124.field_1065
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.dimension",
                        state.key().dimension().method_29177(),
                        class_124.field_1075
                ),
                false
        );
        // The color follows state.active(), not the status value that is printed.
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.status",
                        state.status(),
                        state.active() ? class_124.field_1060 : class_124.field_1076
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.cluster",
                        state.clusterId(),
                        class_124.field_1080
                ),
                false
        );
        // Capacity reads as activeInCluster over clusterSize; for example, 2 active in a cluster
        // of 5 prints "2 / 5".
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.capacity",
                        state.activeInCluster() + " / " + state.clusterSize(),
                        class_124.field_1054
                ),
                false
        );
        // The color depends on whether queuePosition is exactly 0, which is a separate test from
        // the active() check used for the status line.
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.queue",
                        state.queuePosition(),
                        state.queuePosition() == 0 ? class_124.field_1060 : class_124.field_1076
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.debug.nearest.sequence",
                        state.placementSequence(),
                        class_124.field_1080
                ),
                false
        );

        return 1;
    }

    /**
     * Shows the cluster nearest the caller. It prints the total, active and waiting counts, the
     * nearest distance and the radius text, then one numbered line for each state in the order
     * view.states() yields them. The result is clusterSize, or 0 when no cluster is found.
     */
    private static int showQueue(class_2168 source) {
        class_2338 sourcePosition = class_2338.method_49638(source.method_9222());
        Optional<SnackActivityManager.QueueView> nearestQueue = CobblemonPokeSnacksControls.snackActivityManager()
                .nearestQueue(source.method_9225().method_27983(), sourcePosition);
        if (nearestQueue.isEmpty()) {
            source.method_9226(
                    () -> linePrefix().method_10852(
                            class_2561.method_43471("command.cobblemon_pokesnacks_controls.queue.empty")
                                    .method_27692(class_124.field_1054)
                    ),
                    false
            );
            return 0;
        }

        SnackActivityManager.QueueView view = nearestQueue.orElseThrow();
        source.method_9226(
                () -> class_2561.method_43470("> ")
                        .method_27692(class_124.field_1063)
                        .method_10852(class_2561.method_43471(
                                "command.cobblemon_pokesnacks_controls.queue.title"
                        ).method_27695(class_124.field_1075, class_124.field_1067)),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.queue.total",
                        view.clusterSize(),
                        class_124.field_1065
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.queue.active",
                        view.activeSnacks(),
                        class_124.field_1060
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.queue.waiting",
                        view.standbySnacks(),
                        class_124.field_1076
                ),
                false
        );
        // The distance is bold and is followed by a space and a translated units word, all built
        // as one component for the component overload of statLine.
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.queue.nearest",
                        class_2561.method_43470(String.valueOf(view.nearestDistanceBlocks()))
                                .method_27695(class_124.field_1054, class_124.field_1067)
                                .method_10852(class_2561.method_43470(" "))
                                .method_10852(class_2561.method_43471(
                                        "command.cobblemon_pokesnacks_controls.queue.blocks"
                                ).method_27692(class_124.field_1080))
                ),
                false
        );
        source.method_9226(
                () -> statLine(
                        "command.cobblemon_pokesnacks_controls.queue.radius",
                        "8/8",
                        class_124.field_1075
                ),
                false
        );
        source.method_9226(
                () -> linePrefix().method_10852(
                        class_2561.method_43471("command.cobblemon_pokesnacks_controls.queue.entries")
                                .method_27692(class_124.field_1075)
                ),
                false
        );

        // Display numbers start at 1 and follow the iteration order; they are independent of
        // queuePosition. For example, the third state listed shows #3 whatever its queue position.
        int displayIndex = 1;
        for (SnackRuntimeState state : view.states()) {
            // The line is built into a local before the lambda, because the lambda can only
            // capture effectively final values and displayIndex changes each pass.
            class_2561 line = snackLine(displayIndex, state);
            source.method_9226(() -> line, false);
            displayIndex++;
        }

        return view.clusterSize();
    }

    /**
     * The result of load decides the branch. Only a successful load calls refreshAll on the
     * activity manager and sends its message with true as the second argument of method_9226,
     * unlike every other message here. On failure the message goes through method_9213, refreshAll
     * is not called, and the result is 0.
     */
    private static int reload(class_2168 source) {
        ConfigManager.ReloadResult result = CobblemonPokeSnacksControls.configManager().load();
        if (result.success()) {
            CobblemonPokeSnacksControls.snackActivityManager().refreshAll();
            source.method_9226(
                    () -> class_2561.method_43469(
                            "command.cobblemon_pokesnacks_controls.reload",
                            result.name()
                    ),
                    true
            );
            return 1;
        }

        source.method_9213(
                class_2561.method_43469(
                        "command.cobblemon_pokesnacks_controls.reload.failed",
                        result.name()
                )
        );
        return 0;
    }

    /**
     * Returns a new component on each call, so callers can append to it without affecting other
     * lines.
     */
    private static class_5250 linePrefix() {
        return class_2561.method_43470("> ").method_27692(class_124.field_1063);
    }

    /**
     * Builds the translated label in one style, then ": " in the prefix style; statLine appends
     * the value after it.
     */
    private static class_5250 label(String translationKey) {
        return class_2561.method_43471(translationKey).method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1063));
    }

    /**
     * String.valueOf accepts any object, including null, which prints as "null". The text gets the
     * given color plus a second fixed style.
     */
    private static class_5250 value(Object value, class_124 color) {
        return class_2561.method_43470(String.valueOf(value)).method_27695(color, class_124.field_1067);
    }

    /**
     * Wraps a raw value with value() and then delegates to the component overload.
     */
    private static class_5250 statLine(String labelKey, Object value, class_124 valueColor) {
        return statLine(labelKey, value(value, valueColor));
    }

    /**
     * The layout is always prefix, label, value, for example "> " then the translated label and ":
     * ", then the styled value.
     */
    private static class_5250 statLine(String labelKey, class_2561 value) {
        return linePrefix().method_10852(label(labelKey)).method_10852(value);
    }

    /**
     * Starts with an indented "#n " marker, then picks one of three entries. ACTIVE status gives
     * the active entry. Any other status gives the over-capacity entry when pauseStandbySnacks is
     * off, since mayAdvanceNativeSnack then lets the snack run anyway, and the standby entry when
     * it is on. Both non-active entries pass queuePosition as a translation argument.
     */
    private static class_5250 snackLine(int displayIndex, SnackRuntimeState state) {
        class_5250 line = class_2561.method_43470(">   #").method_27692(class_124.field_1063)
                .method_10852(class_2561.method_43470(String.valueOf(displayIndex)).method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(" "));

        if (state.status() == SnackStatus.ACTIVE) {
            return line.method_10852(
                    class_2561.method_43471("command.cobblemon_pokesnacks_controls.queue.entry.active")
                            .method_27695(class_124.field_1060, class_124.field_1067)
            );
        }

        // The config is read each time a line is built, so a successful reload between queue calls
        // changes which entry non-active snacks show.
        if (!CobblemonPokeSnacksControls.configManager().get().activity.pauseStandbySnacks) {
            return line.method_10852(
                    class_2561.method_43469(
                            "command.cobblemon_pokesnacks_controls.queue.entry.over_capacity",
                            state.queuePosition()
                    ).method_27695(class_124.field_1054, class_124.field_1067)
            );
        }

        return line.method_10852(
                class_2561.method_43469(
                        "command.cobblemon_pokesnacks_controls.queue.entry.standby",
                        state.queuePosition()
                ).method_27695(class_124.field_1076, class_124.field_1067)
        );
    }
}
