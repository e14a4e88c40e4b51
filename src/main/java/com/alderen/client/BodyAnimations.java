package com.alderen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alderen.move.Move;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Quaternionf;

/**
 * Power-move body poses, applied to the whole player's pose matrix. Time-driven
 * (entity age and render partial tick), so they stay smooth regardless of
 * client FPS.
 */
public final class BodyAnimations {
    /**
     * startTick is the player's tick count when the move began, so age is measured in that
     * player's own ticks.
     */
    private record Active(Move move, int startTick) {}

    private static final Map<Integer, Active> ACTIVE = new HashMap<>();
    /**
     * Identity set so post pops only the matrix that pre pushed for that exact player object.
     */
    private static final Set<Player> PUSHED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Ticks the ground-pound wind-up flip takes before the hover squash. */
    private static final int POUND_HOVER_TICKS = 7;

    private BodyAnimations() {}

    /** Start a pose, if the move has one. */
    public static void play(AbstractClientPlayer player, Move move) {
        // Moves with no pose are never stored, so pre never divides by a zero length.
        if (duration(move) > 0) {
            ACTIVE.put(player.m_19879_(), new Active(move, player.f_19797_));
        }
    }

    private static int duration(Move move) {
        return switch (move) {
            case BACKFLIP, TRIPLE_JUMP -> 13;
            case DOUBLE_JUMP -> 10;
            case WALL_JUMP -> 15;
            case LONG_JUMP -> 60;
            case GROUND_POUND_START -> 40;
            case GROUND_POUND_LAND -> 7;
            case TAIL_ATTACK -> 5;
            case PROPELLER_SPIN -> 12;
            default -> 0;      // no body pose
        };
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void pre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        Active active = ACTIVE.get(player.m_19879_());
        if (active == null) {
            return;
        }
        float partial = event.getPartialTick();
        // Partial tick keeps age continuous between ticks; a negative age means the tick count
        // went backwards and the pose is dropped.
        float age = player.f_19797_ - active.startTick() + partial;
        int length = duration(active.move());
        // Held poses end early once the player is back on the ground.
        boolean holds = active.move() == Move.GROUND_POUND_START || active.move() == Move.LONG_JUMP;
        // Grace of 8 ticks so a held pose is not cut off on the tick the jump leaves the ground.
        boolean landed = holds && age > 8 && player.m_20096_();
        if (age < 0 || age >= length || landed) {
            ACTIVE.remove(player.m_19879_());
            return;
        }
        // t runs from 0 up to just under 1; for example age 5 of a 10-tick double jump gives t
        // 0.5.
        float t = age / length;

        PoseStack pose = event.getPoseStack();
        // Every push here must be matched by the pop in post, which is why the player is recorded
        // in PUSHED.
        pose.m_85836_();
        PUSHED.add(player);
        // Body yaw converted from degrees to radians (0.017453292 is pi/180).
        float yaw = Mth.m_14189_(partial, player.f_20884_, player.f_20883_) * 0.017453292f;
        float center = player.m_20206_() * 0.5f;

        switch (active.move()) {
            // Full flip around the horizontal axis.
            case BACKFLIP -> flip(pose, yaw, center, -6.2831855f * easeOutCubic(t));
            // Two full turns around the vertical axis.
            case WALL_JUMP -> {
                pose.m_252781_(Axis.f_252436_.m_252961_(-12.566371f * easeOutSine(t)));
            }
            // Tilt into the dive.
            case LONG_JUMP -> {
                // Here dive is an angle in radians, reaching 1 radian after 3 ticks and held until
                // landing or 60 ticks.
                float dive = Math.min(1f, age / 3f); // snap into the dive, then hold
                flip(pose, yaw, center, dive);
            }
            // One full flip during the wind-up, then a slight squash.
            case GROUND_POUND_START -> {
                // After 7 ticks the flip is complete at a full turn, then the squash holds for the
                // rest of the move.
                float ramp = Math.min(age / POUND_HOVER_TICKS, 1f);
                float curl = 6.2831855f * easeOutQuad(ramp);
                flip(pose, yaw, center, curl);
                if (ramp >= 1f) {
                    squash(pose, 0.12f); // drawn-up hover just before the drop
                }
            }
            // Landing squash that springs back.
            case GROUND_POUND_LAND -> squash(pose, 0.35f * (1f - t));
            // Full flip with a slight overshoot.
            case TRIPLE_JUMP -> flip(pose, yaw, center, 6.2831855f * easeOutBack(t, 0.4f));
            // Three turns around the vertical axis.
            case PROPELLER_SPIN -> pose.m_252781_(Axis.f_252436_.m_252961_(-18.849556f * easeOutSine(t)));
            // One quick turn around the vertical axis.
            case TAIL_ATTACK -> pose.m_252781_(Axis.f_252436_.m_252961_(-6.2831855f * easeOutSine(t)));
            // Stretch that eases back to normal.
            case DOUBLE_JUMP -> stretch(pose, 0.22f * (1f - t));
            default -> {
            }
        }
    }

    @SubscribeEvent
    public static void post(RenderPlayerEvent.Post event) {
        // Pops only when pre pushed, keeping the pose stack balanced for players without an active
        // pose.
        if (PUSHED.remove(event.getEntity())) {
            event.getPoseStack().m_85849_();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids are per world, so stale entries must not carry over to the next session.
        ACTIVE.clear();
        PUSHED.clear();
    }

    /** Rotate the body around its horizontal axis perpendicular to its facing. */
    private static void flip(PoseStack pose, float yaw, float center, float angle) {
        // Translates to mid-height so the rotation pivots around the body centre, not the feet.
        pose.m_252880_(0, center, 0);
        pose.m_252781_(new Quaternionf().rotateAxis(angle,
                Mth.m_14089_(yaw), 0, Mth.m_14031_(yaw)));
        pose.m_252880_(0, -center, 0);
    }

    private static void stretch(PoseStack pose, float amount) {
        pose.m_85841_(1f - amount * 0.5f, 1f + amount, 1f - amount * 0.5f);
    }

    private static void squash(PoseStack pose, float amount) {
        pose.m_85841_(1f + amount * 0.6f, 1f - amount, 1f + amount * 0.6f);
    }

    private static float easeOutCubic(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }

    private static float easeOutQuad(float t) {
        return 1f - (1f - t) * (1f - t);
    }

    private static float easeOutSine(float t) {
        return Mth.m_14031_(t * 1.5707964f);
    }

    private static float easeOutBack(float t, float overshoot) {
        float u = t - 1f;
        // At t 1 this gives 1; the positive squared term overshoots past 1 just before the end.
        return 1f + (overshoot + 1f) * u * u * u + overshoot * u * u;
    }
}
