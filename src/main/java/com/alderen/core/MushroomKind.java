/*
 * Fixes five mushroom variants whose values are set per constant and read through plain accessors.
 * MINI has the smallest model at 0.24 and MEGA the largest at 1.2, and only ONE_UP and MEGA are
 * marked as not spreading.
 */
package com.alderen.core;

import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.material.MapColor;

/**
 * The mushroom kinds: item id, model scale, rarity, map colour and whether the mushroom spreads.
 */
public enum MushroomKind {
    SUPER("super_mushroom", 0.7F, Rarity.UNCOMMON, MapColor.f_283913_, true),
    ONE_UP("one_up_mushroom", 0.7F, Rarity.RARE, MapColor.f_283784_, false),
    POISON("poison_mushroom", 0.7F, Rarity.COMMON, MapColor.f_283889_, true),
    MINI("mini_mushroom", 0.24F, Rarity.UNCOMMON, MapColor.f_283743_, true),
    MEGA("mega_mushroom", 1.2F, Rarity.EPIC, MapColor.f_283750_, false);

    private final String id;
    private final float modelScale;
    private final Rarity rarity;
    private final MapColor mapColor;
    /**
     * Read through spreads(); true for SUPER, POISON and MINI.
     */
    private final boolean spreads;

    MushroomKind(String id, float modelScale, Rarity rarity, MapColor mapColor, boolean spreads) {
        this.id = id;
        this.modelScale = modelScale;
        this.rarity = rarity;
        this.mapColor = mapColor;
        this.spreads = spreads;
    }

    public String id() { return id; }

    public float modelScale() { return modelScale; }

    public Rarity rarity() { return rarity; }

    public MapColor mapColor() { return mapColor; }

    public boolean spreads() { return spreads; }
}
