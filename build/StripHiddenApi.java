import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

/**
 * Build step: android-all is the platform's implementation jar and keeps the SDK's hidden methods,
 * so react-native-webview's protected openFileChooser overrides fail to compile against it. This
 * writes WebChromeClient without those hidden methods to the classes folder for javac only;
 * android-prepare.sh's caller removes it again after compiling.
 */
public class StripHiddenApi {
    public static void main(String[] args) throws Exception {
        try (ZipFile androidAll = new ZipFile(args[0])) {
            ClassReader reader = new ClassReader(
                    androidAll.getInputStream(androidAll.getEntry("android/webkit/WebChromeClient.class")));
            // Flags 0 recompute neither frames nor max stack, so methods that are kept are copied
            // with the stack map frames they were read with.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                    // Returning null drops every method named openFileChooser, whatever its
                    // descriptor or access flags.
                    return name.equals("openFileChooser") ? null : super.visitMethod(access, name, desc, sig, exceptions);
                }
            }, 0);
            // The path under args[1] follows the class's package, so javac resolves
            // WebChromeClient from this file.
            Path out = Paths.get(args[1], "android/webkit/WebChromeClient.class");
            Files.createDirectories(out.getParent());
            Files.write(out, writer.toByteArray());
        }
    }
}
