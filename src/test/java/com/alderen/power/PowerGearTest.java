package com.alderen.power;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.TestWorld;
import com.alderen.client.MovesetClient;
import com.alderen.core.Freeze;
import com.alderen.core.PowerState;
import com.alderen.core.Powers;
import com.alderen.entity.GoombaEntity;
import com.alderen.entity.PlayerIceballEntity;
import com.alderen.entity.PodobooEntity;
import com.alderen.move.Move;
import com.alderen.net.MovePacket;
import com.alderen.net.PSNetwork;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Freezing, the caps, the outfit and the Bowser Shell. */
class PowerGearTest {

    static void iceball(ServerPlayer thrower, LivingEntity target) {
        // The ball starts one block west of the target at body height plus 0.4 and moves 1 block
        // east per tick, so two ticks bring it to the target.
        PlayerIceballEntity ball = new PlayerIceballEntity(TestWorld.level(), thrower);
        ball.m_7678_(target.m_20185_() - 1.0, target.m_20186_() + 0.4, target.m_20189_(), 0, 0);
        ball.m_20334_(1.0, 0, 0);
        TestWorld.level().m_7967_(ball);
        TestWorld.tick(2);
    }

    @Test
    void iceballsFreezeMobsAndShatterFireCreatures() {
        ServerPlayer p = TestWorld.start();
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 6.5, 64, 0.5);
        float health = goomba.m_21223_();
        iceball(p, goomba);
        // A plain mob takes 1 damage and is frozen.
        assertEquals(health - 1, goomba.m_21223_(), 1e-4);
        // Frozen for more than 90 ticks, yet thawed by 110, so the freeze lasts between 91 and 110
        // ticks.
        assertTrue(Freeze.frozenTicks(goomba) > 90);
        int age = goomba.f_19797_;
        TestWorld.tick(50);
        assertEquals(age, goomba.f_19797_);                                // its tick is cancelled while frozen
        TestWorld.tick(60);
        assertEquals(0, Freeze.frozenTicks(goomba));
        assertTrue(goomba.f_19797_ > age);

        PodobooEntity podoboo = TestWorld.spawn(ModEntities.PODOBOO.get(), -6.5, 64, 6.5);
        health = podoboo.m_21223_();
        iceball(p, podoboo);
        // A fire creature takes 6 damage instead, and it is never frozen.
        assertEquals(health - 6, podoboo.m_21223_(), 1e-4);
        assertEquals(0, Freeze.frozenTicks(podoboo));
    }

    @Test
    void capsSoftenFallsFollowThePowerAndVoiceLuigi() {
        ServerPlayer p = TestWorld.start();
        ItemStack cap = new ItemStack(ModRegistry.MARIO_CAP.get());
        p.m_8061_(EquipmentSlot.HEAD, cap);
        p.m_142535_(10, 1, p.m_269291_().m_268989_());
        assertEquals(17f, p.m_21223_(), 1e-4);                             // 10 - 4 blocks, minus vanilla's 3
        Powers.changeState(p, PowerState.FIRE);
        // The cap's texture follows the current power state.
        assertEquals("alderen:textures/models/armor/mario_cap_fire.png", cap.m_41720_().getArmorTexture(cap, p, EquipmentSlot.HEAD, null));
        // The double-jump voice depends on which cap is worn: Mario's here, Luigi's next.
        assertEquals(ModSounds.MARIO_HOO.get(), Move.DOUBLE_JUMP.soundFor(p));
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModRegistry.LUIGI_CAP.get()));
        assertEquals(ModSounds.LUIGI_YAHOO.get(), Move.DOUBLE_JUMP.soundFor(p));

        var local = Minecraft.m_91087_().f_91074_;
        // On the client, the moveset stays off until a moveset cap such as Wario's is worn.
        assertFalse(MovesetClient.movesetActive(local));
        local.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModRegistry.WARIO_CAP.get()));
        assertTrue(MovesetClient.movesetActive(local));
    }

    @Test
    void overallsShowTheTanookiTail() {
        ServerPlayer p = TestWorld.start();
        GeoBone tail = new GeoBone(null, "tail"), body = new GeoBone(null, "overall_body");
        // The bones are cached under the outfit's model path, so the armor renderer below uses
        // these two objects and the test can read their visibility.
        GeckoLibCache.getBakedModels().put(new ResourceLocation("alderen", "geo/armor/mario_outfit.geo.json"),
                new BakedGeoModel(List.of(body, tail)));
        HumanoidModel<?> original = new HumanoidModel<>(LayerDefinition.m_171565_(
                HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 32).bakeRoot());
        var local = Minecraft.m_91087_().f_91074_;
        ItemStack overalls = new ItemStack(ModRegistry.MARIO_OVERALLS.get());
        IClientItemExtensions[] ext = new IClientItemExtensions[1];
        overalls.m_41720_().initializeClient(e -> ext[0] = e);

        // Visibility is set when the model is rendered, so it is rendered once before checking and
        // again after the state change.
        ext[0].getHumanoidArmorModel(local, overalls, EquipmentSlot.LEGS, original)
                .m_7695_(new PoseStack(), new BufferBuilder(), 0, 0, 1, 1, 1, 1);
        assertFalse(body.isHidden());
        assertTrue(tail.isHidden());
        Powers.changeState(p, PowerState.TANOOKI);
        ext[0].getHumanoidArmorModel(local, overalls, EquipmentSlot.LEGS, original)
                .m_7695_(new PoseStack(), new BufferBuilder(), 0, 0, 1, 1, 1, 1);
        assertFalse(tail.isHidden());
    }

    @Test
    void bowserShell() {
        ServerPlayer p = TestWorld.start();
        p.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModDungeon.BOWSER_SHELL.get()));
        // A one-tick jump with the shell gives vanilla's 0.42 times 1.15.
        p.m_6862_(true);
        TestWorld.tick(1);
        p.m_6862_(false);
        assertEquals(0.42 * 1.15, p.m_20184_().f_82480_, 1e-4);
        assertFalse(p.m_6469_(p.m_269291_().m_269387_(), 4));              // fire is blocked
        // Setting the player alight and ticking once shows that the shell also puts the burning
        // out.
        p.m_20254_(5);
        TestWorld.tick(1);
        assertFalse(p.m_6060_());
        p.m_142535_(10, 1, p.m_269291_().m_268989_());
        assertEquals(16f, p.m_21223_(), 1e-4);                             // 10 - 3 blocks, minus vanilla's 3

        GoombaEntity biter = TestWorld.spawn(ModEntities.GOOMBA.get(), 1.5, 64, 0.5);
        GoombaEntity far = TestWorld.spawn(ModEntities.GOOMBA.get(), 4.5, 64, 0.5);
        float health = biter.m_21223_();
        // Clearing the invulnerability time lets this hit land, so thorns can trigger.
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269333_(biter), 2);
        assertTrue(health - biter.m_21223_() >= 2 && health - biter.m_21223_() <= 4);  // thorns
        // The far Goomba is still at its full 6 health before the pound.
        assertEquals(6f, far.m_21223_(), 1e-4);
        PSNetwork.toServer(new MovePacket(Move.GROUND_POUND_START));
        PSNetwork.toServer(new MovePacket(Move.GROUND_POUND_LAND));
        assertFalse(far.m_6084_());                                        // 7 damage reaches 4 blocks out (plain pound: 4 within 2.5)
    }
}
