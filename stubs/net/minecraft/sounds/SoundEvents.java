// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered under their vanilla ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent f_11678_ = register("item.armor.equip_leather");
    public static final SoundEvent f_11679_ = register("item.armor.equip_netherite");
    public static final SoundEvent f_11705_ = register("entity.blaze.shoot");
    public static final SoundEvent f_11738_ = register("block.beacon.power_select");
    public static final SoundEvent f_11748_ = register("block.chest.locked");
    public static final SoundEvent f_11749_ = register("block.chest.open");
    public static final SoundEvent f_11912_ = register("entity.generic.eat");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_12018_ = register("block.glass.break");
    public static final SoundEvent f_12032_ = register("block.lava.pop");
    public static final Holder.Reference<SoundEvent> f_12210_ = registerForHolder("block.note_block.bell");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12344_ = register("entity.sheep.shear");
    public static final SoundEvent f_12346_ = register("item.shield.block");
    public static final SoundEvent f_12347_ = register("item.shield.break");
    public static final SoundEvent f_12381_ = register("entity.skeleton.hurt");
    public static final SoundEvent f_271369_ = register("block.decorated_pot.shatter");

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        SoundEvent sound = SoundEvent.m_262824_(location);
        // An id already registered keeps its earlier entry and this new SoundEvent stays
        // unregistered; vanilla's fields are the registered objects.
        if (!ForgeRegistries.SOUND_EVENTS.containsKey(location)) ForgeRegistries.SOUND_EVENTS.register(location, sound);
        return sound;
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        SoundEvent sound = register(id);
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, sound.m_11660_()), sound);
    }
}
