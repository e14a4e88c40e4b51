package com.alderen.kingdom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/** A landmark template and how far above the surface to place it (negative = buried). */
public record TemplateEntry(ResourceLocation template, int yOffset) {
    /**
     * Both fields are required; a missing y_offset fails decoding instead of defaulting to 0.
     */
    public static final Codec<TemplateEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("template").forGetter(TemplateEntry::template),
            Codec.INT.fieldOf("y_offset").forGetter(TemplateEntry::yOffset)
    ).apply(i, TemplateEntry::new));
}
