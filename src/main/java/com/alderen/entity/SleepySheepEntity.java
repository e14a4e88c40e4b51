/*
 * Keeps a synced sheared flag plus a countdown that clears it again, so the mob's look and
 * behaviour follow its wool state. On the server, interacting with the matching held item sets the
 * flag, starts the countdown at REGROW_TICKS, plays a sound, drops wool and wears the held stack;
 * each m_8024_ call then counts down and clears the flag at zero. textureVariant reads the flag,
 * and both the flag and the timer are written to and read from the tag. Server-side contact from a
 * stomping player bounces that player without hurting the sheep.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * A Sleepy Sheep. It can be sheared and regrows its wool over time; stomping
 * on it bounces the player off.
 */
public class SleepySheepEntity extends MarioCritter implements RenderEffects {

    /** Wool regrowth delay, in ticks (== 10 minutes). */
    public static final int REGROW_TICKS = 12_000;

    /**
     * Synced so that client-side calls to isSheared and textureVariant see the value the server
     * sets in m_6071_ and m_8024_.
     */
    private static final EntityDataAccessor<Boolean> SHEARED =
            SynchedEntityData.m_135353_(SleepySheepEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Calls of m_8024_ left until the wool returns; zero means no countdown is running. It is not
     * synced and persists only through the tag.
     */
    private int woolTimer;

    public SleepySheepEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level,
                "animation.SleepSheep.sleep",
                "animation.SleepSheep.walk",
                "animation.SleepSheep.dead");
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.20);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts unsheared; isSheared reads this entry, so it has to be defined here.
        this.f_19804_.m_135372_(SHEARED, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Lower numbers win when goals compete, so floating and panicking outrank tempting,
        // avoiding and strolling.
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.6));
        this.f_21345_.m_25352_(2, new TemptGoal(this, 1.2,
                Ingredient.m_43929_(Items.f_42405_), false));
        // Flees from players except those for whom m_21055_ holds the same item the priority 2
        // tempt goal follows, so a player offering it is approached rather than avoided.
        this.f_21345_.m_25352_(3, new AvoidEntityGoal<>(this, Player.class, 8.0f, 1.0, 1.2,
                e -> !(e instanceof Player p && p.m_21055_(Items.f_42405_))));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    /** Whether the wool has been sheared off. */
    public boolean isSheared() {
        return this.f_19804_.m_135370_(SHEARED);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Only a matching item on a sheep that still has its wool is handled here; anything else
        // falls through to super.
        if (held.m_150930_(Items.f_42574_) && !isSheared()) {
            // Only the server changes state, so the flag, timer, drops and durability are applied
            // once rather than on both sides.
            if (!this.m_9236_().f_46443_) {
                this.f_19804_.m_135381_(SHEARED, true);
                woolTimer = REGROW_TICKS;
                this.m_9236_().m_6269_(null, this, SoundEvents.f_12344_, SoundSource.PLAYERS, 1.0f, 1.0f);
                // Gives one to three drops, for a random result of 0 to 2.
                int wool = 1 + this.f_19796_.m_188503_(3);
                for (int i = 0; i < wool; i++) {
                    this.m_20000_(Blocks.f_50041_, 1);
                }
                // Durability is only charged when the player is a ServerPlayer; the callback
                // passes the hand that held the item.
                if (player instanceof ServerPlayer sp) {
                    held.m_41622_(1, sp, h -> h.m_21190_(hand));
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The timer is only decremented while positive and clears the flag on the call where it
        // reaches zero; for example, after shearing sets 12000, the flag clears on the 12000th
        // call.
        if (woolTimer > 0 && --woolTimer == 0) {
            this.f_19804_.m_135381_(SHEARED, false);
        }
    }

    @Override
    public void m_6123_(Player player) {
        // Ignored on the client and for non-server players, so the bounce is applied once.
        if (this.m_9236_().f_46443_ || !(player instanceof ServerPlayer sp)) return;
        // A stomp bounces the player by 1.0 and plays the spring sound; the sheep takes no damage
        // here.
        if (MarioEnemy.isStomping(sp, this)) {
            MarioEnemy.bounce(sp, 1.0);
            this.m_9236_().m_5594_(null, m_20183_(), ModSounds.SPRING.get(), SoundSource.NEUTRAL, 0.8f, 1.2f);
        }
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        return ModSounds.SLEEPY_SHEEP_AMBIENT.get();
    }

    @Override
    @Nullable
    public String textureVariant() {
        // Null keeps the default texture; only a sheared sheep swaps it.
        return isSheared() ? "sleepy_sheep_sheared" : null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saving the timer alongside the flag lets regrowth resume from where it stopped after a
        // reload.
        tag.m_128379_("Sheared", isSheared());
        tag.m_128405_("WoolTimer", woolTimer);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(SHEARED, tag.m_128471_("Sheared"));
        woolTimer = tag.m_128451_("WoolTimer");
    }
}
