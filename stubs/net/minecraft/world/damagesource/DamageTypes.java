// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys, with the vanilla damage type tags built in.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> f_268631_ = create("in_fire");
    ResourceKey<DamageType> f_268546_ = create("lava");
    ResourceKey<DamageType> f_268612_ = create("in_wall");
    ResourceKey<DamageType> f_268722_ = create("cramming");
    ResourceKey<DamageType> f_268585_ = create("drown");
    ResourceKey<DamageType> f_268434_ = create("cactus");
    ResourceKey<DamageType> f_268671_ = create("fall");
    ResourceKey<DamageType> f_268433_ = create("generic");
    ResourceKey<DamageType> f_268515_ = create("magic");
    ResourceKey<DamageType> f_268752_ = create("dry_out");
    ResourceKey<DamageType> f_268701_ = create("falling_block");
    ResourceKey<DamageType> f_268464_ = create("mob_attack");
    ResourceKey<DamageType> f_268566_ = create("player_attack");
    ResourceKey<DamageType> f_268534_ = create("mob_projectile");
    ResourceKey<DamageType> f_268511_ = create("thrown");
    ResourceKey<DamageType> f_268530_ = create("indirect_magic");
    ResourceKey<DamageType> f_268440_ = create("thorns");
    ResourceKey<DamageType> f_268565_ = create("explosion");
    ResourceKey<DamageType> f_268448_ = create("player_explosion");

    /**
     * Seven vanilla damage type tags are fixed in code here, as bare id paths. In Minecraft these
     * tags are loaded from data and data packs can change or extend them.
     */
    Map<String, Set<String>> VANILLA_TAGS = Map.of(
            "is_fire", Set.of("in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball"),
            "is_explosion", Set.of("explosion", "player_explosion", "fireworks", "bad_respawn_point"),
            "is_fall", Set.of("fall", "stalagmite"),
            "is_projectile", Set.of("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown"),
            "is_drowning", Set.of("drown"),
            "bypasses_invulnerability", Set.of("fell_out_of_world", "generic_kill"),
            "bypasses_armor", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath",
                    "starve", "fall", "fell_out_of_world", "magic", "indirect_magic", "thorns", "freeze", "sonic_boom", "generic_kill"));

    private static ResourceKey<DamageType> create(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
    }
}
