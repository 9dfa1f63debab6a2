// Stand-in for Jade's IWailaCommonRegistration: server-side provider registration.
package snownee.jade.api;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> blockEntityClass);
}
