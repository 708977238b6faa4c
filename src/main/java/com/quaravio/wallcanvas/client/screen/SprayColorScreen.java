/*
 * Shows a panel where the player picks the spray can's colour with an HsvColorPicker and its size
 * with minus and plus buttons, then applies both with Done. Clicks go to the buttons first and
 * only then to the picker, while drags go to the picker first. Any mouse release ends the picker's
 * drag. Done sends the choice to the server, writes the same values to the held stack on the
 * client and closes the screen.
 */
package com.quaravio.wallcanvas.client.screen;

import com.quaravio.wallcanvas.item.SprayCanItem;
import com.quaravio.wallcanvas.network.SetSprayColorPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SprayColorScreen extends Screen {
    private final InteractionHand hand;
    private final int initialColor;
    /**
     * Changed only by the buttons, which keep it between 1 and SprayCanItem.MAX_SIZE; the
     * constructor value is stored as given.
     */
    private int spraySize;
    private int panelLeft;
    private int panelTop;
    private HsvColorPicker colorPicker;

    public SprayColorScreen(InteractionHand hand, int initialColor, int spraySize) {
        super(Component.translatable("screen.wallcanvas.spray.title"));
        this.hand = hand;
        this.initialColor = initialColor;
        this.spraySize = spraySize;
    }

    @Override
    protected void init() {
        int panelWidth = 144;
        // The 144-wide panel is centred, and its top stays at least 18 pixels down on short
        // windows; every widget and the picker are placed relative to it.
        this.panelLeft = this.width / 2 - panelWidth / 2;
        this.panelTop = Math.max(18, this.height / 2 - 100);
        // init runs again on resize, and the picker then keeps the colour picked so far.
        this.colorPicker = new HsvColorPicker(this.panelLeft + 21, this.panelTop + 27,
                this.colorPicker == null ? this.initialColor : this.colorPicker.color());

        int buttonY = this.panelTop + 139;
        // The label is the Unicode minus sign rather than a hyphen.
        this.addRenderableWidget(Button.builder(Component.literal("\u2212"), button -> {
            this.spraySize = Math.max(1, this.spraySize - 1);
        }).bounds(this.panelLeft + 14, buttonY, 24, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("+"), button -> {
            this.spraySize = Math.min(SprayCanItem.MAX_SIZE, this.spraySize + 1);
        }).bounds(this.panelLeft + 106, buttonY, 24, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> applyAndClose())
            .bounds(this.panelLeft + 14, this.panelTop + 166, 116, 20)
            .build());
    }

    private void applyAndClose() {
        int color = this.colorPicker.color();
        // The packet carries hand, colour and size to the server, and the stack in the same hand
        // on the client is given the same colour and size.
        PacketDistributor.sendToServer(new SetSprayColorPayload(this.hand, color, this.spraySize));
        // Without a client or player there is no local stack to update, but the packet has already
        // been sent.
        if (this.minecraft != null && this.minecraft.player != null) {
            SprayCanItem.setColor(this.minecraft.player.getItemInHand(this.hand), color);
            SprayCanItem.setSize(this.minecraft.player.getItemInHand(this.hand), this.spraySize);
        }
        this.onClose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons get the click first, so a press on them never starts a picker drag; only the
        // left button reaches the picker.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return button == 0 && this.colorPicker.mouseClicked(mouseX, mouseY);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The picker claims a left drag only while one of its areas is held; otherwise the default
        // handling runs.
        if (button == 0 && this.colorPicker.mouseDragged(mouseX, mouseY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared for any button before delegating, so no picker drag outlives a release.
        this.colorPicker.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A light translucent dim replaces the skipped default background; super.render runs last
        // so the buttons draw over the panel.
        graphics.fill(0, 0, this.width, this.height, 0x28000000);
        graphics.fill(this.panelLeft, this.panelTop, this.panelLeft + 144, this.panelTop + 192, 0xE0181A20);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.panelTop + 10, 0xFFFFFFFF);
        this.colorPicker.render(graphics, this.font);
        graphics.drawCenteredString(this.font, Component.translatable("screen.wallcanvas.spray.size", this.spraySize), this.width / 2, this.panelTop + 145, 0xFFE6E6E6);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Skip the default background so the world stays visible.
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
