// Stand-in for the host's mixin service (NeoForge/FML is not served here): hands sponge-mixin the mod's class bytes
// and the transformer that the transforming class loader runs every mod and stand-in class through.
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import java.util.Set;
import java.util.TreeSet;

import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.ext.Extensions;
import org.spongepowered.asm.mixin.transformer.ext.IExtension;
import org.spongepowered.asm.mixin.transformer.ext.ITargetClassContext;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class MixinHost extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    static IMixinTransformerFactory factory;
    static IMixinTransformer transformer;

    /** The mixins that merged code into a class, read off the @MixinMerged marks they leave on it. */
    static final Set<String> APPLIED = new TreeSet<>();

    static IMixinTransformer transformer() {
        if (transformer == null) {
            transformer = factory.createTransformer();
            ((Extensions) transformer.getExtensions()).add(new IExtension() {
                @Override public boolean checkActive(MixinEnvironment environment) { return true; }
                @Override public void preApply(ITargetClassContext context) {}
                @Override public void postApply(ITargetClassContext context) {
                    ClassNode node = context.getClassNode();
                    for (MethodNode m : node.methods) merged(m.visibleAnnotations);
                    for (FieldNode f : node.fields) merged(f.visibleAnnotations);
                }
                @Override public void export(MixinEnvironment env, String name, boolean force, ClassNode node) {}
            });
        }
        return transformer;
    }

    private static void merged(List<AnnotationNode> annotations) {
        if (annotations == null) return;
        for (AnnotationNode a : annotations)
            if (a.desc.equals("Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;"))
                APPLIED.add((String) a.values.get(a.values.indexOf("mixin") + 1));
    }

    @Override public String getName() { return "persona5combat-host"; }
    @Override public boolean isValid() { return true; }
    @Override public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) factory = f;
        super.offer(internal);
    }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() {
        return List.of(ClientSideAgent.class.getName());
    }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return ModClassLoader.INSTANCE.getResourceAsStream(name); }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, ModClassLoader.INSTANCE);
    }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, MixinHost.class.getClassLoader());
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
        byte[] bytes = ModClassLoader.INSTANCE.bytes(name.replace('/', '.'));
        if (bytes == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, flags);
        return node;
    }
}
