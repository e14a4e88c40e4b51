// Stand-in for Minecraft's AbstractWidget: position, size, message and active/visible flags; rendering records the widget.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            graphics.fill("widget", x, y, x + f_93618_, y + f_93619_, f_93623_ ? 0xFFFFFF : 0xA0A0A0,
                    message.getString());
        }
    }

    public void m_93666_(Component message) { this.message = message; }

    /**
     * The tooltip is discarded here, while the game's widget keeps it and shows it while hovered.
     */
    public void m_257544_(@Nullable Tooltip tooltip) { }

    public Component getMessage() { return message; }
    public int getWidth() { return f_93618_; }
    public int getHeight() { return f_93619_; }
}
