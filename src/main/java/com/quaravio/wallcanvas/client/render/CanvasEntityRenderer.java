/*
 * Draws a canvas entity as a flat grid of small colored squares on the block face it belongs to.
 * Each pixel with nonzero alpha becomes one quad on a plain white texture, and the quad's vertex
 * color tints it. render takes the face's right, up and normal vectors from CanvasUtil and walks
 * the pixel array row by row. vertex turns each 2D point in the face plane into a 3D position by
 * combining the right and up vectors.
 */
package com.quaravio.wallcanvas.client.render;

import com.quaravio.wallcanvas.CanvasUtil;
import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class CanvasEntityRenderer extends EntityRenderer<CanvasEntity> {

    /**
     * A plain white texture is used, so each quad's visible color comes only from its vertex
     * color, alpha included.
     */
    private static final ResourceLocation WHITE =
            ResourceLocation.withDefaultNamespace("textures/misc/white.png");

    public CanvasEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0f;
    }

    @Override
    public void render(CanvasEntity entity, float yRot, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        int[] pixels = entity.getPixels();
        Vec3 r = CanvasUtil.right(entity.getFace());
        Vec3 u = CanvasUtil.up(entity.getFace());
        Vec3 n = Vec3.atLowerCornerOf(entity.getFace().getNormal());

        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityTranslucent(WHITE));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        // The canvas spans a unit square centered on the entity origin, from -0.5 to 0.5 on both
        // face axes, so each pixel is 1/SIZE wide.
        float pixel = 1f / CanvasUtil.SIZE;

        for (int y = 0; y < CanvasUtil.SIZE; y++) {
            for (int x = 0; x < CanvasUtil.SIZE; x++) {
                int color = pixels[y * CanvasUtil.SIZE + x];
                // A pixel whose alpha byte is zero gets no quad at all. For example, 0x00FF0000 is
                // skipped, while 0x80FF0000 is drawn half translucent.
                if ((color >>> 24) == 0) continue;
                float a = -0.5f + x * pixel;
                float b = a + pixel;
                // Array row 0 is the top edge, so the up coordinate falls as y grows. Row y spans
                // from 0.5 - y/SIZE down by one pixel.
                float hi = 0.5f - y * pixel;
                float lo = hi - pixel;
                // Corners run bottom-left, bottom-right, top-right, top-left in the face's
                // right/up frame, and the UVs cover the whole white texture.
                vertex(buffer, matrix, pose, r, u, n, a, lo, color, 0f, 1f, packedLight);
                vertex(buffer, matrix, pose, r, u, n, b, lo, color, 1f, 1f, packedLight);
                vertex(buffer, matrix, pose, r, u, n, b, hi, color, 1f, 0f, packedLight);
                vertex(buffer, matrix, pose, r, u, n, a, hi, color, 0f, 0f, packedLight);
            }
        }
        super.render(entity, yRot, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f matrix, PoseStack.Pose pose,
                               Vec3 r, Vec3 u, Vec3 n, float right, float up, int color,
                               float texU, float texV, int light) {
        // The position is right·r + up·u, which lies in the face plane through the entity origin.
        // The normal is the face normal, transformed by the current pose.
        buffer.addVertex(matrix,
                        (float) (r.x * right + u.x * up),
                        (float) (r.y * right + u.y * up),
                        (float) (r.z * right + u.z * up)
                ).setColor(color)
                .setUv(texU, texV)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
    }

    @Override
    public ResourceLocation getTextureLocation(CanvasEntity entity) {
        return WHITE;
    }
}
