/*
 * Builds a settings screen of on/off buttons, two per row under section headings, each bound
 * directly to a boolean config value. Clicking a button writes its new value at once and reruns
 * refreshActive, which enables or disables dependent buttons. Closing saves the config spec and
 * returns to the parent screen. m_7856_ rebuilds the header and button lists from scratch, and
 * m_88315_ draws the title and headers before the widgets.
 */
package com.alderen.client;

import com.alderen.PSClientConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Settings screen built from the vanilla widget library, so it is translatable and needs no
 * extra mod on the client.
 */
public class PSConfigScreen extends Screen {
    private static final int BUTTON_W = 150;
    private static final int ROW = 22;
    private final @Nullable Screen parent;
    /**
     * Section headings with their y positions, drawn by m_88315_.
     */
    private final List<Header> headers = new ArrayList<>();
    /**
     * Buttons keyed by option key so refreshActive can find them; addToggle fills this map.
     */
    private final Map<String, CycleButton<Boolean>> buttons = new HashMap<>();

    public PSConfigScreen(@Nullable Screen parent) {
        super(Component.m_237115_("alderen.config.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Both lists are cleared so that a repeated call neither duplicates headers nor keeps
        // stale buttons.
        headers.clear();
        buttons.clear();
        int y = 24;
        y = section(y, "moveset",
                new Option("moveset", PSClientConfig.MOVESET),
                new Option("requireMarioCap", PSClientConfig.REQUIRE_MARIO_CAP),
                new Option("backflip", PSClientConfig.BACKFLIP),
                new Option("longJump", PSClientConfig.LONG_JUMP),
                new Option("doubleTripleJump", PSClientConfig.JUMP_CHAIN),
                new Option("wallJump", PSClientConfig.WALL_JUMP),
                new Option("groundPound", PSClientConfig.GROUND_POUND),
                new Option("grab", PSClientConfig.GRAB));
        y = section(y, "animations",
                new Option("bodyAnimations", PSClientConfig.BODY_ANIMATIONS),
                new Option("playerAnimator", PSClientConfig.PLAYER_ANIMATOR),
                new Option("cameraShake", PSClientConfig.CAMERA_SHAKE),
                new Option("starGlow", PSClientConfig.STAR_GLOW));
        y = section(y, "audio",
                new Option("moveSounds", PSClientConfig.MOVE_SOUNDS),
                new Option("bossMusic", PSClientConfig.BOSS_MUSIC),
                new Option("starMusic", PSClientConfig.STAR_MUSIC));
        // Keep the action row on-screen in small windows.
        int bottom = Math.min(Math.max(y + 4, this.f_96544_ - 28), this.f_96544_ - 22);
        m_142416_(Button.m_253074_(Component.m_237115_("alderen.config.jumps"),
                        b -> {
                            Minecraft mc = this.f_96541_;
                            if (mc != null) {
                                mc.m_91152_(new PSJumpConfigScreen(this));
                            }
                        })
                .m_252987_(this.f_96543_ / 2 - BUTTON_W - 4, bottom, BUTTON_W, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(this.f_96543_ / 2 + 4, bottom, BUTTON_W, 20).m_253136_());
        // This runs after all buttons exist, so the first enabled states match the saved config.
        refreshActive();
    }

    /**
     * A heading takes 14 pixels, then options alternate between left and right columns. y advances
     * after each right-hand button or after a final lone left one, so 8 options take 4 rows and 3
     * options take 2. The method returns the y below the section plus a 4-pixel gap.
     */
    private int section(int y, String key, Option... options) {
        headers.add(new Header(Component.m_237115_("alderen.config.section." + key), y));
        y += 14;
        for (int i = 0; i < options.length; i++) {
            int x = i % 2 == 0 ? this.f_96543_ / 2 - BUTTON_W - 4 : this.f_96543_ / 2 + 4;
            addToggle(x, y, options[i]);
            if (i % 2 == 1 || i == options.length - 1) {
                y += ROW;
            }
        }
        return y + 4;
    }

    private void addToggle(int x, int y, Option option) {
        // The label, tooltip and missing-dependency text all derive from alderen.config.<key>; the
        // button starts at the current config value.
        String base = "alderen.config." + option.key();
        CycleButton<Boolean> button = CycleButton.m_168916_(option.value().get())
                .m_232498_(value -> Tooltip.m_257550_(tooltipFor(option.key(), base)))
                .m_168936_(x, y, BUTTON_W, 20, Component.m_237115_(base), (b, value) -> {
                    // The value is written to the config immediately, but saving to disk waits
                    // until the screen closes.
                    option.value().set(value);
                    refreshActive();
                });
        buttons.put(option.key(), m_142416_(button));
    }

    /** Tooltips fall back to an explanation when an optional dependency is absent. */
    private static Component tooltipFor(String key, String base) {
        // The fallback applies only to the playerAnimator key.
        if (key.equals("playerAnimator") && !MoveAnimations.playerAnimatorAvailable()) {
            return Component.m_237115_(base + ".missing");
        }
        return Component.m_237115_(base + ".tooltip");
    }

    /** Grey out the move sub-toggles while the master Moveset switch is off, and disable options whose dependency is missing. */
    private void refreshActive() {
        boolean moveset = PSClientConfig.MOVESET.get();
        // These keys must match those given to section; a key with no button is skipped.
        for (String key : List.of("requireMarioCap", "backflip", "longJump", "doubleTripleJump",
                "wallJump", "groundPound", "grab")) {
            CycleButton<Boolean> button = buttons.get(key);
            if (button != null) {
                button.f_93623_ = moveset;
            }
        }

        CycleButton<Boolean> animator = buttons.get("playerAnimator");
        if (animator != null) {
            // This toggle depends only on the dependency being available, not on the moveset
            // switch.
            animator.f_93623_ = MoveAnimations.playerAnimatorAvailable();
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the title and gold headers (2 pixels below each
        // header's y), then super draws the widgets on top.
        m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
        for (Header header : headers) {
            graphics.m_280653_(this.f_96547_, header.text(), this.f_96543_ / 2, header.y() + 2, 0xFFD34F);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        PSClientConfig.SPEC.save(); // persist the toggles the player just flipped
        Minecraft mc = this.f_96541_;
        if (mc != null) {
            mc.m_91152_(parent);
        }
    }

    /**
     * Pairs the key used for translation and button lookup with the config value it toggles.
     */
    private record Option(String key, ForgeConfigSpec.BooleanValue value) {
    }

    private record Header(Component text, int y) {
    }
}
