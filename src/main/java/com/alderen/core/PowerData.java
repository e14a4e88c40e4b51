package com.alderen.core;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Reads/writes Power Shrooms player state to the vanilla player persistent data
 * (player.getPersistentData()), under a single sub-compound tag "alderen".
 *
 * <p>The read accessors never mutate (they return a default when unset). The
 * write accessors create the sub-compound as needed.
 */
public final class PowerData {
    private PowerData() {}

    public static final float MAX_EXTRA_LIFE = 20f;

    private static final String ROOT = "alderen";
    private static final String STATE = "State";
    private static final String PREV = "Prev";
    private static final String EXTRA = "Extra";
    private static final String MEGA = "MegaTicks";
    private static final String GRACE = "Grace";
    private static final String COINS = "Coins";
    private static final String NO_FALL = "NoFall";
    private static final String POUND_AT = "PoundAt";
    private static final String LAST_BUMP = "LastBump";
    private static final String STAR = "StarTicks";
    private static final String CAPTAIN_TOAD = "CaptainToad";

    /** Read-only: the alderen sub-tag, or null if never written. Never creates. */
    private static CompoundTag read(Player player) {
        CompoundTag root = player.getPersistentData();
        // Reading never adds the sub-tag, so a player who has never used the mod stays without it.
        return root.m_128425_(ROOT, 10) ? root.m_128469_(ROOT) : null;   // 10 = compound tag type
    }

    /** Read/write: the alderen sub-tag, created if missing. */
    private static CompoundTag write(Player player) {
        CompoundTag root = player.getPersistentData();
        // A key holding some other tag type counts as missing and is replaced by an empty
        // compound.
        if (!root.m_128425_(ROOT, 10)) {
            root.m_128365_(ROOT, new CompoundTag());
        }
        return root.m_128469_(ROOT);
    }

    public static PowerState state(Player player) {
        CompoundTag t = read(player);
        // A missing key reads as 0, so PowerState.byId(0) is what an empty sub-tag yields.
        return t == null ? PowerState.NORMAL : PowerState.byId(t.m_128445_(STATE));
    }

    public static void setState(Player player, PowerState state) {
        // Stored as the enum ordinal in a byte. Reordering PowerState changes how saved data is
        // read back, and more than 256 states would not fit.
        write(player).m_128344_(STATE, (byte) state.ordinal());
    }

    public static PowerState previous(Player player) {
        CompoundTag t = read(player);
        return t == null ? PowerState.NORMAL : PowerState.byId(t.m_128445_(PREV));
    }

    public static void setPrevious(Player player, PowerState state) {
        // Same ordinal encoding as STATE, with the same ordering constraint.
        write(player).m_128344_(PREV, (byte) state.ordinal());
    }

    /** Extra life, 0..MAX_EXTRA_LIFE. */
    public static float extraLife(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0f : t.m_128457_(EXTRA);
    }

    public static void setExtraLife(Player player, float extra) {
        // Clamped on write, so 25 is stored as 20 and -3 as 0. Values read back are therefore
        // always in range when written here.
        write(player).m_128350_(EXTRA, Math.max(0f, Math.min(MAX_EXTRA_LIFE, extra)));
    }

    /** Ticks left on the Mega power. 0 = not mega. */
    public static int megaTicks(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0 : t.m_128451_(MEGA);
    }

    public static void setMegaTicks(Player player, int ticks) {
        // Stored as given, with no clamping. Negative values are kept.
        write(player).m_128405_(MEGA, ticks);
    }

    /** Grace ticks. */
    public static int grace(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0 : t.m_128451_(GRACE);
    }

    public static void setGrace(Player player, int ticks) {
        write(player).m_128405_(GRACE, ticks);
    }

    /** Running coin total. */
    public static int coins(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0 : t.m_128451_(COINS);
    }

    public static void setCoins(Player player, int coins) {
        // The coin total is not clamped on write.
        write(player).m_128405_(COINS, coins);
    }

    /** No-fall-damage flag. */
    public static boolean noFall(Player player) {
        CompoundTag t = read(player);
        return t != null && t.m_128471_(NO_FALL);
    }

    public static void setNoFall(Player player, boolean on) {
        write(player).m_128379_(NO_FALL, on);
    }

    /** Game time the ground pound started (0 = unset). */
    public static long poundStartedAt(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0L : t.m_128454_(POUND_AT);
    }

    public static void setPoundStartedAt(Player player, long gameTime) {
        // Game time is stored as a long. Since 0 means unset, a start at game time 0 cannot be
        // told apart from no start.
        write(player).m_128356_(POUND_AT, gameTime);
    }

    /** Game time this player last bumped a block. */
    public static long lastBumpAt(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0L : t.m_128454_(LAST_BUMP);
    }

    public static void setLastBumpAt(Player player, long gameTime) {
        write(player).m_128356_(LAST_BUMP, gameTime);
    }

    /** Ticks left on the Invincibility Star. */
    public static int starTicks(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0 : t.m_128451_(STAR);
    }

    public static void setStarTicks(Player player, int ticks) {
        write(player).m_128405_(STAR, ticks);
    }

    /** Captain Toad step. */
    public static int captainToadStep(Player player) {
        CompoundTag t = read(player);
        return t == null ? 0 : t.m_128451_(CAPTAIN_TOAD);
    }

    public static void setCaptainToadStep(Player player, int step) {
        write(player).m_128405_(CAPTAIN_TOAD, step);
    }

    /** Independent tag copy for death/respawn restoration, or null if never written. */
    public static CompoundTag snapshot(Player player) {
        CompoundTag t = read(player);
        // A copy, so later writes to the live tag do not change the snapshot.
        return t == null ? null : t.m_6426_();
    }

    /** Puts the given tag back under "alderen". */
    public static void restore(Player player, CompoundTag snapshot) {
        // Replaces the whole sub-tag. Fields that are absent from the snapshot fall back to their
        // read defaults.
        player.getPersistentData().m_128365_(ROOT, snapshot);
    }
}
