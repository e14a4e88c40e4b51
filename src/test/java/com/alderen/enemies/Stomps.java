package com.alderen.enemies;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import com.alderen.TestWorld;
import com.alderen.ModRegistry;
import net.minecraft.world.entity.item.ItemEntity;
import com.alderen.move.Move;
import com.alderen.move.ServerMoves;

/** What the host does when a player lands on an entity, and a look at what lives in the level. */
final class Stomps {
    private Stomps() {}

    /** Puts the player on top of the entity, falling, and makes the touch the host makes. */
    static void stomp(ServerPlayer player, Entity target) {
        // Feet at the top of the target (its y plus its height).
        player.m_6034_(target.m_20185_(), target.m_20186_() + target.m_20206_(), target.m_20189_());
        // Higher last tick, fall distance 1.5, in the air and moving down: together these make the
        // touch read as a landing from above.
        player.f_19855_ = player.m_20186_() + 0.5; // a tick ago it was higher up
        player.f_19789_ = 1.5F;
        player.m_6853_(false);
        player.m_20334_(0, -0.5, 0);
        // The touch goes straight to the target; no world tick runs.
        target.m_6123_(player);
    }

    /** A ground pound as the move packets deliver it: start, a few ticks of falling, landing. */
    static void groundPound(ServerPlayer player) {
        // 2 ticks before the start and 3 of falling before the landing.
        TestWorld.tick(2);
        ServerMoves.handle(player, Move.GROUND_POUND_START);
        TestWorld.tick(3);
        ServerMoves.handle(player, Move.GROUND_POUND_LAND);
    }

    /**
     * The cast is sound because the type matched; dead entities are left out.
     */
    static <T extends Entity> List<T> alive(EntityType<T> type) {
        return TestWorld.level().entities().stream().filter(e -> e.m_6095_() == type && e.m_6084_())
                .map(e -> (T) e).toList();
    }

    /** How many distinct entities of the type show up in the level over the next world ticks. */
    static int seen(EntityType<?> type, int ticks) {
        // Keyed by entity id, so one entity seen on many ticks counts once, even if it is later
        // removed.
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (int i = 0; i < ticks; i++) {
            TestWorld.tick(1);
            TestWorld.level().entities().stream().filter(e -> e.m_6095_() == type).forEach(e -> ids.add(e.m_19879_()));
        }
        return ids.size();
    }

    /** Full health, no hurt cooldown, no fire: a fresh player for the next case. */
    static float heal(ServerPlayer player) {
        player.m_21153_(20.0F);
        player.f_19802_ = 0;
        // Also puts out fire, so burning from an earlier case does no more damage.
        player.m_20095_();
        return 20.0F;
    }

    /** A right click on an entity as the host makes it: the Forge event, then the entity's interact. */
    static InteractionResult interact(ServerPlayer player, Mob target, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        // A cancelled event or a dead target gives PASS and never reaches the entity.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target))
                || !target.m_6084_()) {
            return InteractionResult.PASS;
        }
        try { // Mob.interact hands a living mob's right click to its protected mobInteract (m_6071_)
            Method mobInteract = Mob.class.getDeclaredMethod("m_6071_", Player.class, InteractionHand.class);
            mobInteract.setAccessible(true);
            return (InteractionResult) mobInteract.invoke(target, player, InteractionHand.MAIN_HAND);
        } catch (InvocationTargetException e) {
            // Unwraps the entity's own exception so the test shows it directly.
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Coin items lying in the level. */
    static int coins() {
        return dropped(ModRegistry.COIN.get());
    }

    /** How many of the item lie on the ground in the level. */
    static int dropped(net.minecraft.world.item.Item item) {
        // Skips removed drops and sums stack sizes, so a stack of 3 counts as 3.
        return TestWorld.level().entities().stream().filter(e -> e instanceof ItemEntity drop && !e.m_213877_()
                && drop.getItem().m_150930_(item)).mapToInt(e -> ((ItemEntity) e).getItem().m_41613_()).sum();
    }

    static void tick(Entity e, int n) {
        // Runs only this entity's tick; the rest of the world does not advance, unlike
        // TestWorld.tick.
        for (int i = 0; i < n; i++) e.m_8119_();
    }
}
