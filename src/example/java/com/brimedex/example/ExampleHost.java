/*
 * Boots the mod outside a real game and then lets callers drive it. The constructor works in a
 * fixed order: it builds the mod under an active container, then attaches the mod's client-side
 * subscribers by reflection, then posts registry, config, attribute and payload events. After that
 * it sets up the client and its renderers, and finally builds a server over a hand-made
 * RegistryAccess and runs the server reload listeners. start caches one host in a static field, so
 * every later call returns that host whatever gameDir it passes. Callers then use tick, addPlayer,
 * renderGui or runData.
 */
package com.brimedex.example;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.brimedex.RemainsCaveMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The start: does NeoForge's part of loading the mod, as a client with its integrated server, on
 * the stand-in in stubs/. {@link #start(Path)} loads the mod once per JVM; {@link #main} also ticks
 * the server, prints what was loaded, and stops it ({@code main data <folder>} runs data
 * generation instead).
 */
public final class ExampleHost {
    /**
     * Set by the first start whose constructor finishes; if the constructor throws, it stays null
     * and the next start tries again.
     */
    private static ExampleHost instance;

    /**
     * The marker type makes this bus accept only IModBusEvent events; every other event is posted
     * on NeoForge.EVENT_BUS.
     */
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    /**
     * The mod is constructed while this container is active. The constructor later reads its
     * COMMON config spec from it.
     */
    public final ModContainer container = new ModContainer();
    public final Path configFile;
    public final MinecraftServer server;
    public final ServerLevel level;
    /**
     * LinkedHashMap keeps renderers in the order their providers were built.
     */
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new LinkedHashMap<>();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
    /**
     * Holds one PlayerRenderer per skin model, handed together with entityRenderers to the
     * AddLayers event.
     */
    public final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new LinkedHashMap<>();
    /**
     * Kept as a field after posting, so callers can inspect what listeners registered on it.
     */
    public final RegisterMenuScreensEvent menuScreens = new RegisterMenuScreensEvent();
    public final ModelEvent.RegisterAdditional additionalModels = new ModelEvent.RegisterAdditional();

    private ExampleHost(Path gameDir) throws IOException {
        // Runs first, so the built-in registries exist before the mod is constructed and before a
        // RegisterEvent is posted for each of them.
        Bootstrap.bootStrap();
        // The container is cleared right after the mod constructor returns, so later loading steps
        // do not run under it.
        ModLoadingContext.get().setActiveContainer(container);
        new RemainsCaveMod(modBus);
        ModLoadingContext.get().setActiveContainer(null);
        // Subscribers are attached before any event below is posted; attached later, they would
        // miss RegisterEvent and the setup events.
        registerSubscribers();

        // Posts one RegisterEvent per built-in registry, in BuiltInRegistries.ALL order, on the
        // mod bus.
        for (Registry<?> registry : BuiltInRegistries.ALL) modBus.post(new RegisterEvent(registry));

        // With gameDir ".", this gives ./config/<MODID>-common.toml.
        configFile = gameDir.resolve("config").resolve(RemainsCaveMod.MODID + "-common.toml");
        ModConfigSpec common = container.getConfigs().get(ModConfig.Type.COMMON);
        // The file is loaded only if the mod registered a COMMON spec; otherwise the path is still
        // set and main still prints it.
        if (common != null) common.load(configFile);

        // Every attribute supplier the listeners add is copied into vanilla's DefaultAttributes
        // table.
        modBus.post(new EntityAttributeCreationEvent()).getAttributes().forEach(DefaultAttributes::put);
        modBus.post(new RegisterPayloadHandlersEvent());
        startClient();

        // The server and its overworld are assigned before the server reload listeners run over
        // the classpath data.
        server = new MinecraftServer(createRegistryAccess());
        level = server.overworld();
        runReloadListeners();
    }

    /** Loads the mod (once per JVM) with its config under gameDir/config, and starts the server. */
    public static synchronized ExampleHost start(Path gameDir) {
        // Because the method is synchronized, concurrent first calls construct only one host.
        if (instance == null) {
            try {
                instance = new ExampleHost(gameDir);
            } catch (IOException e) {
                // IOExceptions from scanning classes or reading data files are rethrown unchecked,
                // so callers of start need no throws clause.
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    // ---- the mod's @EventBusSubscriber classes ----

    /** Each static @SubscribeEvent method goes to the mod bus for an IModBusEvent and to the game bus otherwise. */
    private void registerSubscribers() throws IOException {
        for (Class<?> type : modClasses()) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Skips classes without the annotation and subscribers declared for another mod id.
            if (subscriber == null || !subscriber.modid().equals(RemainsCaveMod.MODID)) continue;
            // Only subscribers whose Dist list includes CLIENT are attached; a class limited to
            // the dedicated server is skipped.
            if (!Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                // Instance methods are skipped because the listener invokes the method with a null
                // receiver.
                if (annotation == null || !Modifier.isStatic(method.getModifiers())) continue;
                // The first parameter's type picks the bus: an IModBusEvent subtype goes to
                // modBus, any other event to the game bus.
                addListener(IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]) ? modBus : NeoForge.EVENT_BUS, method, annotation);
            }
        }
    }

    /**
     * Wraps a static handler method as a typed Consumer and registers it with the annotation's
     * priority and receiveCanceled flag. setAccessible lets private handlers run. A
     * RuntimeException thrown by the handler reaches the poster unwrapped. Any other cause,
     * checked exceptions and Errors alike, is wrapped in IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Event> void addListener(IEventBus bus, Method method, SubscribeEvent annotation) {
        method.setAccessible(true);
        Class<T> eventType = (Class<T>) method.getParameterTypes()[0];
        Consumer<T> listener = event -> {
            try {
                method.invoke(null, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause itself means a handler's own exception type reaches the
                // caller, not the reflective wrapper.
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                throw new IllegalStateException(e.getCause());
            }
        };
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, listener);
    }

    /** Every class of the mod (nested ones too), found where RemainsCaveMod was loaded from. */
    private static List<Class<?>> modClasses() throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : listFiles("com/brimedex")) {
            // Skips non-class files and this example package, so the host never registers its own
            // classes.
            if (!name.endsWith(".class") || name.startsWith("com/brimedex/example/")) continue;
            try {
                // Drops ".class" (6 characters) and turns slashes into dots:
                // com/brimedex/block/EmblemBlock.class becomes com.brimedex.block.EmblemBlock.
                // Nested classes keep their '$' form. Passing false loads each class without
                // running its static initialisers.
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ExampleHost.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    /** The paths (relative to the root) of the files under a folder of the mod's classes and resources. */
    private static List<String> listFiles(String folder) throws IOException {
        URI location;
        try {
            // The code source is a classes directory in a development run, or a jar when packaged.
            location = RemainsCaveMod.class.getProtectionDomain().getCodeSource().getLocation().toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        Path root = Path.of(location);
        // A directory root is walked in place.
        if (Files.isDirectory(root)) return walk(root, root.resolve(folder));
        // Otherwise the root is opened as a jar file system. Closing it is fine once walk returns,
        // because walk hands back plain strings collected into a list.
        try (FileSystem jar = FileSystems.newFileSystem(root)) {
            return walk(jar.getPath("/"), jar.getPath("/" + folder));
        }
    }

    /**
     * Returns the regular files under folder as sorted, root-relative paths. A folder that does
     * not exist gives an empty list instead of an exception. Backslashes become '/', so the prefix
     * checks and splits callers make also work on Windows: data\x\damage_type\y.json becomes
     * data/x/damage_type/y.json.
     */
    private static List<String> walk(Path root, Path folder) throws IOException {
        if (!Files.isDirectory(folder)) return List.of();
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).sorted().toList();
        }
    }

    // ---- the client ----

    private void startClient() {
        FMLClientSetupEvent setup = modBus.post(new FMLClientSetupEvent());
        // Work queued by client setup listeners runs right after the post, on this thread.
        setup.runEnqueuedWork();

        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // Each registered entity renderer provider is built once, with a fresh context.
        renderers.getEntityRenderers().forEach((type, provider) -> entityRenderers.put(type, provider.create(new EntityRendererProvider.Context())));
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockProviders = new LinkedHashMap<>(renderers.getBlockEntityRenderers());
        // putAll copies BlockEntityRenderers' own table over the event's providers, so for a type
        // present in both, the global table's provider wins.
        blockProviders.putAll(BlockEntityRenderers.getProviders());
        blockProviders.forEach((type, provider) -> blockEntityRenderers.put(type, provider.create(new BlockEntityRendererProvider.Context())));
        // Every PlayerSkin.Model value gets its own PlayerRenderer instance.
        for (PlayerSkin.Model skin : PlayerSkin.Model.values()) playerRenderers.put(skin, new PlayerRenderer(new EntityRendererProvider.Context()));
        // AddLayers is posted only after both maps are filled, so its listeners receive every
        // built renderer.
        modBus.post(new EntityRenderersEvent.AddLayers(entityRenderers, playerRenderers));

        // Both events are posted as the kept field instances, so their registrations stay readable
        // after startup.
        modBus.post(menuScreens);
        modBus.post(additionalModels);
        // The client's resource load runs the client reload listeners.
        reload(modBus.post(new RegisterClientReloadListenersEvent()).getListeners(), Minecraft.getInstance().getResourceManager());
    }

    /**
     * Draws the HUD once and returns what was drawn: each boss bar on the client's overlay, offered first through
     * CustomizeGuiOverlayEvent.BossEventProgress and drawn plain (its bar and name) when that is not cancelled, then
     * RenderGuiEvent.Post.
     */
    public GuiGraphics renderGui() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft client = Minecraft.getInstance();
        // Bars are centred on a 182-pixel width: a 320-wide scaled window gives x = (320 - 182) /
        // 2 = 69. The first bar sits at y = 12.
        int x = (client.getWindow().getGuiScaledWidth() - 182) / 2, y = 12;
        // Iterates over a copy, so listeners that change the overlay cannot disturb the loop.
        for (BossEvent bar : List.copyOf(client.bossOverlay)) {
            if (!NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.BossEventProgress(graphics, bar)).isCanceled()) {
                // The filled width is truncated from 182 times the progress: progress 0.5 draws 91
                // pixels. The bar's name is drawn 9 pixels above it.
                graphics.blit(ResourceLocation.withDefaultNamespace("textures/gui/boss_bar.png"), x, y, 0, 0, (int) (182 * bar.getProgress()), 5, 182, 5);
                graphics.drawString(client.font, bar.getName(), x, y - 9, 0xFFFFFF, true);
            }
            // Every bar advances y by 19, drawn or cancelled, so a cancelled bar leaves an empty
            // slot.
            y += 19;
        }
        // RenderGuiEvent.Post receives the same graphics object, so the returned value holds the
        // bars and anything its listeners drew.
        return NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics)).getGuiGraphics();
    }

    // ---- the server ----

    /** The built-in registries, and the data-driven ones: damage types (vanilla and from data/), enchantments, pools, processors. */
    private static RegistryAccess createRegistryAccess() throws IOException {
        RegistryAccess access = new RegistryAccess();
        // Built-in registries go in first; the data-driven ones are added after them.
        for (Registry<?> registry : BuiltInRegistries.ALL) access.add(registry);
        Registry<DamageType> damageTypes = access.add(new Registry<>(Registries.DAMAGE_TYPE, null));
        // Seven vanilla damage types are registered by hand, each with exhaustion 0.1.
        for (String name : List.of("generic", "mob_attack", "player_attack", "arrow", "magic", "in_fire", "on_fire")) {
            damageTypes.register(ResourceLocation.withDefaultNamespace(name), new DamageType(name, 0.1F));
        }
        damageTypes.tag(DamageTypeTags.IS_FIRE, ResourceLocation.withDefaultNamespace("in_fire"));
        damageTypes.tag(DamageTypeTags.IS_FIRE, ResourceLocation.withDefaultNamespace("on_fire"));
        damageTypes.tag(DamageTypeTags.WITCH_RESISTANT_TO, ResourceLocation.withDefaultNamespace("magic"));
        for (String file : listFiles("data")) {
            String[] parts = file.split("/");
            // Only files shaped data/<namespace>/damage_type/<name>.json qualify.
            // data/example/damage_type/curse.json has four parts and registers example:curse;
            // data/example/damage_type/sub/curse.json has five parts and is skipped.
            if (parts.length != 4 || !parts[2].equals("damage_type") || !file.endsWith(".json")) continue;
            // Reads through the class loader, using the same root-relative path that listFiles
            // produced.
            try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/" + file))) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                damageTypes.register(ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].replace(".json", "")),
                        new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            }
        }
        // Only these three vanilla enchantment ids exist in this registry.
        Registry<Enchantment> enchantments = access.add(new Registry<>(Registries.ENCHANTMENT, null));
        enchantments.register(ResourceLocation.withDefaultNamespace("smite"), new Enchantment(5));
        enchantments.register(ResourceLocation.withDefaultNamespace("infinity"), new Enchantment(1));
        enchantments.register(ResourceLocation.withDefaultNamespace("flame"), new Enchantment(1));
        // The template pool registry starts empty; the processor list registry holds only
        // minecraft:empty.
        access.add(new Registry<StructureTemplatePool>(Registries.TEMPLATE_POOL, null));
        access.add(new Registry<StructureProcessorList>(Registries.PROCESSOR_LIST, null))
                .register(ResourceLocation.withDefaultNamespace("empty"), new StructureProcessorList());
        return access;
    }

    /** Runs every listener from AddReloadListenerEvent over the data on the classpath, as a server start does. */
    private void runReloadListeners() {
        reload(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners(), ResourceManager.fromClasspath("data"));
    }

    /** Runs each listener over the resources, all on this thread. */
    private static void reload(List<PreparableReloadListener> listeners, ResourceManager resources) {
        for (var listener : listeners) {
            // The preparation barrier completes at once and both executors run tasks inline, so
            // each join returns once that listener has fully finished. Listeners therefore run one
            // after another, in list order.
            listener.reload(CompletableFuture::completedFuture, resources, ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, Runnable::run, Runnable::run).join();
        }
    }

    /** One server tick, then the client's queued work. */
    public void tick() {
        // The client tasks run after the server tick, so work the tick queued for the client is
        // handled in the same call.
        server.tickServer();
        Minecraft.getInstance().runAllTasks();
    }

    /**
     * Calls tick the given number of times; zero or a negative count does nothing.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** A player joins the overworld at the given position; the first one is also the client's player. */
    public ServerPlayer addPlayer(String name, double x, double y, double z, GameType gameType) {
        ServerPlayer player = server.getPlayerList().placeNewPlayer(level, name, x, y, z);
        player.setGameMode(gameType);
        // Only the first player creates the client's LocalPlayer; later players join only the
        // server. The LocalPlayer copies the server player's UUID so the two can be matched.
        if (Minecraft.getInstance().player == null) {
            Minecraft.getInstance().player = new LocalPlayer(level, name);
            Minecraft.getInstance().player.setUUID(player.getUUID());
        }
        return player;
    }

    /** How many entries of a registry are the mod's. */
    public static long countOwn(Registry<?> registry) {
        // Counts ids whose namespace equals the mod id; minecraft:stone, for example, is never
        // counted.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(RemainsCaveMod.MODID)).count();
    }

    /** Posts GatherDataEvent and runs the providers the mod added, writing into outputFolder. */
    public void runData(Path outputFolder) {
        DataGenerator generator = new DataGenerator(new PackOutput(outputFolder));
        // Providers receive the server's registry access, already complete, as the lookup future.
        modBus.post(new GatherDataEvent(generator, CompletableFuture.completedFuture(server.registryAccess())));
        // Runs only after the post, so every provider the listeners added is included.
        generator.run();
    }

    /**
     * Exactly two arguments "data <folder>" write generated data and return without ticking or
     * stopping the server; "data out" writes into ./out. Any other arguments run 100 ticks, print
     * the mod's entry counts in four registries and the config path, then stop the server.
     */
    public static void main(String[] args) {
        ExampleHost host = start(Path.of("."));
        if (args.length == 2 && args[0].equals("data")) {
            host.runData(Path.of(args[1]));
            System.out.println("Data written to " + Path.of(args[1]).toAbsolutePath());
            return;
        }
        host.tick(100);
        System.out.println("Blocks: " + countOwn(BuiltInRegistries.BLOCK));
        System.out.println("Items: " + countOwn(BuiltInRegistries.ITEM));
        System.out.println("Entity types: " + countOwn(BuiltInRegistries.ENTITY_TYPE));
        System.out.println("Block entity types: " + countOwn(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        System.out.println("Config: " + host.configFile.toAbsolutePath().normalize());
        host.server.stopServer();
        System.out.println("Server stopped after " + host.server.getTickCount() + " ticks");
    }
}
