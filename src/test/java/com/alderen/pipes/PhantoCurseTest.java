package com.alderen.pipes;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.entity.PhantoEntity;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The Mushroom Key's Phanto curse. */
class PhantoCurseTest {

    @Test
    void pickingUpTheKeyBringsAPhantoThatWakesAndChases() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        ItemEntity key = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(ModRegistry.MUSHROOM_KEY.get()));
        level.m_7967_(key);
        key.m_6123_(p); // the player walks into it
        assertSame(ModRegistry.MUSHROOM_KEY.get(), p.m_21205_().m_41720_(), "picked up");
        // The box reaches 32 blocks around the player, and exactly one Phanto must be in it, so a
        // second spawn on pickup fails here.
        List<PhantoEntity> phantos = level.m_6443_(PhantoEntity.class, p.m_20191_().m_82400_(32), e -> true);
        assertEquals(1, phantos.size());
        PhantoEntity phanto = phantos.get(0);
        assertEquals(p.m_20148_(), phanto.victim());

        float start = phanto.m_20270_(p);
        // Two ticks short of WAKE_TICKS it must still be asleep, and its distance to the player
        // may drift by at most 0.5.
        TestWorld.tick(PhantoEntity.WAKE_TICKS - 2);
        assertFalse(phanto.isAwake());
        assertEquals(start, phanto.m_20270_(p), 0.5, "inert while asleep");
        // 25 more ticks cross the wake point and leave about 23 ticks to close in by more than 1.5
        // blocks.
        TestWorld.tick(25);
        assertTrue(phanto.isAwake());
        assertTrue(phanto.m_20270_(p) < start - 1.5, "it closes in once awake");

    }
}
