// Stand-in for Blaze3D's RenderPipeline: names how a draw is rendered (nothing is rendered here).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
