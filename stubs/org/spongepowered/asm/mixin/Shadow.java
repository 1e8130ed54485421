// Stand-in for Mixin's @Shadow: a member that the target class already has.
package org.spongepowered.asm.mixin;

public @interface Shadow {
}
