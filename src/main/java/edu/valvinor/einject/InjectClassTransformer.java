/*
 * Rewrites only the class whose name equals the inject.classname property by running its bytes
 * through the visitor; every other class is returned untouched.
 */
package edu.valvinor.einject;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

class InjectClassTransformer implements ClassFileTransformer {

    @Override
    public byte[] transform(ClassLoader loader,
                            String className,
                            Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain,
                            byte[] classfileBuffer) {

        // The JVM passes names in slash-separated internal form, so the property must match that,
        // e.g. edu/valvinor/einject/TestTarget.
        if (className.equals(System.getProperties().get("inject.classname"))) {

            System.out.println("Found " + className);

            ClassReader reader = new ClassReader(classfileBuffer);
            // The added no-argument void call pushes nothing and adds no branches, so the existing
            // max stack and frames stay valid.
            ClassWriter writer = new ClassWriter(0); // no automatic computation of frames or max values
            reader.accept(new InjectClassVisitor(writer), 0);

            return writer.toByteArray();
        }
        // Null tells the JVM to keep the class bytes as loaded.
        return null;
    }
}
