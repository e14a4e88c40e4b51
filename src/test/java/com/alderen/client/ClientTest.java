/*
 * Exercises client-side pieces against the running test client. These are the config screens with
 * their key and command, the green-hearts overlay, camera shake on a ground-pound landing, a
 * renderer for every entity type in the alderen namespace, and how the client applies state,
 * animation and grab packets to a second logged-in player. Each test calls TestWorld.start first.
 * Any test that opens a screen closes it with m_91152_(null), so the next test starts with none.
 */
package com.alderen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alderen.ModRegistry;
import com.alderen.PSClientConfig;
import com.alderen.TestWorld;
import com.alderen.core.PowerData;
import com.alderen.core.PowerState;
import com.alderen.core.Powers;
import com.alderen.move.Move;
import com.alderen.net.PSNetwork;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.Start;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The client on the client dist: config screens and key, the psconfig command, hearts, camera shake, renderers and the client side of the state, animation and grab packets. */
class ClientTest {

    @Test
    void configScreensFlipTogglesAndKeepJumpsInRange() {
        TestWorld.start();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new PSConfigScreen(null));
        // The CycleButton children are kept in screen order: the first is the moveset toggle and
        // the second a sub-toggle that depends on it.
        var toggles = mc.f_91080_.children().stream().filter(w -> w instanceof CycleButton<?>)
                .map(w -> (CycleButton<?>) w).toList();
        CycleButton<?> moveset = toggles.get(0);
        moveset.onPress();
        assertFalse(PSClientConfig.MOVESET.get());
        assertFalse(toggles.get(1).f_93623_, "sub-toggles grey out with the moveset off");
        LocalPlayer lp = mc.f_91074_;                                      // a capped backflip is now a plain jump
        lp.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModRegistry.MARIO_CAP.get()));
        lp.m_20260_(true);
        TestWorld.tick(5);
        lp.m_6862_(true);
        TestWorld.tick(1);
        lp.m_6862_(false);
        lp.m_20260_(false);
        // 0.42 is the vanilla jump speed, so with the moveset off the crouched, capped jump gave
        // no backflip.
        assertEquals(0.42, lp.m_20184_().f_82480_, 1e-6);
        moveset.onPress();
        assertTrue(PSClientConfig.MOVESET.get());

        mc.m_91152_(new PSJumpConfigScreen(mc.f_91080_));
        // The jump screen's first child is the slider for the first JumpSetting; at 1.0 it writes
        // that setting's max, and the value is then put back to def so later tests start from the
        // default.
        var slider = (AbstractSliderButton) mc.f_91080_.children().get(0);
        slider.setValue(1.0);
        PSClientConfig.JumpSetting first = PSClientConfig.JUMPS.get(0);
        assertEquals(first.max(), first.value().get(), 1e-9);
        first.value().set(first.def());
        // Closing the jump screen returns to the PSConfigScreen passed in as its parent.
        mc.f_91080_.m_7379_();
        assertInstanceOf(PSConfigScreen.class, mc.f_91080_);
        mc.m_91152_(null);
    }

    @Test
    void theConfigKeyOpensTheScreen() {
        TestWorld.start();
        ClientSetup.CONFIG_KEY.click();
        TestWorld.tick(1);
        assertInstanceOf(PSConfigScreen.class, Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void psconfigOpensTheScreenOnTheNextClientTick() throws Exception {
        TestWorld.start();
        // The command runs with a null source; the screen stays null right after and only opens on
        // the next client tick.
        Start.clientCommands.m_82094_().execute("psconfig", (CommandSourceStack) null);
        assertNull(Minecraft.m_91087_().f_91080_);
        TestWorld.tick(1);
        assertInstanceOf(PSConfigScreen.class, Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void greenHeartsAreDrawnAfterAOneUp() {
        ServerPlayer player = TestWorld.start();
        Minecraft mc = Minecraft.m_91087_();
        assertNotNull(mc.m_91097_().getTexture(GreenHeartTexture.GREEN_ICONS));
        Powers.grantOneUp(player);
        // The one-up is granted on the server, and the client player then reads 20 extra life.
        assertEquals(20.0F, PowerData.extraLife(mc.f_91074_), 1e-6);
        ForgeGui gui = new ForgeGui(mc);
        GuiGraphics g = new GuiGraphics();
        GreenHeartsOverlay.render(gui, g, 0.0F, 427, 240);
        // At a 427 by 240 screen the overlay draws ten green icons for the 20 extra life, and
        // leftHeight comes out at 49.
        assertEquals(10, g.draws.stream().filter(d -> GreenHeartTexture.GREEN_ICONS.equals(d.texture())).count());
        assertEquals(49, gui.leftHeight);
    }

    @Test
    void aGroundPoundLandingShakesTheCamera() {
        ServerPlayer player = TestWorld.start();
        MoveAnimations.play(Minecraft.m_91087_().f_91074_, Move.GROUND_POUND_LAND);
        TestWorld.tick(1);
        // Each check posts a fresh event with zero angles, so any nonzero pitch or roll comes from
        // the shake.
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(0.5, 0.0F, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        assertNotEquals(0.0F, angles.getPitch() + angles.getRoll());
        // Eight more ticks bring the roll back to 0, so the shake lasts less than nine ticks.
        TestWorld.tick(8);
        angles = new ViewportEvent.ComputeCameraAngles(0.5, 0.0F, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        assertEquals(0.0F, angles.getRoll());
    }

    @Test
    void everyEntityTypeHasARendererThatRenders() {
        TestWorld.start();
        Minecraft mc = Minecraft.m_91087_();
        BufferBuilder buffer = new BufferBuilder();
        int rendered = 0;
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            // Only types in the alderen namespace are checked, and each must have a renderer;
            // types that m_20615_ cannot create are skipped without counting, and more than 90
            // must render.
            if (!ForgeRegistries.ENTITY_TYPES.getKey(type).m_135827_().equals("alderen")) continue;
            assertNotNull(mc.m_91290_().getRenderers().get(type), ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
            Entity entity = type.m_20615_(mc.f_91073_);
            if (entity == null) continue;
            mc.m_91290_().render(entity, 0.0F, 0.0F, new PoseStack(), t -> buffer, 0xF000F0);
            rendered++;
        }
        assertTrue(rendered > 90);
    }

    @Test
    void stateAnimationAndGrabPacketsApplyToTheOtherPlayer() {
        ServerPlayer player = TestWorld.start();
        ServerPlayer other = Start.login("Other");
        // The second player as the client sees it, looked up by the server entity's id.
        AbstractClientPlayer seen = (AbstractClientPlayer) Minecraft.m_91087_().f_91073_.m_6815_(other.m_19879_());
        Powers.changeState(other, PowerState.FIRE);
        // Sending other's FIRE state to player is enough for the client copy to report FIRE.
        PSNetwork.sendStateTo(player, other);
        assertEquals(PowerState.FIRE, PowerData.state(seen));
        PSNetwork.sendAnimationToOthers(other, Move.BACKFLIP);
        PoseStack pose = new PoseStack();
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(seen, mc.m_91290_().playerRenderer(), 0.5F, pose, t -> new BufferBuilder(), 0));
        assertFalse(pose.clear(), "the backflip pose is pushed for the other player");
        // After the grab packet, GrabClient reports mode 1 for the client copy.
        PSNetwork.sendGrabStateTo(player, other, 1);
        assertEquals(1, GrabClient.mode(seen));
    }
}
