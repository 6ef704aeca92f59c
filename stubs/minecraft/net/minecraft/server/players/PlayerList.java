// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (not served here): the players on the server.
package net.minecraft.server.players;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Keeps joined players in a list and stores each one as an SNBT text file named by UUID, holding
 * only XP level, persistent data and attachments that have a codec, unlike Minecraft's compressed
 * full player NBT.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final Path folder;
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Players are saved by UUID in the folder: XP level, persistent data and the attachments that have a codec. */
    public PlayerList(MinecraftServer server, Path folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Joins the player: its saved data read back, listed here and put into its level. */
    public void placeNewPlayer(ServerPlayer player) {
        load(player);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // the players in tracking range (128 blocks) start tracking each other
        for (ServerPlayer other : players)
            if (other != player && other.distanceToSqr(player) <= 128 * 128) {
                // StartTracking is posted only here, once at join and both ways; Minecraft posts
                // it whenever players come into tracking range, and this stub never posts
                // StopTracking.
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            }
    }

    /** The player leaves: PlayerLoggedOutEvent, then out of the list and its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.discard();
    }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    @SuppressWarnings("unchecked")
    private void save(ServerPlayer p) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("XpLevel", p.experienceLevel);
        tag.put("NeoForgeData", p.getPersistentData().copy());
        CompoundTag attachments = new CompoundTag();
        p.getAttachments().forEach((type, value) -> {
            if (type.codec != null)
                attachments.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), ((Codec<Object>) type.codec).encode(value));
        });
        tag.put("neoforge:attachments", attachments);
        try {
            Files.createDirectories(folder);
            Files.writeString(file(p), tag.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(ServerPlayer p) {
        if (!Files.exists(file(p))) return;
        CompoundTag tag;
        try {
            tag = TagParser.parseTag(Files.readString(file(p), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Bad player data in " + file(p), e);
        }
        p.experienceLevel = tag.getInt("XpLevel");
        CompoundTag data = tag.getCompound("NeoForgeData");
        for (String key : data.getAllKeys()) p.getPersistentData().put(key, data.get(key));
        CompoundTag attachments = tag.getCompound("neoforge:attachments");
        for (String key : attachments.getAllKeys()) {
            AttachmentType<Object> type = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null) p.setData(type, type.codec.decode(attachments.get(key)));
        }
    }

    private Path file(ServerPlayer p) { return folder.resolve(p.getUUID() + ".snbt"); }
}
