package com.alderen.core;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.dungeon.DungeonProtection;
import com.alderen.entity.BowserEntity;
import com.alderen.item.BowserShellItem;
import com.alderen.item.MarioCapItem;
import com.alderen.net.PSNetwork;

import java.awt.Color;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.TintedGlassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/** All gameplay reactions driven by the power state + temporary power timers. */
public final class PowerEvents {

    /**
     * Fall blocks taken off by a worn cap. Unused in this file, because onFall subtracts a literal
     * 4 instead.
     */
    private static final float CAP_SAFE_FALL = 7.0f;

    /** Star ticks left at which the star-ending sound plays. */
    public static final int STAR_ENDING = 40;

    private PowerEvents() {}

    // ---------------------------------------------------------------------
    // Hitbox + jump
    // ---------------------------------------------------------------------

    /**
     * Resize the collision box and eye height to the power state. Runs at LOWEST
     * so other size modifiers have already applied; this scales the result.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PowerState state = PowerData.state(player);
        if (state == PowerState.NORMAL) return;

        // Multiplies whatever size earlier handlers set, so a Mega player (2.5 width and height)
        // on a 0.6 by 1.8 box gets 1.5 by 4.5.
        EntityDimensions size = event.getNewSize().m_20390_(state.width, state.height);
        // Scale the eye, but keep it just under the top of the scaled box.
        float eye = Math.min(event.getNewEyeHeight() * state.render, size.f_20378_ - 0.05f);
        event.setNewSize(size);
        event.setNewEyeHeight(eye);
    }

    /** Scales the jump velocity by the state's jump multiplier. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PowerState state = PowerData.state(player);
        // Exact 1.0 means an unscaled jump, so the velocity is left alone.
        if (state.jump == 1.0f) return;
        Vec3 motion = player.m_20184_();
        player.m_20334_(motion.f_82479_, motion.f_82480_ * state.jump, motion.f_82481_);
    }

    /**
     * Shell spring: a worn shell turns every jump into a bounce. Runs LOWEST, on
     * top of the state's jump multiplier.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onShellJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)
                || !BowserShellItem.isWorn(player)) return;
        // On the client only the locally controlled player applies the bounce; other players'
        // copies take their motion from the server.
        if (player.m_9236_().f_46443_ && !player.m_7578_()) return;
        Vec3 motion = player.m_20184_();
        // Multiplies whatever the state's jump handler already set, so Mini with a shell jumps at
        // 1.45 times 1.15, about 1.67 times normal.
        player.m_20334_(motion.f_82479_, motion.f_82480_ * 1.15, motion.f_82481_);
        // Particle puff sent from the server to nearby clients.
        if (player instanceof ServerPlayer sp) {
            sp.m_284548_().m_8767_(ParticleTypes.f_123796_,
                    player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                    14, 0.45, 0.05, 0.45, 0.04);
        }
    }

    // ---------------------------------------------------------------------
    // Cap stings
    // ---------------------------------------------------------------------

    /** Plays the cap sting when a Mario cap is put on. */
    @SubscribeEvent
    public static void onCapEquipped(LivingEquipmentChangeEvent event) {
        // Only head-slot changes on the server count. The 40-tick wait keeps a respawn or login
        // from replaying the sting.
        if (event.getSlot() != EquipmentSlot.HEAD
                || !(event.getEntity() instanceof ServerPlayer player)
                // Skip the first ticks after (re)spawn, when equipment is filled in.
                || player.f_19797_ < 40) return;
        // Swapping between two stacks of the same item, such as a durability change, is not a new
        // equip.
        if (event.getFrom().m_41720_() == event.getTo().m_41720_()) return;
        if (!(event.getTo().m_41720_() instanceof MarioCapItem)) return;

        var luigi = event.getTo().m_150930_(ModRegistry.LUIGI_CAP.get());
        SoundEvent sting = luigi ? ModSounds.LUIGI_EQUIP.get()
                : ModSounds.MARIO_EQUIP.get();
        // Plays for the wearer *and* everyone nearby.
        player.m_284548_().m_5594_(null, player.m_20183_(), sting, SoundSource.PLAYERS, 1f, 1f);
    }

    // ---------------------------------------------------------------------
    // Power-up survival: +1 hit
    // ---------------------------------------------------------------------

    /**
     * The hit: a powered-up player absorbs damage by powering down. Star, Mega
     * immunities and post-hit grace cancel the attack outright.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DamageSource source = event.getSource();
        // Damage that bypasses invulnerability, and sources the player is already immune to, are
        // left to vanilla.
        if (source.m_269533_(DamageTypeTags.f_268738_) || player.m_6673_(source)) return;
        // Corpses take no hits.
        if (player.m_21224_()) return;

        // Star: untouchable (touch damage kills mobs instead - see tickStar).
        if (PowerData.starTicks(player) > 0) { event.setCanceled(true); return; }

        // Check order matters: star, then Mega immunity, then grace, then the power-down. A star
        // or grace hit never costs a power level.
        PowerState state = PowerData.state(player);
        // Mega ignores these damage types.
        if (state == PowerState.MEGA
                && (source.m_276093_(DamageTypes.f_268612_)
                || source.m_269533_(DamageTypeTags.f_268549_))) {
            event.setCanceled(true);
            return;
        }

        // Post-hit grace: brief invulnerability after a hit.
        if (PowerData.grace(player) > 0) { event.setCanceled(true); return; }

        // The whole hit is cancelled and the player drops a state instead. Zero-damage attacks
        // never cost a power.
        if (state.big() && event.getAmount() > 0) {
            event.setCanceled(true);
            Powers.powerDown(player);
        }
    }

    /** Mega takes a quarter of the damage; a worn shell hits back. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && PowerData.state(player) == PowerState.MEGA) {
            // Runs after the attack stage, so only Mega hits that got through are quartered, for
            // example 8 becomes 2.
            event.setAmount(event.getAmount() * 0.25f);
        }
        // Shell thorns run for any living entity, not only players.
        thorns(event.getEntity(), event.getSource());
    }

    /** A worn shell blocks fire damage and puts the wearer out. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onShellAttack(LivingAttackEvent event) {
        LivingEntity wearer = event.getEntity();
        if (wearer.m_9236_().f_46443_) return;
        // Only fire-tagged damage is blocked, and the fire is put out so the wearer stops burning.
        if (!event.getSource().m_269533_(DamageTypeTags.f_268745_)) return;
        if (!BowserShellItem.isWorn(wearer)) return;
        event.setCanceled(true);
        wearer.m_20095_();
    }

    /** Shell thorns: a direct attacker takes 2-4 thorns damage. */
    private static void thorns(LivingEntity wearer, DamageSource source) {
        if (wearer.m_9236_().f_46443_ || !BowserShellItem.isWorn(wearer)) return;
        if (!(source.m_7639_() instanceof LivingEntity attacker)) return;
        // Projectiles and indirect sources don't trigger thorns. The excluded damage type, and
        // self-hits, also stop thorns from feeding back on themselves.
        if (source.m_7640_() != attacker        // direct hits only
                || attacker == wearer
                || source.m_276093_(DamageTypes.f_268440_)) return;
        // The random part adds 0, 1 or 2, giving 2 to 4 damage.
        attacker.m_6469_(wearer.m_269291_().m_269374_(wearer),
                2.0f + wearer.m_217043_().m_188503_(3));
    }

    /** A hit returns Mini to Normal with brief grace; extra life soaks damage first. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        float amount = event.getAmount();
        if (amount <= 0) return;

        // Mini has no hit to absorb, so the damage still lands. The player also drops to Normal
        // with 20 ticks of grace.
        if (PowerData.state(player) == PowerState.MINI) {
            Powers.changeState(player, PowerState.NORMAL);
            PowerData.setGrace(player, 20);
            Powers.play(player, SoundEvents.f_11738_, 2f);
        }

        float extra = PowerData.extraLife(player);
        if (extra > 0) {
            // Extra life soaks up to its whole pool. With 3 extra and 5 damage, 3 is soaked and 2
            // goes through.
            float soaked = Math.min(extra, amount);
            PowerData.setExtraLife(player, extra - soaked);
            event.setAmount(amount - soaked);
            if (extra - soaked <= 0) {
                Powers.play(player, SoundEvents.f_12018_, 1.2f);
            }
            // The client shows the pool, so every change is synced.
            Powers.sync(player);
        }
    }

    // ---------------------------------------------------------------------
    // Mario caps
    // ---------------------------------------------------------------------

    /** Fall handling: power flights land free; cap, shell and Mini soften falls. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && PowerData.noFall(player)) {
            // The flag is consumed by one landing, so only the fall right after a power move is
            // free.
            PowerData.setNoFall(player, false);
            event.setCanceled(true);     // power-flight landing = free
        } else if (event.getEntity() instanceof Player player) {
        // A worn cap knocks a few blocks off every fall.
        if (MarioCapItem.isWorn(player)) {
            // Cap and shell stack: a 10-block fall with both counts as 3. The distance is clamped
            // at 0 so it never goes negative.
            event.setDistance(Math.max(0, event.getDistance() - 4f));
        }
        if (BowserShellItem.isWorn(player)) {
            event.setDistance(Math.max(0, event.getDistance() - 3f)); // spring landing
        }
        // Mini takes half fall damage.
        if (PowerData.state(player) == PowerState.MINI) {
            // Halves the multiplier after any distance cut, so both reductions apply together.
            event.setDamageMultiplier(event.getDamageMultiplier() * 0.5f);
        }
        }
    }

    // ---------------------------------------------------------------------
    // Periodic: timers, shell, star, Mega
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;

        int grace = PowerData.grace(player);
        // Grace counts down one per server tick. With 20 ticks set, that is one second.
        if (grace > 0) PowerData.setGrace(player, grace - 1);

        // A worn shell keeps the wearer from burning.
        if (BowserShellItem.isWorn(player) && player.m_6060_()) {
            player.m_20095_();
        }

        int star = PowerData.starTicks(player);
        if (star > 0) {
            tickStar(player, star - 1);
        }

        // Everything below runs only while Mega.
        if (PowerData.state(player) != PowerState.MEGA) return;

        breakSoftBlocks(player);

        int ticks = PowerData.megaTicks(player) - 1;
        // Mega ends when its timer reaches 0. The stored count never goes to 0 or below.
        if (ticks <= 0) {
            Powers.endMega(player);
            return;
        }
        PowerData.setMegaTicks(player, ticks);
        // Plays at 60, 40 and 20 ticks left, with pitch falling from 1.5 to about 0.83.
        if (ticks <= 60 && ticks % 20 == 0) { // last call
            Powers.play(player, SoundEvents.f_12210_.m_203334_(), 0.5f + ticks / 60f);
        }
    }

    /** Star countdown: rainbow trail, speed, fatal touch, the ending sounds. */
    private static void tickStar(ServerPlayer player, int left) {
        // The decremented count is stored first, so the ending checks below see the new value.
        PowerData.setStarTicks(player, left);
        var level = player.m_284548_();

        // Rainbow trail, cycling hue.
        if (left % 2 == 0) {
            // Hue goes around the colour wheel once every 30 game ticks.
            float hue = (level.m_46467_() % 30) / 30f;
            int rgb = Color.HSBtoRGB(hue, 0.8f, 1f);
            var dust = new DustParticleOptions(new Vector3f(
                    ((rgb >> 16) & 0xFF) / 255f,
                    ((rgb >> 8) & 0xFF) / 255f,
                    (rgb & 0xFF) / 255f), 1.2f);
            level.m_8767_(dust, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5,
                    player.m_20189_(), 4,
                    player.m_20205_() * 0.6, player.m_20206_() * 0.4,
                    player.m_20205_() * 0.6, 0);
        }

        // Keep a short speed boost running.
        if (left % 20 == 0) {
            // A 25-tick effect renewed every 20 ticks never lapses while the star lasts.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 25, 1, true, false, false));
        }

        // Touch kills: nearby enemies (except Bowser) take heavy damage.
        for (var target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(0.4),
                e -> e instanceof Enemy && !(e instanceof BowserEntity) && e.m_6084_())) {
            // Sound and particles play only when the damage actually landed.
            if (target.m_6469_(player.m_269291_().m_269075_(player), 20f)) {
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        ModSounds.ENEMY_STOMP.get(), SoundSource.PLAYERS, 1f, 1.3f);
                level.m_8767_(ParticleTypes.f_123815_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6,
                        target.m_20189_(), 14, 0.2, 0.2, 0.2, 0.18);
                level.m_8767_(ParticleTypes.f_123797_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6,
                        target.m_20189_(), 10, 0.3, 0.3, 0.3, 0.3);
            }
        }

        if (left == STAR_ENDING) {
            Powers.play(player, ModSounds.STAR_END.get(), 1f);
        }
        // Trackers need a resync only at the end, since the star state changed.
        if (left == 0) {
            Powers.play(player, ModSounds.POWER_DOWN.get(), 1.4f);
            PSNetwork.syncToTrackers(player); // tell trackers the star is over
        }
    }

    /** Particle burst when a star starts. */
    public static void starFlash(ServerPlayer player) {
        var level = player.m_284548_();
        double y = player.m_20186_() + player.m_20206_() * 0.5;
        level.m_8767_(ParticleTypes.f_123815_, player.m_20185_(), y, player.m_20189_(), 40, 0.3, 0.5, 0.3, 0.25);
        level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), y, player.m_20189_(), 24, 0.6, 0.8, 0.6, 0.08);
    }

    /**
     * Mega Mario crushes the world around him: soft and decorative blocks break
     * as he touches them, on the ground and in the air alike.
     */
    private static void breakSoftBlocks(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        AABB body = player.m_20191_();
        // Rising? Reach up so blocks break on the way *up*, too.
        boolean rising = !player.m_20096_() && player.m_20186_() > player.f_19855_ + 0.01;
        // Rising reaches 0.3 above the head. Otherwise the zone stops 0.05 below the top, so
        // blocks the player only touches from below stay whole.
        double reach = rising ? 0.3 : -0.05;
        AABB zone = new AABB(
                body.f_82288_ - 0.1, body.f_82289_ + 0.05, body.f_82290_ - 0.1,
                body.f_82291_ + 0.1, body.f_82292_ + reach, body.f_82293_ + 0.1);
        breakSoft(player, level, zone);
    }

    /**
     * A landing breaks soft blocks just below the feet. Protected dungeon blocks
     * stay whole unless the player is in creative.
     */
    public static void megaSlam(ServerPlayer player, ServerLevel level) {
        AABB body = player.m_20191_();
        // Slab from 0.5 to 0.05 below the feet, the width of the body.
        AABB blast = new AABB(body.f_82288_, body.f_82289_ - 0.5, body.f_82290_,
                body.f_82291_, body.f_82289_ - 0.05, body.f_82293_);
        breakSoft(player, level, blast);
    }

    private static void breakSoft(ServerPlayer player, ServerLevel level, AABB zone) {
        // Positions are collected into a list before breaking, because the stream reuses one
        // mutable position.
        BlockPos.m_121921_(zone)
                .filter(pos -> isMegaBreakable(level.m_8055_(pos)))
                .filter(pos -> player.m_7500_() || !DungeonProtection.isProtected(level, pos))
                .map(BlockPos::m_7949_)
                .toList()
                .forEach(pos -> level.m_46953_(pos, true, player));
    }

    private static boolean isMegaBreakable(BlockState state) {
        // Air never counts, even if a tag would include it.
        if (state.m_60795_()) return false;
        Block block = state.m_60734_();
        return state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13090_)
                || block instanceof GlassBlock
                || block instanceof StainedGlassBlock
                || block instanceof TintedGlassBlock;
    }

    // ---------------------------------------------------------------------
    // Bookkeeping
    // ---------------------------------------------------------------------

    /** Carries power data over when a player is cloned without dying; deaths don't keep it. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Deaths drop every power; only non-death clones, such as returning from the End, keep
        // them.
        if (event.isWasDeath()) return;
        CompoundTag snapshot = PowerData.snapshot(event.getOriginal());
        // A null snapshot means there is nothing to carry over.
        if (snapshot != null) PowerData.restore(event.getEntity(), snapshot);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Powers.refresh(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Powers.refresh(player);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Powers.refresh(player);
    }

    /** New viewers learn about someone's power when they start watching. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof Player target
                && event.getEntity() instanceof ServerPlayer viewer) {
            PSNetwork.sendStateTo(viewer, target);
        }
    }
}
