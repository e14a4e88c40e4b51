/*
 * Turns the local player's jumps and sneaks into platformer moves by rewriting the player's motion
 * on the client. onJump picks one jump variant when a jump fires. onTick runs once per client tick
 * and updates the shared static counters, detects landings and head bumps, and drives airborne
 * moves through tickAirborne. The two handlers share state only through the static fields, so
 * onJump reads counters that onTick wrote on earlier ticks. Most moves go through perform, while
 * wall slides and head bumps only send a packet to the server.
 */
package com.alderen.client;

import com.alderen.PSClientConfig;
import com.alderen.block.Bumpable;
import com.alderen.item.BowserShellItem;
import com.alderen.item.MarioCapItem;
import com.alderen.move.Move;
import com.alderen.net.HitBlockPacket;
import com.alderen.net.MovePacket;
import com.alderen.net.PSNetwork;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client-side platformer moveset: backflip, long jump, double/triple jump, wall jump, wall slide
 * and ground pound, applied by adjusting the local player's motion. Every move is sent to the
 * server and animated through {@link MoveAnimations}.
 */
public final class MovesetClient {
    private MovesetClient() {
    }

    // ---- state carried across ticks ----
    private static int sneakGroundTicks;  // consecutive ticks sneaking while grounded (next jump = backflip)
    /**
     * Ticks since sneak was last pressed down. It starts at 99, so a long jump (which needs 10 or
     * fewer) cannot fire before the first press.
     */
    private static int sneakPressedAgo = 99;
    /**
     * Ticks since the last landing. It starts at 99, so the first jump of a session cannot
     * continue a chain.
     */
    private static int landedAgo = 99;
    private static int jumpChain;         // consecutive grounded jumps within the window
    /**
     * Ticks left before another wall jump is allowed; wallJump sets it to 6 and onTick counts it
     * down.
     */
    private static int wallCooldown;
    private static int lowGravityTicks;   // long-jump hang: reduced gravity
    private static int poundPhase;        // 0 none, 1-7 hover/freeze, >7 plummeting
    /**
     * Wall jumps in a row off the same side since the last landing; each one lowers the next wall
     * jump's height.
     */
    private static int sameWallCount;
    /**
     * Limits WALL_SLIDE packets to at most one every 10 ticks.
     */
    private static int slideCooldown;
    /**
     * These hold values from the end of the previous tick, so presses (false to true) and landings
     * can be detected by comparison.
     */
    private static boolean prevJump;
    private static boolean prevSneak;
    private static boolean prevOnGround = true;
    private static double prevVy;
    /**
     * Side of the last wall jumped from; cleared on landing.
     */
    private static @Nullable Direction lastWall;

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) { // fires on the client for the local player
        Minecraft mc = Minecraft.m_91087_();
        // Other entities' jumps, and the local player's jumps while the moveset is off, keep their
        // normal velocity.
        if (event.getEntity() != mc.f_91074_ || !movesetActive(mc.f_91074_)) {
            return;
        }
        LocalPlayer player = mc.f_91074_;
        Vec3 v = player.m_20184_();
        // The vertical speed is scaled by JUMP_BOOST first, so every branch below builds on the
        // boosted value.
        v = new Vec3(v.f_82479_, v.f_82480_ * PSClientConfig.JUMP_BOOST.get(), v.f_82481_);
        // Horizontal unit vector for the player's yaw with pitch 0, used to aim backflips and long
        // jumps.
        Vec3 look = Vec3.m_82498_(0F, player.m_146908_());
        // Horizontal speed; the thresholds below separate standing jumps from moving ones.
        double speed = v.m_165924_();

        // A backflip needs sneak held on the ground for at least 4 ticks and speed under 0.08. It
        // throws the player backwards at 0.6 along the reversed look and adds BACKFLIP_HEIGHT to
        // the boosted vertical speed.
        if (PSClientConfig.BACKFLIP.get() && player.m_6144_() && sneakGroundTicks >= 4 && speed < 0.08) {
            player.m_20334_(-0.6 * look.f_82479_, v.f_82480_ + PSClientConfig.BACKFLIP_HEIGHT.get(), -0.6 * look.f_82481_);
            jumpChain = 0;
            perform(player, Move.BACKFLIP);
        } else if (PSClientConfig.LONG_JUMP.get() && player.m_6144_()
                && sneakPressedAgo <= 10 && speed > 0.06) {
            double reach = PSClientConfig.LONG_JUMP_REACH.get();
            player.m_20334_(v.f_82479_ + reach * look.f_82479_, v.f_82480_ * PSClientConfig.LONG_JUMP_HEIGHT.get(),
                    v.f_82481_ + reach * look.f_82481_);
            // This gives 12 ticks of reduced gravity, which tickAirborne applies.
            lowGravityTicks = 12;
            jumpChain = 0;
            perform(player, Move.LONG_JUMP);
        } else if (PSClientConfig.JUMP_CHAIN.get() && speed > 0.1) {
            // A jump within 5 ticks of landing extends a running chain; otherwise the chain
            // restarts at 1. Example: a jump at landedAgo 3 with jumpChain 1 makes 2, a double
            // jump. The next quick jump makes 3, a triple jump, which resets the chain to 0.
            jumpChain = landedAgo <= 5 && jumpChain > 0 ? jumpChain + 1 : 1;
            if (jumpChain == 2) {
                player.m_20334_(v.f_82479_, v.f_82480_ * PSClientConfig.DOUBLE_JUMP.get(), v.f_82481_);
                perform(player, Move.DOUBLE_JUMP);
            } else if (jumpChain >= 3) {
                player.m_20334_(v.f_82479_, v.f_82480_ * PSClientConfig.TRIPLE_JUMP.get(), v.f_82481_);
                jumpChain = 0;
                perform(player, Move.TRIPLE_JUMP);
            } else {
                // The first jump of a chain keeps the boosted normal jump.
                player.m_20256_(v);
            }
        } else {
            // Slow jumps break any chain.
            jumpChain = 0;
            player.m_20256_(v);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // The handler acts once per tick, in the END phase. It skips ticks with no player or when
        // mc.m_91104_() is true, so no counter advances on those ticks.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.m_91104_()) {
            return;
        }
        boolean onGround = player.m_20096_();
        boolean sneak = player.m_6144_();
        boolean jump = mc.f_91066_.f_92089_.m_90857_();

        // This resets only on the tick sneak turns on, so it counts ticks since the last press,
        // not since release.
        sneakPressedAgo = sneak && !prevSneak ? 0 : sneakPressedAgo + 1;
        // Leaving the ground or releasing sneak resets this count, so a backflip needs 4 ticks
        // spent crouched on the ground.
        sneakGroundTicks = sneak && onGround ? sneakGroundTicks + 1 : 0;
        if (wallCooldown > 0) {
            wallCooldown--;
        }
        if (slideCooldown > 0) {
            slideCooldown--;
        }

        if (onGround) {
            // The first grounded tick after being airborne is a landing. It clears the wall-jump
            // streak and the long-jump hang, and it finishes a ground pound.
            if (!prevOnGround) {
                landedAgo = 0;
                lastWall = null;
                sameWallCount = 0;
                lowGravityTicks = 0;
                if (poundPhase > 0) {
                    poundPhase = 0;
                    perform(player, Move.GROUND_POUND_LAND);
                }
            } else {
                landedAgo++;
            }
            // Chains expire on the 6th grounded tick after landing.
            if (landedAgo > 5) {
                jumpChain = 0;
            }
        }

        // Head bump: a vertical collision while rising (or right after jumping off the ground)
        // asks the server to hit the block overhead.
        if (player.f_19863_ && !onGround
                && (prevVy > 0.05 || (prevOnGround && jump))) {
            bumpHead(player);
        }

        // The head bump above runs even with the moveset off; airborne moves do not.
        if (movesetActive(player)) {
            tickAirborne(player, onGround, sneak, jump);
        }

        // These are saved last so that everything above compares this tick's input with the
        // previous tick's.
        prevJump = jump;
        prevSneak = sneak;
        prevOnGround = onGround;
        prevVy = player.m_20184_().f_82480_;
    }

    /** True while a ground pound is in progress. */
    public static boolean pounding() {
        return poundPhase > 0;
    }

    /**
     * When REQUIRE_MARIO_CAP is on, the cap must also be worn.
     */
    public static boolean movesetActive(LocalPlayer player) {
        return PSClientConfig.MOVESET.get()
                && (!PSClientConfig.REQUIRE_MARIO_CAP.get() || MarioCapItem.isWorn(player));
    }

    private static void tickAirborne(LocalPlayer player, boolean onGround, boolean sneak, boolean jump) {
        // free requires being off the ground with all seven player-state checks false. While any
        // check is true, a ground pound is cancelled and wall moves are skipped.
        boolean free = !onGround && !player.m_150110_().f_35935_ && !player.m_20069_() && !player.m_20077_()
                && !player.m_6147_() && !player.m_20159_() && !player.m_21255_()
                && !player.m_5833_();

        // Phases 1 to 7 hold the player still and count up, so the pound hovers for 7 ticks. After
        // that, a fixed downward speed of 1.4 applies until onTick sees the landing. No other air
        // move runs while pounding.
        if (poundPhase > 0) {
            if (!free) {
                poundPhase = 0; // no longer free-falling: cancel
            } else if (poundPhase <= 7) {
                player.m_20334_(0, 0, 0);
                poundPhase++;
            } else {
                player.m_20334_(0, -1.4, 0);
            }
            return;
        }

        // Starting a pound needs a fresh sneak press while free, with nothing to hit within 1.5
        // blocks below.
        if (PSClientConfig.GROUND_POUND.get() && sneak && !prevSneak && free && highAboveGround(player)) {
            poundPhase = 1;
            jumpChain = 0;
            lowGravityTicks = 0;
            player.m_20334_(0, 0, 0);
            perform(player, Move.GROUND_POUND_START);
            return;
        }

        if (PSClientConfig.WALL_JUMP.get() && free) {
            Direction wall = findWall(player);
            Vec3 v = player.m_20184_();
            // A fresh jump press beside a wall jumps off it. Otherwise, falling faster than 0.12
            // while f_108618_.f_108567_ is positive and facing the wall (dot above 0.5) caps the
            // fall speed at 0.12, which is a wall slide.
            if (wall != null && jump && !prevJump && wallCooldown == 0) {
                wallJump(player, wall);
            } else if (wall != null && v.f_82480_ < -0.12 && player.f_108618_.f_108567_ > 0 && facing(player, wall) > 0.5) {
                player.m_20334_(v.f_82479_, -0.12, v.f_82481_);
                if (slideCooldown == 0) {
                    slideCooldown = 10;
                    PSNetwork.toServer(new MovePacket(Move.WALL_SLIDE));
                }
            }
        }

        // Long-jump hang: counter part of gravity for a few ticks.
        if (lowGravityTicks > 0) {
            // Each airborne tick adds 0.04, up to 0.48 over the full 12 ticks; landing zeroes the
            // counter in onTick.
            lowGravityTicks--;
            if (!onGround) {
                player.m_20256_(player.m_20184_().m_82520_(0, 0.04, 0));
            }
        }
    }

    /**
     * Jumps off the same side lose 0.12 height each, with a floor of 0.3. With a height of 0.6,
     * successive jumps give 0.6, 0.48, 0.36, then 0.3. Switching sides resets the loss. The shell
     * multiplier applies after the floor, so 0.3 becomes 0.345. The horizontal push is 0.45 away
     * from the wall.
     */
    private static void wallJump(LocalPlayer player, Direction wall) {
        sameWallCount = wall == lastWall ? sameWallCount + 1 : 0;
        lastWall = wall;
        double up = Math.max(0.3, PSClientConfig.WALL_JUMP_HEIGHT.get() - 0.12 * sameWallCount);
        if (BowserShellItem.isWorn(player)) {
            up *= 1.15; // shell armor boosts the wall jump a bit
        }
        Direction away = wall.m_122424_();
        player.m_20334_(away.m_122429_() * 0.45, up, away.m_122431_() * 0.45);
        // A new jump press still cannot wall jump again for 6 ticks.
        wallCooldown = 6;
        jumpChain = 0;
        perform(player, Move.WALL_JUMP);
    }

    private static @Nullable Direction findWall(LocalPlayer player) {
        Direction best = null;
        // -2 is below any dot of two unit vectors, so the first touching side is always taken as
        // the starting best.
        double bestDot = -2;
        // The box shrinks slightly so floor and ceiling contact do not count. It is then shifted
        // 0.1 toward each side, and any collision marks a wall there. The method returns the
        // touching side the player faces most, or null if none touches.
        AABB box = player.m_20191_().m_82377_(-0.01, -0.1, -0.01);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (player.m_9236_().m_45756_(player, box.m_82386_(d.m_122429_() * 0.1, 0, d.m_122431_() * 0.1))) {
                continue; // not touching a wall on this side
            }
            double dot = facing(player, d);
            if (dot > bestDot) {
                best = d;
                bestDot = dot;
            }
        }
        return best;
    }

    /** Dot of the player's look with a direction; >0.5 means roughly facing that way. */
    private static double facing(LocalPlayer player, Direction d) {
        Vec3 look = Vec3.m_82498_(0F, player.m_146908_());
        return look.f_82479_ * d.m_122429_() + look.f_82481_ * d.m_122431_();
    }

    private static boolean highAboveGround(LocalPlayer player) {
        Vec3 from = player.m_20182_();
        // The ray runs 1.5 blocks straight down from the player's position and stops at block
        // colliders or any fluid. It returns true only if nothing is hit.
        return player.m_9236_().m_45547_(new ClipContext(from, from.m_82520_(0, -1.5, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player)).m_6662_() == HitResult.Type.MISS;
    }

    /** Sends a hit for the first bumpable block just above the player's head. */
    private static void bumpHead(LocalPlayer player) {
        AABB box = player.m_20191_();
        // This is the block row just above the top of the hitbox; the 0.05 margin puts a head
        // flush with a block boundary into the block above.
        int y = Mth.m_14107_(box.f_82292_ + 0.05);
        // The centre is tested before the four corners, so a block over the middle wins over one
        // only under an edge.
        double[][] points = {
                {player.m_20185_(), player.m_20189_()},                      // centre
                {box.f_82288_, box.f_82290_}, {box.f_82291_, box.f_82290_},  // corners
                {box.f_82288_, box.f_82293_}, {box.f_82291_, box.f_82293_},
        };
        for (double[] p : points) {
            BlockPos pos = BlockPos.m_274561_(p[0], y, p[1]);
            if (player.m_9236_().m_8055_(pos).m_60734_() instanceof Bumpable) {
                PSNetwork.toServer(new HitBlockPacket(pos));
                return; // one hit per bump
            }
        }
    }

    /** Play the move's sound, animate the local player and tell the server. */
    private static void perform(LocalPlayer player, Move move) {
        SoundEvent sound = move.soundFor(player);
        // The sound plays locally at the player's position and is skipped when the move has none
        // or move sounds are off. The animation and server packet happen either way.
        if (sound != null && PSClientConfig.MOVE_SOUNDS.get()) {
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                    SoundSource.PLAYERS, 1f, 1f, false);
        }
        MoveAnimations.play(player, move);
        PSNetwork.toServer(new MovePacket(move));
        if (move == Move.TRIPLE_JUMP) {
            PowerMovesClient.onTripleJump(player);
        }
    }
}
