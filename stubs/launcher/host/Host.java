// Stand-in for the host program (NeoForge's mod loading plus an integrated server and one client, as in single
// player): constructs the mod's @Mod classes, registers its @EventBusSubscriber classes, fires the mod-bus events,
// starts the server and client, and then acts out the lines read from standard input.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import host.boot.Launcher;
import host.boot.ModClassLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.lwjgl.glfw.GLFW;

public final class Host {
    public static final String MODID = "persona5combat";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    public final PrintStream out;
    public final IEventBus modBus = BusBuilder.builder().build();
    public ModContainer container;
    public final List<Object> mods = new ArrayList<>();
    /** The client's player renderers, one per skin model, with the layers the mod added. */
    public static final Map<net.minecraft.client.resources.PlayerSkin.Model,
            net.minecraft.client.renderer.entity.player.PlayerRenderer> RENDERERS = Minecraft.getInstance().getEntityRenderDispatcher().playerRenderers;
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public IntegratedServer server;
    public final Minecraft mc = Minecraft.getInstance();
    private final Set<String> ops = new HashSet<>();
    private final Map<Player, Integer> seen = new HashMap<>();
    private Object lastScreen;
    /** The client's toasts already printed (the client outlives a host's server, and drops toasts as they fade). */
    private static final Set<Object> TOASTS_SHOWN = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public Host(PrintStream out) { this.out = out; }

    public static void main(String[] args) throws Exception {
        Host host = new Host(System.out);
        host.load();
        if (Boolean.getBoolean("persona5combat.data")) {
            // A data run: NeoForge fires GatherDataEvent on the mod bus after loading, then stops.
            host.modBus.post(new GatherDataEvent());
            return;
        }
        host.start(Path.of(System.getProperty("persona5combat.world", "run/world")));
        host.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    private static Host loaded;
    private final java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();

    private Host() { this.out = new PrintStream(text, true); }

    /**
     * A started host whose output is kept (see text()), for tests: the mod is loaded once per JVM, as the host
     * program loads it once, and each call starts a server on the world folder. Needs Launcher.boot() first.
     */
    public static Host open(Path world) throws Exception {
        if (loaded == null) {
            loaded = new Host();
            loaded.load();
        }
        Host host = new Host();
        host.mods.addAll(loaded.mods);
        host.start(world);
        return host;
    }

    /** Plays the lines against a server on the world folder, stops it, and returns what was printed. */
    public static String play(Path world, String... lines) throws Exception {
        Host host = open(world);
        host.run(new BufferedReader(new java.io.StringReader(String.join("\n", lines))));
        return host.text();
    }

    /** What this host printed so far. */
    public String text() { return text.toString(); }

    /** Acts one line as the input would, and prints what came back. */
    public void line(String line) throws IOException {
        out.println("> " + line);
        act(line);
        report();
    }

    /** Mod loading: the profile's mods, the @Mod classes, the subscribers, then the mod-bus events. */
    public void load() throws Exception {
        List<String> loaded = new ArrayList<>(ModClassLoader.LOADED);
        loaded.add(MODID);
        ModList.get().setLoaded(loaded);
        container = ModList.get().getModContainerById(MODID).orElseThrow(); // the one the mod finds there
        // TaCZ, Simply Swords and Scguns register their items while loading, as their jars do.
        if (loaded.contains("tacz")) Class.forName("com.tacz.guns.init.ModItems", true, Host.class.getClassLoader());
        if (loaded.contains("simplyswords")) Class.forName("net.sweenus.simplyswords.registry.ItemsRegistry", true, Host.class.getClassLoader());
        if (loaded.contains("scguns")) Class.forName("top.ribs.scguns.init.ModItems", true, Host.class.getClassLoader());
        Map<String, List<String>> found = scan();
        // Every @Mod class in the package is constructed whatever its mod id; NeoForge matches
        // each @Mod value against the mods listed in neoforge.mods.toml.
        for (String name : found.get(MOD)) {
            Class<?> type = Class.forName(name, true, Host.class.getClassLoader());
            // Only the first public constructor is used; NeoForge rejects a mod class that does
            // not have exactly one.
            mods.add(construct(type.getConstructors()[0]));
            out.println("[mod] constructed " + type.getSimpleName());
        }
        out.println("[mixin] " + Launcher.appliedMixins().size() + " mixins applied");
        // Every subscriber goes on the game bus here, whatever its bus or modid attribute;
        // NeoForge registers bus = MOD subscribers on the mod bus.
        for (String name : found.get(SUBSCRIBER))
            NeoForge.EVENT_BUS.register(Class.forName(name, true, Host.class.getClassLoader()));
        // Only these mod-bus events fire here; NeoForge also fires the registry and setup events,
        // such as FMLCommonSetupEvent and FMLClientSetupEvent, so handlers for those never run.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(new ArrayList<>()));
        LinkedHashMap<ResourceLocation, net.minecraft.client.gui.LayeredDraw.Layer> layers = new LinkedHashMap<>();
        modBus.post(new RegisterGuiLayersEvent(layers));
        layers.values().forEach(mc.gui::add);
        var definitions = new LinkedHashMap<net.minecraft.client.model.geom.ModelLayerLocation,
                java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(definitions));
        var roots = new LinkedHashMap<net.minecraft.client.model.geom.ModelLayerLocation,
                net.minecraft.client.model.geom.builders.LayerDefinition>();
        definitions.forEach((k, v) -> roots.put(k, v.get()));
        var models = new net.minecraft.client.model.geom.EntityModelSet(roots);
        for (var model : net.minecraft.client.resources.PlayerSkin.Model.values())
            RENDERERS.put(model, new net.minecraft.client.renderer.entity.player.PlayerRenderer(
                    new net.minecraft.client.model.PlayerModel<>(playerRoot(), model.id().equals("slim"))));
        modBus.post(new EntityRenderersEvent.AddLayers(RENDERERS, models));
        // The mobs' renderers: the humanoid mobs' models have the player's parts; the other mobs' models are not stood in.
        var renderers = mc.getEntityRenderDispatcher().renderers;
        for (var type : List.of(EntityType.ZOMBIE, EntityType.HUSK, EntityType.DROWNED, EntityType.ZOMBIE_VILLAGER, EntityType.SKELETON, EntityType.STRAY))
            renderers.put(type, new net.minecraft.client.renderer.entity.LivingEntityRenderer<LivingEntity,
                    net.minecraft.client.model.HumanoidModel<LivingEntity>>(new net.minecraft.client.model.HumanoidModel<>(playerRoot())) {});
        renderers.put(EntityType.ENDER_DRAGON, new net.minecraft.client.renderer.entity.EnderDragonRenderer());
    }

    private static net.minecraft.client.model.geom.ModelPart playerRoot() {
        Map<String, net.minecraft.client.model.geom.ModelPart> parts = new HashMap<>();
        for (String part : new String[]{"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"})
            parts.put(part, new net.minecraft.client.model.geom.ModelPart(Map.of()));
        return new net.minecraft.client.model.geom.ModelPart(parts);
    }

    private Object construct(Constructor<?> ctor) throws Exception {
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++)
            args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container : Dist.CLIENT;
        return ctor.newInstance(args);
    }

    /** Finds the mod's @Mod and @EventBusSubscriber classes for the client dist by reading the class files. */
    private static Map<String, List<String>> scan() throws IOException, URISyntaxException {
        Path root = Path.of(Host.class.getClassLoader().getResource("host/Host.class").toURI()).getParent().getParent();
        Map<String, List<String>> found = new HashMap<>(Map.of(MOD, new ArrayList<>(), SUBSCRIBER, new ArrayList<>()));
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root.resolve("com/calnevo/persona5combat"))) {
            files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : files) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!found.containsKey(desc)) return null;
                    boolean[] client = {true};
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            if (!name.equals("dist") && !name.equals("value")) return null;
                            client[0] = false;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String d, String value) {
                                    if (value.equals("CLIENT")) client[0] = true;
                                }
                            };
                        }

                        @Override
                        public void visitEnd() {
                            if (client[0]) found.get(desc).add(reader.getClassName().replace('/', '.'));
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        // Common mods are constructed before client-only ones, as NeoForge does.
        found.get(MOD).sort((a, b) -> Boolean.compare(clientOnly(a), clientOnly(b)));
        return found;
    }

    private static boolean clientOnly(String name) { return name.contains("Client"); }

    /** Starts the integrated server on the world folder, and the client with the first player, A. */
    public void start(Path world) {
        server = new IntegratedServer(world);
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        ops.add("A");
        PacketDistributor.clientPlayer = () -> mc.player;
        connect("A");
        PacketDistributor.listener = (p, toClient, payload) ->
                out.println("[payload " + (toClient ? "to " : "from ") + p.getGameProfile().getName() + "] " + payload.type().id());
        out.println("[host] started: server with player A, client as A");
        report();
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
    }

    public ServerPlayer join(String name) {
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile(name));
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /**
     * The client connects as the player, who then logs in, so what the mod sends on login reaches it; the client's
     * player carries the server's id, as in single player.
     */
    private void connect(String name) {
        ClientPacketListener connection = new ClientPacketListener();
        ClientLevel level = new ClientLevel(connection);
        mc.joinWorld(level, new LocalPlayer(level, profile(name), connection), server);
        mc.player.setId(join(name).getId());
        sync();
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        // the players are disconnected (and saved) before the world, as a stopping server does
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) server.getPlayerList().remove(p);
        server.saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        mc.disconnect();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** The client's copy of the local player follows the server's: position, health, experience, game mode, effects. */
    private void sync() {
        if (mc.player == null) return;
        ServerPlayer p = player(mc.player.getGameProfile().getName());
        if (p == null) return;
        mc.player.moveTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        mc.player.getAttribute(Attributes.MAX_HEALTH).replaceFrom(p.getAttribute(Attributes.MAX_HEALTH));
        mc.player.setHealth(p.getHealth());
        mc.player.experienceLevel = p.experienceLevel;
        mc.player.getAbilities().instabuild = p.getAbilities().instabuild;
        mc.player.removeAllEffects();
        for (var effect : p.getActiveEffects()) mc.player.addEffect(new MobEffectInstance(effect));
        // and its inventory, as the server's slot updates copy it
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) mc.player.getInventory().setItem(i, p.getInventory().getItem(i).copy());
        mc.player.getInventory().selected = p.getInventory().selected;
    }

    public ServerPlayer player(String name) { return server.getPlayerList().getPlayerByName(name); }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            sync();
            mc.tick();
        }
    }

    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            if (line.equals("stop")) break;
            try {
                act(line);
            } catch (RuntimeException e) {
                out.println("[host error] " + e);
            }
            report();
        }
        stop();
        out.println("[host] stopped");
    }

    /** One input line: a chat command, or a host action. "as NAME ..." acts as another player. */
    public void act(String line) throws IOException {
        String who = "A";
        if (line.startsWith("as ")) {
            String[] parts = line.split(" ", 3);
            who = parts[1];
            line = parts[2];
        }
        String[] w = line.split(" ");
        switch (line.startsWith("/") ? "/" : w[0]) {
            case "/" -> command(player(who), line.substring(1));
            case "join" -> join(w[1]);
            case "leave" -> server.getPlayerList().remove(player(w[1]));
            case "op" -> ops.add(w[1]);
            case "deop" -> ops.remove(w[1]);
            case "client" -> { // the client reconnects as that player: it logs out and in again
                mc.disconnect();
                server.getPlayerList().remove(player(w[1]));
                connect(w[1]);
            }
            case "give" -> {
                var stack = new net.minecraft.world.item.ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[1])));
                // KEY=VALUE words after the id go into the stack's custom data (whole numbers as ints); slot=N picks an inventory slot.
                var tag = new net.minecraft.nbt.CompoundTag();
                int slot = -1;
                for (int i = 2; i < w.length; i++) {
                    String[] kv = w[i].split("=", 2);
                    if (kv[0].equals("slot")) slot = Integer.parseInt(kv[1]);
                    else if (kv[1].matches("-?\\d+")) tag.putInt(kv[0], Integer.parseInt(kv[1])); else tag.putString(kv[0], kv[1]);
                }
                if (!tag.isEmpty()) stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                        net.minecraft.world.item.component.CustomData.of(tag));
                if (slot >= 0) player(who).getInventory().setItem(slot, stack);
                else player(who).setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
            }
            case "xp" -> { // as vanilla's /xp add NAME N levels
                player(who).giveExperienceLevels(Integer.parseInt(w[1]));
                sync();
            }
            case "gamemode" -> { // as vanilla's /gamemode MODE NAME: creative, or else survival
                // Only instabuild changes here; a real game mode switch also sets flight,
                // invulnerability and the other abilities.
                player(who).getAbilities().instabuild = w[1].equals("creative");
                sync();
            }
            case "effect" -> { // as vanilla's /effect give NAME ID SECONDS AMPLIFIER (30 seconds, amplifier 0 by default)
                player(who).addEffect(new MobEffectInstance(MobEffects.get(ResourceLocation.parse(w[1])),
                        20 * (w.length > 2 ? Integer.parseInt(w[2]) : 30), w.length > 3 ? Integer.parseInt(w[3]) : 0));
                sync();
            }
            // Iron's Spells: puts a spell in the player's spellbook (the stand-in keeps spellbooks in MagicData).
            case "spell" -> io.redspace.ironsspellbooks.api.magic.MagicData.getPlayerMagicData(player(who)).getSpellbook().add(
                    new io.redspace.ironsspellbooks.api.spells.SpellData(io.redspace.ironsspellbooks.api.registry.SpellRegistry
                            .getSpell("irons_spellbooks:" + w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1, false));
            case "spawn" -> {
                ServerPlayer p = player(who);
                Entity e = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[1])).create(server.overworld());
                e.moveTo(p.getX() + 3, p.getY(), p.getZ(), 0, 0);
                server.overworld().addFreshEntity(e);
                out.println("[spawn] " + w[1] + " #" + e.getId());
            }
            case "attack" -> {
                ServerPlayer p = player(who);
                Entity target = server.overworld().getEntity(Integer.parseInt(w[1]));
                // Damage is just the attack attribute; vanilla's attack also weighs cooldown,
                // critical hits and enchantments.
                if (!NeoForge.EVENT_BUS.post(new AttackEntityEvent(p, target)).isCanceled())
                    target.hurt(p.damageSources().playerAttack(p), (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE));
            }
            case "key" -> {
                int code = keyCode(w[1]);
                mc.keyPress(code, 0);
                tick(1);
                mc.keyRelease(code);
            }
            case "use" -> { // the client holds the use key (right mouse button) for one tick
                net.minecraft.client.KeyMapping.set(com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
                tick(1);
                net.minecraft.client.KeyMapping.set(com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
            }
            case "click" -> {
                mc.render(0); // the screen is drawn (and lays out what can be clicked) before the user clicks it
                mc.mouseClick(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
                tick(1);
            }
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "screenshot" -> {
                File file = new File(w[1]);
                ImageIO.write(mc.render(0), "png", file);
                out.println("[screenshot] " + file);
            }
            case "status" -> {
                for (ServerPlayer p : server.getPlayerList().getPlayers())
                    out.println("[status] " + p.getGameProfile().getName() + " #" + p.getId() + " hp=" + p.getHealth() + " pos=" + p.position());
                for (Entity e : server.overworld().getAllEntities())
                    if (e instanceof LivingEntity l && !(e instanceof ServerPlayer))
                        out.println("[status] #" + e.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getPath()
                                + " hp=" + l.getHealth() + (l.isAlive() ? "" : " dead"));
            }
            default -> out.println("[host] unknown action: " + w[0]);
        }
    }

    /** A key by name: a letter or digit, or ESCAPE, ENTER, TAB, SPACE, LEFT, RIGHT, UP, DOWN. */
    private static int keyCode(String name) {
        return switch (name.toUpperCase()) {
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            case "UP" -> GLFW.GLFW_KEY_UP;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            default -> name.toUpperCase().charAt(0); // GLFW codes of letters and digits are their ASCII codes
        };
    }

    /** Runs a chat command through the dispatcher as the player, with the player's permission level. */
    public void command(ServerPlayer p, String command) {
        String name = p.getGameProfile().getName();
        CommandSourceStack source = new CommandSourceStack(server, p, ops.contains(name) ? 4 : 0,
                (msg, failed) -> out.println("[" + (failed ? "fail " : "feedback ") + name + "] " + msg.getString()));
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            out.println("[fail " + name + "] " + e.getMessage());
        }
    }

    /** The texts the open screen draws in one frame. */
    public String shown() {
        return texts(g -> mc.screen.render(g, 0, 0, 0));
    }

    /** The texts one drawing puts on a GUI-sized canvas, in order. */
    private String texts(java.util.function.Consumer<GuiGraphics> draw) {
        GuiGraphics g = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), 1);
        draw.accept(g);
        return String.join(" | ", g.texts);
    }

    private void messages(Player p, List<ServerGamePacketListenerImpl.Message> messages) {
        for (int i = seen.getOrDefault(p, 0); i < messages.size(); i++)
            out.println("[" + (messages.get(i).actionBar() ? "actionbar " : "chat ") + p.getGameProfile().getName() + "] "
                    + messages.get(i).text().getString());
        seen.put(p, messages.size());
    }

    /** Prints what the mod sent back since the last line: messages to each player, the screen, toasts. */
    public void report() {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) messages(p, p.connection.messages);
        if (mc.player != null) messages(mc.player, mc.player.messages); // what the client itself showed
        if (mc.screen != lastScreen) {
            lastScreen = mc.screen;
            out.println("[screen] " + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName() + ": " + shown()));
        }
        int y = 0; // each toast is read where the toasts draw it, stacked down from the top right
        for (var toast : mc.getToasts().toasts()) {
            int top = y;
            y += toast.height();
            if (TOASTS_SHOWN.add(toast)) out.println("[toast] " + texts(g -> {
                g.pose().translate(g.guiWidth() - toast.width(), top, 0);
                toast.render(g, mc.getToasts(), 0);
            }));
        }
    }
}
