/*
 * Passes each method of the class on to the next visitor unchanged, except the one whose name and
 * descriptor equal the inject.method and inject.signature properties. That method's body gets a
 * static call to InjectedCode.inject() as its first instruction.
 */
package edu.valvinor.einject;

import java.util.Properties;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

class InjectClassVisitor extends ClassVisitor {

    public InjectClassVisitor(ClassVisitor cv) {
        super(Opcodes.ASM9, cv);
    }

    @Override
    public MethodVisitor visitMethod(int access,
                                     String name,
                                     String desc,
                                     String signature,
                                     String[] exceptions) {

        Properties p = System.getProperties();

        // Both must match, so targeting someRandomThing(int) needs signature (I)V; methods without
        // code never reach visitCode and stay unchanged.
        if (name.equals(p.get("inject.method")) && desc.equals(p.get("inject.signature"))) {

            System.out.println("Found " + name + " Signature " + desc);

            // Prepend a call to InjectedCode.inject() to the matching method's body
            return new MethodVisitor(Opcodes.ASM9, cv.visitMethod(access, name, desc, signature, exceptions)) {
                @Override
                public void visitCode() {
                    super.visitCode();
                    // Emitting after super.visitCode() places the call before the method's
                    // original first instruction, so it runs on each entry.
                    visitMethodInsn(Opcodes.INVOKESTATIC,
                            "edu/valvinor/einject/InjectedCode",
                            "inject",
                            "()V",
                            false);

                }
            };
        } else {
            return cv.visitMethod(access, name, desc, signature, exceptions);
        }
    }
}
