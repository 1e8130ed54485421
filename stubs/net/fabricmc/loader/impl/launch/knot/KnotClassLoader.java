// Stand-in for Fabric Loader's Knot class loader with Mixin (not the real ones): loads the mod's
// and Minecraft's classes itself and, with ASM, applies the mixins that fabric.mod.json names when
// their target classes load. It does only what the mod's two mixins use: @Invoker methods of an
// interface mixin, and the fields and @Inject handlers of a class mixin, called before an INVOKE.
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class KnotClassLoader extends ClassLoader {
    private static final String[] GAME_PACKAGES = {"net.minecraft.", "com.mojang.", "net.fabricmc.", "org.spongepowered.", "com.garlalix."};
    private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

    /** Mixin classes by the internal name of their target. */
    private final Map<String, List<ClassNode>> mixins = new HashMap<>();

    public KnotClassLoader(ClassLoader parent) {
        super(parent);
        // Each entry is read as a config file name, so an object entry with a config and an
        // environment, which fabric.mod.json also allows, fails in getAsString.
        for (JsonElement config : readJson(parent, "fabric.mod.json").getAsJsonArray("mixins")) {
            JsonObject json = readJson(parent, config.getAsString());
            // Only the common and client lists are read, so a server list, which Mixin also
            // applies, is ignored.
            for (String side : new String[] {"mixins", "client"}) {
                if (!json.has(side)) continue;
                for (JsonElement name : json.getAsJsonArray(side)) {
                    ClassNode mixin = readClass(parent, json.get("package").getAsString() + "." + name.getAsString());
                    for (Object target : (List<?>) annotation(mixin.invisibleAnnotations, "Mixin").get("value")) {
                        mixins.computeIfAbsent(((Type) target).getInternalName(), t -> new ArrayList<>()).add(mixin);
                    }
                }
            }
        }
    }

    public static JsonObject readJson(ClassLoader loader, String resource) {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException(resource + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && isGameClass(name) && getParent().getResource(name.replace('.', '/') + ".class") != null) {
                ClassNode target = readClass(getParent(), name);
                for (ClassNode mixin : mixins.getOrDefault(target.name, List.of())) apply(mixin, target);
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                target.accept(writer);
                byte[] bytes = writer.toByteArray();
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            return loaded != null ? loaded : super.loadClass(name, resolve);
        }
    }

    private static boolean isGameClass(String name) {
        for (String prefix : GAME_PACKAGES) if (name.startsWith(prefix)) return true;
        return false;
    }

    private static ClassNode readClass(ClassLoader loader, String name) {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            return node;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void apply(ClassNode mixin, ClassNode target) {
        if ((mixin.access & Opcodes.ACC_INTERFACE) != 0) {
            target.interfaces.add(mixin.name);
            for (MethodNode accessor : mixin.methods) {
                Map<String, Object> invoker = annotation(accessor.invisibleAnnotations, "Invoker");
                if (invoker != null) target.methods.add(invoker(target.name, accessor, (String) invoker.get("value")));
            }
            return;
        }
        // The mixin's code, with every reference to the mixin class turned into one to the target.
        ClassNode merged = new ClassNode();
        mixin.accept(new ClassRemapper(merged, new SimpleRemapper(mixin.name, target.name)));
        for (FieldNode field : merged.fields) {
            if (annotation(field.invisibleAnnotations, "Shadow") == null) target.fields.add(field);
        }
        // Only @Inject methods are copied into the target; Mixin also merges a mixin's other
        // methods and handles its other injectors, which this stub drops.
        for (MethodNode handler : merged.methods) {
            Map<String, Object> inject = annotation(handler.invisibleAnnotations, "Inject");
            if (inject == null) continue;
            target.methods.add(handler);
            // Only the first @At is read, and its ordinal, shift and slice are ignored, while
            // Mixin honours them.
            Map<String, Object> at = values((AnnotationNode) ((List<?>) inject.get("at")).get(0));
            for (Object method : (List<?>) inject.get("method")) {
                for (MethodNode into : target.methods) {
                    if (into.name.equals(method)) injectBefore(target.name, into, (String) at.get("target"), handler);
                }
            }
        }
    }

    /** Puts a call to the handler, with this, the method's arguments and a new CallbackInfo, before each call to the target. */
    private static void injectBefore(String owner, MethodNode method, String target, MethodNode handler) {
        String targetOwner = target.substring(1, target.indexOf(';'));
        String targetName = target.substring(target.indexOf(';') + 1, target.indexOf('('));
        String targetDesc = target.substring(target.indexOf('('));
        for (AbstractInsnNode insn : method.instructions.toArray()) {
            if (insn instanceof MethodInsnNode call && call.owner.equals(targetOwner) && call.name.equals(targetName) && call.desc.equals(targetDesc)) {
                InsnList hook = loadArguments(method.desc, (method.access & Opcodes.ACC_STATIC) == 0);
                hook.add(new TypeInsnNode(Opcodes.NEW, CALLBACK_INFO));
                hook.add(new InsnNode(Opcodes.DUP));
                hook.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CALLBACK_INFO, "<init>", "()V"));
                hook.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, owner, handler.name, handler.desc));
                method.instructions.insertBefore(insn, hook);
            }
        }
    }

    /**
     * The target is always called on this as an instance method, while Mixin's invokers also serve
     * static methods.
     */
    private static MethodNode invoker(String owner, MethodNode accessor, String name) {
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, accessor.name, accessor.desc, null, null);
        method.instructions.add(loadArguments(accessor.desc, true));
        method.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, owner, name, accessor.desc));
        method.instructions.add(new InsnNode(Type.getReturnType(accessor.desc).getOpcode(Opcodes.IRETURN)));
        return method;
    }

    private static InsnList loadArguments(String desc, boolean withThis) {
        InsnList list = new InsnList();
        int slot = 0;
        if (withThis) list.add(new VarInsnNode(Opcodes.ALOAD, slot++));
        for (Type argument : Type.getArgumentTypes(desc)) {
            list.add(new VarInsnNode(argument.getOpcode(Opcodes.ILOAD), slot));
            slot += argument.getSize();
        }
        return list;
    }

    /** The values of the annotation of that simple name, or null. */
    private static Map<String, Object> annotation(List<AnnotationNode> annotations, String simpleName) {
        if (annotations == null) return null;
        for (AnnotationNode annotation : annotations) {
            if (annotation.desc.endsWith("/" + simpleName + ";")) return values(annotation);
        }
        return null;
    }

    private static Map<String, Object> values(AnnotationNode annotation) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
        }
        return values;
    }
}
