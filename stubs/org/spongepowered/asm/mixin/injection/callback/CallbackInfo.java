// Stand-in for Mixin's CallbackInfo, handed to each injected handler call.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
}
