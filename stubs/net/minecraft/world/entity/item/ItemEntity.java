// Stand-in for Minecraft's ItemEntity: a dropped item stack with a pickup delay.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        this.item = ItemStack.f_41583_;
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }

    public void m_32010_(int delay) { this.pickupDelay = delay; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Forge instead uses the stack's own lifespan, 6000 by default, and posts an expire event
        // that can extend it.
        if (++age >= 6000) this.m_146870_();
    }

    // Picked up on the server once the delay is over; Forge's ItemPickupEvent tells what was taken.
    @Override
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
        // Unlike Forge, no cancellable pickup event is posted before the stack goes into the
        // inventory.
        if (m_9236_().f_46443_ || pickupDelay > 0) return;
        int before = item.m_41613_();
        ItemStack taken = item.m_41777_();
        player.m_150109_().m_36054_(item);
        if (item.m_41613_() == before) return;
        taken.m_41764_(before - item.m_41613_());
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.ItemPickupEvent(player, this, taken));
        if (item.m_41619_()) m_146870_();
    }

    @Override protected void m_8097_() {}
    @Override public void m_7378_(CompoundTag tag) {}
    @Override public void m_7380_(CompoundTag tag) {}
}
