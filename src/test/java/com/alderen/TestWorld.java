package com.alderen;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.Start;

/** Starts the mod through the start and gives a test a fresh server with one logged-in player. */
public final class TestWorld {
    private TestWorld() {}

    /**
     * Every call starts the server again and logs in a player named Tester.
     */
    public static ServerPlayer start() {
        Start.startServer();
        return Start.login("Tester");
    }

    public static ServerLevel level() {
        return Start.server.m_129783_();
    }

    /**
     * The position and zero rotation are set before the entity is added to the level.
     */
    public static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level());
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level().m_7967_(entity);
        return entity;
    }

    public static void tick(int ticks) {
        Start.tick(ticks);
    }
}
