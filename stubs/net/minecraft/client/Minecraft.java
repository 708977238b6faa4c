// Stand-in for Minecraft's client: its player, level, screen and crosshair target, with a single-player server behind it.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Minecraft {
    /**
     * The GUI-scaled window size that screens are laid out in.
     */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    /**
     * The single-player server's player, who receives this client's payloads.
     */
    public ServerPlayer serverPlayer;
    private final TextureManager textureManager = new TextureManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Joins a single-player world: a player on the server level and this client's view of both, at one position.
     */
    public void joinWorld(ServerLevel serverLevel, Vec3 position) {
        setScreen(null);
        hitResult = null;
        serverPlayer = new ServerPlayer(serverLevel);
        level = new ClientLevel(serverLevel);
        player = new LocalPlayer(level);
        serverPlayer.setPos(position.x, position.y, position.z);
        player.setPos(position.x, position.y, position.z);
    }

    /**
     * A right-click on the block that hitResult names: each hand in turn, until the client takes the
     * use, fires the event on the client and then, as its use packet arrives, on the server.
     */
    public void startUseItem() {
        if (hitResult instanceof BlockHitResult hit) {
            for (InteractionHand hand : InteractionHand.values()) {
                boolean taken = rightClick(player, hand, hit).isCanceled();
                PlayerInteractEvent.RightClickBlock onServer = rightClick(serverPlayer, hand, hit);
                if (onServer.isCanceled()) {
                    System.out.println("[server] use of " + hand + " on " + hit.getBlockPos() + " cancelled: " + onServer.getCancellationResult());
                }
                if (taken) {
                    return;
                }
            }
        }
    }

    private static PlayerInteractEvent.RightClickBlock rightClick(Player side, InteractionHand hand, BlockHitResult hit) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(side, hand, hit.getBlockPos(), hit));
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void setScreen(Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
