// Stand-in for Minecraft's LocalPlayer: the player as this client sees it; action-bar messages are printed and kept.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public Component lastActionBar;

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        lastActionBar = message;
        System.out.println("[action bar] " + message.getString());
    }
}
