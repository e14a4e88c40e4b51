// Stand-in for Blaze3D's InputConstants: the key input kind and key handles, no GLFW behind them.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final Key f_84822_ = new Key(Type.KEYSYM, -1, "key.keyboard.unknown");

    public enum Type { KEYSYM }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        public Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        @Override
        public String toString() { return name; }
    }
}
