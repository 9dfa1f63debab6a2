/*
 * Holds the shared config manager, snack activity manager and effect rule engine as static fields,
 * and builds all three once in initialize from a config directory. initialize loads the JSON
 * config first. It then gives both managers a supplier, configManager::get, so they can read
 * whatever config get returns at the time they call it. Accessors throw until initialize has run.
 * A listener on the activity manager logs snack status transitions when debug logging is enabled.
 */
package fr.brarilia.cobblemonpokesnackscontrols;

import fr.brarilia.cobblemonpokesnackscontrols.config.ConfigManager;
import fr.brarilia.cobblemonpokesnackscontrols.effect.SnackEffectRuleEngine;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackActivityManager;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackRuntimeState;

import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_2338;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared bootstrap holding the config manager, the snack activity manager
 * and the effect rule engine.
 */
public final class CobblemonPokeSnacksControls {
    public static final String MOD_ID = "cobblemon_pokesnacks_controls";
    public static final String MOD_NAME = "Cobblemon Pok\u00e9Snacks Controls";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The compare-and-set on this flag lets exactly one initialize call build the managers; every
     * later call only logs a warning and returns.
     */
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);
    private static ConfigManager configManager;
    private static SnackActivityManager snackActivityManager;
    private static SnackEffectRuleEngine effectRuleEngine;

    private CobblemonPokeSnacksControls() {
    }

    public static void initialize(Path configDirectory) {
        // The null check runs before the flag is flipped, so a null directory throws without using
        // up the one-time initialization.
        Objects.requireNonNull(configDirectory, "configDirectory");
        if (!INITIALIZED.compareAndSet(false, true)) {
            LOGGER.warn("{} was initialized more than once; ignoring the duplicate call.", MOD_NAME);
            return;
        }

        configManager = new ConfigManager(configDirectory.resolve(MOD_ID + ".json"));
        // Loading must come before the managers are built and before the log line below, which
        // reads maxActiveSnacksPerCluster through get().
        configManager.load();
        snackActivityManager = new SnackActivityManager(configManager::get);
        // Every state change the manager reports reaches logSnackStateChange, which filters by the
        // debug flag and by status.
        snackActivityManager.addListener(CobblemonPokeSnacksControls::logSnackStateChange);
        effectRuleEngine = new SnackEffectRuleEngine(configManager::get);

        LOGGER.info(
                "Initialized {} with {} active snacks allowed per native-area cluster.",
                MOD_NAME,
                configManager.get().activity.maxActiveSnacksPerCluster
        );
    }

    public static ConfigManager configManager() {
        ensureInitialized();
        return configManager;
    }

    public static SnackActivityManager snackActivityManager() {
        ensureInitialized();
        return snackActivityManager;
    }

    public static SnackEffectRuleEngine effectRuleEngine() {
        ensureInitialized();
        return effectRuleEngine;
    }

    /**
     * Shared guard for the three accessors, so they throw IllegalStateException instead of
     * returning null before initialize.
     */
    private static void ensureInitialized() {
        if (!INITIALIZED.get()) {
            throw new IllegalStateException(MOD_NAME + " has not been initialized yet");
        }
    }

    private static void logSnackStateChange(
            SnackRuntimeState previousState,
            SnackRuntimeState newState
    ) {
        // Logs only when debug logging is on and the status actually differs; updates that keep
        // the same status are dropped, whatever else in the state changed.
        if (configManager.get().general.debugLogging && previousState.status() != newState.status()) {
            class_2338 position = newState.key().position();
            LOGGER.info(
                    "Poke Snack transition {} -> {} at {} {} {} in {} (cluster {}, active {}/{}, queue position {}, sequence {}).",
                    previousState.status(),
                    newState.status(),
                    position.method_10263(),
                    position.method_10264(),
                    position.method_10260(),
                    newState.key().dimension().method_29177(),
                    newState.clusterId(),
                    newState.activeInCluster(),
                    newState.clusterSize(),
                    newState.queuePosition(),
                    newState.placementSequence()
            );
        }
    }
}
