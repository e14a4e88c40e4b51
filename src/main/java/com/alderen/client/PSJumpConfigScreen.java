/*
 * Builds a screen with one slider per entry in PSClientConfig.JUMPS, two per row, followed by a
 * reset button and a done button. Each slider maps its 0 to 1 position linearly onto the setting's
 * min to max range and rounds to two decimals. It writes the result to the config in m_5697_ and
 * labels itself as a percentage of the setting's default. Reset writes every default and calls
 * m_232761_; closing saves the config spec and returns to the parent.
 */
package com.alderen.client;

import com.alderen.PSClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Sub-screen with one slider per tunable jump height, opened from PSConfigScreen. */
public class PSJumpConfigScreen extends Screen {
    private static final int SLIDER_W = 150;
    private static final int ROW = 22;
    private final Screen parent;

    public PSJumpConfigScreen(Screen parent) {
        super(Component.m_237115_("alderen.config.jumps.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int y = 30;
        int i = 0;
        for (PSClientConfig.JumpSetting setting : PSClientConfig.JUMPS) {
            int x = i % 2 == 0 ? this.f_96543_ / 2 - SLIDER_W - 4 : this.f_96543_ / 2 + 4;
            m_142416_(new Slider(x, y, setting));
            if (i % 2 == 1) {
                y += ROW;
            }
            i++;
        }
        // An odd count leaves a half-filled row; it is closed so the buttons start on a new row.
        if (i % 2 == 1) {
            y += ROW;
        }
        y += 6;
        m_142416_(Button.m_253074_(Component.m_237115_("alderen.config.jumps.reset"), b -> {
            for (PSClientConfig.JumpSetting setting : PSClientConfig.JUMPS) {
                setting.value().set(setting.def());
            }
            // Sliders read their start position from the config only in their constructor, so
            // existing ones would still show the old values after the reset.
            m_232761_();
        }).m_252987_(this.f_96543_ / 2 - SLIDER_W - 4, y, SLIDER_W, 20).m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(this.f_96543_ / 2 + 4, y, SLIDER_W, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        PSClientConfig.SPEC.save();
        Minecraft mc = this.f_96541_;
        if (mc != null) {
            mc.m_91152_(parent);
        }
    }

    /** Slider displaying a multiplier as a percentage of its default; writes to the config as a double in steps of 0.01. */
    private static final class Slider extends AbstractSliderButton {
        private final PSClientConfig.JumpSetting setting;

        Slider(int x, int y, PSClientConfig.JumpSetting setting) {
            super(x, y, SLIDER_W, 20, Component.m_237119_(),
                    (setting.value().get() - setting.min()) / (setting.max() - setting.min()));
            this.setting = setting;
            m_257544_(Tooltip.m_257550_(Component.m_237115_("alderen.config." + setting.key() + ".tooltip")));
            // This fills in the label at construction, before the slider is first moved.
            m_5695_();
        }

        private double current() {
            // For example, position 0.333 on a range of 0.5 to 2.5 gives 1.166, returned as 1.17.
            return Math.round(Mth.m_14139_(this.f_93577_, setting.min(), setting.max()) * 100D) / 100D;
        }

        @Override
        protected void m_5695_() {
            // For example, 1.17 with a default of 1.5 shows 78%.
            int percent = (int) Math.round(current() / setting.def() * 100D);
            m_93666_(Component.m_237115_("alderen.config." + setting.key())
                    .m_130946_(": " + percent + "%"));
        }

        @Override
        protected void m_5697_() {
            setting.value().set(current());
        }
    }
}
