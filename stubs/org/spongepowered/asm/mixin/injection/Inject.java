// Stand-in for Mixin's @Inject: calls the handler from the target method at the point @At names.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String[] method();

    At[] at();
}
