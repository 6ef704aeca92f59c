// Stand-in for Epic Fight's yesman.epicfight.api.asset.AssetAccessor (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.asset;

/** A handle to a named asset (animation, mesh) that may or may not be loaded. */
public interface AssetAccessor<O> {
    O get();

    boolean isPresent();
}
