package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import java.time.LocalDate;
import java.time.Month;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Coin Coffer: a sack of coins that hops around when a player is near, preferring spots
 * away from the player. Bumping it spills a few coins and knocks it away; ordinary hits do
 * nothing. When it dies it drops all the coins it has left.
 */
public class MoneyBagEntity extends MarioCritter {

    /** How many bonus coins it spills across its whole life. */
    public static final int START_COINS = 32;
    public static final float BUMP_DAMAGE = 6.0F;
    private static final int BUMP_COOLDOWN = 40; // ticks between bumps

    private int coins = START_COINS;
    private int bumpCooldown;
    private int hops;
    private int rest;

    public MoneyBagEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level,
                "animation.coin_coffer.idle",
                "animation.coin_coffer.idle",
                "animation.coin_coffer.death");
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 28.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    public static boolean checkSpawn(EntityType<? extends PathfinderMob> type, LevelAccessor level,
                                     MobSpawnType reason, BlockPos pos, RandomSource rand) {
        // Natural spawns succeed only about 1 time in 10; eggs, spawners and commands are unaffected.
        if (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION) {
            // Passes 1 in 10 natural rolls, and each passing spawn still needs a solid block below
            // it.
            if (rand.m_188503_(10) != 0) return false;
            // The Gifthopper only spawns naturally in December.
            if (type == ModEntities.GIFTHOPPER.get()
                    && LocalDate.now().getMonth() != Month.DECEMBER) {
                return false;
            }
        }
        // The block under the spawn position must be solid for every spawn reason.
        return level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_());
    }

    @Override
    protected void m_8099_() {
        // No goals; hopping is handled in m_8024_.
    }

    public int coins() {
        return coins;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (bumpCooldown > 0) bumpCooldown--;
        if (!m_20096_()) return;
        // Hopping only runs on the ground with a player within 64 blocks. The bump cooldown above
        // still counts down when those checks fail.
        Player player = m_9236_().m_45930_(this, 64.0D);
        if (player == null) return;
        // After a run of hops, pause briefly.
        if (hops > 5) {
            rest = 10;
            hops = 0;
        }
        if (rest > 0) {
            rest--;
            return;
        }
        // Pick a random nearby spot, preferring one no closer to the player than it is now.
        int tries = 0;
        // Up to four spots closer to the player than the bag is now get rejected. The fifth try is
        // taken wherever it lands, so there is always a hop.
        while (tries < 5) {
            // Offsets are whole blocks in the range -12..12 horizontally and -3..3 vertically.
            Vec3 to = new Vec3(m_20185_() + f_19796_.m_188503_(25) - 12.0D,
                    m_20186_() + f_19796_.m_188503_(7) - 3.0D,
                    m_20189_() + f_19796_.m_188503_(25) - 12.0D);
            if (to.m_82557_(player.m_20182_()) < player.m_20280_(this) && tries < 4) {
                tries++;
                continue;
            }
            // Horizontal speed is the distance divided by 14. Vertical speed is 0.7 plus the
            // height difference divided by 12, so a spot 12 blocks away and 3 up gives about 0.86
            // sideways and 0.95 up.
            m_20334_((to.f_82479_ - m_20185_()) / 14.0D, 0.7D + (to.f_82480_ - m_20186_()) / 12.0D,
                    (to.f_82481_ - m_20189_()) / 14.0D);
            m_146922_((float) Math.toDegrees(Math.atan2(-(to.f_82479_ - m_20185_()), to.f_82481_ - m_20189_())));
            m_5618_(m_146908_());
            this.f_19812_ = true;
            hops++;
            m_9236_().m_5594_(null, m_20183_(), ModSounds.COIN_COFFER_JUMP.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            break;
        }
    }

    @Override
    public void m_6123_(Player player) {
        // A player bumping it spills coins and knocks it away.
        if (m_9236_().f_46443_ || bumpCooldown > 0 || !m_6084_() || player.m_5833_()) return;
        // The cooldown is set before the coins spill, so a second bump within 40 ticks spills
        // nothing.
        bumpCooldown = BUMP_COOLDOWN;
        // Spills 4 to 6 coins, never more than the bag has left.
        spill(4 + f_19796_.m_188503_(3));
        m_9236_().m_5594_(null, m_20183_(), ModSounds.COINS_HIT.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        playAction("hurt");
        // Kicked into a jump — restart the hop routine.
        Vec3 away = m_20182_().m_82546_(player.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        m_20334_(away.f_82479_, 0.8D, away.f_82481_);
        this.f_19812_ = true;
        hops = 0;
        rest = 0;
        // Calls super directly, since this class's own m_6469_ ignores this kind of damage.
        super.m_6469_(m_269291_().m_269075_(player), BUMP_DAMAGE);
    }

    private void spill(int count) {
        // The coin count drops once per loop pass, whether or not the drop succeeded, and the loop
        // stops at zero coins.
        for (int i = 0; i < count && coins > 0; i++, coins--) {
            ItemEntity coin = m_5552_(new ItemStack(ModRegistry.COIN.get()), 0.5F);
            if (coin != null) {
                coin.m_20334_(f_19796_.m_188500_() - 0.5D, 0.3D + f_19796_.m_188500_() * 0.7D,
                        f_19796_.m_188500_() - 0.5D);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only damage tagged as bypassing invulnerability hurts the bag through this path.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        return false; // other hits are ignored; coins come from m_6123_
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hit) {
        super.m_7472_(source, looting, hit);
        // This runs after the normal loot, so the coins the bag has left always drop when it dies.
        spill(coins); // drop all remaining coins
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, m_20183_(), ModSounds.COIN.get(), SoundSource.NEUTRAL, 1f, 1f);
        }
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("hurt", "animation.coin_coffer.hurt");
    }

    @Override
    public boolean m_6094_() {
        return false; // not pushable
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Coins", coins);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Older saves without the tag keep the default START_COINS.
        if (tag.m_128441_("Coins")) coins = tag.m_128451_("Coins");
    }
}
