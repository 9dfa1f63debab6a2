/*
 * Tracks every registered snack in an in-memory map keyed by dimension and position, and each
 * entry holds its owner, a placement sequence and its latest runtime state. Any registration or
 * unregistration that alters the map recomputes that whole dimension. Entries are sorted by key
 * and grouped into clusters of transitively overlapping areas using a grid index. Each cluster is
 * ordered by sequence under the configured activation order, the first maxActiveSnacksPerCluster
 * become ACTIVE and the rest get STANDBY queue positions, and listeners hear each changed state.
 * State access is synchronized on the manager, while the listener list is copy-on-write.
 */
package fr.brarilia.cobblemonpokesnackscontrols.snack;

import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/**
 * Server-side registry responsible for splitting native Poke Snacks into local active clusters.
 *
 * <p>Activation order follows a placement counter, with world coordinates breaking ties.</p>
 */
public final class SnackActivityManager {
    /**
     * 17 is one more than the widest per-axis gap at which two default-radius areas still overlap
     * (8 + 8 = 16). Every overlapping partner therefore lies in the same or an adjacent cell, and
     * the 3x3x3 scan finds it. For example, x = 0 and x = 16 share cell 0, and x = -1 falls in
     * cell -1, next to x = 15 in cell 0. This holds only while area() uses radii of 8 or less.
     */
    private static final int CLUSTER_CELL_SIZE = 17;

    /**
     * Read once at the start of each recompute, so a config change takes effect only on the next
     * recompute, for example through refreshAll.
     */
    private final Supplier<SnackControlConfig> configSupplier;
    private final Map<SnackKey, Entry> entries = new HashMap<>();
    private final List<SnackStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Incremented once per dimension recompute; it survives clear() and is reported by stats() and
     * diagnosticRecomputeCount().
     */
    private long recomputeCount;

    public SnackActivityManager(final Supplier<SnackControlConfig> configSupplier) {
        this.configSupplier = Objects.requireNonNull(configSupplier, "configSupplier");
    }

    /**
     * An existing entry with the same owner is returned as is, with no new sequence and no
     * recompute. A new position or a different owner gets the highest tracked sequence plus one,
     * replacing any old entry.
     */
    public synchronized SnackRuntimeState register(
            final class_5321<class_1937> dimension,
            final class_2338 position,
            final UUID placedBy
    ) {
        final Entry existingEntry = this.entries.get(new SnackKey(dimension, position));

        // Objects.equals lets two null owners count as the same owner.
        if (existingEntry != null && Objects.equals(existingEntry.placedBy, placedBy)) {
            return existingEntry.state;
        }

        return this.registerResolved(dimension, position, placedBy, this.allocateSequence()).state();
    }

    /**
     * The caller's sequence is kept only if it is positive and not held by a different position.
     */
    public synchronized SnackRuntimeState register(
            final class_5321<class_1937> dimension,
            final class_2338 position,
            final UUID placedBy,
            final long placementSequence
    ) {
        return this.registerResolved(dimension, position, placedBy, placementSequence).state();
    }

    /**
     * Registers a snack and exposes the sequence that is actually stored.
     *
     * <p>Impossible sequences (for example, {@code 0} or a value owned by another position) are
     * replaced by a fresh sequence. Callers can persist the returned value when
     * {@code sequenceChanged()} is true.</p>
     */
    public synchronized RegistrationResult registerResolved(
            final class_5321<class_1937> dimension,
            final class_2338 position,
            final UUID placedBy,
            final long placementSequence
    ) {
        final SnackKey key = new SnackKey(dimension, position);
        // Normalization runs before the lookup, so a position re-registering its own current
        // sequence keeps it, while 0 or a clashing value becomes highest-plus-one.
        final long normalizedSequence = this.normalizeSequence(key, placementSequence);
        final Entry existingEntry = this.entries.get(key);

        if (existingEntry == null) {
            this.entries.put(key, new Entry(key, placedBy, normalizedSequence));
        } else if (existingEntry.placementSequence != normalizedSequence || !Objects.equals(existingEntry.placedBy, placedBy)) {
            this.entries.put(key, new Entry(key, placedBy, normalizedSequence));
        } else {
            // Keep a stable queue position if the block entity is loaded repeatedly without changes.
            return new RegistrationResult(
                    existingEntry.state,
                    existingEntry.placementSequence,
                    existingEntry.placementSequence != placementSequence
            );
        }

        // Adding or changing one snack can merge, split or reorder clusters, so the whole
        // dimension is rebuilt rather than just this key.
        this.recomputeDimension(dimension);
        // Read back after the recompute so the result carries the state it assigned.
        // sequenceChanged compares against the raw request, so a request of 0 stored as 7 reports
        // true.
        final Entry registeredEntry = this.entries.get(key);
        return new RegistrationResult(
                registeredEntry.state,
                registeredEntry.placementSequence,
                registeredEntry.placementSequence != placementSequence
        );
    }

    /**
     * An unknown position does nothing. After a removal only the remaining entries are recomputed,
     * so listeners hear about snacks promoted from standby but get no call for the removed one.
     */
    public synchronized void unregister(final class_5321<class_1937> dimension, final class_2338 position) {
        final SnackKey key = new SnackKey(dimension, position);

        if (this.entries.remove(key) != null) {
            this.recomputeDimension(dimension);
        }
    }

    public synchronized boolean isActive(final class_5321<class_1937> dimension, final class_2338 position) {
        final Entry entry = this.entries.get(new SnackKey(dimension, position));
        // Unknown positions count as inactive.
        return entry != null && entry.state.active();
    }

    public synchronized Optional<SnackRuntimeState> state(final class_5321<class_1937> dimension, final class_2338 position) {
        final Entry entry = this.entries.get(new SnackKey(dimension, position));
        return entry == null ? Optional.empty() : Optional.of(entry.state);
    }

    public synchronized Collection<SnackRuntimeState> snapshot() {
        // Returns the current state records as an unmodifiable list; later recomputes assign new
        // records to entries rather than altering these.
        return this.entries.values().stream().map(entry -> entry.state).toList();
    }

    public synchronized Optional<QueueView> nearestQueue(final class_5321<class_1937> dimension, final class_2338 origin) {
        // Groups this dimension's states by clusterId and builds a QueueView for each group. It
        // returns the group whose closest member is nearest to origin, or empty when the dimension
        // has no snacks.
        return this.snapshot().stream()
                .filter(state -> state.key().dimension().equals(dimension))
                .collect(HashMap<Long, List<SnackRuntimeState>>::new, (clusters, state) -> clusters
                        .computeIfAbsent(state.clusterId(), ignored -> new ArrayList<>())
                        .add(state), HashMap::putAll)
                .values().stream()
                .map(states -> QueueView.from(origin, states))
                .min(Comparator.comparingInt(QueueView::nearestDistanceBlocks));
    }

    public synchronized Optional<SnackRuntimeState> nearestState(
            final class_5321<class_1937> dimension,
            final class_2338 origin
    ) {
        // A tie in floored distance goes to the lower placement sequence; for example, of two
        // snacks both 5 blocks away, the one with the smaller sequence wins.
        return this.snapshot().stream()
                .filter(state -> state.key().dimension().equals(dimension))
                .min(Comparator.comparingInt((SnackRuntimeState state) -> blockDistance(origin, state.key().position()))
                        .thenComparingLong(SnackRuntimeState::placementSequence));
    }

    public synchronized Summary summary() {
        final Collection<SnackRuntimeState> states = this.snapshot();
        final long active = states.stream().filter(SnackRuntimeState::active).count();
        final long standby = states.size() - active;
        // Counts distinct dimension-plus-clusterId pairs, so equal ids in two dimensions stay
        // separate. Clusters whose states report activeInCluster of 0, as with a configured
        // maximum of 0, are left out.
        final long clusters = states.stream()
                .filter(state -> state.activeInCluster() > 0)
                .map(state -> state.key().dimension().method_29177() + ":" + state.clusterId())
                .distinct()
                .count();

        return new Summary(states.size(), (int) active, (int) standby, (int) clusters);
    }

    public synchronized Stats stats() {
        final Collection<SnackRuntimeState> states = this.snapshot();
        final Summary summary = this.summary();
        final long dimensions = states.stream().map(state -> state.key().dimension()).distinct().count();
        // 0 when nothing is tracked.
        final int largestCluster = states.stream().mapToInt(SnackRuntimeState::clusterSize).max().orElse(0);

        return new Stats(
                summary.trackedSnacks(),
                summary.activeSnacks(),
                summary.standbySnacks(),
                summary.clusters(),
                (int) dimensions,
                largestCluster,
                this.recomputeCount
        );
    }

    /** Recomputes every tracked dimension. */
    public synchronized void refreshAll() {
        // Recomputes, with the current config, each dimension that has at least one entry.
        final Set<class_5321<class_1937>> dimensions = new HashSet<>();
        this.entries.keySet().forEach(key -> dimensions.add(key.dimension()));
        dimensions.forEach(this::recomputeDimension);
    }

    public synchronized void clear() {
        // Drops all entries without recomputing or notifying listeners; recomputeCount is kept.
        this.entries.clear();
    }

    /** Diagnostic counter of dimension recomputations. */
    synchronized long diagnosticRecomputeCount() {
        return this.recomputeCount;
    }

    public void addListener(final SnackStateListener listener) {
        // Not synchronized: the copy-on-write list allows adding or removing during a recompute,
        // and each notification pass iterates the list as it stood when that pass began.
        this.listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    public void removeListener(final SnackStateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Callers must hold the manager's lock; every caller here is a synchronized method.
     */
    private void recomputeDimension(final class_5321<class_1937> dimension) {
        this.recomputeCount++;
        final SnackControlConfig config = this.configSupplier.get();
        // Sorting by key fixes the seed order for cluster building, so the same entries form the
        // same clusters on every recompute.
        final List<Entry> dimensionEntries = this.entries.values().stream()
                .filter(entry -> entry.key.dimension().equals(dimension))
                .sorted(ENTRY_KEY_COMPARATOR)
                .toList();
        final Map<SnackKey, SnackRuntimeState> newStates = new HashMap<>();

        for (final List<Entry> cluster : buildClusters(dimensionEntries)) {
            // NEWEST_FIRST puts the highest sequence first; any other configured value activates
            // the lowest sequences first.
            final Comparator<Entry> comparator = config.activity.activationOrder == SnackControlConfig.ActivationOrder.NEWEST_FIRST
                    ? ENTRY_NEWEST_ORDER_COMPARATOR
                    : ENTRY_ORDER_COMPARATOR;
            final List<Entry> ordered = cluster.stream().sorted(comparator).toList();
            // For example, a maximum of 2 in a 5-snack cluster makes 2 active, and a cluster
            // smaller than the maximum is entirely active.
            final int activeCount = Math.min(config.activity.maxActiveSnacksPerCluster, ordered.size());
            // The id depends only on the dimension and the member positions, not on the activation
            // order, so an unchanged cluster keeps its id across recomputes.
            final long clusterId = clusterId(dimension, ordered);

            for (int index = 0; index < ordered.size(); index++) {
                final Entry entry = ordered.get(index);
                final SnackStatus status = index < activeCount ? SnackStatus.ACTIVE : SnackStatus.STANDBY;
                // Standby snacks are numbered from 1: with 2 active, indices 2, 3 and 4 get queue
                // positions 1, 2 and 3.
                final int queuePosition = status == SnackStatus.ACTIVE ? 0 : index - activeCount + 1;
                newStates.put(entry.key, new SnackRuntimeState(
                        entry.key,
                        entry.placedBy,
                        entry.placementSequence,
                        status,
                        ordered.size(),
                        activeCount,
                        queuePosition,
                        clusterId
                ));
            }
        }

        // Every entry of the dimension was placed in some cluster above, so next is never null.
        for (final Entry entry : dimensionEntries) {
            final SnackRuntimeState previous = entry.state;
            final SnackRuntimeState next = newStates.get(entry.key);
            entry.state = next;

            // Records compare by value, so an unchanged cluster fires no events. Listeners run on
            // the calling thread while the manager's lock is held.
            if (!Objects.equals(previous, next)) {
                this.listeners.forEach(listener -> listener.onStateChanged(previous, next));
            }
        }
    }

    private long normalizeSequence(final SnackKey key, final long requestedSequence) {
        // For example, with sequences 3 and 9 tracked, a request of 3 from a new position becomes
        // 10, and a request of 0 also becomes 10.
        if (requestedSequence <= 0L || this.isSequenceOwnedByAnotherSnack(key, requestedSequence)) {
            return this.allocateSequence();
        }

        return requestedSequence;
    }

    private boolean isSequenceOwnedByAnotherSnack(final SnackKey key, final long sequence) {
        // Linear scan that excludes the key's own entry, so a position re-registering with its
        // current sequence is not a clash.
        return this.entries.values().stream()
                .anyMatch(entry -> entry.placementSequence == sequence && !entry.key.equals(key));
    }

    private long allocateSequence() {
        // Yields 1 when nothing is tracked; removing the highest entry lets its number be issued
        // again.
        return this.entries.values().stream()
                .mapToLong(entry -> entry.placementSequence)
                .max()
                .orElse(0L) + 1L;
    }

    public record Summary(int trackedSnacks, int activeSnacks, int standbySnacks, int clusters) {
    }

    public record RegistrationResult(
            SnackRuntimeState state,
            long placementSequence,
            boolean sequenceChanged
    ) {
    }

    public record Stats(
            int trackedSnacks,
            int activeSnacks,
            int standbySnacks,
            int clusters,
            int dimensions,
            int largestCluster,
            long recomputes
    ) {
    }

    public record QueueView(
            long clusterId,
            int clusterSize,
            int activeSnacks,
            int standbySnacks,
            int nearestDistanceBlocks,
            List<SnackRuntimeState> states
    ) {
        /**
         * Orders active states first, then standby states by queue position, then by sequence. An
         * empty list yields clusterId 0 and distance 0; clusterId() never produces 0 for a real
         * cluster.
         */
        private static QueueView from(final class_2338 origin, final List<SnackRuntimeState> states) {
            final List<SnackRuntimeState> ordered = states.stream()
                    .sorted(Comparator
                            .comparing((SnackRuntimeState state) -> state.status() == SnackStatus.ACTIVE ? 0 : 1)
                            .thenComparingInt(SnackRuntimeState::queuePosition)
                            .thenComparingLong(SnackRuntimeState::placementSequence))
                    .toList();
            final int active = (int) ordered.stream().filter(SnackRuntimeState::active).count();
            final int nearestDistance = ordered.stream()
                    .mapToInt(state -> blockDistance(origin, state.key().position()))
                    .min()
                    .orElse(0);
            final long clusterId = ordered.isEmpty() ? 0L : ordered.getFirst().clusterId();

            return new QueueView(clusterId, ordered.size(), active, ordered.size() - active, nearestDistance, List.copyOf(ordered));
        }
    }

    /**
     * Euclidean distance floored to whole blocks, computed in long so large coordinate gaps do not
     * overflow when squared. For example, offsets (3, 4, 0) give 5 and offsets (1, 1, 0) give 1.
     */
    public static int blockDistance(final class_2338 first, final class_2338 second) {
        final long dx = (long) first.method_10263() - second.method_10263();
        final long dy = (long) first.method_10264() - second.method_10264();
        final long dz = (long) first.method_10260() - second.method_10260();
        return (int) Math.floor(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /**
     * Breadth-first flood fill over the overlap relation, so clusters are connected components.
     * Snacks at x = 0, 16 and 32 on one row form a single cluster even though the first and last
     * do not overlap. Entries are marked visited when queued, so each one lands in exactly one
     * cluster.
     */
    private static List<List<Entry>> buildClusters(final List<Entry> entries) {
        final List<List<Entry>> clusters = new ArrayList<>();
        final Set<SnackKey> visited = new HashSet<>();
        final Map<GridCell, List<Entry>> spatialIndex = buildSpatialIndex(entries);

        for (final Entry seed : entries) {
            if (!visited.add(seed.key)) {
                continue;
            }

            final List<Entry> cluster = new ArrayList<>();
            final Deque<Entry> pending = new ArrayDeque<>();
            pending.add(seed);

            while (!pending.isEmpty()) {
                final Entry current = pending.removeFirst();
                cluster.add(current);

                final NativeSnackArea currentArea = area(current);
                for (final Entry candidate : nearbyEntries(spatialIndex, current.key.position())) {
                    if (!visited.contains(candidate.key) && currentArea.overlaps(area(candidate))) {
                        visited.add(candidate.key);
                        pending.addLast(candidate);
                    }
                }
            }

            clusters.add(cluster);
        }

        return clusters;
    }

    /**
     * Buckets each entry by its grid cell, so neighbour lookups touch only nearby entries instead
     * of the whole dimension.
     */
    private static Map<GridCell, List<Entry>> buildSpatialIndex(final List<Entry> entries) {
        final Map<GridCell, List<Entry>> index = new HashMap<>();

        for (final Entry entry : entries) {
            index.computeIfAbsent(GridCell.from(entry.key.position()), ignored -> new ArrayList<>()).add(entry);
        }

        index.values().forEach(bucket -> bucket.sort(ENTRY_KEY_COMPARATOR));
        return index;
    }

    private static List<Entry> nearbyEntries(
            final Map<GridCell, List<Entry>> spatialIndex,
            final class_2338 origin
    ) {
        // Merges the 27 cells around and including origin's cell, then sorts by key so candidates
        // are queued in a fixed order.
        final GridCell originCell = GridCell.from(origin);
        final List<Entry> nearby = new ArrayList<>();

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    final List<Entry> bucket = spatialIndex.get(new GridCell(originCell.x + dx, originCell.y + dy, originCell.z + dz));
                    if (bucket != null) {
                        nearby.addAll(bucket);
                    }
                }
            }
        }

        nearby.sort(ENTRY_KEY_COMPARATOR);
        return nearby;
    }

    /**
     * Always uses the default radii, which is what keeps CLUSTER_CELL_SIZE wide enough.
     */
    private static NativeSnackArea area(final Entry entry) {
        return NativeSnackArea.forPokeSnack(entry.key.position());
    }

    /**
     * FNV-style hash seeded with the dimension id's String hash, then mixing each member's x, y
     * and z in key order. A result of 0 is mapped to 1, so a real cluster never has id 0.
     */
    private static long clusterId(final class_5321<class_1937> dimension, final List<Entry> ordered) {
        long hash = 0xcbf29ce484222325L;
        hash = fnv(hash, dimension.method_29177().toString().hashCode());
        for (final Entry entry : ordered.stream().sorted(ENTRY_KEY_COMPARATOR).toList()) {
            final class_2338 position = entry.key.position();
            hash = fnv(hash, position.method_10263());
            hash = fnv(hash, position.method_10264());
            hash = fnv(hash, position.method_10260());
        }

        return hash == 0L ? 1L : hash;
    }

    private static long fnv(final long hash, final int value) {
        // XORs in a whole int and multiplies, letting long overflow wrap.
        return (hash ^ value) * 0x100000001b3L;
    }

    /**
     * Key, owner and sequence never change after construction; only state is reassigned by
     * recomputes. The constructor's state is a placeholder (ACTIVE, cluster of 1, queue 0,
     * clusterId equal to the sequence) that lasts until the next recompute of its dimension.
     */
    private static final class Entry {
        private final SnackKey key;
        private final UUID placedBy;
        private final long placementSequence;
        private SnackRuntimeState state;

        private Entry(final SnackKey key, final UUID placedBy, final long placementSequence) {
            this.key = key;
            this.placedBy = placedBy;
            this.placementSequence = placementSequence;
            this.state = new SnackRuntimeState(
                    key,
                    placedBy,
                    placementSequence,
                    SnackStatus.ACTIVE,
                    1,
                    1,
                    0,
                    placementSequence
            );
        }
    }

    private record GridCell(int x, int y, int z) {
        /**
         * floorDiv keeps negative coordinates in the lower cell: -1 maps to -1, not 0, and -18
         * maps to -2.
         */
        private static GridCell from(final class_2338 position) {
            return new GridCell(
                    Math.floorDiv(position.method_10263(), CLUSTER_CELL_SIZE),
                    Math.floorDiv(position.method_10264(), CLUSTER_CELL_SIZE),
                    Math.floorDiv(position.method_10260(), CLUSTER_CELL_SIZE)
            );
        }
    }

    /**
     * Orders by dimension id text, then x, y and z, so sorts here give a fixed result regardless
     * of map iteration order.
     */
    private static final Comparator<Entry> ENTRY_KEY_COMPARATOR = Comparator
            .comparing((Entry entry) -> entry.key.dimension().method_29177().toString())
            .thenComparingInt(entry -> entry.key.position().method_10263())
            .thenComparingInt(entry -> entry.key.position().method_10264())
            .thenComparingInt(entry -> entry.key.position().method_10260());
    private static final Comparator<Entry> ENTRY_ORDER_COMPARATOR = Comparator
            .comparingLong((Entry entry) -> entry.placementSequence)
            .thenComparing(ENTRY_KEY_COMPARATOR);
    /**
     * reversed() applies only to the sequence, so ties are still broken by ascending key.
     */
    private static final Comparator<Entry> ENTRY_NEWEST_ORDER_COMPARATOR = Comparator
            .comparingLong((Entry entry) -> entry.placementSequence)
            .reversed()
            .thenComparing(ENTRY_KEY_COMPARATOR);
}
