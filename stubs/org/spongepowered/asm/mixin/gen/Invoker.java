// Stand-in for Mixin's @Invoker: an accessor method that calls the target's method of that name.
package org.spongepowered.asm.mixin.gen;

public @interface Invoker {
    String value();
}
