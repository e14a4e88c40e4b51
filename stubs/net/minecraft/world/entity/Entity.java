// Stand-in for Minecraft's Entity: position, motion, rotation, box, synched data, tags, riding and removal kept as plain state.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityEvent;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private float yRot;
    private float xRot;
    public float f_19859_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public boolean f_19861_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public boolean f_19794_;
    public boolean f_19811_;
    public boolean f_19812_;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public final SynchedEntityData f_19804_;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    @Nullable private RemovalReason removalReason;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private int remainingFireTicks;
    private int ticksFrozen;
    private Pose pose = Pose.STANDING;
    @Nullable private Component customName;
    @Nullable private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        EntityEvent.Size size = new EntityEvent.Size(this, Pose.STANDING, dimensions, m_6380_(Pose.STANDING, dimensions));
        MinecraftForge.EVENT_BUS.post(size);
        this.dimensions = size.getNewSize();
        this.eyeHeight = size.getNewEyeHeight();
        this.bb = dimensions.m_20393_(position);
    }

    // Identity, level and type.
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public RandomSource m_217043_() { return f_19796_; }

    // Synched data and saving (saving is done by subclasses' hooks only).
    protected void m_8097_() {}
    /**
     * This does nothing here. In Minecraft, a pose update arriving here triggers a dimensions
     * refresh.
     */
    public void m_7350_(EntityDataAccessor<?> key) {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * This always returns empty, unlike Forge, whose entities return the capabilities attached to
     * them.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return LazyOptional.empty(); }

    // Position and box.
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return blockPosition; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public int m_146903_() { return blockPosition.m_123341_(); }
    public int m_146907_() { return blockPosition.m_123343_(); }
    public double m_20227_(double scale) { return m_20186_() + m_20206_() * scale; }
    public double m_20188_() { return m_20186_() + eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    public Vec3 m_20299_(float partialTick) {
        double x = Mth.m_14139_(partialTick, f_19854_, m_20185_());
        double y = Mth.m_14139_(partialTick, f_19855_, m_20186_()) + eyeHeight;
        double z = Mth.m_14139_(partialTick, f_19856_, m_20189_());
        return new Vec3(x, y, z);
    }
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, f_19854_, m_20185_()), Mth.m_14139_(partialTick, f_19855_, m_20186_()), Mth.m_14139_(partialTick, f_19856_, m_20189_()));
    }
    public double m_20208_(double scale) { return m_20185_() + m_20205_() * (2.0D * f_19796_.m_188500_() - 1.0D) * scale; }
    public double m_20262_(double scale) { return m_20189_() + m_20205_() * (2.0D * f_19796_.m_188500_() - 1.0D) * scale; }

    public final void m_20343_(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        m_20011_(m_142242_());
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
        for (Entity passenger : m_20197_()) m_7332_(passenger);
    }

    public void m_20011_(AABB box) { this.bb = box; }
    public final AABB m_20191_() { return bb; }
    protected AABB m_142242_() { return dimensions.m_20393_(position); }

    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    protected float m_6380_(Pose pose, EntityDimensions dimensions) { return dimensions.f_20378_ * 0.85F; }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }

    public void m_6210_() {
        EntityDimensions old = dimensions;
        Pose current = m_20089_();
        EntityDimensions updated = m_6972_(current);
        EntityEvent.Size size = new EntityEvent.Size(this, current, old, updated, eyeHeight, m_6380_(current, updated));
        MinecraftForge.EVENT_BUS.post(size);
        dimensions = size.getNewSize();
        eyeHeight = size.getNewEyeHeight();
        m_20011_(m_142242_());
    }

    // Rotation and looking.
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    /**
     * The pitch is reduced modulo 360 and clamped to -90..90, so 100 gives 90 and -450 gives -90.
     * Minecraft stores the pitch as given.
     */
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F)); }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) {}
    public void m_5618_(float yBodyRot) {}
    public Direction m_6350_() { return Direction.m_122364_(m_146908_()); }
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /**
     * partialTick is ignored and the current rotation is used. Minecraft interpolates from the
     * previous tick's rotation when partialTick is not 1.
     */
    public Vec3 m_20252_(float partialTick) { return m_20171_(m_146909_(), m_146908_()); }

    protected final Vec3 m_20171_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float yawCos = Mth.m_14089_(yaw);
        float yawSin = Mth.m_14031_(yaw);
        float pitchCos = Mth.m_14089_(pitch);
        float pitchSin = Mth.m_14031_(pitch);
        return new Vec3(yawSin * pitchCos, -pitchSin, yawCos * pitchCos);
    }

    /**
     * This steps along the view ray every 0.05 blocks and stops at the first non-air block,
     * counting a fluid-holding block only when hitFluids is true. The hit point may lie up to 0.05
     * inside the block, and the face is taken from the reversed ray, unlike Minecraft's exact clip
     * against block shapes.
     */
    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 dir = m_20252_(partialTick);
        for (double d = 0.0D; d <= distance; d += 0.05D) {
            Vec3 at = from.m_82549_(dir.m_82490_(d));
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && (hitFluids || state.m_60819_().m_76178_())) {
                return new net.minecraft.world.phys.BlockHitResult(at, Direction.m_122366_((float) -dir.f_82479_, (float) -dir.f_82480_, (float) -dir.f_82481_), pos, false);
            }
        }
        Vec3 end = from.m_82549_(dir.m_82490_(distance));
        return net.minecraft.world.phys.BlockHitResult.m_82426_(end, Direction.m_122366_((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_), BlockPos.m_274561_(end.f_82479_, end.f_82480_, end.f_82481_));
    }

    // Motion.
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    /**
     * This moves by the full vector with no collision, stepping or ground update, unlike
     * Minecraft's collision-checked move.
     */
    public void m_6478_(MoverType type, Vec3 movement) {
        m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
    }

    public void m_19920_(float amount, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7D) return;
        Vec3 v = (len > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        float sin = Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F));
        float cos = Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F));
        m_20256_(deltaMovement.m_82549_(new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin)));
    }

    public boolean m_20096_() { return f_19861_; }
    public void m_6853_(boolean onGround) { this.f_19861_ = onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    /**
     * The step height is ignored here, whereas Minecraft stores it.
     */
    public void m_274367_(float maxUpStep) { }
    public void m_183634_() { f_19789_ = 0.0F; }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    // Distances.
    public float m_20270_(Entity other) {
        float dx = (float) (m_20185_() - other.m_20185_());
        float dy = (float) (m_20186_() - other.m_20186_());
        float dz = (float) (m_20189_() - other.m_20189_());
        return Mth.m_14116_(dx * dx + dy * dy + dz * dz);
    }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    // Ticking.
    public void m_8119_() { m_6075_(); }

    public void m_6075_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = m_146908_();
        f_19797_++;
        if (vehicle != null && vehicle.m_213877_()) m_8127_();
        if (f_19802_ > 0) f_19802_--;
        if (remainingFireTicks > 0) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                // Burning hurts with the in-fire type and even while in lava. Minecraft uses the
                // on-fire type and skips this hit while the entity is in lava.
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) m_6469_(m_269291_().m_269387_(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (vehicle != null) vehicle.m_7332_(this);
    }

    // Fluids (read from the block state at the entity's feet or eyes).
    private FluidState fluidAt(double y) {
        return level.m_6425_(BlockPos.m_274561_(m_20185_(), y, m_20189_()));
    }
    public boolean m_20069_() { return fluidAt(m_20186_()).m_205070_(FluidTags.f_13131_); }
    /**
     * Rain and bubble columns don't count here, unlike Minecraft.
     */
    public boolean m_20072_() { return m_20069_(); }
    public boolean m_20077_() { return fluidAt(m_20186_()).m_205070_(FluidTags.f_13132_); }
    public boolean m_204029_(TagKey<Fluid> fluid) { return fluidAt(m_20188_()).m_205070_(fluid); }

    // Fire and freezing.
    public boolean m_5825_() { return type.m_20672_(); }
    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void m_20095_() { remainingFireTicks = 0; }
    public int m_146891_() { return ticksFrozen; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }

    // Flags.
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    public boolean m_20162_() { return m_6144_(); }
    /**
     * This is ignored here, whereas Minecraft sets the invisible flag in synched data.
     */
    public void m_6842_(boolean invisible) { }
    public boolean m_5833_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public void m_6123_(Player player) {}

    // Names.
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }
    /**
     * No team formatting or hover text is added, unlike Minecraft.
     */
    public Component m_5446_() { return m_7755_(); }
    public boolean m_8077_() { return customName != null; }
    public void m_213846_(Component message) {}

    // Tags.
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }

    // Damage.
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        f_19864_ = true;
        return false;
    }

    public boolean m_6084_() { return !m_213877_(); }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    // Removal.
    public boolean m_213877_() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) m_8127_();
        for (Entity passenger : m_20197_()) passenger.m_8127_();
    }

    public void m_6452_(ServerPlayer player) {}
    public void m_6457_(ServerPlayer player) {}

    // Riding.
    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    public boolean m_20329_(Entity vehicle) { return m_7998_(vehicle, false); }

    /**
     * force is ignored, and there is no passenger capacity check or mount event. The rider is also
     * placed on the vehicle at once, whereas Minecraft positions riders during ticking.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle) return false;
        for (Entity e = vehicle.vehicle; e != null; e = e.vehicle) if (e == this) return false;
        if (m_20159_()) m_8127_();
        m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_7332_(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void m_7332_(Entity passenger) {
        if (!passengers.contains(passenger)) return;
        passenger.m_6034_(m_20185_(), m_20186_() + m_6048_() + passenger.m_6049_(), m_20189_());
    }

    public double m_6048_() { return dimensions.f_20378_ * 0.75D; }
    public double m_6049_() { return 0.0D; }

    // Items and sounds.
    @Nullable public ItemEntity m_20000_(ItemLike item, int yOffset) { return m_5552_(new ItemStack(item), yOffset); }
    @Nullable public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }

    /**
     * No pickup delay is set on the dropped item, unlike Minecraft's default of 10 ticks.
     */
    @Nullable public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        level.m_7967_(item);
        return item;
    }

    /**
     * This plays nothing, unlike Minecraft, which plays the sound at the entity unless it is
     * silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
    protected void m_7355_(BlockPos pos, BlockState state) {}

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + m_20185_() + ", " + m_20186_() + ", " + m_20189_() + "]";
    }

    public enum RemovalReason {
        /**
         * Minecraft also has unload and dimension-change reasons that don't destroy the entity.
         * With only these two, every removal here dismounts the entity.
         */
        KILLED(true), DISCARDED(true);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() { return destroy; }
    }
}
