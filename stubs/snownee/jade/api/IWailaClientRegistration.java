// Stand-in for Jade's IWailaClientRegistration: client-side tooltip registration.
package snownee.jade.api;

import net.minecraft.class_2248;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> blockClass);
}
