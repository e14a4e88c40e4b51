// Stand-in for Minecraft's LivingEntity: health from attributes, effects, equipment, and Forge's hurt/die/tick/jump/fall event order.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Keeps health, effects and equipment in plain maps and posts Forge's tick, attack, hurt, damage,
 * death, jump and fall events. Much less of the game's logic surrounds those events than in the
 * real class.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new HashMap<>();
    private float health;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    protected boolean f_20890_;
    public int f_20919_;
    public int f_20916_;
    public int f_20917_;
    protected boolean f_20899_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    protected float f_20898_;
    private float speed;
    private int noJumpDelay;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier == null) supplier = (this instanceof Player ? Player.m_36340_() : m_21183_()).m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
        this.f_20885_ = this.f_20883_ = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // Attributes and health.
    public AttributeMap m_21204_() { return attributes; }
    @Nullable public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance != null ? instance.m_22135_() : attribute.m_22082_();
    }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Mth.m_14036_(health, 0.0F, m_21233_()); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * Posts no Forge heal event, unlike the game, which lets listeners change or cancel the
     * amount.
     */
    public void m_5634_(float amount) { if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount); }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    // Rotation.
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }
    @Override public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }

    // Ticking: Forge's LivingTickEvent first, then the base tick and aiStep.
    @Override public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_8107_();
    }

    @Override public void m_6075_() {
        f_20884_ = f_20883_;
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_()) m_6153_();
        tickEffects();
    }

    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    public void m_8107_() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (m_21224_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (m_21515_()) {
            serverAiStep();
        }
        if (f_20899_ && m_20096_() && noJumpDelay == 0) {
            m_6135_();
            noJumpDelay = 10;
        } else if (!f_20899_) {
            noJumpDelay = 0;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        // Players are skipped here, unlike the game, which runs this movement step for them too.
        if (!(this instanceof Player)) m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    protected void serverAiStep() {}
    public boolean m_21515_() { return !m_9236_().f_46443_; }

    public void m_7023_(Vec3 input) {
        // No gravity is applied, and ground friction and speed are not scaled per block. The game
        // pulls entities down each tick and scales ground movement by the friction of the block
        // underfoot.
        float friction = m_20096_() ? 0.546F : 0.91F;
        m_19920_(m_20096_() ? m_6113_() : 0.02F, input);
        Vec3 v = m_20184_();
        if (v.m_82556_() < 1.0E-7D) return;
        m_6478_(MoverType.SELF, v);
        m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98D, v.f_82481_ * friction);
    }

    public float m_6113_() { return speed; }
    public void m_6862_(boolean jumping) { this.f_20899_ = jumping; }

    protected float m_6118_() { return 0.42F; }

    protected void m_6135_() {
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, m_6118_(), v.f_82481_);
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public boolean m_6147_() { return false; }
    public boolean m_21255_() { return false; }
    public boolean m_5803_() { return false; }
    public boolean m_6040_() { return false; }
    public boolean m_6063_() { return true; }
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6094_() { return m_6084_() && !m_5833_() && !m_6147_(); }
    protected void m_7324_(Entity entity) {}
    /**
     * Checks only the level and a 128-block range; the game also casts a ray, so here blocks never
     * hide an entity.
     */
    public boolean m_142582_(Entity entity) { return entity.m_9236_() == m_9236_() && m_20280_(entity) < 128.0D * 128.0D; }

    public float m_6100_() { return (m_217043_().m_188501_() - m_217043_().m_188501_()) * 0.2F + 1.0F; }
    @Nullable protected SoundEvent m_5592_() { return null; }
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }

    // Damage: LivingAttackEvent, invulnerability, LivingHurtEvent, LivingDamageEvent, health, die.
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (f_19802_ > 10 && !source.m_269533_(DamageTypeTags.f_268738_)) {
            if (amount <= f_20898_) return false;
            if (!actuallyHurt(source, amount - f_20898_)) return false;
            f_20898_ = amount;
        } else {
            // A cancelled hurt or damage event, or an invulnerable source, makes this return false
            // without starting invulnerability frames. In the game such a hit still counts and
            // starts them.
            if (!actuallyHurt(source, amount)) return false;
            f_20898_ = amount;
            f_19802_ = 20;
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            lastHurtByMob = living;
            lastHurtByMobTimestamp = f_19797_;
        }
        f_19864_ = true;
        Entity direct = source.m_7640_();
        // Knockback here also follows a topped-up hit during invulnerability frames; the game
        // knocks back only a fresh hit.
        if (direct != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
            double dx = direct.m_20185_() - m_20185_();
            double dz = direct.m_20189_() - m_20189_();
            while (dx * dx + dz * dz < 1.0E-4D) {
                dx = (Math.random() - Math.random()) * 0.01D;
                dz = (Math.random() - Math.random()) * 0.01D;
            }
            m_147240_(0.4D, dx, dz);
        }
        // There is no totem check before death, unlike the game.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /**
     * No armour, resistance effect or absorption reduces the amount here, unlike the game.
     */
    private boolean actuallyHurt(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return true;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        amount = damage.getAmount();
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        // Drops go only through this one hook, with looting 0; the game's loot table, equipment
        // drops and Forge drop event are not run.
        if (!m_9236_().f_46443_) m_7472_(source, 0, source.m_7639_() instanceof Player);
        m_9236_().m_7605_(this, (byte) 3);
        m_20124_(Pose.DYING);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0D - push.f_82479_, m_20096_() ? Math.min(0.4D, v.f_82480_ / 2.0D + strength) : v.f_82480_, v.f_82481_ / 2.0D - push.f_82481_);
    }

    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Jump Boost does not shorten the fall here, unlike the game.
        int damage = Mth.m_14167_((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    // Effects.
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    /**
     * Posts none of Forge's effect events and skips the game's check on whether the entity can
     * take the effect.
     */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance existing = activeEffects.get(effect.m_19544_());
        if (existing == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().m_6385_(attributes, effect.m_19564_());
            return true;
        }
        if (existing.m_19558_(effect)) {
            existing.m_19544_().m_6386_(attributes, existing.m_19564_());
            existing.m_19544_().m_6385_(attributes, existing.m_19564_());
            return true;
        }
        return false;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) effect.m_6386_(attributes, removed.m_19564_());
        return removed != null;
    }

    private void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!effect.tick()) m_21195_(effect.m_19544_());
        }
    }

    // Equipment: setItemSlot posts LivingEquipmentChangeEvent when the stack changes.
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack from = m_6844_(slot);
        setSlotDirect(slot, stack);
        // Posted at once for each change here; the game finds equipment changes during its tick
        // and posts the event then.
        if (!ItemStack.m_41728_(from, stack)) MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, from, stack));
    }

    protected void setSlotDirect(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public boolean m_21055_(Item item) { return m_21205_().m_150930_(item) || m_21206_().m_150930_(item); }
    public void m_21166_(EquipmentSlot slot) {}
    public void m_21190_(InteractionHand hand) {}

    public void m_21011_(InteractionHand hand, boolean updateSelf) {}
}
