// Stand-in for Jade's IWailaPlugin: a plug-in registers its providers on the server and client side.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
