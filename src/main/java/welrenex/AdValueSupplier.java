/*
 * Supplies a value by returning adSupplier.adConfig.get() on every call, so the AdRequester's
 * current adConfig is used each time.
 */
package welrenex;

final class AdValueSupplier extends AbstractValueSupplier {
    private AdRequester adSupplier;

    AdValueSupplier(AdRequester adSupplier) {
        this.adSupplier = adSupplier;
    }


    @Override
    public final Object get() {
        return adSupplier.adConfig.get();
    }
}
