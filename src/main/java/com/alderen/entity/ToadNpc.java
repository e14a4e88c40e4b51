/*
 * Base for NPC critters that use the Toad animations and sounds, wander on land and can send chat
 * lines to players. The talkCooldown counter links two methods: m_8119_ counts it down, and
 * readyToTalk checks it and starts it again, so subclasses can limit how often they speak. say
 * builds each line from the entity's name plus a message built from a key and its arguments.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Base for Toad NPCs: they stroll around and talk to players in chat, with their name as the
 * title of the line.
 */
public abstract class ToadNpc extends MarioCritter {

    /**
     * Ticks left before readyToTalk returns true again. readyToTalk sets it to 20, and m_8119_
     * counts it down to 0.
     */
    private int talkCooldown;

    protected ToadNpc(EntityType<? extends PathfinderMob> type, Level level) {
        // The third animation slot reuses the idle animation instead of a separate one.
        super(type, level, "animation.Toad.idle", "animation.Toad.walk", "animation.Toad.idle");
        m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected Map<String, String> actions() {
        // Map.of gives an immutable map and fails on duplicate keys, so each action name must
        // appear only once.
        return Map.of(
                "happy", "animation.Toad.happy",
                "talk", "animation.Toad.talk",
                "give", "animation.Toad.talk_give",
                "scared", "animation.Toad.scared",
                "yay", "animation.Toad.yay"
        );
    }

    @Override
    protected void m_8099_() {
        // Float (0) and panic (1) have lower priority numbers than strolling (4) and the two look
        // goals (5, 6), so they win when goals compete.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.5));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The counter only goes down while it is positive, so it stops at 0, the value readyToTalk
        // treats as ready.
        if (talkCooldown > 0) talkCooldown--;
    }

    /** True at most once per second; use to throttle proximity greetings. */
    protected boolean readyToTalk() {
        // With the counter at 0, this call returns true and sets it to 20. Calls during the next
        // 20 m_8119_ calls return false.
        if (talkCooldown > 0) return false;
        talkCooldown = 20;
        return true;
    }

    /** Send a chat line titled with this NPC's name. */
    public void say(ServerPlayer player, String key, Object... args) {
        // The line is the name in gold, then ": ", then the text for key filled in from args.
        player.m_213846_(Component.m_237119_()
                .m_7220_(m_7755_().m_6881_().m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(": "))
                .m_7220_(Component.m_237110_(key, args)));
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.TOAD_TALK.get();
    }

    @Override
    public int m_8100_() {
        return 400;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        // m_7975_ and m_5592_ return the same hurt sound, so both events sound the same.
        return ModSounds.TOAD_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.TOAD_HURT.get();
    }
}
