// Stand-in for Minecraft's BlockBehaviour: block settings and the overridable per-state behaviour with plain defaults.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties f_60439_;
    protected final boolean f_60443_;

    public BlockBehaviour(BlockBehaviour.Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
    }

    public BlockBehaviour.Properties properties() { return f_60439_; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return m_5939_(state, level, pos, context); }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {}
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { m_213897_(state, level, pos, random); }
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return state; }
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {}
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return state.m_60838_(level, pos) ? 0.2F : 1.0F; }
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) { return false; }
    public boolean m_7899_(BlockState state) { return false; }
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {}
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }
    /**
     * Only the replaceable flag is read here; Minecraft also refuses replacement while the held
     * item is this block's own item.
     */
    public boolean m_6864_(BlockState state, BlockPlaceContext context) { return f_60439_.replaceable; }
    public boolean m_6724_(BlockState state) { return f_60439_.isRandomlyTicking; }

    public enum OffsetType { NONE, XZ, XYZ }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true;
        boolean canOcclude = true;
        float destroyTime;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean isRandomlyTicking;
        boolean requiresCorrectToolForDrops;
        boolean replaceable;
        boolean forceSolidOn;
        OffsetType offsetType = OffsetType.NONE;

        private Properties() {}

        public SoundType soundType() { return soundType; }
        public MapColor mapColor() { return mapColor; }
        public float destroyTime() { return destroyTime; }
        public boolean requiresCorrectToolForDrops() { return requiresCorrectToolForDrops; }

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { this.mapColor = color; return this; }
        public Properties m_60910_() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties m_60955_() { this.canOcclude = false; return this; }
        /**
         * The explosion resistance is ignored in this stub, unlike Minecraft, which stores it.
         */
        public Properties m_60913_(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; return this; }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60978_(0.0F); }
        public Properties m_60918_(SoundType sound) { this.soundType = sound; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties m_60977_() { this.isRandomlyTicking = true; return this; }
        public Properties m_60999_() { this.requiresCorrectToolForDrops = true; return this; }
        public Properties m_222994_() { return this; }
        public Properties m_222979_(OffsetType type) { this.offsetType = type; return this; }
        /**
         * The push reaction is ignored in this stub, unlike Minecraft, which stores it.
         */
        public Properties m_278166_(PushReaction reaction) { return this; }
        public Properties m_278183_() { this.replaceable = true; return this; }
        public Properties m_280606_() { this.forceSolidOn = true; return this; }
        /**
         * This and the next three setters ignore their predicate in this stub, unlike Minecraft,
         * where each one stores it.
         */
        public Properties m_60924_(StatePredicate predicate) { return this; }
        public Properties m_60960_(StatePredicate predicate) { return this; }
        public Properties m_60971_(StatePredicate predicate) { return this; }
        public Properties m_60991_(StatePredicate predicate) { return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        private static final BlockGetter EMPTY_GETTER = new BlockGetter() {
            @Override public net.minecraft.world.level.block.entity.BlockEntity m_7702_(BlockPos pos) { return null; }
            @Override public BlockState m_8055_(BlockPos pos) { return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(); }
            @Override public FluidState m_6425_(BlockPos pos) { return Fluids.f_76191_.m_76145_(); }
            @Override public int m_141928_() { return 0; }
            @Override public int m_141937_() { return 0; }
        };

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        protected abstract BlockState m_7160_();

        private Properties props() { return f_61112_.properties(); }

        public Block m_60734_() { return f_61112_; }
        public boolean m_60713_(Block block) { return f_61112_ == block; }
        public boolean m_204336_(net.minecraft.tags.TagKey<Block> tag) { return tag.contains(f_61112_.registryKey()); }
        public boolean m_60795_() { return f_61112_.isAir(); }
        public boolean m_60815_() { return props().canOcclude; }
        public boolean m_280555_() { return f_61112_ != null && props().hasCollision && !m_60795_(); }
        public boolean m_280296_() {
            if (props().forceSolidOn) return true;
            if (!props().hasCollision || m_60795_()) return false;
            VoxelShape shape;
            try { shape = m_60812_(EMPTY_GETTER, BlockPos.f_121853_); } catch (RuntimeException e) { return false; }
            if (shape.m_83281_()) return false;
            net.minecraft.world.phys.AABB b = shape.m_83215_();
            return b.m_82376_() >= 1.0 || (b.m_82362_() + b.m_82376_() + b.m_82385_()) / 3.0 >= 0.7291666666666666;
        }
        public boolean isSolid() { return m_280296_(); }
        public FluidState m_60819_() { return f_61112_.m_5888_(m_7160_()); }
        public int m_60791_() { return props().lightEmission.applyAsInt(m_7160_()); }
        public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }
        public boolean m_60823_() { return f_61112_.m_6724_(m_7160_()); }
        public SoundType m_60827_() { return f_61112_.m_49962_(m_7160_()); }
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return props().canOcclude && m_60838_(level, pos); }
        public boolean m_60838_(BlockGetter level, BlockPos pos) { return m_60812_(level, pos).isFullBlock(); }
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return m_60812_(level, pos).coversFace(face); }
        public boolean m_60719_(BlockState adjacent, Direction side) { return f_61112_.m_6104_(m_7160_(), adjacent, side); }
        public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) { return f_61112_.m_6378_(m_7160_(), level, pos, direction); }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) { return f_61112_.m_5940_(m_7160_(), level, pos, context); }
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }
        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return f_61112_.m_5939_(m_7160_(), level, pos, context); }
        public VoxelShape m_60771_(BlockGetter level, BlockPos pos, CollisionContext context) { return f_61112_.m_5909_(m_7160_(), level, pos, context); }

        /**
         * This stub uses fixed limits of 0.25 horizontally and 0.2 downward, where Minecraft
         * clamps with each block's own maximum offsets.
         */
        public Vec3 m_60824_(BlockGetter level, BlockPos pos) {
            OffsetType type = props().offsetType;
            if (type == OffsetType.NONE) return Vec3.f_82478_;
            long seed = (long) (pos.m_123341_() * 3129871) ^ (long) pos.m_123343_() * 116129781L;
            seed = seed * seed * 42317861L + seed * 11L;
            seed >>= 16;
            double x = ((seed & 15L) / 15.0 - 0.5) * 0.5;
            double z = ((seed >> 8 & 15L) / 15.0 - 0.5) * 0.5;
            double y = type == OffsetType.XYZ ? ((seed >> 4 & 15L) / 15.0 - 1.0) * 0.2 : 0.0;
            return new Vec3(x, y, z);
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(m_7160_(), level, pos); }
        public boolean m_60629_(BlockPlaceContext context) { return f_61112_.m_6864_(m_7160_(), context); }
        public BlockState m_60715_(Mirror mirror) { return f_61112_.m_6943_(m_7160_(), mirror); }
        public BlockState m_60717_(Rotation rotation) { return f_61112_.m_6843_(m_7160_(), rotation); }
        public BlockState m_60728_(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return f_61112_.m_7417_(m_7160_(), direction, neighbor, level, pos, neighborPos);
        }
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }
        public void m_60682_(Level level, BlockPos pos, Entity entity) { f_61112_.m_7892_(m_7160_(), level, pos, entity); }
        public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213898_(m_7160_(), level, pos, random); }
    }
}
