// Stand-in for Minecraft's GuiEventListener: a widget or screen that takes input.
package net.minecraft.client.gui.components.events;

/**
 * Declares nothing, unlike Minecraft's, which has mouse, key and focus methods.
 */
public interface GuiEventListener {
}
