/*
 * Gives callers access to a BillingManager held by the implementer.
 */
package family.comes.first.billing;

public interface BillingProvider {
    BillingManager getBillingManager();
}
