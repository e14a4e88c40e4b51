/*
 * Registers a renderer factory for each of the mod's entity types and subscribes the boss music to
 * the game event bus. init must be given the mod event bus, so that onRegisterRenderers is
 * attached before the renderer registration event fires. The game later calls each lambda with a
 * renderer context c. Most entries build an EnemyRenderer in one of two ways: from one name plus a
 * list of names, or from an EnemyModel that pairs a shared model name with a separate texture
 * name. Projectiles use SpriteRenderer or the vanilla ThrownItemRenderer, and a few types have
 * dedicated renderer classes.
 */
package com.alderen.client.entity;

import com.alderen.ModEntities;

import java.util.List;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

/** Wires up the entity renderers (client-only). */
public final class EntityClientSetup {
    /**
     * Private and empty, so the class is reached only through its static init.
     */
    private EntityClientSetup() {}

    /**
     * Two buses are involved: the renderer listener goes on the mod bus passed in, while
     * BowserMusic is registered as a class on MinecraftForge.EVENT_BUS, which subscribes its
     * static handler methods rather than an instance.
     */
    public static void init(IEventBus modBus) {
        // addListener infers the event type from the method's parameter, so onRegisterRenderers
        // runs only for EntityRenderersEvent.RegisterRenderers.
        modBus.addListener(EntityClientSetup::onRegisterRenderers);
        // Bowser's boss music listens on the game event bus.
        MinecraftForge.EVENT_BUS.register(BowserMusic.class);
    }

    /**
     * Each call pairs a type from ModEntities, resolved with .get() when the event runs, with a
     * factory; the factories are not invoked here but stored for the game to call with its own
     * context.
     */
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // One immutable empty list is shared by every entry that passes no extra names; List.of()
        // cannot be modified, so sharing it cannot carry changes from one renderer to another.
        List<String> none = List.of();
        // The goomba's "angry_eyes" list is repeated later as goombaEyes for the palette variants,
        // which reuse the "goomba" model name.
        event.registerEntityRenderer(ModEntities.GOOMBA.get(),
                c -> new EnemyRenderer<>(c, "goomba", 0.4f, List.of("angry_eyes")));
        event.registerEntityRenderer(ModEntities.KOOPA_TROOPA.get(),
                c -> new EnemyRenderer<>(c, "koopa_troopa", 0.4f, none));
        event.registerEntityRenderer(ModEntities.KOOPA_SHELL.get(),
                c -> new EnemyRenderer<>(c, "koopa_shell", 0.4f, none));
        event.registerEntityRenderer(ModEntities.SPINY.get(),
                c -> new EnemyRenderer<>(c, "spiny", 0.4f, none));
        event.registerEntityRenderer(ModEntities.BUZZY_BEETLE.get(),
                c -> new EnemyRenderer<>(c, "buzzy_beetle", 0.45f, none));
        event.registerEntityRenderer(ModEntities.PIRANHA_PLANT.get(),
                c -> new EnemyRenderer<>(c, "piranha_plant", 0.5f, none));
        // This uses the EnemyModel form: "piranha_plant" names the shared model and
        // "fire_piranha_plant" the texture, with the same 0.5f as the plain piranha plant above.
        event.registerEntityRenderer(ModEntities.FIRE_PIRANHA_PLANT.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("piranha_plant", "fire_piranha_plant",
                        none), 0.5f));
        // The Boo passes four names, the most of any entry in this method, and 0.0f as its float.
        event.registerEntityRenderer(ModEntities.BOO.get(),
                c -> new EnemyRenderer<>(c, "boo", 0.0f,
                        List.of("face1", "face2", "face3", "face4")));
        event.registerEntityRenderer(ModEntities.BULLET_BILL.get(),
                c -> new EnemyRenderer<>(c, "bullet_bill", 0.3f, none));
        event.registerEntityRenderer(ModEntities.THWOMP.get(),
                c -> new EnemyRenderer<>(c, "thwomp", 1.2f,
                        List.of("face2", "face3", "face4")));
        event.registerEntityRenderer(ModEntities.LIL_CINDER.get(),
                c -> new EnemyRenderer<>(c, "lil_cinder", 0.0f, none));
        event.registerEntityRenderer(ModEntities.HAMMER_BRO.get(),
                c -> new EnemyRenderer<>(c, "hammer_bro", 0.4f, none));
        event.registerEntityRenderer(ModEntities.HAMMER.get(),
                c -> new EnemyRenderer<>(c, "hammer", 0.0f, none));
        event.registerEntityRenderer(ModEntities.CHAIN_CHOMP.get(),
                c -> new EnemyRenderer<>(c, "chain_chomp", 0.7f, none));
        // Bowser's 1.3f is the largest float among the entries built from a single name; Thwomp
        // has 1.2f and Goomboss 1.1f.
        event.registerEntityRenderer(ModEntities.BOWSER.get(),
                c -> new EnemyRenderer<>(c, "bowser", 1.3f, none));
        event.registerEntityRenderer(ModEntities.BOWSER_FIREBALL.get(),
                c -> new EnemyRenderer<>(c, "bowser_fireball", 0.0f, none));
        event.registerEntityRenderer(ModEntities.BOB_OMB.get(),
                c -> new EnemyRenderer<>(c, "bob_omb", 0.4f, none));
        event.registerEntityRenderer(ModEntities.DRY_BONES.get(),
                c -> new EnemyRenderer<>(c, "dry_bones", 0.4f, none));
        event.registerEntityRenderer(ModEntities.SHY_GUY.get(),
                c -> new EnemyRenderer<>(c, "shy_guy", 0.4f, none));
        event.registerEntityRenderer(ModEntities.MONTY_MOLE.get(),
                c -> new EnemyRenderer<>(c, "monty_mole", 0.4f, none));
        // PokeyRenderer::new fits the factory shape directly because its constructor takes only
        // the context.
        event.registerEntityRenderer(ModEntities.POKEY.get(), PokeyRenderer::new);
        event.registerEntityRenderer(ModEntities.BULLY.get(),
                c -> new EnemyRenderer<>(c, "bully", 0.6f, none));
        // The list here matches cheepEyes below, which the deep, eep and para cheep variants reuse
        // with the "cheep_cheep" model.
        event.registerEntityRenderer(ModEntities.CHEEP_CHEEP.get(),
                c -> new EnemyRenderer<>(c, "cheep_cheep", 0.3f, List.of("eyes", "closed_eyes")));
        event.registerEntityRenderer(ModEntities.BLOOPER.get(),
                c -> new EnemyRenderer<>(c, "blooper", 0.0f, none));
        event.registerEntityRenderer(ModEntities.LAKITU.get(),
                c -> new EnemyRenderer<>(c, "lakitu", 0.6f, none));
        event.registerEntityRenderer(ModEntities.FUZZY.get(),
                c -> new EnemyRenderer<>(c, "fuzzy", 0.4f, none));
        event.registerEntityRenderer(ModEntities.PODOBOO.get(),
                c -> new EnemyRenderer<>(c, "podoboo", 0.0f, none));
        event.registerEntityRenderer(ModEntities.SPINY_EGG.get(),
                c -> new EnemyRenderer<>(c, "spiny_egg", 0.2f, none));
        event.registerEntityRenderer(ModEntities.KING_BOB_OMB.get(),
                c -> new EnemyRenderer<>(c, "king_bob_omb", 1.0f, none));
        // The Koopalings; Lemmy's ball has its own model but shares Lemmy's texture.
        event.registerEntityRenderer(ModEntities.LARRY_KOOPA.get(),
                c -> new EnemyRenderer<>(c, "koopaling_larry", 0.6f, none));
        // Lemmy's texture name "koopaling_lemmy" is also given to LEMMY_BALL just below as its
        // texture.
        event.registerEntityRenderer(ModEntities.LEMMY_KOOPA.get(),
                c -> new EnemyRenderer<>(c, "koopaling_lemmy", 0.6f, none));
        // The ball gets its own "lemmy_ball" model with Lemmy's texture, then scaled(0.55f) on the
        // built renderer; scaled returns the renderer, so the chained call is still the lambda's
        // result.
        event.registerEntityRenderer(ModEntities.LEMMY_BALL.get(),
                c -> new EnemyRenderer<>(c,
                        new EnemyModel("lemmy_ball", "koopaling_lemmy", none), 0.3f)
                        .scaled(0.55f));
        event.registerEntityRenderer(ModEntities.GOOMBOSS.get(),
                c -> new EnemyRenderer<>(c, "goomboss", 1.1f, none));
        event.registerEntityRenderer(ModEntities.BOWSER_JR.get(),
                c -> new EnemyRenderer<>(c, "bowser_jr", 0.6f, none));
        event.registerEntityRenderer(ModEntities.BOOM_BOOM.get(),
                c -> new EnemyRenderer<>(c, "boom_boom", 0.9f, none));
        event.registerEntityRenderer(ModEntities.MECHA_KOOPA.get(),
                c -> new EnemyRenderer<>(c, "mecha_koopa", 0.35f, none));
        event.registerEntityRenderer(ModEntities.LARRY_MAGIC.get(),
                c -> new EnemyRenderer<>(c, "larry_magic", 0.0f, none));
        event.registerEntityRenderer(ModEntities.REX.get(),
                c -> new EnemyRenderer<>(c, "rex", 0.5f, none));
        event.registerEntityRenderer(ModEntities.GOOMBRAT.get(),
                c -> new EnemyRenderer<>(c, "goombrat", 0.4f, none));
        event.registerEntityRenderer(ModEntities.BIDDYBUD.get(),
                c -> new EnemyRenderer<>(c, "biddybud", 0.45f, none));
        event.registerEntityRenderer(ModEntities.BONY_BEETLE.get(),
                c -> new EnemyRenderer<>(c, "bony_beetle", 0.5f, none));
        event.registerEntityRenderer(ModEntities.SPEAR_GUY.get(),
                c -> new EnemyRenderer<>(c, "spear_guy", 0.4f, none));
        event.registerEntityRenderer(ModEntities.CHARGIN_CHUCK.get(),
                c -> new EnemyRenderer<>(c, "chargin_chuck", 0.7f, none));
        event.registerEntityRenderer(ModEntities.PHANTO.get(),
                c -> new EnemyRenderer<>(c, "phanto", 0.0f, none));
        event.registerEntityRenderer(ModEntities.BIRDO.get(),
                c -> new EnemyRenderer<>(c, "birdo", 0.5f, none));
        event.registerEntityRenderer(ModEntities.GOOMBARON.get(),
                c -> new EnemyRenderer<>(c, "goombaron", 0.8f, none));
        event.registerEntityRenderer(ModEntities.HOPPYCAT.get(),
                c -> new EnemyRenderer<>(c, "hoppycat", 0.4f, none));
        event.registerEntityRenderer(ModEntities.CATAQUACK.get(),
                c -> new EnemyRenderer<>(c, "cataquack", 0.5f, none));
        event.registerEntityRenderer(ModEntities.COBRAT.get(),
                c -> new EnemyRenderer<>(c, "cobrat", 0.4f, none));
        // The fire snake is several segments — FireSnakeRenderer owns the trail.
        event.registerEntityRenderer(ModEntities.FIRE_SNAKE.get(), FireSnakeRenderer::new);
        event.registerEntityRenderer(ModEntities.THWIMP.get(),
                c -> new EnemyRenderer<>(c, "thwimp", 0.5f, none));
        event.registerEntityRenderer(ModEntities.MECHA_KOOPA_MK2.get(),
                c -> new EnemyRenderer<>(c, "mecha_koopa_mk2", 0.4f, none));
        // Palette variants: shared GeckoLib model + their own texture.
        List<String> goombaEyes = List.of("angry_eyes");
        // goombaEyes and cheepEyes are separate lists equal to the ones given to GOOMBA and
        // CHEEP_CHEEP, so editing those earlier literals does not change the variants.
        List<String> cheepEyes = List.of("eyes", "closed_eyes");
        // Red goomba keeps the base goomba's 0.4f and "goomba" model, changing only the texture.
        event.registerEntityRenderer(ModEntities.RED_GOOMBA.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("goomba", "red_goomba", goombaEyes), 0.4f));
        // Big goomba pairs scaled(2.0f) with 0.8f, which is 2 × the base 0.4f. Mega goomba below
        // follows the same rule with 4.0f and 1.6f = 4 × 0.4f, so a new size variant keeps the
        // float in step by multiplying 0.4f by its scale.
        event.registerEntityRenderer(ModEntities.BIG_GOOMBA.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("goomba", "big_goomba", goombaEyes), 0.8f)
                        .scaled(2.0f));
        event.registerEntityRenderer(ModEntities.MEGA_GOOMBA.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("goomba", "mega_goomba", goombaEyes), 1.6f)
                        .scaled(4.0f));
        // Paragoomba uses its own model name and the empty list rather than goombaEyes.
        event.registerEntityRenderer(ModEntities.PARAGOOMBA.get(),
                c -> new EnemyRenderer<>(c, "paragoomba", 0.4f, none));
        event.registerEntityRenderer(ModEntities.BONE_GOOMBA.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("goomba", "bone_goomba", goombaEyes), 0.4f));
        event.registerEntityRenderer(ModEntities.DEEP_CHEEP.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("cheep_cheep", "deep_cheep", cheepEyes), 0.3f));
        // Eep cheep is the one cheep variant whose float, 0.25f, differs from the base 0.3f.
        event.registerEntityRenderer(ModEntities.EEP_CHEEP.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("cheep_cheep", "eep_cheep", cheepEyes), 0.25f));
        event.registerEntityRenderer(ModEntities.PARA_CHEEP_CHEEP.get(),
                c -> new EnemyRenderer<>(c,
                        new EnemyModel("cheep_cheep", "para_cheep_cheep", cheepEyes), 0.3f));
        event.registerEntityRenderer(ModEntities.ELITE_SPINY.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("spiny", "elite_spiny", none), 0.4f));
        event.registerEntityRenderer(ModEntities.FIRE_BRO.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("hammer_bro", "fire_bro", none), 0.4f));
        // The glow name is the texture name plus "_glow", as in every glow call in this method.
        event.registerEntityRenderer(ModEntities.ENRAGED_BULLY.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("bully", "enraged_bully", none), 0.6f)
                        .glow("enraged_bully_glow"));
        event.registerEntityRenderer(ModEntities.ELITE_PIRANHA_PLANT.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("piranha_plant", "elite_piranha_plant",
                        none), 0.5f));
        event.registerEntityRenderer(ModEntities.MELON_PIRANHA_PLANT.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("piranha_plant", "melon_piranha_plant",
                        none), 0.5f));
        event.registerEntityRenderer(ModEntities.RUBBERY_BULB.get(),
                c -> new EnemyRenderer<>(c, "rubbery_bulb", 0.4f, none));
        event.registerEntityRenderer(ModEntities.UNAGI.get(), UnagiRenderer::new);
        event.registerEntityRenderer(ModEntities.MAW_MAW.get(),
                c -> new EnemyRenderer<>(c, "maw_maw", 0.6f, none));
        // Glow is chained directly onto the single-name form here, without an EnemyModel.
        event.registerEntityRenderer(ModEntities.SHELL_SLUG.get(),
                c -> new EnemyRenderer<>(c, "shell_slug", 0.4f, none).glow("shell_slug_glow"));
        event.registerEntityRenderer(ModEntities.SKEDADDLER.get(),
                c -> new EnemyRenderer<>(c, "skedaddler", 0.4f, none));
        event.registerEntityRenderer(ModEntities.VEGY.get(),
                c -> new EnemyRenderer<>(c, "vegy", 0.4f, none).glow("vegy_glow"));
        event.registerEntityRenderer(ModEntities.VOLCANO_SPORE.get(),
                c -> new EnemyRenderer<>(c, "volcano_spore", 0.0f, none));
        event.registerEntityRenderer(ModEntities.WOODBUG.get(),
                c -> new EnemyRenderer<>(c, "woodbug", 0.15f, none));
        event.registerEntityRenderer(ModEntities.KOOPA_THE_QUICK.get(),
                c -> new EnemyRenderer<>(c, "koopa_the_quick", 0.5f, none));
        event.registerEntityRenderer(ModEntities.KOOPA_RACE_FLAG.get(),
                c -> new EnemyRenderer<>(c, "koopa_race_flag", 0.4f, none));
        event.registerEntityRenderer(ModEntities.MAD_PIANO.get(),
                c -> new EnemyRenderer<>(c, "mad_piano", 1.0f, none));
        event.registerEntityRenderer(ModEntities.MX.get(),
                c -> new EnemyRenderer<>(c, "mx", 0.5f, none).glow("mx_glow"));
        event.registerEntityRenderer(ModEntities.HE_WATCHES.get(),
                c -> new EnemyRenderer<>(c, "he_watches", 0.0f, none));
        event.registerEntityRenderer(ModEntities.LARRY_THE_DARK_KNIGHT.get(),
                c -> new EnemyRenderer<>(c, "larry_the_dark_knight", 0.6f, none)
                        .glow("larry_the_dark_knight_glow"));
        // The blue fireball reuses the "bowser_fireball" model with its own texture and the same
        // 0.0f.
        event.registerEntityRenderer(ModEntities.BLUE_FIREBALL.get(),
                c -> new EnemyRenderer<>(c,
                        new EnemyModel("bowser_fireball", "blue_fireball", none), 0.0f));
        event.registerEntityRenderer(ModEntities.SLEEPY_SHEEP.get(),
                c -> new EnemyRenderer<>(c, "sleepy_sheep", 0.6f, none));
        event.registerEntityRenderer(ModEntities.LITTLE_BIRD.get(),
                c -> new EnemyRenderer<>(c, "little_bird", 0.2f, none));
        // The rainbow fairy draws nothing itself
        event.registerEntityRenderer(ModEntities.RAINBOW_FAIRY.get(), NoopRenderer::new);
        // Money bag's model name is reused by GIFTHOPPER below with a different texture and glow.
        event.registerEntityRenderer(ModEntities.MONEY_BAG.get(),
                c -> new EnemyRenderer<>(c, "money_bag", 0.5f, none).glow("money_bag_glow"));
        event.registerEntityRenderer(ModEntities.GIFTHOPPER.get(),
                c -> new EnemyRenderer<>(c,
                        new EnemyModel("money_bag", "gifthopper", none), 0.5f)
                        .glow("gifthopper_glow"));
        // Projectiles: no model, the sprite is the shape
        event.registerEntityRenderer(ModEntities.MELON_SEED.get(),
                c -> new SpriteRenderer<>(c,
                        new ResourceLocation(
                                "alderen",
                                "textures/entity/melon_seed.png"), 0.4f));
        // Each SpriteRenderer gets a full location in the "alderen" namespace of the form
        // textures/entity/<name>.png, plus a float.
        event.registerEntityRenderer(ModEntities.TURNIP.get(),
                c -> new SpriteRenderer<>(c,
                        new ResourceLocation(
                                "alderen",
                                "textures/entity/turnip.png"), 0.5f));
        // The fire bro's fireball points at piranha_fireball.png, the same texture as
        // PIRANHA_FIREBALL below, which passes 0.6f instead of 0.5f.
        event.registerEntityRenderer(ModEntities.FIRE_BRO_FIREBALL.get(),
                c -> new SpriteRenderer<>(c,
                        new ResourceLocation(
                                "alderen",
                                "textures/entity/piranha_fireball.png"), 0.5f));
        event.registerEntityRenderer(ModEntities.BASEBALL.get(),
                c -> new SpriteRenderer<>(c,
                        new ResourceLocation(
                                "alderen",
                                "textures/entity/baseball.png"), 0.4f));
        event.registerEntityRenderer(ModEntities.COBRAT_SHOT.get(),
                c -> new SpriteRenderer<>(c,
                        new ResourceLocation(
                                "alderen",
                                "textures/entity/cobrat_shot.png"), 0.4f));
        // The birdo egg's 0.8f is the largest float among the sprite projectiles.
        event.registerEntityRenderer(ModEntities.BIRDO_EGG.get(),
                c -> new SpriteRenderer<>(c,
                        new ResourceLocation(
                                "alderen",
                                "textures/entity/birdo_egg.png"), 0.8f));
        event.registerEntityRenderer(ModEntities.PIRANHA_FIREBALL.get(),
                c -> new SpriteRenderer<>(c,
                        new ResourceLocation(
                                "alderen",
                                "textures/entity/piranha_fireball.png"), 0.6f));
        // Player shots render as their item
        event.registerEntityRenderer(ModEntities.PLAYER_FIREBALL.get(),
                c -> new ThrownItemRenderer<>(c, 1.0f, true));
        // ThrownItemRenderer takes a scale and a full-bright flag and draws the entity's item, so
        // these entities must supply an item; the fireball and iceball use scale 1.0, and the
        // bubble shot below uses 1.6.
        event.registerEntityRenderer(ModEntities.PLAYER_ICEBALL.get(),
                c -> new ThrownItemRenderer<>(c, 1.0f, true));
        event.registerEntityRenderer(ModEntities.BUBBLE_SHOT.get(),
                c -> new ThrownItemRenderer<>(c, 1.6f, true));
        // The "toad" model name is the base for Captain Toad and Shepherdess Toadette below, both
        // of which keep its 0.4f.
        event.registerEntityRenderer(ModEntities.TOAD.get(),
                c -> new EnemyRenderer<>(c, "toad", 0.4f, none));
        // Captain Toad is the only toad-rig entry with a glow.
        event.registerEntityRenderer(ModEntities.CAPTAIN_TOAD.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("toad", "captain_toad", none), 0.4f)
                        .glow("captain_toad_glow"));
        // Shepherdess Toadette: her own texture on the toad rig.
        event.registerEntityRenderer(ModEntities.SHEPHERDESS_TOADETTE.get(),
                c -> new EnemyRenderer<>(c, new EnemyModel("toad", "shepherdess_toadette", none), 0.4f));
    }
}
