// Stand-in for Jade's IPluginConfig: the player's Jade settings; nothing in this project reads them.
package snownee.jade.api.config;

public interface IPluginConfig {
}
