/*
 * Hands one shared provider instance to Jade twice: once as a block-data provider keyed on the
 * block entity class, and once as a tooltip component keyed on the block class.
 */
package fr.brarilia.cobblemonpokesnackscontrols.compat.jade;

import com.cobblemon.mod.common.block.PokeSnackBlock;
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade entrypoint: the provider writes the snack's server data and draws its tooltip.
 */
@WailaPlugin
public final class PokeSnackJadePlugin implements IWailaPlugin {
    @Override
    public void register(final IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(PokeSnackJadeProvider.INSTANCE, PokeSnackBlockEntity.class);
    }

    @Override
    public void registerClient(final IWailaClientRegistration registration) {
        // This is keyed on the block class, not the entity class used above, but it is the same
        // INSTANCE, so one object both writes and reads the data.
        registration.registerBlockComponent(PokeSnackJadeProvider.INSTANCE, PokeSnackBlock.class);
    }
}
