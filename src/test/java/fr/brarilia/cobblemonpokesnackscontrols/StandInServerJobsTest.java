/*
 * Runs Launcher.run end to end: each test feeds console commands as input lines and asserts on the
 * captured text. All tests share the RUN directory and are ordered with @Order, so a later test
 * may rely on files an earlier one left. freshRun wipes the world and config to start from
 * defaults, while plain run keeps both, which is how restarts and reloads of an edited file are
 * tested.
 */
package fr.brarilia.cobblemonpokesnackscontrols;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.launch.Launcher;

/** Each job driven through the stand-in server's console, in one JVM and one run dir, as a player would. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StandInServerJobsTest {
    private static final Path RUN = Path.of("target/server-test-run");
    /**
     * This is where the mod's config file is expected inside the run directory; tests delete, edit
     * or corrupt it between runs.
     */
    private static final Path CONFIG = RUN.resolve("config/cobblemon_pokesnacks_controls.json");

    /** One server run; returns what it printed, log lines included. */
    private static String run(String... lines) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        PrintStream err = System.err;
        // Pointing System.err at the same buffer means anything written to it during the run also
        // lands in the returned text; the finally block restores it even if the run throws.
        System.setErr(out);
        try {
            // The lines are joined with newlines into one input stream, which the launcher reads
            // as console input, one command per line.
            Launcher.run(RUN, new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)), out);
        } finally {
            System.setErr(err);
        }
        String output = buffer.toString(StandardCharsets.UTF_8);
        // Echoes the captured text to the real stderr, so the output of a failing run can still be
        // read.
        err.print(output);
        return output;
    }

    /** A run on an empty world with the default settings, as an operator. */
    private static String freshRun(String... lines) throws IOException {
        // Only the world and the config are removed, so each fresh run starts with no snacks, and
        // the reload below finds no file and writes the defaults.
        delete(RUN.resolve("world"));
        Files.deleteIfExists(CONFIG);
        // op comes first so the psc commands are permitted for the caller's lines that follow.
        return run(Stream.concat(Stream.of("op", "psc reload"), Stream.of(lines)).toArray(String[]::new));
    }

    private static void delete(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                // Reverse order puts every child path before its parent, so each directory is
                // already empty when it is deleted.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }

    private static void editConfig(Consumer<JsonObject> edit) throws IOException {
        // Edits the parsed tree in place and writes it back compact, so keys the edit does not
        // touch keep their values.
        JsonObject config = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        edit.accept(config);
        Files.writeString(CONFIG, config.toString());
    }

    private static void assertInOrder(String output, String... parts) {
        int from = 0;
        for (String part : parts) {
            // Each part is searched for only after the end of the previous match, so the parts
            // must appear in this order without overlapping. Repeated text such as "#1 ACTIVE"
            // therefore matches successive occurrences.
            int at = output.indexOf(part, from);
            assertTrue(at >= 0, "missing, or out of order: " + part);
            from = at + part.length();
        }
    }

    @Test
    @Order(1)
    void modStartsOnceAndEachServerStartClearsTheRegistry() throws IOException {
        // Wiping all of RUN makes this the run in which the mod first initializes and writes its
        // config.
        delete(RUN);
        String first = run("place 0 64 0", "stop");
        assertInOrder(first, "Initialized Cobblemon PokéSnacks Controls with 1 active snacks allowed per native-area cluster.",
                "runtime registry cleared before world loading", "Server started");
        assertTrue(Files.exists(CONFIG));

        delete(RUN.resolve("world"));
        // This is a second run in the same JVM. The absence of an "Initialized" line shows
        // initialization happened once, and "0 tracked" shows the registry no longer holds the
        // snack from the first run.
        String second = run("op", "psc status");
        assertFalse(second.contains("Initialized"));
        assertTrue(second.contains("Poké Snacks: 0 tracked"), second);
    }

    @Test
    @Order(2)
    void clustersQueueAndCommands() throws IOException {
        // The three snacks 5 blocks apart form one cluster, and 300 64 300 forms its own. After
        // the first is broken, the snack at 5 becomes active, so status reads 3 tracked: 2 active
        // in 2 clusters and 1 on standby.
        String output = freshRun("place 0 64 0", "place 5 64 0", "place 10 64 0", "place 300 64 300", "psc queue",
                "break 0 64 0", "psc queue", "psc status", "psc stats", "psc debug nearest", "deop", "psc status", "psc queue");
        // After deop, psc status is rejected as unknown, while psc queue still answers.
        assertInOrder(output,
                "Snacks in cluster: 3", "#1 ACTIVE", "#2 STANDBY #1", "#3 STANDBY #2",
                "Broke the Poke Snack at 0 64 0", "Snacks in cluster: 2", "#1 ACTIVE", "#2 STANDBY #1",
                "Poké Snacks: 3 tracked, 2 active, 1 on standby, 2 active clusters (limit 1 per cluster, mod enabled)",
                "Tracked snacks: 3", "Largest cluster: 2",
                "Position: 5 64 0", "Status: ACTIVE", "Placement sequence: 2",
                "Unknown or incomplete command: psc status", "Snacks in cluster: 2");
    }

    @Test
    @Order(3)
    void placementSequencesSurviveARestart() throws IOException {
        // Sequence 3 went with the broken snack, yet after the restart the new snack gets 4, so a
        // used number is not handed out again.
        freshRun("place 0 64 0", "place 5 64 0", "place 10 64 0", "break 10 64 0");
        // The snack at 20 is 15 blocks from the one at 5, so it joins that cluster and queues
        // second.
        String output = run("op", "tp 5 64 0", "psc debug nearest", "place 20 64 0", "tp 20 64 0", "psc debug nearest");
        assertInOrder(output, "Position: 5 64 0", "Queue position: 1", "Placement sequence: 2",
                "Position: 20 64 0", "Queue position: 2", "Placement sequence: 4");
    }

    @Test
    @Order(4)
    void jadeTooltipShowsStateAndRuleAdjustedEffects() throws IOException {
        // Each effect is written as type,chance,value with an optional subcategory; the nature
        // effect is expected to show 12.5% from 0.125 and the special attack stat from
        // cobblemon:stats/spa.
        String before = freshRun("place 0 64 0",
                "place 5 64 0 cobblemon:shiny_reroll,0.1,1 cobblemon:shiny_reroll,0.1,1 cobblemon:nature,0.125,2,cobblemon:stats/spa",
                "look 5 64 0");
        assertInOrder(before, "Jade: Poke Snack at 5 64 0", "cobblemon.fishing_bait_effects.shiny_reroll.tooltip[20, -, 2]",
                "12.5% chance: nature boosting cobblemon.stat.special_attack.name (+2)",
                "Standby (paused)", "Cluster capacity: 1 / 1 active", "Queue position: 1");

        // Disabling SHINY_REROLL in the file and reloading must remove every shiny_reroll line,
        // while the nature effect and the standby status stay.
        editConfig(config -> config.getAsJsonObject("effects").getAsJsonObject("SHINY_REROLL").addProperty("enabled", false));
        String after = run("op", "psc reload", "look 5 64 0");
        assertInOrder(after, "Reloaded cobblemon_pokesnacks_controls.json", "Jade: Poke Snack at 5 64 0",
                "12.5% chance: nature boosting", "Standby (paused)");
        assertFalse(after.contains("shiny_reroll"), after);
    }

    @Test
    @Order(5)
    void reloadAppliesDebugLoggingAndMalformedFileKeepsSettings() throws IOException {
        freshRun("place 0 64 0");
        editConfig(config -> config.getAsJsonObject("general").addProperty("debugLogging", true));
        String reloaded = run("op", "psc reload", "place 5 64 0");
        // With debugLogging switched on by the reload, placing a second snack in the cluster logs
        // its status transition.
        assertInOrder(reloaded, "Reloaded cobblemon_pokesnacks_controls.json", "Poke Snack transition ACTIVE -> STANDBY at 5 64 0");

        // A truncated JSON object makes the reload fail, and stats still reporting
        // debugLogging=true shows the earlier settings stayed in force.
        Files.writeString(CONFIG, "{ \"general\": ");
        String failed = run("op", "psc reload", "psc stats");
        assertInOrder(failed, "Could not reload cobblemon_pokesnacks_controls.json; the previous settings stay in use",
                "Config: enabled, debugLogging=true");
    }

    @Test
    @Order(6)
    void standbySnacksArePausedUntilPausingIsSwitchedOff() throws IOException {
        // With pausing on, one tick spawns only from the active snack and nothing from the standby
        // one at 5 64 0.
        String paused = freshRun("place 0 64 0", "place 5 64 0", "tick");
        assertTrue(paused.contains("Poke Snack at 0 64 0 spawned"), paused);
        assertFalse(paused.contains("Poke Snack at 5 64 0 spawned"), paused);

        editConfig(config -> config.getAsJsonObject("activity").addProperty("pauseStandbySnacks", false));
        // With pausing switched off and reloaded, both snacks spawn on the next tick, although the
        // second one is still on standby in its cluster.
        String running = run("op", "psc reload", "tick");
        assertTrue(running.contains("Poke Snack at 0 64 0 spawned"), running);
        assertTrue(running.contains("Poke Snack at 5 64 0 spawned"), running);
    }
}
