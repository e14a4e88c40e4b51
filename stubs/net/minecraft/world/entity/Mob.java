// Stand-in for Minecraft's Mob: goal/target selectors, look/move control, navigation, target (with Forge's change-target event) and persistence.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Keeps the game's selectors, controls, navigation and target event, but leaves spawn setup,
 * attack bonuses and path costs simple or empty.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    protected int f_21364_;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {}
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public LookControl m_21563_() { return f_21365_; }
    public MoveControl m_21566_() { return f_21342_; }
    public PathNavigation m_21573_() { return f_21344_; }

    /**
     * Ignores both arguments; the game stores a cost for each path type.
     */
    public void m_21441_(BlockPathTypes type, float malus) {}

    @Override public void m_8107_() { super.m_8107_(); }

    /**
     * Every tick, the goal selector and then the target selector get a full tick, and the custom
     * step runs before navigation. The game ticks targets first, does full ticks only on alternate
     * ticks, and runs the custom step after navigation. It also ticks sensing and jump control.
     */
    @Override protected final void serverAiStep() {
        f_21345_.tick();
        f_21346_.tick();
        m_8024_();
        f_21344_.tick();
        f_21342_.tick();
        f_21365_.tick();
    }

    protected void m_8024_() {}
    protected void m_8022_() {}

    // Target, with Forge's LivingChangeTargetEvent.
    @Nullable public LivingEntity m_5448_() { return target; }

    public void m_6710_(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    public boolean m_5912_() { return aggressive; }

    public boolean m_7327_(Entity target) {
        // Only attribute damage and knockback count here; the game also adds enchantment bonuses
        // and fire.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit && knockback > 0.0F && target instanceof LivingEntity living) {
            float rad = m_146908_() * ((float) Math.PI / 180F);
            living.m_147240_(knockback * 0.5F, Mth.m_14031_(rad), -Mth.m_14089_(rad));
            m_20256_(m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
        }
        return hit;
    }

    public void m_21391_(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();
        double dy = (entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D) - m_20188_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * (180F / Math.PI)) - 90.0F;
        float pitch = (float) (-(Math.atan2(dy, horizontal) * (180F / Math.PI)));
        m_146926_(rotlerp(m_146909_(), pitch, maxXRotIncrease));
        m_146922_(rotlerp(m_146908_(), yaw, maxYRotIncrease));
    }

    private static float rotlerp(float from, float to, float max) {
        float delta = Mth.m_14177_(to - from);
        return from + Math.max(-max, Math.min(max, delta));
    }

    // Spawning and persistence.
    @Nullable public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Returns the data unchanged; the game also rolls handedness and a follow-range bonus
        // here.
        return data;
    }

    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) { return true; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    public boolean m_8028_() { return m_20159_(); }
    public boolean m_21532_() { return persistenceRequired; }
    public void m_21530_() { persistenceRequired = true; }

    // Interaction and sounds.
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    @Nullable protected SoundEvent m_7515_() { return null; }
    public int m_8100_() { return 80; }
}
