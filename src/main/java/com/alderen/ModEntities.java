/*
 * Declares the mod's entity types and their spawn egg items as deferred registry entries under the
 * "alderen" namespace, then supplies attribute maps and spawn rules once the game fires the
 * matching events. Each static field queues one entry while the class initializes: mob(...) adds a
 * type plus an egg item, object(...) adds a type with a fixed set of extra builder calls, and
 * direct TYPES.register(...) calls add types that choose their own builder values.
 * register(IEventBus) must run during mod setup so that the two deferred registers and the two
 * listeners are attached before those events fire. The attribute listener gives every mob() type
 * an attribute map, and the placement listener gives selected types a ground, water or lava spawn
 * rule, with the ground monsters sharing checkSurfaceMonsterSpawn.
 */
package com.alderen;

import com.alderen.entity.BiddybudEntity;
import com.alderen.entity.BigGoombaEntity;
import com.alderen.entity.BirdoEggEntity;
import com.alderen.entity.BirdoEntity;
import com.alderen.entity.BlooperEntity;
import com.alderen.entity.BobOmbEntity;
import com.alderen.entity.BoneGoombaEntity;
import com.alderen.entity.BonyBeetleEntity;
import com.alderen.entity.BooEntity;
import com.alderen.entity.BoomBoomEntity;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.BowserFireballEntity;
import com.alderen.entity.BowserJrEntity;
import com.alderen.entity.BubbleShotEntity;
import com.alderen.entity.BulletBillEntity;
import com.alderen.entity.BullyEntity;
import com.alderen.entity.BuzzyBeetleEntity;
import com.alderen.entity.CaptainToadEntity;
import com.alderen.entity.CataquackEntity;
import com.alderen.entity.ChainChompEntity;
import com.alderen.entity.CharginChuckEntity;
import com.alderen.entity.CheepCheepEntity;
import com.alderen.entity.CobratEntity;
import com.alderen.entity.DeepCheepEntity;
import com.alderen.entity.DryBonesEntity;
import com.alderen.entity.EepCheepEntity;
import com.alderen.entity.ElitePiranhaPlantEntity;
import com.alderen.entity.EliteSpinyEntity;
import com.alderen.entity.EnemyBallEntity;
import com.alderen.entity.EnragedBullyEntity;
import com.alderen.entity.FireBroEntity;
import com.alderen.entity.FirePiranhaPlantEntity;
import com.alderen.entity.FireSnakeEntity;
import com.alderen.entity.FuzzyEntity;
import com.alderen.entity.GoombaEntity;
import com.alderen.entity.GoombaronEntity;
import com.alderen.entity.GoombossEntity;
import com.alderen.entity.GoombratEntity;
import com.alderen.entity.HammerBroEntity;
import com.alderen.entity.HammerEntity;
import com.alderen.entity.HeWatchesEntity;
import com.alderen.entity.HoppycatEntity;
import com.alderen.entity.KingBobOmbEntity;
import com.alderen.entity.KoopaRaceFlagEntity;
import com.alderen.entity.KoopaShellEntity;
import com.alderen.entity.KoopaTheQuickEntity;
import com.alderen.entity.KoopaTroopaEntity;
import com.alderen.entity.LakituEntity;
import com.alderen.entity.LarryKoopaEntity;
import com.alderen.entity.LarryMagicEntity;
import com.alderen.entity.LarryTheDarkKnightEntity;
import com.alderen.entity.LemmyBallEntity;
import com.alderen.entity.LemmyKoopaEntity;
import com.alderen.entity.LilCinderEntity;
import com.alderen.entity.LittleBirdEntity;
import com.alderen.entity.MXEntity;
import com.alderen.entity.MadPianoEntity;
import com.alderen.entity.MarioCritter;
import com.alderen.entity.MawMawEntity;
import com.alderen.entity.MechaKoopaEntity;
import com.alderen.entity.MechaKoopaMk2Entity;
import com.alderen.entity.MelonPiranhaPlantEntity;
import com.alderen.entity.MoneyBagEntity;
import com.alderen.entity.MontyMoleEntity;
import com.alderen.entity.ParaCheepCheepEntity;
import com.alderen.entity.ParagoombaEntity;
import com.alderen.entity.PhantoEntity;
import com.alderen.entity.PiranhaFireballEntity;
import com.alderen.entity.PiranhaPlantEntity;
import com.alderen.entity.PlayerFireballEntity;
import com.alderen.entity.PlayerIceballEntity;
import com.alderen.entity.PodobooEntity;
import com.alderen.entity.PokeyEntity;
import com.alderen.entity.RainbowFairyEntity;
import com.alderen.entity.RedGoombaEntity;
import com.alderen.entity.RexEntity;
import com.alderen.entity.RubberyBulbEntity;
import com.alderen.entity.ShellSlugEntity;
import com.alderen.entity.ShepherdessToadetteEntity;
import com.alderen.entity.ShyGuyEntity;
import com.alderen.entity.SkedaddlerEntity;
import com.alderen.entity.SleepySheepEntity;
import com.alderen.entity.SpearGuyEntity;
import com.alderen.entity.SpinyEggEntity;
import com.alderen.entity.SpinyEntity;
import com.alderen.entity.SwimmingEnemy;
import com.alderen.entity.ThwimpEntity;
import com.alderen.entity.ThwompEntity;
import com.alderen.entity.ToadEntity;
import com.alderen.entity.ToadNpc;
import com.alderen.entity.UnagiEntity;
import com.alderen.entity.VegyEntity;
import com.alderen.entity.VolcanoSporeEntity;
import com.alderen.entity.WoodbugEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every field is static and is initialized top to bottom when the class is first initialized, at
 * the latest on the register(IEventBus) call. Each mob(...) or TYPES.register(...) call queues its
 * entry at that moment, but a RegistryObject only resolves through get() after the registry event
 * has run, so get() is called only inside the two event listeners below.
 */
public final class ModEntities {
    /**
     * Collects the entity type suppliers under the "alderen" namespace. It has to be declared
     * above every field that registers into it: static initializers run in textual order, so a
     * field placed earlier would find this still null and class initialization would fail with a
     * NullPointerException.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "alderen");
    /**
     * Receives only the spawn egg items that mob() queues; types added through object() or through
     * TYPES.register directly get no item. Its namespace must stay equal to the one in TYPES and
     * in id(), because each egg's name is derived from its entity's name.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "alderen");
    /**
     * Grows by one egg per mob(...) call, in field declaration order, while the class initializes.
     * With the 76 mob(...) fields below it ends with 76 entries. Like TYPES, it must be declared
     * before the first mob(...) field, or the add inside mob() would run against null.
     */
    public static final List<RegistryObject<Item>> SPAWN_EGGS = new ArrayList<>();

    /**
     * The four mob(...) arguments are the registry name, a builder that mob() finishes later with
     * the namespaced id, and the spawn egg's base and spot colors. The builder object is created
     * right now, during class initialization; only its final call is deferred to the registry
     * event.
     */
    public static final RegistryObject<EntityType<GoombaEntity>> GOOMBA = mob("goomba", EntityType.Builder.m_20704_(GoombaEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.85F), 0x8B5A2B, 0xF3D9A4);
    public static final RegistryObject<EntityType<KoopaTroopaEntity>> KOOPA_TROOPA = mob("koopa_troopa", EntityType.Builder.m_20704_(KoopaTroopaEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F), 0x2E9E3E, 0xF7E27A);
    public static final RegistryObject<EntityType<SpinyEntity>> SPINY = mob("spiny", EntityType.Builder.m_20704_(SpinyEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.65F), 0xD62E2E, 0xF2F2F2);
    public static final RegistryObject<EntityType<BuzzyBeetleEntity>> BUZZY_BEETLE = mob("buzzy_beetle", EntityType.Builder.m_20704_(BuzzyBeetleEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 0.75F).m_20719_(), 0x2B3A8C, 0xE8C98A);
    public static final RegistryObject<EntityType<PiranhaPlantEntity>> PIRANHA_PLANT = mob("piranha_plant", EntityType.Builder.m_20704_(PiranhaPlantEntity::new, MobCategory.MONSTER).m_20699_(1.0F, 1.5F), 0xD8262B, 0x3FA64A);
    public static final RegistryObject<EntityType<FirePiranhaPlantEntity>> FIRE_PIRANHA_PLANT = mob("fire_piranha_plant", EntityType.Builder.m_20704_(FirePiranhaPlantEntity::new, MobCategory.MONSTER).m_20699_(1.0F, 1.5F).m_20719_(), 0xF07A1A, 0x3FA64A);
    public static final RegistryObject<EntityType<BooEntity>> BOO = mob("boo", EntityType.Builder.m_20704_(BooEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 0.9F).m_20719_(), 0xF5F5FA, 0xE85A8C);
    public static final RegistryObject<EntityType<HammerBroEntity>> HAMMER_BRO = mob("hammer_bro", EntityType.Builder.m_20704_(HammerBroEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F), 0x2E9E3E, 0xC0C0C8);
    public static final RegistryObject<EntityType<ChainChompEntity>> CHAIN_CHOMP = mob("chain_chomp", EntityType.Builder.m_20704_(ChainChompEntity::new, MobCategory.MONSTER).m_20699_(1.4F, 1.4F).m_20719_(), 0x1A1A1E, 0xF2F2F2);
    /**
     * Passes 12 to m_20702_, the same value the boss entries below use; the other mob() entries
     * either leave that call out or pass 10 or 16.
     */
    public static final RegistryObject<EntityType<BowserEntity>> BOWSER = mob("bowser", EntityType.Builder.m_20704_(BowserEntity::new, MobCategory.MONSTER).m_20699_(2.5F, 4.0F).m_20719_().m_20702_(12), 0x3C9A3C, 0xF4C430);
    public static final RegistryObject<EntityType<BobOmbEntity>> BOB_OMB = mob("bob_omb", EntityType.Builder.m_20704_(BobOmbEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 1.15F), 0x1E1E26, 0xF2C230);
    public static final RegistryObject<EntityType<DryBonesEntity>> DRY_BONES = mob("dry_bones", EntityType.Builder.m_20704_(DryBonesEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 1.7F), 0xEAE5D2, 0x7C7F8A);
    public static final RegistryObject<EntityType<ShyGuyEntity>> SHY_GUY = mob("shy_guy", EntityType.Builder.m_20704_(ShyGuyEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 1.1F), 0xD8322E, 0xF5F5F5);
    public static final RegistryObject<EntityType<MontyMoleEntity>> MONTY_MOLE = mob("monty_mole", EntityType.Builder.m_20704_(MontyMoleEntity::new, MobCategory.MONSTER).m_20699_(0.75F, 1.0F), 0x9A6B45, 0xF0D8B0);
    public static final RegistryObject<EntityType<PokeyEntity>> POKEY = mob("pokey", EntityType.Builder.m_20704_(PokeyEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 3.5F), 0xD8B232, 0x3E7A2E);
    public static final RegistryObject<EntityType<BullyEntity>> BULLY = mob("bully", EntityType.Builder.m_20704_(BullyEntity::new, MobCategory.MONSTER).m_20699_(1.2F, 1.8F), 0x2C2A6E, 0xF2EEE6);
    /**
     * Registered under the MONSTER category like the land enemies; its water-only spawning comes
     * from the IN_WATER placement in spawnPlacements, not from the category.
     */
    public static final RegistryObject<EntityType<CheepCheepEntity>> CHEEP_CHEEP = mob("cheep_cheep", EntityType.Builder.m_20704_(CheepCheepEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 0.9F), 0xE23A2E, 0xF6F0E0);
    public static final RegistryObject<EntityType<BlooperEntity>> BLOOPER = mob("blooper", EntityType.Builder.m_20704_(BlooperEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 1.3F), 0xF4F4F8, 0x1E1E26);
    public static final RegistryObject<EntityType<LakituEntity>> LAKITU = mob("lakitu", EntityType.Builder.m_20704_(LakituEntity::new, MobCategory.MONSTER).m_20699_(1.2F, 1.9F).m_20702_(10), 0x3AA64A, 0xF2F2F2);
    public static final RegistryObject<EntityType<FuzzyEntity>> FUZZY = mob("fuzzy", EntityType.Builder.m_20704_(FuzzyEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 0.9F), 0x16161C, 0xF2F2F2);
    public static final RegistryObject<EntityType<PodobooEntity>> PODOBOO = mob("podoboo", EntityType.Builder.m_20704_(PodobooEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.9F).m_20719_(), 0xF26A1A, 0xFFE070);
    /**
     * Registered directly instead of through object() so it can pass 2 to m_20717_ where object()
     * passes 1, and so it skips object()'s velocity-update flag. The builder is created inside the
     * supplier, so unlike mob() entries nothing is built at class initialization. The explicit
     * type argument fixes the builder's entity type, so the registered object has the field's
     * declared type. No egg, attributes or placement is attached.
     */
    public static final RegistryObject<EntityType<SpinyEggEntity>> SPINY_EGG =
            TYPES.register("spiny_egg", () -> EntityType.Builder.<SpinyEggEntity>m_20704_(SpinyEggEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(8).m_20717_(2).m_20712_(id("spiny_egg")));

    // Bosses
    public static final RegistryObject<EntityType<KingBobOmbEntity>> KING_BOB_OMB = mob("king_bob_omb",
            EntityType.Builder.m_20704_(KingBobOmbEntity::new, MobCategory.MONSTER).m_20699_(2.0F, 2.9F).m_20702_(12),
            0x1E1E26, 0xF4C430);
    /**
     * Same builder arguments as LARRY_THE_DARK_KNIGHT further down except that entry adds an
     * m_20719_() call; the two remain separate types with separate classes, eggs and attribute
     * maps.
     */
    public static final RegistryObject<EntityType<LarryKoopaEntity>> LARRY_KOOPA = mob("larry_koopa",
            EntityType.Builder.m_20704_(LarryKoopaEntity::new, MobCategory.MONSTER).m_20699_(1.1F, 2.6F).m_20702_(12),
            0x3AA64A, 0x3A6FD8);
    public static final RegistryObject<EntityType<GoombossEntity>> GOOMBOSS = mob("goomboss",
            EntityType.Builder.m_20704_(GoombossEntity::new, MobCategory.MONSTER).m_20699_(2.3F, 2.25F).m_20702_(12),
            0x8B5A2B, 0xF4C430);
    public static final RegistryObject<EntityType<BowserJrEntity>> BOWSER_JR = mob("bowser_jr",
            EntityType.Builder.m_20704_(BowserJrEntity::new, MobCategory.MONSTER).m_20699_(1.1F, 1.9F).m_20719_().m_20702_(12),
            0x3C9A3C, 0xF2F2F2);
    public static final RegistryObject<EntityType<BoomBoomEntity>> BOOM_BOOM = mob("boom_boom",
            EntityType.Builder.m_20704_(BoomBoomEntity::new, MobCategory.MONSTER).m_20699_(1.8F, 2.1F).m_20702_(12),
            0xE89A3C, 0x2E7A3A);
    /**
     * Listed with the bosses but, unlike the other entries in this section, passes no value to
     * m_20702_. Like the bosses, it receives an attribute map but no spawn placement from this
     * file.
     */
    public static final RegistryObject<EntityType<MechaKoopaEntity>> MECHA_KOOPA = mob("mecha_koopa",
            EntityType.Builder.m_20704_(MechaKoopaEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 1.0F),
            0x3AA64A, 0xC0C0C8);
    public static final RegistryObject<EntityType<LemmyKoopaEntity>> LEMMY_KOOPA = mob("lemmy_koopa",
            EntityType.Builder.m_20704_(LemmyKoopaEntity::new, MobCategory.MONSTER).m_20699_(1.0F, 2.2F).m_20702_(12),
            0xF4C430, 0xE8742A);
    /**
     * A direct registration with MISC category, so it gets neither an egg nor an attribute map;
     * its builder values match SPINY_EGG's apart from the two float arguments.
     */
    public static final RegistryObject<EntityType<LemmyBallEntity>> LEMMY_BALL =
            TYPES.register("lemmy_ball", () -> EntityType.Builder.<LemmyBallEntity>m_20704_(LemmyBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.55F, 0.55F).m_20702_(8).m_20717_(2).m_20712_(id("lemmy_ball")));
    /**
     * Same pattern as LEMMY_BALL plus an m_20719_() call; the type argument on m_20704_ pins
     * LarryMagicEntity as the built type.
     */
    public static final RegistryObject<EntityType<LarryMagicEntity>> LARRY_MAGIC =
            TYPES.register("larry_magic", () -> EntityType.Builder.<LarryMagicEntity>m_20704_(LarryMagicEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F).m_20719_().m_20702_(8).m_20717_(2).m_20712_(id("larry_magic")));

    // Regular enemies
    public static final RegistryObject<EntityType<RexEntity>> REX = mob("rex",
            EntityType.Builder.m_20704_(RexEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 1.8F),
            0x3A6FD8, 0xF2E6C8);
    public static final RegistryObject<EntityType<GoombratEntity>> GOOMBRAT = mob("goombrat",
            EntityType.Builder.m_20704_(GoombratEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.8F),
            0xE0782A, 0xF3D9A4);
    public static final RegistryObject<EntityType<BiddybudEntity>> BIDDYBUD = mob("biddybud",
            EntityType.Builder.m_20704_(BiddybudEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 0.7F),
            0xD8322E, 0x1E1E26);
    public static final RegistryObject<EntityType<BonyBeetleEntity>> BONY_BEETLE = mob("bony_beetle",
            EntityType.Builder.m_20704_(BonyBeetleEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.95F),
            0xEAE5D2, 0x5C5F6A);
    public static final RegistryObject<EntityType<SpearGuyEntity>> SPEAR_GUY = mob("spear_guy",
            EntityType.Builder.m_20704_(SpearGuyEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 1.1F),
            0xD8322E, 0x8B5A2B);
    public static final RegistryObject<EntityType<CharginChuckEntity>> CHARGIN_CHUCK = mob("chargin_chuck",
            EntityType.Builder.m_20704_(CharginChuckEntity::new, MobCategory.MONSTER).m_20699_(1.4F, 1.9F),
            0x3AA64A, 0xF2F2F2);
    public static final RegistryObject<EntityType<PhantoEntity>> PHANTO = mob("phanto",
            EntityType.Builder.m_20704_(PhantoEntity::new, MobCategory.MONSTER).m_20699_(1.0F, 1.0F).m_20719_(),
            0xF2F2F2, 0xD8322E);
    /**
     * Passes 10 to m_20702_, the value LAKITU, MEGA_GOOMBA and UNAGI also use, between the regular
     * enemies that omit the call and the bosses at 12.
     */
    public static final RegistryObject<EntityType<BirdoEntity>> BIRDO = mob("birdo",
            EntityType.Builder.m_20704_(BirdoEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 1.8F).m_20702_(10),
            0xF29AC2, 0xD8322E);
    public static final RegistryObject<EntityType<GoombaronEntity>> GOOMBARON = mob("goombaron",
            EntityType.Builder.m_20704_(GoombaronEntity::new, MobCategory.MONSTER).m_20699_(1.5F, 1.6F),
            0x8B5A2B, 0xC0C0C8);

    // More regular enemies
    public static final RegistryObject<EntityType<HoppycatEntity>> HOPPYCAT = mob("hoppycat",
            EntityType.Builder.m_20704_(HoppycatEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.6F),
            0x8C8C96, 0xF2C230);
    public static final RegistryObject<EntityType<CataquackEntity>> CATAQUACK = mob("cataquack",
            EntityType.Builder.m_20704_(CataquackEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 1.0F),
            0xF2C230, 0xE0782A);
    public static final RegistryObject<EntityType<CobratEntity>> COBRAT = mob("cobrat",
            EntityType.Builder.m_20704_(CobratEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 1.6F),
            0x6E4FA0, 0xF2E6C8);
    public static final RegistryObject<EntityType<FireSnakeEntity>> FIRE_SNAKE = mob("fire_snake",
            EntityType.Builder.m_20704_(FireSnakeEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.8F).m_20719_(),
            0xF26A1A, 0xFFE070);
    public static final RegistryObject<EntityType<ThwimpEntity>> THWIMP = mob("thwimp",
            EntityType.Builder.m_20704_(ThwimpEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 0.9F).m_20719_(),
            0x9A9AA6, 0x3A3A44);
    public static final RegistryObject<EntityType<MechaKoopaMk2Entity>> MECHA_KOOPA_MK2 = mob("mecha_koopa_mk2",
            EntityType.Builder.m_20704_(MechaKoopaMk2Entity::new, MobCategory.MONSTER).m_20699_(0.85F, 0.85F),
            0xD8322E, 0xC0C0C8);
    /**
     * BASEBALL, COBRAT_SHOT, MELON_SEED and TURNIP all construct EnemyBallEntity, so code that
     * spawns one must pick the right field: the entity class alone can't tell them apart, only the
     * EntityType it was created with. This one and COBRAT_SHOT share identical builder arguments
     * and differ only in name.
     */
    public static final RegistryObject<EntityType<EnemyBallEntity>> BASEBALL =
            TYPES.register("baseball", () -> EntityType.Builder.<EnemyBallEntity>m_20704_(EnemyBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F).m_20702_(6).m_20717_(2)
                    .m_20712_(id("baseball")));
    public static final RegistryObject<EntityType<EnemyBallEntity>> COBRAT_SHOT =
            TYPES.register("cobrat_shot", () -> EntityType.Builder.<EnemyBallEntity>m_20704_(EnemyBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F).m_20702_(6).m_20717_(2)
                    .m_20712_(id("cobrat_shot")));
    /**
     * Goes through object(), so it ends with 8 passed to m_20702_, 1 to m_20717_ and the
     * velocity-update flag on, and gets no egg, attribute map or placement.
     */
    public static final RegistryObject<EntityType<BirdoEggEntity>> BIRDO_EGG = object("birdo_egg",
            EntityType.Builder.m_20704_(BirdoEggEntity::new, MobCategory.MISC).m_20699_(0.7F, 0.7F));

    // More enemies
    public static final RegistryObject<EntityType<RedGoombaEntity>> RED_GOOMBA = mob("red_goomba",
            EntityType.Builder.m_20704_(RedGoombaEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.85F),
            0xD8322E, 0xF3D9A4);
    public static final RegistryObject<EntityType<BoneGoombaEntity>> BONE_GOOMBA = mob("bone_goomba",
            EntityType.Builder.m_20704_(BoneGoombaEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.85F).m_20719_(),
            0xEAE5D2, 0x7C7F8A);
    /**
     * BIG_GOOMBA and MEGA_GOOMBA build the same BigGoombaEntity class; they differ in their
     * builder arguments, their egg colors and, in attributes(), by taking bigAttributes() versus
     * megaAttributes().
     */
    public static final RegistryObject<EntityType<BigGoombaEntity>> BIG_GOOMBA = mob("big_goomba",
            EntityType.Builder.m_20704_(BigGoombaEntity::new, MobCategory.MONSTER).m_20699_(1.6F, 1.7F),
            0x8B5A2B, 0xF3D9A4);
    /**
     * Roughly double BIG_GOOMBA's float arguments (3.2 and 3.4 against 1.6 and 1.7) and the only
     * goomba variant passing a value (10) to m_20702_.
     */
    public static final RegistryObject<EntityType<BigGoombaEntity>> MEGA_GOOMBA = mob("mega_goomba",
            EntityType.Builder.m_20704_(BigGoombaEntity::new, MobCategory.MONSTER).m_20699_(3.2F, 3.4F).m_20702_(10),
            0x6B3A1B, 0xF3D9A4);
    public static final RegistryObject<EntityType<ParagoombaEntity>> PARAGOOMBA = mob("paragoomba",
            EntityType.Builder.m_20704_(ParagoombaEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.9F),
            0x8B5A2B, 0xF5F5F5);
    public static final RegistryObject<EntityType<DeepCheepEntity>> DEEP_CHEEP = mob("deep_cheep",
            EntityType.Builder.m_20704_(DeepCheepEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 0.9F),
            0x3AA64A, 0xF6F0E0);
    /**
     * The only mob() entry in the WATER_AMBIENT category; spawnPlacements still gives it the same
     * IN_WATER rule and SwimmingEnemy::checkWaterSpawn predicate as the MONSTER-category cheeps.
     */
    public static final RegistryObject<EntityType<EepCheepEntity>> EEP_CHEEP = mob("eep_cheep",
            EntityType.Builder.m_20704_(EepCheepEntity::new, MobCategory.WATER_AMBIENT).m_20699_(0.6F, 0.7F),
            0xF2C230, 0xF6F0E0);
    /**
     * Category MONSTER and, in spawnPlacements, an IN_WATER rule like the other cheeps, so its egg
     * and natural spawns follow the water predicate rather than the ground one.
     */
    public static final RegistryObject<EntityType<ParaCheepCheepEntity>> PARA_CHEEP_CHEEP = mob("para_cheep_cheep",
            EntityType.Builder.m_20704_(ParaCheepCheepEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 0.9F),
            0xE23A2E, 0xF5F5F5);
    public static final RegistryObject<EntityType<EliteSpinyEntity>> ELITE_SPINY = mob("elite_spiny",
            EntityType.Builder.m_20704_(EliteSpinyEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.65F),
            0x6E4FA0, 0xF2F2F2);
    public static final RegistryObject<EntityType<FireBroEntity>> FIRE_BRO = mob("fire_bro",
            EntityType.Builder.m_20704_(FireBroEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20719_(),
            0xE2482E, 0xF2F2F2);
    public static final RegistryObject<EntityType<EnragedBullyEntity>> ENRAGED_BULLY = mob("enraged_bully",
            EntityType.Builder.m_20704_(EnragedBullyEntity::new, MobCategory.MONSTER).m_20699_(1.2F, 1.8F).m_20719_(),
            0x6E2A8C, 0xF2EEE6);
    public static final RegistryObject<EntityType<ElitePiranhaPlantEntity>> ELITE_PIRANHA_PLANT = mob("elite_piranha_plant",
            EntityType.Builder.m_20704_(ElitePiranhaPlantEntity::new, MobCategory.MONSTER).m_20699_(1.0F, 1.5F),
            0x6E2A8C, 0x3FA64A);
    public static final RegistryObject<EntityType<MelonPiranhaPlantEntity>> MELON_PIRANHA_PLANT = mob("melon_piranha_plant",
            EntityType.Builder.m_20704_(MelonPiranhaPlantEntity::new, MobCategory.MONSTER).m_20699_(1.0F, 1.5F),
            0x3FA64A, 0x1E1E26);
    public static final RegistryObject<EntityType<RubberyBulbEntity>> RUBBERY_BULB = mob("rubbery_bulb",
            EntityType.Builder.m_20704_(RubberyBulbEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 1.1F),
            0xE85A8C, 0x3FA64A);
    public static final RegistryObject<EntityType<UnagiEntity>> UNAGI = mob("unagi",
            EntityType.Builder.m_20704_(UnagiEntity::new, MobCategory.MONSTER).m_20699_(1.4F, 1.2F).m_20702_(10),
            0x3A6E3A, 0xE6D27A);
    public static final RegistryObject<EntityType<MawMawEntity>> MAW_MAW = mob("maw_maw",
            EntityType.Builder.m_20704_(MawMawEntity::new, MobCategory.MONSTER).m_20699_(1.2F, 1.6F),
            0xA55A9C, 0xF2E6C8);
    public static final RegistryObject<EntityType<ShellSlugEntity>> SHELL_SLUG = mob("shell_slug",
            EntityType.Builder.m_20704_(ShellSlugEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.7F),
            0x8C8C96, 0xE6A23A);
    public static final RegistryObject<EntityType<SkedaddlerEntity>> SKEDADDLER = mob("skedaddler",
            EntityType.Builder.m_20704_(SkedaddlerEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 1.3F),
            0xE0782A, 0xF2F2F2);
    public static final RegistryObject<EntityType<VegyEntity>> VEGY = mob("vegy",
            EntityType.Builder.m_20704_(VegyEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 0.8F),
            0x3FA64A, 0xF26A1A);
    /**
     * Placed among the enemies but registered as CREATURE, and in spawnPlacements it uses
     * MarioCritter::checkSurfaceSpawn instead of the monster surface check.
     */
    public static final RegistryObject<EntityType<WoodbugEntity>> WOODBUG = mob("woodbug",
            EntityType.Builder.m_20704_(WoodbugEntity::new, MobCategory.CREATURE).m_20699_(0.4F, 0.3F),
            0x9A6B45, 0xD8B232);
    /**
     * CREATURE category with its own KoopaTheQuickEntity::checkSpawn predicate in spawnPlacements;
     * it shares nothing with KOOPA_TROOPA beyond the two float arguments.
     */
    public static final RegistryObject<EntityType<KoopaTheQuickEntity>> KOOPA_THE_QUICK = mob("koopa_the_quick",
            EntityType.Builder.m_20704_(KoopaTheQuickEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.7F),
            0x3A6FD8, 0xF7E27A);
    public static final RegistryObject<EntityType<MadPianoEntity>> MAD_PIANO = mob("mad_piano",
            EntityType.Builder.m_20704_(MadPianoEntity::new, MobCategory.MONSTER).m_20699_(2.0F, 1.9F),
            0x1E1E26, 0xF2F2F2);
    /**
     * Passes 16 to m_20702_, the highest value in this file and shared only with HE_WATCHES;
     * spawnPlacements gives it its own MXEntity::checkSpawn predicate.
     */
    public static final RegistryObject<EntityType<MXEntity>> MX = mob("mx",
            EntityType.Builder.m_20704_(MXEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 2.4F).m_20719_().m_20702_(16),
            0x1E1E26, 0xD8322E);
    /**
     * CREATURE category and 16 passed to m_20702_. Its placement in spawnPlacements is the only
     * one that reads the WORLD_SURFACE heightmap instead of MOTION_BLOCKING_NO_LEAVES.
     */
    public static final RegistryObject<EntityType<HeWatchesEntity>> HE_WATCHES = mob("he_watches",
            EntityType.Builder.m_20704_(HeWatchesEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 2.0F).m_20702_(16),
            0x0A0A0A, 0xF2F2F2);
    /**
     * Ends up with an attribute map and the shared ground-monster placement, unlike LARRY_KOOPA,
     * which gets attributes but no placement from this file.
     */
    public static final RegistryObject<EntityType<LarryTheDarkKnightEntity>> LARRY_THE_DARK_KNIGHT = mob("larry_the_dark_knight",
            EntityType.Builder.m_20704_(LarryTheDarkKnightEntity::new, MobCategory.MONSTER).m_20699_(1.1F, 2.6F).m_20719_().m_20702_(12),
            0x2A2A3A, 0x6E2A8C);

    // NPCs
    public static final RegistryObject<EntityType<ToadEntity>> TOAD = mob("toad",
            EntityType.Builder.m_20704_(ToadEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.25F),
            0xF2F2F2, 0xD8322E);
    /**
     * TOAD, CAPTAIN_TOAD and SHEPHERDESS_TOADETTE are separate classes that all take
     * ToadNpc.attributes() in attributes(); for placement, TOAD uses the shared critter check
     * while the other two each use their own checkSpawn.
     */
    public static final RegistryObject<EntityType<CaptainToadEntity>> CAPTAIN_TOAD = mob("captain_toad",
            EntityType.Builder.m_20704_(CaptainToadEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.25F),
            0x3A6FD8, 0xF7E27A);
    public static final RegistryObject<EntityType<ShepherdessToadetteEntity>> SHEPHERDESS_TOADETTE = mob("shepherdess_toadette",
            EntityType.Builder.m_20704_(ShepherdessToadetteEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.25F),
            0xE85A8C, 0xF2F2F2);
    /**
     * CREATURE category; in attributes() it is the first NPC entry and in spawnPlacements it uses
     * MarioCritter::checkSurfaceSpawn like TOAD and LITTLE_BIRD.
     */
    public static final RegistryObject<EntityType<SleepySheepEntity>> SLEEPY_SHEEP = mob("sleepy_sheep",
            EntityType.Builder.m_20704_(SleepySheepEntity::new, MobCategory.CREATURE).m_20699_(0.9F, 1.0F),
            0xF2F2F2, 0x8C8C96);
    public static final RegistryObject<EntityType<LittleBirdEntity>> LITTLE_BIRD = mob("little_bird",
            EntityType.Builder.m_20704_(LittleBirdEntity::new, MobCategory.CREATURE).m_20699_(0.4F, 0.4F),
            0xF2F2F2, 0xE0782A);
    /**
     * The only entry in the AMBIENT category, yet spawnPlacements registers it ON_GROUND with its
     * own RainbowFairyEntity::checkSpawn predicate.
     */
    public static final RegistryObject<EntityType<RainbowFairyEntity>> RAINBOW_FAIRY = mob("rainbow_fairy",
            EntityType.Builder.m_20704_(RainbowFairyEntity::new, MobCategory.AMBIENT).m_20699_(0.4F, 0.4F),
            0xE85A8C, 0x3AA6E8);
    /**
     * MONEY_BAG and GIFTHOPPER construct the same MoneyBagEntity class with the same builder
     * arguments, attribute map and spawn predicate; only the registry name and the egg colors
     * differ.
     */
    public static final RegistryObject<EntityType<MoneyBagEntity>> MONEY_BAG = mob("money_bag",
            EntityType.Builder.m_20704_(MoneyBagEntity::new, MobCategory.CREATURE).m_20699_(1.0F, 1.1F),
            0x8B5A2B, 0xF4C430);
    public static final RegistryObject<EntityType<MoneyBagEntity>> GIFTHOPPER = mob("gifthopper",
            EntityType.Builder.m_20704_(MoneyBagEntity::new, MobCategory.CREATURE).m_20699_(1.0F, 1.1F),
            0xD8322E, 0x3AA64A);

    // Projectiles & misc
    public static final RegistryObject<EntityType<VolcanoSporeEntity>> VOLCANO_SPORE = object("volcano_spore",
            EntityType.Builder.m_20704_(VolcanoSporeEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20719_());
    /**
     * Registered through object() with MISC category, so it shares object()'s fixed builder calls
     * and has no egg or attribute map.
     */
    public static final RegistryObject<EntityType<KoopaRaceFlagEntity>> KOOPA_RACE_FLAG = object("koopa_race_flag",
            EntityType.Builder.m_20704_(KoopaRaceFlagEntity::new, MobCategory.MISC).m_20699_(0.8F, 2.0F).m_20719_());
    /**
     * Another EnemyBallEntity type; it and TURNIP differ from BASEBALL only in name and in their
     * float arguments (0.3 and 0.4 against 0.35).
     */
    public static final RegistryObject<EntityType<EnemyBallEntity>> MELON_SEED =
            TYPES.register("melon_seed", () -> EntityType.Builder.<EnemyBallEntity>m_20704_(EnemyBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F).m_20702_(6).m_20717_(2).m_20712_(id("melon_seed")));
    public static final RegistryObject<EntityType<EnemyBallEntity>> TURNIP =
            TYPES.register("turnip", () -> EntityType.Builder.<EnemyBallEntity>m_20704_(EnemyBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F).m_20702_(6).m_20717_(2).m_20712_(id("turnip")));
    /**
     * Same class and identical builder arguments as PLAYER_FIREBALL, so the two fireballs are told
     * apart only by which EntityType field created them.
     */
    public static final RegistryObject<EntityType<PlayerFireballEntity>> FIRE_BRO_FIREBALL =
            TYPES.register("fire_bro_fireball", () -> EntityType.Builder.<PlayerFireballEntity>m_20704_(PlayerFireballEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20719_().m_20702_(6).m_20717_(1).m_20712_(id("fire_bro_fireball")));
    /**
     * Same class and identical builder arguments as BOWSER_FIREBALL; only the registry name
     * separates them.
     */
    public static final RegistryObject<EntityType<BowserFireballEntity>> BLUE_FIREBALL =
            TYPES.register("blue_fireball", () -> EntityType.Builder.<BowserFireballEntity>m_20704_(BowserFireballEntity::new, MobCategory.MISC)
                    .m_20699_(0.8F, 0.8F).m_20719_().m_20702_(8).m_20717_(2).m_20712_(id("blue_fireball")));
    /**
     * Goes through object() with no m_20719_() call, unlike BULLET_BILL, THWOMP and LIL_CINDER,
     * which add one before object() appends its own calls.
     */
    public static final RegistryObject<EntityType<KoopaShellEntity>> KOOPA_SHELL = object("koopa_shell",
            EntityType.Builder.m_20704_(KoopaShellEntity::new, MobCategory.MISC).m_20699_(0.8F, 0.6F));
    public static final RegistryObject<EntityType<BulletBillEntity>> BULLET_BILL = object("bullet_bill",
            EntityType.Builder.m_20704_(BulletBillEntity::new, MobCategory.MISC).m_20699_(0.85F, 0.85F).m_20719_());
    /**
     * Registered through object() with MISC category, so this file gives it no spawn egg, no
     * attribute map and no spawn placement.
     */
    public static final RegistryObject<EntityType<ThwompEntity>> THWOMP = object("thwomp",
            EntityType.Builder.m_20704_(ThwompEntity::new, MobCategory.MISC).m_20699_(2.5F, 2.9F).m_20719_());
    public static final RegistryObject<EntityType<LilCinderEntity>> LIL_CINDER = object("lil_cinder",
            EntityType.Builder.m_20704_(LilCinderEntity::new, MobCategory.MISC).m_20699_(0.6F, 0.6F).m_20719_());
    /**
     * Direct registration passing 6 to m_20702_ and 2 to m_20717_, between the player projectiles
     * (6 and 1) and the Bowser fireballs (8 and 2).
     */
    public static final RegistryObject<EntityType<PiranhaFireballEntity>> PIRANHA_FIREBALL =
            TYPES.register("piranha_fireball", () -> EntityType.Builder.<PiranhaFireballEntity>m_20704_(PiranhaFireballEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F).m_20719_().m_20702_(6).m_20717_(2).m_20712_(id("piranha_fireball")));
    public static final RegistryObject<EntityType<BowserFireballEntity>> BOWSER_FIREBALL =
            TYPES.register("bowser_fireball", () -> EntityType.Builder.<BowserFireballEntity>m_20704_(BowserFireballEntity::new, MobCategory.MISC)
                    .m_20699_(0.8F, 0.8F).m_20719_().m_20702_(8).m_20717_(2).m_20712_(id("bowser_fireball")));
    public static final RegistryObject<EntityType<HammerEntity>> HAMMER =
            TYPES.register("hammer", () -> EntityType.Builder.<HammerEntity>m_20704_(HammerEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F).m_20702_(6).m_20717_(2).m_20712_(id("hammer")));
    /**
     * PLAYER_ICEBALL, BUBBLE_SHOT and both PlayerFireballEntity types pass 1 to m_20717_; the
     * enemy-fired direct registrations pass 2.
     */
    public static final RegistryObject<EntityType<PlayerIceballEntity>> PLAYER_ICEBALL =
            TYPES.register("player_iceball", () -> EntityType.Builder.<PlayerIceballEntity>m_20704_(PlayerIceballEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(6).m_20717_(1).m_20712_(id("player_iceball")));
    public static final RegistryObject<EntityType<BubbleShotEntity>> BUBBLE_SHOT =
            TYPES.register("bubble_shot", () -> EntityType.Builder.<BubbleShotEntity>m_20704_(BubbleShotEntity::new, MobCategory.MISC)
                    .m_20699_(0.75F, 0.75F).m_20702_(6).m_20717_(1).m_20712_(id("bubble_shot")));
    public static final RegistryObject<EntityType<PlayerFireballEntity>> PLAYER_FIREBALL =
            TYPES.register("player_fireball", () -> EntityType.Builder.<PlayerFireballEntity>m_20704_(PlayerFireballEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20719_().m_20702_(6).m_20717_(1).m_20712_(id("player_fireball")));

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private ModEntities() { }

    /**
     * Builds the namespaced id passed to the builder's final call. The "alderen" prefix must
     * match the namespace given to both DeferredRegister.create calls, or the built type's id
     * would name a different namespace than the one it is registered under. Example: "goomba"
     * becomes "alderen:goomba".
     */
    private static String id(String name) {
        return "alderen:" + name;
    }

    /**
     * Requires a Mob subtype because the egg item is built for Mob types. Registers a supplier
     * that finishes the captured builder with the namespaced id, then queues an egg named after
     * the type. Example: mob("goomba", ...) yields the type alderen:goomba and the item
     * alderen:goomba_spawn_egg. A repeated name would clash both in TYPES and in ITEMS.
     */
    private static <T extends Mob> RegistryObject<EntityType<T>> mob(String name, EntityType.Builder<T> builder, int primaryColor, int spotColor) {
        // The lambda runs only when the entity type registry fires, so the builder captured here
        // stays unfinished until then; the returned RegistryObject is the only handle available
        // during class initialization.
        RegistryObject<EntityType<T>> type = TYPES.register(name, () -> builder.m_20712_(id(name)));
        // The egg receives the RegistryObject rather than a built type, so constructing the egg
        // item doesn't depend on the entity type already existing; the type is looked up through
        // the supplier later. The registered item is also appended to SPAWN_EGGS.
        SPAWN_EGGS.add(ITEMS.register(name + "_spawn_egg",
                () -> new ForgeSpawnEggItem(type, primaryColor, spotColor, new Item.Properties())));
        // Returning the type, not the egg, is what lets each field hold the EntityType while the
        // egg is reachable only through SPAWN_EGGS.
        return type;
    }

    /**
     * Accepts any Entity subtype, so it fits types that aren't mobs, and registers no egg. Every
     * builder passed here gets 8 for m_20702_, 1 for m_20717_ and Forge's velocity-update flag
     * before the id; none of the callers set those first, so all object() types end with the same
     * values.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> object(String name, EntityType.Builder<T> builder) {
        return TYPES.register(name, () -> builder.m_20702_(8).m_20717_(1)
                .setShouldReceiveVelocityUpdates(true).m_20712_(id(name)));
    }

    /**
     * Mod-bus listener that gives each LivingEntity type its attribute map; each of the 76 mob()
     * types has exactly one line here, and the object() and direct registrations have none.
     * Calling get() is possible because this event fires after registration. Each attributes()
     * builder is finished with m_22265_ before being stored.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GOOMBA.get(), GoombaEntity.attributes().m_22265_());
        event.put(KOOPA_TROOPA.get(), KoopaTroopaEntity.attributes().m_22265_());
        event.put(SPINY.get(), SpinyEntity.attributes().m_22265_());
        event.put(BUZZY_BEETLE.get(), BuzzyBeetleEntity.attributes().m_22265_());
        event.put(PIRANHA_PLANT.get(), PiranhaPlantEntity.attributes().m_22265_());
        event.put(FIRE_PIRANHA_PLANT.get(), FirePiranhaPlantEntity.attributes().m_22265_());
        event.put(BOO.get(), BooEntity.attributes().m_22265_());
        event.put(HAMMER_BRO.get(), HammerBroEntity.attributes().m_22265_());
        event.put(CHAIN_CHOMP.get(), ChainChompEntity.attributes().m_22265_());
        event.put(BOWSER.get(), BowserEntity.attributes().m_22265_());
        event.put(BOB_OMB.get(), BobOmbEntity.attributes().m_22265_());
        event.put(DRY_BONES.get(), DryBonesEntity.attributes().m_22265_());
        event.put(SHY_GUY.get(), ShyGuyEntity.attributes().m_22265_());
        event.put(MONTY_MOLE.get(), MontyMoleEntity.attributes().m_22265_());
        event.put(POKEY.get(), PokeyEntity.attributes().m_22265_());
        event.put(BULLY.get(), BullyEntity.attributes().m_22265_());
        event.put(CHEEP_CHEEP.get(), CheepCheepEntity.attributes().m_22265_());
        event.put(BLOOPER.get(), BlooperEntity.attributes().m_22265_());
        event.put(LAKITU.get(), LakituEntity.attributes().m_22265_());
        event.put(FUZZY.get(), FuzzyEntity.attributes().m_22265_());
        event.put(PODOBOO.get(), PodobooEntity.attributes().m_22265_());
        event.put(KING_BOB_OMB.get(), KingBobOmbEntity.attributes().m_22265_());
        event.put(LARRY_KOOPA.get(), LarryKoopaEntity.attributes().m_22265_());
        event.put(GOOMBOSS.get(), GoombossEntity.attributes().m_22265_());
        event.put(BOWSER_JR.get(), BowserJrEntity.attributes().m_22265_());
        event.put(LEMMY_KOOPA.get(), LemmyKoopaEntity.attributes().m_22265_());
        event.put(BOOM_BOOM.get(), BoomBoomEntity.attributes().m_22265_());
        event.put(MECHA_KOOPA.get(), MechaKoopaEntity.attributes().m_22265_());
        event.put(REX.get(), RexEntity.attributes().m_22265_());
        event.put(GOOMBRAT.get(), GoombratEntity.attributes().m_22265_());
        event.put(BIDDYBUD.get(), BiddybudEntity.attributes().m_22265_());
        event.put(BONY_BEETLE.get(), BonyBeetleEntity.attributes().m_22265_());
        event.put(SPEAR_GUY.get(), SpearGuyEntity.attributes().m_22265_());
        event.put(CHARGIN_CHUCK.get(), CharginChuckEntity.attributes().m_22265_());
        event.put(PHANTO.get(), PhantoEntity.attributes().m_22265_());
        event.put(BIRDO.get(), BirdoEntity.attributes().m_22265_());
        event.put(GOOMBARON.get(), GoombaronEntity.attributes().m_22265_());
        event.put(HOPPYCAT.get(), HoppycatEntity.attributes().m_22265_());
        event.put(CATAQUACK.get(), CataquackEntity.attributes().m_22265_());
        event.put(COBRAT.get(), CobratEntity.attributes().m_22265_());
        event.put(FIRE_SNAKE.get(), FireSnakeEntity.attributes().m_22265_());
        event.put(THWIMP.get(), ThwimpEntity.attributes().m_22265_());
        event.put(MECHA_KOOPA_MK2.get(), MechaKoopaMk2Entity.attributes().m_22265_());
        // More enemies
        event.put(RED_GOOMBA.get(), RedGoombaEntity.attributes().m_22265_());
        event.put(BONE_GOOMBA.get(), BoneGoombaEntity.attributes().m_22265_());
        // Same entity class as the next line, but this map comes from bigAttributes(), so the
        // difference between BIG_GOOMBA and MEGA_GOOMBA is decided here, not in the class.
        event.put(BIG_GOOMBA.get(), BigGoombaEntity.bigAttributes().m_22265_());
        event.put(MEGA_GOOMBA.get(), BigGoombaEntity.megaAttributes().m_22265_());
        event.put(PARAGOOMBA.get(), ParagoombaEntity.attributes().m_22265_());
        event.put(DEEP_CHEEP.get(), DeepCheepEntity.attributes().m_22265_());
        // EEP_CHEEP is WATER_AMBIENT rather than MONSTER, but it still needs an attribute map like
        // every other mob() type.
        event.put(EEP_CHEEP.get(), EepCheepEntity.attributes().m_22265_());
        event.put(PARA_CHEEP_CHEEP.get(), ParaCheepCheepEntity.attributes().m_22265_());
        event.put(ELITE_SPINY.get(), EliteSpinyEntity.attributes().m_22265_());
        event.put(FIRE_BRO.get(), FireBroEntity.attributes().m_22265_());
        event.put(ENRAGED_BULLY.get(), EnragedBullyEntity.attributes().m_22265_());
        event.put(ELITE_PIRANHA_PLANT.get(), ElitePiranhaPlantEntity.attributes().m_22265_());
        event.put(MELON_PIRANHA_PLANT.get(), MelonPiranhaPlantEntity.attributes().m_22265_());
        event.put(RUBBERY_BULB.get(), RubberyBulbEntity.attributes().m_22265_());
        event.put(UNAGI.get(), UnagiEntity.attributes().m_22265_());
        event.put(MAW_MAW.get(), MawMawEntity.attributes().m_22265_());
        event.put(SHELL_SLUG.get(), ShellSlugEntity.attributes().m_22265_());
        event.put(SKEDADDLER.get(), SkedaddlerEntity.attributes().m_22265_());
        event.put(VEGY.get(), VegyEntity.attributes().m_22265_());
        event.put(WOODBUG.get(), WoodbugEntity.attributes().m_22265_());
        event.put(KOOPA_THE_QUICK.get(), KoopaTheQuickEntity.attributes().m_22265_());
        event.put(MAD_PIANO.get(), MadPianoEntity.attributes().m_22265_());
        event.put(MX.get(), MXEntity.attributes().m_22265_());
        event.put(HE_WATCHES.get(), HeWatchesEntity.attributes().m_22265_());
        event.put(LARRY_THE_DARK_KNIGHT.get(), LarryTheDarkKnightEntity.attributes().m_22265_());
        // NPCs
        event.put(SLEEPY_SHEEP.get(), SleepySheepEntity.attributes().m_22265_());
        // These three toad types pull from one shared ToadNpc.attributes() factory, so changing it
        // changes TOAD, CAPTAIN_TOAD and SHEPHERDESS_TOADETTE together.
        event.put(TOAD.get(), ToadNpc.attributes().m_22265_());
        event.put(CAPTAIN_TOAD.get(), ToadNpc.attributes().m_22265_());
        event.put(SHEPHERDESS_TOADETTE.get(), ToadNpc.attributes().m_22265_());
        event.put(LITTLE_BIRD.get(), LittleBirdEntity.attributes().m_22265_());
        event.put(RAINBOW_FAIRY.get(), RainbowFairyEntity.attributes().m_22265_());
        event.put(MONEY_BAG.get(), MoneyBagEntity.attributes().m_22265_());
        // GIFTHOPPER reuses MoneyBagEntity's attributes, matching its shared class.
        event.put(GIFTHOPPER.get(), MoneyBagEntity.attributes().m_22265_());
    }

    /**
     * Mod-bus listener that gives only the types listed here a natural spawn rule; boss entries
     * and the plant, Boo, Hammer Bro, Chain Chomp and projectile types get none from this file.
     * Every entry uses REPLACE, so an earlier placement for the same type is overwritten. Ground
     * monsters go through the register helper; water, lava and NPC types are registered directly
     * with their own predicates.
     */
    private static void spawnPlacements(SpawnPlacementRegisterEvent event) {
        // Each register(event, type) call gives the type ON_GROUND placement, the
        // MOTION_BLOCKING_NO_LEAVES heightmap and checkSurfaceMonsterSpawn; it only compiles for
        // types whose class extends Monster.
        register(event, GOOMBA.get());
        register(event, KOOPA_TROOPA.get());
        register(event, SPINY.get());
        register(event, BUZZY_BEETLE.get());
        register(event, BOB_OMB.get());
        register(event, DRY_BONES.get());
        register(event, SHY_GUY.get());
        register(event, MONTY_MOLE.get());
        register(event, POKEY.get());
        register(event, BULLY.get());
        // LAKITU shares the ground rule here, so its natural spawns are limited by the same
        // two-block surface window as the walking enemies.
        register(event, LAKITU.get());
        register(event, FUZZY.get());
        register(event, REX.get());
        register(event, GOOMBRAT.get());
        register(event, BIDDYBUD.get());
        register(event, BONY_BEETLE.get());
        register(event, SPEAR_GUY.get());
        register(event, CHARGIN_CHUCK.get());
        register(event, BIRDO.get());
        register(event, HOPPYCAT.get());
        register(event, CATAQUACK.get());
        register(event, COBRAT.get());
        register(event, FIRE_SNAKE.get());
        register(event, THWIMP.get());
        // Cheep Cheeps and Blooper are aquatic - they spawn only submerged in water.
        event.register(CHEEP_CHEEP.get(), SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SwimmingEnemy::checkWaterSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(BLOOPER.get(), SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SwimmingEnemy::checkWaterSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        // Podoboo lives in magma - IN_LAVA spawn.
        event.register(PODOBOO.get(), SpawnPlacements.Type.IN_LAVA,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, PodobooEntity::checkLavaSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        // Enemy variants, cheeps & shell enemies.
        register(event, RED_GOOMBA.get());
        // BONE_GOOMBA, BIG_GOOMBA and MEGA_GOOMBA all share the ground-monster rule, so the size
        // difference between the goomba variants has no effect on where they may spawn.
        register(event, BONE_GOOMBA.get());
        register(event, BIG_GOOMBA.get());
        register(event, MEGA_GOOMBA.get());
        register(event, PARAGOOMBA.get());
        register(event, ELITE_SPINY.get());
        register(event, FIRE_BRO.get());
        // MAW_MAW, SKEDADDLER, VEGY and MAD_PIANO use the shared check, unlike SHELL_SLUG and MX
        // below, which each supply their own predicate.
        register(event, MAW_MAW.get());
        register(event, SKEDADDLER.get());
        register(event, VEGY.get());
        register(event, MAD_PIANO.get());
        register(event, ENRAGED_BULLY.get());
        // Gets the ground-monster rule, while its counterpart LARRY_KOOPA receives no placement
        // from this method.
        register(event, LARRY_THE_DARK_KNIGHT.get());
        // The remaining cheeps use the same IN_WATER type, heightmap and
        // SwimmingEnemy::checkWaterSpawn predicate as CHEEP_CHEEP and BLOOPER.
        event.register(DEEP_CHEEP.get(), SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SwimmingEnemy::checkWaterSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(EEP_CHEEP.get(), SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SwimmingEnemy::checkWaterSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(PARA_CHEEP_CHEEP.get(), SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SwimmingEnemy::checkWaterSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        // UNAGI is registered as MONSTER but spawns by the water rule, like the cheeps.
        event.register(UNAGI.get(), SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SwimmingEnemy::checkWaterSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        // Ground placement, but through ShellSlugEntity::checkSpawn rather than the register
        // helper, so the two-block surface limit in checkSurfaceMonsterSpawn doesn't apply unless
        // that predicate adds its own.
        event.register(SHELL_SLUG.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, com.alderen.entity.ShellSlugEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // M-X uses its own spawn check.
        event.register(MX.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MXEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // NPCs and critters (surface spawns).
        event.register(WOODBUG.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MarioCritter::checkSurfaceSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // TOAD, SLEEPY_SHEEP and LITTLE_BIRD share MarioCritter::checkSurfaceSpawn with WOODBUG,
        // while CAPTAIN_TOAD and SHEPHERDESS_TOADETTE each supply their own check.
        event.register(TOAD.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MarioCritter::checkSurfaceSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // Its own predicate, although it shares ToadNpc's attributes with TOAD.
        event.register(CAPTAIN_TOAD.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, CaptainToadEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(SHEPHERDESS_TOADETTE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShepherdessToadetteEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(SLEEPY_SHEEP.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MarioCritter::checkSurfaceSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(LITTLE_BIRD.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MarioCritter::checkSurfaceSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // MONEY_BAG and GIFTHOPPER share MoneyBagEntity::checkSpawn, matching their shared class
        // and attributes.
        event.register(MONEY_BAG.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MoneyBagEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GIFTHOPPER.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MoneyBagEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // KOOPA_THE_QUICK has its own check, while its race flag, registered through object(),
        // gets no placement at all.
        event.register(KOOPA_THE_QUICK.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, KoopaTheQuickEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // Special NPCs.
        event.register(HE_WATCHES.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.WORLD_SURFACE, com.alderen.entity.HeWatchesEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
        // ON_GROUND placement even though the type's category is AMBIENT.
        event.register(RAINBOW_FAIRY.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, com.alderen.entity.RainbowFairyEntity::checkSpawn,
                net.minecraftforge.event.entity.SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Overload of register that takes the placement event, unrelated to the public
     * register(IEventBus). The Monster bound is needed because checkSurfaceMonsterSpawn only
     * accepts Monster types.
     */
    private static <T extends Monster> void register(SpawnPlacementRegisterEvent event, EntityType<T> type) {
        // REPLACE overwrites any placement already registered for the type, so calling this twice
        // for one type keeps the later rule.
        event.register(type, SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ModEntities::checkSurfaceMonsterSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Public and static with the five-argument shape of a spawn predicate, so it can be passed as
     * a method reference. The height test applies only to NATURAL spawns; every other
     * MobSpawnType, including eggs, spawners and chunk generation, goes straight to the Monster
     * check.
     */
    public static <T extends Monster> boolean checkSurfaceMonsterSpawn(EntityType<T> type,
                                                                       ServerLevelAccessor level,
                                                                       MobSpawnType reason,
                                                                       BlockPos pos,
                                                                       RandomSource random) {
        // Natural spawns are rejected more than two blocks below the surface heightmap.
        if (reason == MobSpawnType.NATURAL
                && pos.m_123342_() < level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_()) - 2) {
            // Example: if the heightmap gives 70 for the column, a natural spawn at y 67 fails (67
            // < 68) while y 68 falls through to the Monster check.
            return false;
        }
        // The final answer comes entirely from Monster.m_219019_, called with the unchanged
        // arguments, so this method can only narrow what it would allow, never widen it.
        return Monster.m_219019_(type, level, reason, pos, random);
    }

    /**
     * Call once from the mod's setup with the mod event bus. Calling it first initializes the
     * class, which queues every field's entry; the registers and listeners are then attached so
     * the later events can resolve the RegistryObjects.
     */
    public static void register(IEventBus modBus) {
        // Attaching TYPES lets its suppliers run during the entity type registry event; until
        // then, every get() on the type fields fails.
        TYPES.register(modBus);
        // Without this, the egg items never register and SPAWN_EGGS holds RegistryObjects that
        // never resolve.
        ITEMS.register(modBus);
        // The event type is taken from the method's parameter, so a private static method works as
        // the listener.
        modBus.addListener(ModEntities::attributes);
        // Placements are added on the mod bus as well; without this listener none of the spawn
        // rules above are installed.
        modBus.addListener(ModEntities::spawnPlacements);
    }
}
